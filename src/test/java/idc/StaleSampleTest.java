/*
 * Holds a group read on a FIFO, reloads the trend with a newer archived point meanwhile, then
 * releases the read and expects the trend to keep only that point.
 */
package idc;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.jfree.data.xy.XYSeries;
import org.junit.Test;

/**
 * A live sample older than the newest archived point stays out of the trend.
 */
public class StaleSampleTest {

    @Test
    public void liveSampleOlderThanTheArchiveIsNotAdded() throws Exception {
        Fixture f = new Fixture();
        f.start( "PETRA" );
        f.expect( "chargeLabel", "1234.560 C" );
        // The group reads the current, then waits on the charge as on a slow server ...
        Path charge = f.fifo( "PETRA/Idc/Buffer-0/Charge" );
        Thread.sleep( 1500 );
        // ... while the trend is reloaded with an archived point newer than that read.
        f.history( "PETRA/HISTORY/#0/Idc.Current", 0.1, 88 );
        f.click( "minutesApplyButton" );
        XYSeries current = f.trace( "currentUpdateLabel" );

        Files.writeString( charge, "5" );
        f.expect( "chargeLabel", "5.000 C" );
        // Only the archived point remains: the late live sample was dropped.
        assertEquals( 1, current.getItemCount() );
    }
}
