/*
 * Writes archive files under the copied data, starts the app and checks the trend built from them:
 * archived points per trace and their order, the axis tops chosen at start, by the spinners and by
 * the autoscale buttons, the depth controls, the thinning of a full buffer, the show and fill
 * boxes, the cursor readout and the zoom. Times given to history are seconds before now, and
 * archived counts only points older than the test start, so live points arriving meanwhile never
 * change those counts.
 */
package idc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.nio.file.Files;

import javax.swing.JSpinner;

import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.renderer.xy.XYStepAreaRenderer;
import org.jfree.data.xy.XYSeries;
import org.junit.Test;

import de.desy.acop.displayers.AcopChart;

/**
 * The trend from the archive, its depth, the vertical scale, the display selections, the
 * cursor readout and the zoom.
 */
public class TrendTest {

    private static double spinner( Fixture f, String name ){
        // Parsed from the text so it works whatever Number type the spinner model holds.
        return Double.parseDouble( f.<JSpinner>get( name ).getValue().toString() );
    }

    private static boolean zoomed( Fixture f ){
        // The chart panel is an AcopChart, whose isZoomed tells whether a zoom is active.
        return f.<AcopChart>get( "displayChart" ).isZoomed();
    }

    @Test
    public void trendIsLoadedFromTheArchive() throws Exception {
        Fixture f = new Fixture();
        // Points 3000, 2000 and 1000 s ago; the trace holds them oldest first, so index 1 is the
        // 123 from 2000 s ago.
        f.history( "FLASH/HISTORY/#0/ChargeBunch", 3000, 100, 2000, 123, 1000, 110 );
        // The bunch trace is loaded from this other archive, so its first value is 7.
        f.history( "FLASH/HISTORY/9DUMP/ChargeBunch", 3000, 7, 2000, 8 );
        // The point 8000 s ago lies beyond the default depth, leaving three archived points.
        f.history( "FLASH/HISTORY/#0/PhotonIntensity", 8000, 90, 3000, 30, 2000, 37.5, 1000, 20 );
        f.start( "FLASH" );
        assertEquals( 3, f.archived( "currentUpdateLabel" ) );
        assertEquals( 123, f.trace( "currentUpdateLabel" ).getY( 1 ).doubleValue(), 0 );
        assertEquals( 7, f.trace( "bunchUpdateLabel" ).getY( 0 ).doubleValue(), 0 );
        assertEquals( 3, f.archived( "lifetimeUpdateLabel" ) );
        assertSame( f.plot().getRangeAxis( 1 ), f.axis( "lifetimeUpdateLabel" ) );
        // 1.2 times the largest value, down to a multiple of ten.
        assertEquals( 140, spinner( f, "maxCurSpinner" ), 0 );
        assertEquals( 140, f.plot().getRangeAxis( 0 ).getUpperBound(), 0 );
        assertEquals( 40, spinner( f, "lifetimeSpinner" ), 0 );
        assertEquals( 40, f.plot().getRangeAxis( 1 ).getUpperBound(), 0 );
    }

    @Test
    public void axesAreRaisedOnlyAbove50And10() throws Exception {
        Fixture f = new Fixture();
        // Largest values exactly 50 and 10: 50 * 1.2 would give 60, yet the axes stay at 50 and 10
        // since the values are not above the thresholds.
        f.history( "PETRA/HISTORY/#0/Idc.Current", 2000, 50, 1000, 45 );
        f.history( "PETRA/HISTORY/#0/Idc.Tau", 2000, 10, 1000, 9 );
        f.start( "PETRA" );
        assertEquals( 50, f.plot().getRangeAxis( 0 ).getUpperBound(), 0 );
        assertEquals( 10, f.plot().getRangeAxis( 1 ).getUpperBound(), 0 );
    }

    @Test
    public void fastLifetimeFallsBackToTheLifetimeTrend() throws Exception {
        Fixture f = new Fixture();
        // Without the fast-lifetime archive, the fast trace must copy the lifetime points one for
        // one and share its axis.
        Files.delete( f.data.resolve( "PETRA/HISTORY/#0/Idc.TauFast" ) );
        f.start( "PETRA" );
        XYSeries tau = f.trace( "lifetimeUpdateLabel" );
        XYSeries fast = f.trace( "fastLifetimeUpdateLabel" );
        int n = f.archived( "lifetimeUpdateLabel" );
        assertTrue( n > 0 );
        assertEquals( n, f.archived( "fastLifetimeUpdateLabel" ) );
        // XYDataItem equality compares both x and y.
        for( int i = 0; i < n; i++ ) assertEquals( tau.getDataItem( i ), fast.getDataItem( i ) );
        assertSame( f.plot().getRangeAxis( 1 ), f.axis( "fastLifetimeUpdateLabel" ) );
    }

    @Test
    public void fullBufferOverTheDepthIsThinnedWhenALivePointArrives() throws Exception {
        Fixture f = new Fixture();
        // 2400 points 3 s apart over two hours, the value counting them.
        double[] dense = new double[4800];
        for( int k = 0; k < 2400; k++ ){
            // k = 0 is 7199 s ago with value 0, k = 2399 is 2 s ago with value 2399.
            dense[2 * k] = 7199 - 3 * k;
            dense[2 * k + 1] = k;
        }
        f.history( "PETRA/HISTORY/#0/Idc.Current", dense );
        f.start( "PETRA" );
        // A full buffer of the last hour, hidden so that no live point thins it yet ...
        f.click( "chkBoxCur" );
        f.click( "minutesApplyButton" );
        // ... kept when the depth shrinks to 30 minutes and the archive has nothing.
        Files.delete( f.data.resolve( "PETRA/HISTORY/#0/Idc.Current" ) );
        f.set( "minutesSpinner", 30 );
        f.click( "minutesApplyButton" );
        f.click( "chkBoxCur" );
        XYSeries full = f.trace( "currentUpdateLabel" );
        // 1000 points although the last hour holds 1200 at 3 s spacing, so the buffer is full.
        assertEquals( 1000, full.getItemCount() );

        // Thinning installs a new series object, so identity shows when it happened.
        Fixture.waitFor( "the thinned trend", 5000, () -> f.trace( "currentUpdateLabel" ) != full );
        XYSeries thinned = f.trace( "currentUpdateLabel" );
        assertTrue( thinned.getItemCount() < 1000 );
        // All points lie within 1900 s: the 30 minute depth of 1800 s plus 100 s of slack.
        assertTrue( thinned.getX( 0 ).doubleValue() > (System.currentTimeMillis() / 1000.0 - 1900) * 1000 );
        // Each value still stands at its own time: values count 3 s steps.
        double dt = thinned.getX( 1 ).doubleValue() - thinned.getX( 0 ).doubleValue();
        double dv = thinned.getY( 1 ).doubleValue() - thinned.getY( 0 ).doubleValue();
        // Kept points two steps apart, for instance, differ by 2 in value and by 6000 ms in time.
        assertEquals( dt, 3000 * dv, 1 );
    }

    @Test
    public void depthChoiceReloadsTheTrend() throws Exception {
        Fixture f = new Fixture();
        // Points 6000, 5000, 3000 and 1000 s ago: the default depth keeps the last two.
        f.history( "PETRA/HISTORY/#0/Idc.Current", 6000, 1, 5000, 2, 3000, 3, 1000, 4 );
        f.start( "PETRA" );
        assertEquals( 2, f.archived( "currentUpdateLabel" ) );
        f.click( "hoursButton" );
        assertTrue( f.get( "hoursSpinner" ).isEnabled() && f.get( "hoursApplyButton" ).isEnabled() );
        assertFalse( f.get( "minutesSpinner" ).isEnabled() || f.get( "minutesApplyButton" ).isEnabled() );
        // Applying the hours choice reloads two hours, so all four points come back.
        f.click( "hoursApplyButton" );
        assertEquals( 4, f.archived( "currentUpdateLabel" ) );
        ValueAxis time = f.plot().getDomainAxis();
        // 7200 s in milliseconds.
        assertEquals( 7200 * 1000, time.getUpperBound() - time.getLowerBound(), 1 );
        f.click( "timeMinutesButton" );
        assertTrue( f.get( "minutesSpinner" ).isEnabled() && f.get( "minutesApplyButton" ).isEnabled() );
        assertFalse( f.get( "hoursSpinner" ).isEnabled() || f.get( "hoursApplyButton" ).isEnabled() );
    }

    @Test
    public void spinnersAndAutoscaleSetTheAxes() throws Exception {
        Fixture f = new Fixture();
        f.start( "PETRA" );
        // Spinner changes go straight to the axis tops.
        f.set( "maxCurSpinner", 80 );
        assertEquals( 80, f.plot().getRangeAxis( 0 ).getUpperBound(), 0 );
        f.set( "lifetimeSpinner", 25 );
        assertEquals( 25, f.plot().getRangeAxis( 1 ).getUpperBound(), 0 );
        // A drag from 3000 to 1000 s ago zooms; changing a spinner afterwards leaves the zoom.
        f.drag( 3000, 1000 );
        assertTrue( zoomed( f ) );
        f.set( "maxCurSpinner", 90 );
        assertFalse( zoomed( f ) );

        // The autoscale buttons set axis and spinner to the exact largest value of the trace,
        // without the rounding used at start.
        f.click( "maxCurButton" );
        double max = f.trace( "currentUpdateLabel" ).getMaxY();
        assertEquals( max, f.plot().getRangeAxis( 0 ).getUpperBound(), 1e-3 );
        assertEquals( max, spinner( f, "maxCurSpinner" ), 1e-3 );
        f.click( "lifetimeButton" );
        max = f.trace( "lifetimeUpdateLabel" ).getMaxY();
        assertEquals( max, f.plot().getRangeAxis( 1 ).getUpperBound(), 1e-3 );
        assertEquals( max, spinner( f, "lifetimeSpinner" ), 1e-3 );
    }

    @Test
    public void boxesShowHideAndFillTraces() throws Exception {
        Fixture f = new Fixture();
        f.start( "PETRA" );
        f.click( "chkBoxTau" );
        // A cleared box removes the trace, so no plot colour matches the label.
        assertNull( f.trace( "lifetimeUpdateLabel" ) );
        f.click( "chkBoxTau" );
        assertNotNull( f.trace( "lifetimeUpdateLabel" ) );
        f.click( "fillBoxCur" );
        // Filled traces use a step-area renderer; the exact class check below shows the plain line
        // renderer is back, not a subclass.
        assertTrue( f.renderer( "currentUpdateLabel" ) instanceof XYStepAreaRenderer );
        f.click( "fillBoxCur" );
        assertSame( XYLineAndShapeRenderer.class, f.renderer( "currentUpdateLabel" ).getClass() );
    }

    @Test
    public void cursorShowsTheValuesUnderTheMouse() throws Exception {
        Fixture f = new Fixture();
        // Values 10, 20 and 30 at 3000, 2000 and 1000 s ago.
        f.history( "PETRA/HISTORY/#0/Idc.Current", 3000, 10, 2000, 20, 1000, 30 );
        f.start( "PETRA" );
        f.click( "chkBoxTau" );
        f.mouse( MouseEvent.MOUSE_MOVED, 2500, MouseEvent.NOBUTTON, 0 );
        // At 2500 s ago the readout shows 20, the next newer point; at 1500 s ago it shows 30.
        f.expect( "curValCur", "20.000" );
        // The hidden lifetime trace reads as a placeholder.
        f.expect( "curValTau", " -- " );
        f.mouse( MouseEvent.MOUSE_MOVED, 1500, MouseEvent.NOBUTTON, 0 );
        f.expect( "curValCur", "30.000" );
    }

    @Test
    public void zoomReloadsItsWindowAndLeavingRestoresTheRightAxis() throws Exception {
        Fixture f = new Fixture();
        double[] current = new double[70];
        for( int k = 0; k < 35; k++ ){
            // k = 0 is 3500 s ago, each next point 100 s newer, with value k.
            current[2 * k] = 3500 - 100 * k;
            current[2 * k + 1] = k;
        }
        // Only points inside the zoom window exceed the default lifetime maximum.
        double[] tau = new double[142];
        for( int k = 0; k < 71; k++ ){
            // A point every 50 s; k = 15 puts the single 30 at 2800 s ago.
            tau[2 * k] = 3550 - 50 * k;
            tau[2 * k + 1] = (k == 15 ? 30 : 5);
        }
        f.history( "PETRA/HISTORY/#0/Idc.Current", current );
        f.history( "PETRA/HISTORY/#0/Idc.Tau", tau );
        f.start( "PETRA" );
        assertEquals( 10, spinner( f, "lifetimeSpinner" ), 0 );
        int whole = f.archived( "currentUpdateLabel" );

        f.drag( 2850, 1150 );
        assertTrue( zoomed( f ) );
        double now = System.currentTimeMillis() / 1000.0;
        ValueAxis time = f.plot().getDomainAxis();
        // 20 s of slack for the whole-pixel mouse positions.
        assertEquals( (now - 2850) * 1000, time.getLowerBound(), 20000 );
        assertEquals( (now - 1150) * 1000, time.getUpperBound(), 20000 );
        // Current points from 2800 down to 1200 s ago fall in the window: k = 7 to 23, which is 17
        // points.
        assertEquals( 17, f.archived( "currentUpdateLabel" ) );
        // Inside the zoom the spinner follows the 30 (36 rounded down to 30) while the axis keeps
        // its top of 10.
        assertEquals( 30, spinner( f, "lifetimeSpinner" ), 0 );
        assertEquals( 10, f.plot().getRangeAxis( 1 ).getUpperBound(), 0 );

        // A right-button release leaves the zoom, and the axis then takes the spinner's 30.
        f.mouse( MouseEvent.MOUSE_RELEASED, 2000, MouseEvent.BUTTON3, 0 );
        assertFalse( zoomed( f ) );
        assertEquals( 30, f.plot().getRangeAxis( 1 ).getUpperBound(), 0 );
        // The whole depth is reloaded, not only the window's points.
        assertEquals( whole, f.archived( "currentUpdateLabel" ) );

        f.drag( 2850, 1150 );
        // The autoscale button leaves the zoom as well.
        f.click( "lifetimeButton" );
        assertFalse( zoomed( f ) );
    }
}
