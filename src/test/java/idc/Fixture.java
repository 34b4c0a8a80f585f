/*
 * Runs the viewer for UI tests against an isolated copy of the stub data. The constructor copies
 * stubs/data into a fresh temp folder and points the tine.data and user.home properties at it and
 * at an empty home, so tests may rewrite, delete or replace served files and the settings file
 * freely. start must come first: it calls main, keeps the newly opened IDCFrame and waits for the
 * chart to be drawn, and every later lookup searches that frame and any showing window by
 * component name. Widget changes run through invokeAndWait, and chart reads hold the chart panel's
 * monitor.
 */
package idc;

import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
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
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.ui.RectangleEdge;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Starts IDCFrame through main on a copy of the sample data folder, with a home folder of its own,
 * and finds its widgets by the names initComponents gives them.
 */
class Fixture {

    /**
     * Folder the stub files are copied into; tests change served values by writing, deleting or
     * replacing files under it.
     */
    final Path data;
    /**
     * Starts empty, so no settings file exists until settings writes one.
     */
    final Path home;
    /**
     * Start of the test in seconds since 1970: archived points are older, live ones newer.
     */
    final double started = System.currentTimeMillis() / 1000.0;
    /**
     * Null until start assigns it; find dereferences it, so no lookup may come before start.
     */
    IDCFrame frame;

    Fixture() throws Exception {
        data = Files.createTempDirectory( "tine" );
        home = Files.createTempDirectory( "home" );
        // Relative, so tests must run with the project folder as working directory.
        Path from = Paths.get( "stubs/data" );
        // Files.walk visits each folder before its contents, so the target folder exists before
        // its files are copied; the first path is the source root itself, whose empty relative
        // path resolves to data.
        try( Stream<Path> files = Files.walk( from ) ){
            // Looped through an Iterable rather than forEach so the IOException of copy can leave
            // the constructor.
            for( Path p : (Iterable<Path>) files::iterator ){
                Path to = data.resolve( from.relativize( p ).toString() );
                if( Files.isDirectory( p ) ) Files.createDirectories( to );
                else Files.copy( p, to );
            }
        }
        // These properties are global to the JVM: each new Fixture replaces them, and only code
        // that reads them afterwards sees the new folders.
        System.setProperty( "tine.data", data.toString() );
        System.setProperty( "user.home", home.toString() );
    }

    /**
     * Runs main with args and returns the window it opened.
     */
    IDCFrame start( String... args ) throws Exception {
        // This snapshot keeps frames left by earlier tests in the same JVM from being picked.
        List<Frame> before = Arrays.asList( Frame.getFrames() );
        IDCFrame.main( args );
        // An empty task run with invokeAndWait returns only after the events queued before it on
        // the event thread have been processed.
        onEdt( () -> {} );
        for( Frame f : Frame.getFrames() ){
            // Should more than one new IDCFrame appear, the last one listed is kept.
            if( (f instanceof IDCFrame) && !before.contains( f ) ) frame = (IDCFrame)f;
        }
        // A positive data-area width means the chart has been laid out and painted, which mouse
        // needs to turn times into pixels.
        waitFor( "the chart drawn", 5000, () -> this.<ChartPanel>get( "displayChart" ).getScreenDataArea().getWidth() > 0 );
        return frame;
    }

    static void onEdt( Runnable r ) throws Exception {
        SwingUtilities.invokeAndWait( r );
    }

    /**
     * Waits up to ms for the condition.
     */
    static void waitFor( String what, long ms, BooleanSupplier condition ) throws Exception {
        // Polls every 50 ms from the calling thread; the condition is tested at least once, and
        // the test fails with the description once the deadline passes while it is still false.
        long end = System.currentTimeMillis() + ms;
        while( !condition.getAsBoolean() ){
            assertTrue( "timed out waiting for " + what, System.currentTimeMillis() < end );
            Thread.sleep( 50 );
        }
    }

    /**
     * The component of that name in the window or in one of its open dialogs.
     */
    @SuppressWarnings("unchecked")
    <T extends Component> T get( String name ){
        // The main window is searched first, so a name in it hides the same name in a dialog; the
        // result is null when nothing matches.
        Component c = find( frame, name );
        for( Window w : Window.getWindows() ){
            if( (c == null) && w.isShowing() ) c = find( w, name );
        }
        // Unchecked: a wrong T shows up as a ClassCastException at the caller, not here.
        return (T)c;
    }

    private static Component find( Component c, String name ){
        if( name.equals( c.getName() ) ) return c;
        // A JMenu's items sit in its popup menu rather than among its own children, so
        // getMenuComponents is needed to reach menu items by name.
        Component[] kids = (c instanceof JMenu m) ? m.getMenuComponents()
                         : (c instanceof Container k) ? k.getComponents() : new Component[0];
        for( Component k : kids ){
            // Depth-first, so the first match in child order wins.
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
        // Exact comparison, so padding such as a trailing space must be given too.
        waitFor( label + " to show '" + text + "'", 5000, () -> text.equals( text( label ) ) );
    }

    void set( String spinner, Object value ) throws Exception {
        // Waited for on the event thread, so the spinner's change listeners have run when set
        // returns.
        onEdt( () -> this.<JSpinner>get( spinner ).setValue( value ) );
    }

    void click( String button ) throws Exception {
        // doClick fires the action listeners synchronously, so their event-thread work is done
        // when click returns.
        onEdt( () -> this.<AbstractButton>get( button ).doClick() );
    }

    void write( String file, String text ) throws Exception {
        // Creates or truncates the file; the parent folder must already exist.
        Files.writeString( data.resolve( file ), text );
    }

    /**
     * Writes an archive file from pairs of seconds before now and values.
     */
    void history( String file, double... pairs ) throws Exception {
        StringBuilder b = new StringBuilder();
        // Times are written negative, relative to now: history(file, 1000, 40) writes the line
        // -1000.0 40.0, as StringBuilder prints doubles with a decimal point.
        for( int i = 0; i < pairs.length; i += 2 ) b.append( -pairs[i] ).append( ' ' ).append( pairs[i + 1] ).append( '\n' );
        write( file, b.toString() );
    }

    /**
     * Writes ~/IDCViewer/IDCViewerSettings.ini.
     */
    void settings( String... lines ) throws Exception {
        Files.createDirectories( home.resolve( "IDCViewer" ) );
        // Overwrites any earlier file, one line per argument.
        Files.write( home.resolve( "IDCViewer/IDCViewerSettings.ini" ), Arrays.asList( lines ) );
    }

    /**
     * Replaces the file by a FIFO, whose read blocks until something is written.
     */
    Path fifo( String file ) throws Exception {
        Path p = data.resolve( file );
        // Fails if the file does not exist, so only a file already present can be replaced.
        Files.delete( p );
        // Needs the mkfifo command; its exit status is not checked.
        new ProcessBuilder( "mkfifo", p.toString() ).start().waitFor();
        return p;
    }

    XYPlot plot(){
        return this.<ChartPanel>get( "displayChart" ).getChart().getXYPlot();
    }

    /**
     * Plot index of the trace drawn in the colour of the named value label, or -1.
     */
    private int index( String label ){
        // Traces are matched by colour, so if two share the label's colour the lowest index wins;
        // a null series paint never matches.
        Color c = get( label ).getForeground();
        XYPlot plot = plot();
        for( int i = 0; i < plot.getDatasetCount(); i++ ){
            if( c.equals( plot.getRenderer( i ).getSeriesPaint( 0 ) ) ) return i;
        }
        return -1;
    }

    /**
     * The trace drawn in the colour of the named value label, or null when none is.
     */
    XYSeries trace( String label ){
        // The watchdog changes the chart from its own thread, under the chart's lock.
        synchronized( get( "displayChart" ) ){
            int i = index( label );
            // -1 means no trace on the plot has the label's colour, as when its box is cleared.
            return (i < 0 ? null : ((XYSeriesCollection)plot().getDataset( i )).getSeries( 0 ));
        }
    }

    /**
     * The Y axis that the trace of the named value label is on.
     */
    ValueAxis axis( String label ){
        synchronized( get( "displayChart" ) ){
            return plot().getRangeAxisForDataset( index( label ) );
        }
    }

    XYItemRenderer renderer( String label ){
        synchronized( get( "displayChart" ) ){
            return plot().getRenderer( index( label ) );
        }
    }

    /**
     * Number of archived points in the trace of the named value label.
     */
    int archived( String label ){
        // The trace must be shown, as a null series fails below.
        XYSeries s = trace( label );
        int n = 0;
        for( int i = 0; i < s.getItemCount(); i++ ){
            // X values are milliseconds while started is in seconds: a point written by history
            // 1000 s ago has X of about (now - 1000) * 1000, below started * 1000, so it counts.
            if( s.getX( i ).doubleValue() < started * 1000 ) n++;
        }
        return n;
    }

    /**
     * Sends a mouse event to the chart at the time that many seconds before now, mid-height.
     */
    void mouse( int id, double ago, int button, int modifiers ) throws Exception {
        ChartPanel c = get( "displayChart" );
        // The target time is fixed in milliseconds before switching threads: ago = 2500 gives (now
        // - 2500) * 1000.
        double t = (System.currentTimeMillis() / 1000.0 - ago) * 1000;
        // On the event thread, as a paint there renews the data area.
        onEdt( () -> {
            int x = (int)plot().getDomainAxis().valueToJava2D( t, c.getScreenDataArea(), RectangleEdge.BOTTOM );
            int y = (int)c.getScreenDataArea().getCenterY();
            // dispatchEvent delivers the event to the panel's listeners at once on this thread,
            // with a click count of one and no popup trigger.
            c.dispatchEvent( new MouseEvent( c, id, System.currentTimeMillis(), modifiers, x, y, 1, false, button ) );
        } );
    }

    /**
     * Drags across the chart from one time to another, given as seconds before now.
     */
    void drag( double from, double to ) throws Exception {
        // Press, drag and release in that order: the drag carries the button only in its
        // modifiers, as AWT reports drags, and the release, with no modifiers left, completes the
        // drag.
        mouse( MouseEvent.MOUSE_PRESSED, from, MouseEvent.BUTTON1, MouseEvent.BUTTON1_DOWN_MASK );
        mouse( MouseEvent.MOUSE_DRAGGED, to, MouseEvent.NOBUTTON, MouseEvent.BUTTON1_DOWN_MASK );
        mouse( MouseEvent.MOUSE_RELEASED, to, MouseEvent.BUTTON1, 0 );
    }
}
