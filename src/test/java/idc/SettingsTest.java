/*
 * Drives the settings dialogs against the served files, then the settings file: saving writes the
 * running source's section, starting or switching applies only the matching section, and a value
 * label's transfer handler exports the selected source's address. Dialog tests write through the
 * Apply buttons and read the files back, then delete a file to see both the write failure and the
 * placeholder the dialog shows when its read fails.
 */
package idc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.TransferHandler;

import org.jfree.chart.axis.ValueAxis;
import org.junit.Test;

/**
 * The settings dialogs, saving and restoring the display settings, and dragging an address.
 */
public class SettingsTest {

    private static String served( Fixture f, String file ) throws Exception {
        // Trimmed, so a trailing line break in the file does not matter.
        return Files.readString( f.data.resolve( file ) ).trim();
    }

    private static boolean selected( Fixture f, String box ){
        return f.<JCheckBox>get( box ).isSelected();
    }

    @Test
    public void idcDialogReadsAndWritesTheDevice() throws Exception {
        Fixture f = new Fixture();
        f.start( "PETRA" );
        f.click( "settingsMenuItem" );
        f.expect( "calibrationFactorCurrentLabel", "1.0" );
        f.expect( "offsetCurrentLabel", "0.0" );
        f.expect( "polarityCurrentLabel", "+1" );
        f.set( "CalibrationFactorSpinner", 2.5 );
        f.set( "offsetSpinner", 0.5f );
        // Index 1 is the entry the device then holds as -1.
        Fixture.onEdt( () -> f.<JComboBox<?>>get( "polarityCombo" ).setSelectedIndex( 1 ) );
        f.click( "settingsApplyButton" );
        assertEquals( "2.5", served( f, "PETRA/Idc/Buffer-0/CalibrationFactor" ) );
        assertEquals( "0.5", served( f, "PETRA/Idc/Buffer-0/Offset" ) );
        assertEquals( "-1", served( f, "PETRA/Idc/Buffer-0/Polarity" ) );
        assertEquals( "-1", f.text( "polarityCurrentLabel" ) );

        // With the file gone the write fails, which the command status label reports.
        Files.delete( f.data.resolve( "PETRA/Idc/Buffer-0/CalibrationFactor" ) );
        f.set( "CalibrationFactorSpinner", 3.0 );
        f.click( "settingsApplyButton" );
        assertEquals( "property not found", f.text( "cmdStatusLabel" ) );
        Files.delete( f.data.resolve( "PETRA/Idc/Buffer-0/Polarity" ) );
        // Closing and reopening makes the dialog read the device again; get searches only showing
        // windows, so the reopened dialog is the one found.
        f.click( "okButton" );
        f.click( "settingsMenuItem" );
        // -999.0 and ? are what the dialog shows when a read fails.
        f.expect( "calibrationFactorCurrentLabel", "-999.0" );
        f.expect( "polarityCurrentLabel", "?" );
        f.click( "okButton" );
    }

    @Test
    public void triggerDelayDialogReadsAndWritesTheDevice() throws Exception {
        Fixture f = new Fixture();
        f.start( "DESY2" );
        f.click( "settingsMenuItem" );
        f.expect( "triggerDelayValueLabel", "12" );
        f.set( "triggerDelaySpinner", 20 );
        f.click( "triggerDelayApplyButton" );
        // The delay of the fourth source is served from its HorSelection file.
        assertEquals( "20", served( f, "DESY2/Bunche.DE05/IMA-DE05/HorSelection" ) );
        assertEquals( "20", f.text( "triggerDelayValueLabel" ) );

        Files.delete( f.data.resolve( "DESY2/Bunche.DE05/IMA-DE05/HorSelection" ) );
        f.set( "triggerDelaySpinner", 30 );
        f.click( "triggerDelayApplyButton" );
        assertEquals( "property not found", f.text( "trgDelayCmdStatusLabel" ) );
        f.click( "okayButton" );
        f.click( "settingsMenuItem" );
        // -1 is shown when the delay cannot be read.
        f.expect( "triggerDelayValueLabel", "-1" );
        f.click( "okayButton" );
    }

    @Test
    public void saveWritesTheSelectedContextsSection() throws Exception {
        Fixture f = new Fixture();
        f.start( "PETRA" );
        f.click( "chkBoxTau" );
        f.click( "fillBoxCur" );
        f.click( "hoursButton" );
        f.set( "hoursSpinner", 3 );
        f.click( "saveSettingsItem" );
        // Clearing chkBoxTau turns RightPrimary OFF, fillBoxCur turns LeftPrimaryFilled ON and the
        // hours choice gives the depth line; the section is named after the running source, and
        // the maxima are the spinner values after start.
        assertEquals( Arrays.asList( "[PETRA]", "LeftPrimary : ON", "LeftSecondary : ON", "RightPrimary : OFF",
                                     "RightSecondary : ON", "LeftPrimaryFilled : ON", "LeftSecondaryFilled : OFF",
                                     "RightPrimaryFilled : OFF", "RightSecondaryFilled : OFF", "Maximum : 120.0",
                                     "MaximumSecondary : 20.0", "Depth : 3 hours" ),
                      Files.readAllLines( f.home.resolve( "IDCViewer/IDCViewerSettings.ini" ) ) );
    }

    @Test
    public void savedSectionIsAppliedOnSwitch() throws Exception {
        Fixture f = new Fixture();
        // The section belongs to the third source, whose addresses use LINAC2, so it must not
        // apply at start.
        f.settings( "[LINAC2]", "LeftPrimary : OFF", "RightPrimaryFilled : ON", "Depth : 3 hours" );
        f.start( "PETRA" );
        assertTrue( selected( f, "chkBoxCur" ) );
        // Switching to the third source applies its section: LeftPrimary OFF clears chkBoxCur and
        // hides the current trace, RightPrimaryFilled ON sets fillBoxTau, and the depth turns to 3
        // hours.
        f.click( "idcItem3" );
        assertFalse( selected( f, "chkBoxCur" ) );
        assertNull( f.trace( "currentUpdateLabel" ) );
        assertTrue( selected( f, "fillBoxTau" ) );
        assertTrue( f.get( "hoursSpinner" ).isEnabled() );
        ValueAxis time = f.plot().getDomainAxis();
        // 3 hours in chart milliseconds: 10,800,000.
        assertEquals( 3 * 3600 * 1000, time.getUpperBound() - time.getLowerBound(), 1 );
    }

    @Test
    public void settingsKeysAndSectionsAreKeptApart() throws Exception {
        Fixture f = new Fixture();
        // Values of 40 and 8 stay under the thresholds of 50 and 10, so autoscale alone would
        // leave the axes at 50 and 10, and 75 and 15 must come from the file.
        f.history( "PETRA/HISTORY/#0/Idc.Current", 1000, 40 );
        f.history( "PETRA/HISTORY/#0/Idc.Tau", 1000, 8 );
        // The other source's RightPrimary OFF must not leak: chkBoxTau stays selected below.
        f.settings( "[DESY2]", "RightPrimary : OFF", "[PETRA]", "LeftPrimary : OFF", "LeftPrimaryFilled : ON",
                    "Maximum : 75", "MaximumSecondary : 15", "Depth : 30 minutes" );
        f.start( "PETRA" );
        assertTrue( selected( f, "chkBoxTau" ) );
        assertFalse( selected( f, "chkBoxCur" ) );
        assertTrue( selected( f, "fillBoxCur" ) );
        assertEquals( 75, f.plot().getRangeAxis( 0 ).getUpperBound(), 0 );
        assertEquals( 15, f.plot().getRangeAxis( 1 ).getUpperBound(), 0 );
        ValueAxis time = f.plot().getDomainAxis();
        // 30 minutes in milliseconds: 1,800,000.
        assertEquals( 30 * 60 * 1000, time.getUpperBound() - time.getLowerBound(), 1 );
    }

    @Test
    public void valueLabelsExportTheSelectedSourcesAddress() throws Exception {
        Fixture f = new Fixture();
        f.start( "PETRA" );
        assertEquals( "TINE/PETRA/Idc/#0/Current", exported( f, "currentUpdateLabel" ) );
        assertEquals( "TINE/PETRA/Idc/#0/Tau", exported( f, "lifetimeUpdateLabel" ) );
        f.click( "idcItem3" );
        // The exported address follows the source switched to.
        assertEquals( "TINE/LINAC2/ARCHIVER/#0/CurPiaEjDC", exported( f, "currentUpdateLabel" ) );
    }

    /**
     * The text a drag of the label carries, taken from its transfer handler.
     */
    private static String exported( Fixture f, String label ) throws Exception {
        JLabel l = f.get( label );
        // A Clipboard of its own takes the export, so the system clipboard is left alone.
        Clipboard c = new Clipboard( "drag" );
        l.getTransferHandler().exportToClipboard( l, c, TransferHandler.COPY );
        // Throws if the export offers no string flavor.
        return (String)c.getData( DataFlavor.stringFlavor );
    }
}
