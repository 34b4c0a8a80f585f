package idc;

import static org.junit.Assert.assertEquals;

import org.jfree.data.xy.XYSeries;
import org.junit.Test;

/**
 * J2: the live readback of the selected source.
 */
public class LiveTest {

    @Test
    public void labelsFollowTheServedValues() throws Exception {
        Fixture f = new Fixture();
        f.start( "PETRA" );
        f.expect( "currentUpdateLabel", "99.870 mA " );
        f.expect( "nowValTau", "17.400" );
        f.expect( "chargeLabel", "1234.560 C" );
        f.expect( "energyLabel", "6.063 GeV" );
        f.expect( "ParticleTypeLabel", "  positrons" );
        f.expect( "NumBunchesLabel", "bunches: 40" );
        f.expect( "OpticsLabel", "optic: p3x_v20" );
        XYSeries current = f.trace( "currentUpdateLabel" );
        int archived = current.getItemCount();

        f.write( "PETRA/Idc/Buffer-0/Current", "55.5" );
        f.write( "PETRA/GLOBALS/Optic", "p3x_v21" );
        f.expect( "nowValCur", "55.500" );
        f.expect( "OpticsLabel", "optic: p3x_v21" );
        assertEquals( 55.5, current.getY( current.getItemCount() - 1 ).doubleValue(), 1e-6 );
        assertEquals( true, current.getItemCount() > archived );
    }
}
