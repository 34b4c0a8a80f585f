package idc;

import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Starts IDCFrame through main on a copy of the sample data folder, with a home folder of its own,
 * and finds its widgets by the names initComponents gives them.
 */
class Fixture {

    final Path data;
    final Path home;
    IDCFrame frame;

    Fixture() throws Exception {
        data = Files.createTempDirectory( "tine" );
        home = Files.createTempDirectory( "home" );
        Path from = Paths.get( "stubs/data" );
        try( Stream<Path> files = Files.walk( from ) ){
            for( Path p : (Iterable<Path>) files::iterator ){
                Path to = data.resolve( from.relativize( p ).toString() );
                if( Files.isDirectory( p ) ) Files.createDirectories( to );
                else Files.copy( p, to );
            }
        }
        System.setProperty( "tine.data", data.toString() );
        System.setProperty( "user.home", home.toString() );
    }

    /**
     * Runs main with args and returns the window it opened.
     */
    IDCFrame start( String... args ) throws Exception {
        List<Frame> before = Arrays.asList( Frame.getFrames() );
        IDCFrame.main( args );
        onEdt( () -> {} );
        for( Frame f : Frame.getFrames() ){
            if( (f instanceof IDCFrame) && !before.contains( f ) ) frame = (IDCFrame)f;
        }
        return frame;
    }

    static void onEdt( Runnable r ) throws Exception {
        SwingUtilities.invokeAndWait( r );
    }

    /**
     * Waits up to ms for the condition.
     */
    static void waitFor( String what, long ms, BooleanSupplier condition ) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while( !condition.getAsBoolean() ){
            assertTrue( "timed out waiting for " + what, System.currentTimeMillis() < end );
            Thread.sleep( 50 );
        }
    }

    /**
     * The component of that name in the window or in one of its dialogs.
     */
    @SuppressWarnings("unchecked")
    <T extends Component> T get( String name ){
        Component c = find( frame, name );
        for( Window w : Window.getWindows() ){
            if( c == null ) c = find( w, name );
        }
        return (T)c;
    }

    private static Component find( Component c, String name ){
        if( name.equals( c.getName() ) ) return c;
        Component[] kids = (c instanceof JMenu m) ? m.getMenuComponents()
                         : (c instanceof Container k) ? k.getComponents() : new Component[0];
        for( Component k : kids ){
            Component f = find( k, name );
            if( f != null ) return f;
        }
        return null;
    }

    String text( String label ){
        return this.<JLabel>get( label ).getText();
    }

    /**
     * Waits up to 5 s for the label to show text.
     */
    void expect( String label, String text ) throws Exception {
        waitFor( label + " to show '" + text + "'", 5000, () -> text.equals( text( label ) ) );
    }

    void click( String button ) throws Exception {
        onEdt( () -> this.<AbstractButton>get( button ).doClick() );
    }

    void write( String file, String text ) throws Exception {
        Files.writeString( data.resolve( file ), text );
    }

    XYPlot plot(){
        return this.<ChartPanel>get( "displayChart" ).getChart().getXYPlot();
    }

    /**
     * The chart trace drawn in the colour of the named value label, or null when none is.
     */
    XYSeries trace( String label ){
        Color c = get( label ).getForeground();
        XYPlot plot = plot();
        // The chart is changed from the links' threads under its own lock.
        synchronized( get( "displayChart" ) ){
            for( int i = 0; i < plot.getDatasetCount(); i++ ){
                if( c.equals( plot.getRenderer( i ).getSeriesPaint( 0 ) ) ){
                    return ((XYSeriesCollection)plot.getDataset( i )).getSeries( 0 );
                }
            }
        }
        return null;
    }
}
