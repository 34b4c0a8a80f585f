/*
 * Stalls one grouped property read with a FIFO, then checks that the callback watchdog reports on
 * standard error, that the trend is rebuilt, and that values arrive again once the read is
 * released. Standard error goes to a buffer for the whole test, so its text can be searched, and
 * is restored in finally.
 */
package idc;

import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.jfree.data.xy.XYSeries;
import org.junit.Test;

/**
 * The callback watchdog re-attaches stalled links.
 */
public class WatchdogTest {

    @Test
    public void stalledLinksAreAttachedAnew() throws Exception {
        Fixture f = new Fixture();
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream err = System.err;
        System.setErr( new PrintStream( log, true ) );
        try {
            f.start( "PETRA" );
            f.expect( "nowValCur", "99.870" );
            // The first callback comes once the frame is built: no stall yet.
            assertFalse( log.toString().contains( "callback watchdog" ) );
            // Kept only to compare by identity: a reload puts a new series in its place, which the
            // second wait looks for.
            XYSeries trend = f.trace( "currentUpdateLabel" );
            // A FIFO blocks the group's read as a stalled server would.
            Path current = f.fifo( "PETRA/Idc/Buffer-0/Current" );
            Fixture.waitFor( "the watchdog", 10000, () -> log.toString().contains( "callback watchdog" ) );
            Fixture.waitFor( "the trend reloaded", 5000, () -> {
                XYSeries s = f.trace( "currentUpdateLabel" );
                return (s != null) && (s != trend);
            } );

            // Writing opens the FIFO, which frees the read blocked on it. The regular file written
            // with 33.5 then replaces the FIFO, so later reads see 33.5.
            Files.writeString( current, "44.5\n" );
            f.write( "value", "33.5" );
            Files.move( f.data.resolve( "value" ), current, StandardCopyOption.REPLACE_EXISTING );
            f.expect( "nowValCur", "33.500" );
        }
        finally {
            System.setErr( err );
        }
    }
}
