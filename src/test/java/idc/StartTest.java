package idc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JMenuItem;

import org.junit.Test;

/**
 * J1: the start on a source chosen by name.
 */
public class StartTest {

    @Test
    public void startsOnPetraByDefault() throws Exception {
        Fixture f = new Fixture();
        f.start();
        assertEquals( "IDC Monitor Display", f.frame.getTitle() );
        assertEquals( "PETRA", f.text( "machineLabel" ) );
        assertTrue( f.<JMenuItem>get( "idcItem2" ).isSelected() );
        assertEquals( IDCFrame.bkgColor2, f.get( "topPanel" ).getBackground() );
        String[] names = { "FLASH", "PETRA", "PIA", "DESY2", "DESY2 (DE17)" };
        for( int i = 0; i < 5; i++ ) assertEquals( names[i], f.<JMenuItem>get( "idcItem" + (i + 1) ).getText() );
    }

    @Test
    public void matchesTheNameIgnoringCase() throws Exception {
        Fixture f = new Fixture();
        f.start( "desy2 (de17)" );
        assertEquals( "DESY2 (DE17)", f.text( "machineLabel" ) );
        assertTrue( f.<JMenuItem>get( "idcItem5" ).isSelected() );
    }

    @Test
    public void unknownNameFallsBackToTheFirstSource() throws Exception {
        Fixture f = new Fixture();
        f.start( "NOWHERE" );
        assertEquals( "FLASH", f.text( "machineLabel" ) );
        assertTrue( f.<JMenuItem>get( "idcItem1" ).isSelected() );
        assertEquals( IDCFrame.bkgColor1, f.get( "topPanel" ).getBackground() );
    }
}
