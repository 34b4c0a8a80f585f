/*
 * Checks the live path against the stub files: after a start on the second source the value labels
 * show the served values, writing new values moves the labels and the current trend, deleting a
 * file raises and then clears the link error, and the update-rate buttons change the spacing of
 * live points.
 */
package idc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jfree.data.xy.XYSeries;
import org.junit.Test;

/**
 * The live readback, the link error status and the update rate.
 */
public class LiveTest {

    @Test
    public void labelsFollowTheServedValues() throws Exception {
        Fixture f = new Fixture();
        f.start( "PETRA" );
        // Texts are compared exactly, including the unit and padding the labels carry.
        f.expect( "currentUpdateLabel", "99.870 mA " );
        f.expect( "nowValTau", "17.400" );
        f.expect( "chargeLabel", "1234.560 C" );
        f.expect( "energyLabel", "6.063 GeV" );
        f.expect( "ParticleTypeLabel", "  positrons" );
        f.expect( "NumBunchesLabel", "bunches: 40" );
        f.expect( "OpticsLabel", "optic: p3x_v20" );
        XYSeries current = f.trace( "currentUpdateLabel" );
        // Counted before any write, so the assertion below shows that a live point was appended.
        int archived = current.getItemCount();

        f.write( "PETRA/Idc/Buffer-0/Current", "55.5" );
        f.write( "PETRA/GLOBALS/Optic", "p3x_v21" );
        f.expect( "nowValCur", "55.500" );
        f.expect( "OpticsLabel", "optic: p3x_v21" );
        assertEquals( 55.5, current.getY( current.getItemCount() - 1 ).doubleValue(), 1e-6 );
        assertEquals( true, current.getItemCount() > archived );
        // No live point before every link of the group has served its value.
        assertTrue( f.trace( "bunchUpdateLabel" ).getMinY() > 90 );
    }

    @Test
    public void linkErrorShowsFromTheThirdFailingCallbackOn() throws Exception {
        Fixture f = new Fixture();
        f.start( "PETRA" );
        f.expect( "chargeLabel", "1234.560 C" );
        // Each group callback writes a new time into the last-update label.
        List<String> events = new CopyOnWriteArrayList<>();
        f.get( "lastUpdateTimeLabel" ).addPropertyChangeListener( "text", e -> events.add( "callback" ) );
        f.get( "statusLabel" ).addPropertyChangeListener( "text", e -> events.add( (String)e.getNewValue() ) );

        // Deleting the served file makes every read of it fail until the file returns.
        Files.delete( f.data.resolve( "PETRA/Idc/Buffer-0/Charge" ) );
        f.expect( "statusLabel", "Charge : property not found" );
        // At least two recorded events must precede the first error text; the list is printed on
        // failure.
        assertTrue( events.toString(), events.indexOf( "Charge : property not found" ) >= 2 );

        f.write( "PETRA/Idc/Buffer-0/Charge", "1.5" );
        f.expect( "chargeLabel", "1.500 C" );
        // Trimmed because the cleared status may be blank rather than empty.
        assertEquals( "", f.text( "statusLabel" ).trim() );
    }

    @Test
    public void updateRateSetsTheLinkInterval() throws Exception {
        Fixture f = new Fixture();
        f.start( "PETRA" );
        f.click( "fastUpdateButton" );
        // Allows 200 ms either side of the expected spacing.
        assertEquals( 500, liveInterval( f ), 200 );
        f.click( "normalUpdateButton" );
        assertEquals( 1000, liveInterval( f ), 200 );
    }

    /**
     * Milliseconds between the last two of three new live points of the current trend.
     */
    private static double liveInterval( Fixture f ) throws Exception {
        XYSeries s = f.trace( "currentUpdateLabel" );
        int n = s.getItemCount();
        // Three new points are awaited so that the last two both come after the rate change; the
        // first may still follow the old spacing.
        Fixture.waitFor( "live points", 5000, () -> s.getItemCount() >= n + 3 );
        int last = s.getItemCount() - 1;
        return s.getX( last ).doubleValue() - s.getX( last - 1 ).doubleValue();
    }
}
