/*
 * Starts the app with no name, a name in other case and an unknown name, checking the source
 * label, the selected menu item and the top-panel colour. It then clicks through the source menu
 * items and checks the labels, axis titles, live values and source-specific widgets each one
 * shows.
 */
package idc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JMenuItem;

import org.junit.Test;

/**
 * The start on a source chosen by name, and switching the source.
 */
public class StartTest {

    @Test
    public void startsOnPetraByDefault() throws Exception {
        Fixture f = new Fixture();
        // No argument selects the second source.
        f.start();
        assertEquals( "IDC Monitor Display", f.frame.getTitle() );
        assertEquals( "PETRA", f.text( "machineLabel" ) );
        assertTrue( f.<JMenuItem>get( "idcItem2" ).isSelected() );
        assertEquals( IDCFrame.bkgColor2, f.get( "topPanel" ).getBackground() );
        String[] names = { "FLASH", "PETRA", "PIA", "DESY2", "DESY2 (DE17)" };
        // Menu items are named idcItem1 to idcItem5 in the order of the names array.
        for( int i = 0; i < 5; i++ ) assertEquals( names[i], f.<JMenuItem>get( "idcItem" + (i + 1) ).getText() );
    }

    @Test
    public void matchesTheNameIgnoringCase() throws Exception {
        Fixture f = new Fixture();
        // The name is matched ignoring case, spaces and brackets included.
        f.start( "desy2 (de17)" );
        assertEquals( "DESY2 (DE17)", f.text( "machineLabel" ) );
        assertTrue( f.<JMenuItem>get( "idcItem5" ).isSelected() );
    }

    @Test
    public void unknownNameFallsBackToTheFirstSource() throws Exception {
        Fixture f = new Fixture();
        // An unmatched name selects the first source and its colour.
        f.start( "NOWHERE" );
        assertEquals( "FLASH", f.text( "machineLabel" ) );
        assertTrue( f.<JMenuItem>get( "idcItem1" ).isSelected() );
        assertEquals( IDCFrame.bkgColor1, f.get( "topPanel" ).getBackground() );
    }

    @Test
    public void switchingFollowsTheNewSource() throws Exception {
        Fixture f = new Fixture();
        f.start( "PETRA" );
        f.click( "idcItem3" );
        assertEquals( "PIA", f.text( "machineLabel" ) );
        assertEquals( "Cur", f.<JCheckBox>get( "chkBoxCur" ).getText() );
        assertEquals( "Pcls", f.<JCheckBox>get( "chkBoxTau" ).getText() );
        assertEquals( "end current", f.<JComponent>get( "currentUpdateLabel" ).getToolTipText() );
        assertEquals( "current (mA)", f.plot().getRangeAxis( 0 ).getLabel() );
        assertEquals( "particles (10^9)", f.plot().getRangeAxis( 1 ).getLabel() );
        assertEquals( "particles", f.text( "lifetimeLabel" ) );
        assertEquals( IDCFrame.bkgColor3, f.get( "topPanel" ).getBackground() );
        // Values served for the third source, read after the switch.
        f.expect( "nowValCur", "21.300" );
        f.expect( "nowValTau", "5.200" );
    }

    @Test
    public void sourceSpecificPartsFollowEachSlot() throws Exception {
        Fixture f = new Fixture();
        f.start( "PETRA" );
        // The settings menu is enabled only for slots 1, 3 and 4, counting from zero.
        boolean[] settings = { false, true, false, true, true };
        for( int i = 0; i < 5; i++ ){
            // Every slot is clicked in turn, the one already selected included.
            f.click( "idcItem" + (i + 1) );
            assertEquals( "slot " + i, settings[i], f.get( "settingsMenuItem" ).isEnabled() );
            // Bunch count, optics, fast-lifetime value and charge show only on slot 1.
            assertEquals( "slot " + i, i == 1, f.get( "NumBunchesLabel" ).isVisible() );
            assertEquals( "slot " + i, i == 1, f.get( "OpticsLabel" ).isVisible() );
            // Items with an empty label are hidden: both secondary items on PIA and DESY2.
            assertEquals( "slot " + i, i < 2, f.get( "chkBoxCurBun" ).isVisible() );
            assertEquals( "slot " + i, i == 1, f.get( "nowValTauXp" ).isVisible() );
            assertEquals( "slot " + i, i == 1, f.get( "chargeLabel" ).isVisible() );
        }
    }
}
