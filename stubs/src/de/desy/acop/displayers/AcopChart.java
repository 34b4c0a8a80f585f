// Stand-in for the ACOP trend chart bean, handing the drawing on to JFreeChart. It holds only the
// members IDCFrame calls; style setters that the picture does not need just keep their value.
package de.desy.acop.displayers;

import de.desy.acop.chart.Acop;
import de.desy.acop.chart.AcopEvent;
import de.desy.acop.chart.AcopListener;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.AbstractXYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.renderer.xy.XYStepAreaRenderer;
import org.jfree.chart.renderer.xy.XYStepRenderer;
import org.jfree.chart.ui.RectangleEdge;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Trend chart: time in seconds since 1970 on X, shown as clock time; a left and a right Y axis.
 * Traces may be changed from any thread, as the watchdog re-attaches on its own.
 */
public class AcopChart extends ChartPanel {

    private static final long serialVersionUID = 1L;

    /**
     * One trace: its points, how it is drawn and its Y axis.
     */
    private static class Trace {
        final XYSeriesCollection data;
        final AbstractXYItemRenderer renderer;
        boolean secondary = false;

        Trace( XYSeries series, AbstractXYItemRenderer renderer ){
            data = new XYSeriesCollection( series );
            this.renderer = renderer;
        }
    }

    private final XYPlot plot;
    /**
     * The traces by handle, in drawing order. Handles are never reused.
     */
    private final Map<Integer, Trace> traces = new LinkedHashMap<>();
    private int nextHandle = 0;
    /**
     * Number of plot datasets set by the last refresh.
     */
    private int shown = 0;
    private final List<AcopListener> listeners = new CopyOnWriteArrayList<>();
    private Acop.displayModes displayMode = Acop.displayModes.polyline;
    private int barlineColorFilled = 0;
    private int drawWidth = 1;
    /**
     * The time range last set, in seconds. A zoom shows another window and keeps it.
     */
    private double xMin = 0;
    private double xMax = 0;
    /**
     * The time range the plot shows now, in seconds, as it was given to the plot.
     */
    private double shownMin = 0;
    private double shownMax = 0;
    private boolean zoomed = false;

    // Style of the real chart's frame and ticks, kept only.
    private int xTicks, yTicks, secondaryYTicks, secondaryYFineTicks, captionLocation, graphStyle;
    private int frameBottomOffset, frameLeftOffset, frameRightOffset, frameTopOffset;
    private boolean frameBorderOn, leftTimeLabel;
    private String caption;
    private Font frameFont;
    private Color frameForeColor;

    public AcopChart(){
        super( new JFreeChart( null, JFreeChart.DEFAULT_TITLE_FONT, new XYPlot(), false ), false, false, false, false, false );
        plot = getChart().getXYPlot();
        plot.setDomainAxis( new DateAxis() );
        plot.setRangeAxis( 0, new NumberAxis() );
        plot.setRangeAxis( 1, new NumberAxis() );
        // Only the time axis zooms; a right click leaves the zoom instead of opening a menu.
        setRangeZoomable( false );
        setPopupMenu( null );
    }

    public void addAcopListener( AcopListener l ){
        listeners.add( l );
    }

    /**
     * Adds a trace of the first n points, drawn in the foreground colour and the display mode set
     * now; returns its handle. It keeps at most capacity points.
     */
    public synchronized int draw( double[] y, double[] x, double[] yErr, double[] xErr, int n, int capacity ){
        XYSeries s = new XYSeries( nextHandle, false, true );
        s.setMaximumItemCount( capacity );
        for( int i = 0; i < n; i++ ) s.add( x[i] * 1000, y[i], false );
        AbstractXYItemRenderer r = new XYLineAndShapeRenderer( true, false );
        if( displayMode == Acop.displayModes.barline ){
            // A filled barline is filled down to the axis.
            r = (barlineColorFilled != 0 ? new XYStepAreaRenderer() : new XYStepRenderer());
        }
        r.setSeriesPaint( 0, getForeground() );
        r.setSeriesStroke( 0, new BasicStroke( drawWidth ) );
        traces.put( nextHandle, new Trace( s, r ) );
        refresh();
        return nextHandle++;
    }

    /**
     * Appends the point (t[0], v[0]) to trace h. The time range scrolls with the newest point.
     */
    public synchronized void appendScreen( float[] v, int h, double[] t ){
        Trace tr = traces.get( h );
        if( tr == null ) return;
        tr.data.getSeries( 0 ).add( t[0] * 1000, v[0] );
        if( t[0] > xMax ){
            xMin += t[0] - xMax;
            xMax = t[0];
            showRange();
        }
    }

    /**
     * Removes trace h; an unknown handle is ignored.
     */
    public synchronized void clearScreen( int h ){
        if( traces.remove( h ) != null ) refresh();
    }

    /**
     * Removes every trace.
     */
    public synchronized void clearScreen(){
        traces.clear();
        refresh();
    }

    /**
     * Moves trace h to the right axis.
     */
    public synchronized void bindToSecondaryYScale( int h ){
        Trace tr = traces.get( h );
        if( tr == null ) return;
        tr.secondary = true;
        refresh();
    }

    /**
     * With yMax set, the maximum of the axis that trace h is on becomes the trace's largest value;
     * the other flags are not needed here.
     */
    public synchronized void autoScale( boolean x1, boolean x2, boolean yMax, boolean y2, int h ){
        Trace tr = traces.get( h );
        if( !yMax || (tr == null) || (tr.data.getSeries( 0 ).getItemCount() == 0) ) return;
        plot.getRangeAxis( tr.secondary ? 1 : 0 ).setUpperBound( tr.data.getSeries( 0 ).getMaxY() );
    }

    /**
     * Puts the traces into the plot, a dataset each, on their axis.
     */
    private void refresh(){
        int i = 0;
        for( Trace tr : traces.values() ){
            plot.setDataset( i, tr.data );
            plot.setRenderer( i, tr.renderer );
            plot.mapDatasetToRangeAxis( i, (tr.secondary ? 1 : 0) );
            i++;
        }
        for( int k = i; k < shown; k++ ) plot.setDataset( k, null );
        shown = i;
    }

    public synchronized void paintComponent( Graphics g ){
        super.paintComponent( g );
    }

    public synchronized void setXMin( double t ){
        xMin = t;
        showRange();
    }

    public synchronized void setXMax( double t ){
        xMax = t;
        showRange();
    }

    /**
     * Start of the time range that the plot shows now, in seconds; a zoom shows another one.
     */
    public double getXMin(){
        return shownMin;
    }

    public double getXMax(){
        return shownMax;
    }

    private void showRange(){
        if( !zoomed && (xMin < xMax) ) show( xMin, xMax );
    }

    private void show( double a, double b ){
        shownMin = a;
        shownMax = b;
        plot.getDomainAxis().setRange( a * 1000, b * 1000 );
    }

    public void setYMin( double v ){
        plot.getRangeAxis( 0 ).setLowerBound( v );
    }

    public void setYMax( double v ){
        plot.getRangeAxis( 0 ).setUpperBound( v );
    }

    public double getYMax(){
        return plot.getRangeAxis( 0 ).getUpperBound();
    }

    public void setSecondaryYMin( double v ){
        plot.getRangeAxis( 1 ).setLowerBound( v );
    }

    public void setSecondaryYMax( double v ){
        plot.getRangeAxis( 1 ).setUpperBound( v );
    }

    public double getSecondaryYMax(){
        return plot.getRangeAxis( 1 ).getUpperBound();
    }

    public void setYAxisLabel( String s ){
        plot.getRangeAxis( 0 ).setLabel( s );
    }

    public void setSecondaryYAxisLabel( String s ){
        plot.getRangeAxis( 1 ).setLabel( s );
    }

    public boolean isZoomed(){
        return zoomed;
    }

    /**
     * SetZoom(false, ...) leaves a zoom for the range last set; zooming in is left to the mouse.
     */
    public synchronized void SetZoom( boolean on, boolean b1, boolean b2, boolean b3, double d1, double d2, double d3, double d4 ){
        if( on ) return;
        zoomed = false;
        showRange();
    }

    /**
     * Time in seconds at a panel x position.
     */
    private double timeAt( double x ){
        return plot.getDomainAxis().java2DToValue( x, getScreenDataArea(), RectangleEdge.BOTTOM ) / 1000;
    }

    /**
     * A drag across the plot from left to right: tells the listeners while the plot still shows
     * the old range, so that they see the window differ, then shows that time window.
     */
    public void zoom( Rectangle2D selection ){
        double a = timeAt( selection.getMinX() );
        double b = timeAt( selection.getMaxX() );
        zoomed = true;
        AcopEvent evt = new AcopEvent( this, a, a, b );
        for( AcopListener l : listeners ) l.acopMouseZoom( evt );
        show( a, b );
    }

    /**
     * A drag to the left, or a right click: leaves the zoom, tells the listeners with the range
     * last set while the plot still shows the zoomed one, then shows that range.
     */
    public void restoreAutoBounds(){
        zoomed = false;
        AcopEvent evt = new AcopEvent( this, xMin, xMin, xMax );
        for( AcopListener l : listeners ) l.acopMouseZoom( evt );
        showRange();
    }

    public void mouseReleased( MouseEvent e ){
        super.mouseReleased( e );
        if( SwingUtilities.isRightMouseButton( e ) ) restoreAutoBounds();
    }

    public void mouseMoved( MouseEvent e ){
        super.mouseMoved( e );
        if( !getScreenDataArea().contains( e.getPoint() ) ) return;
        AcopEvent evt = new AcopEvent( this, timeAt( e.getX() ), 0, 0 );
        for( AcopListener l : listeners ) l.acopMouseMove( evt );
    }

    public void setDisplayMode( Acop.displayModes mode ){
        displayMode = mode;
    }

    public void setBarlineColorFilled( int filled ){
        barlineColorFilled = filled;
    }

    public void setDrawWidth( int width ){
        drawWidth = width;
    }

    public void setXGrid( boolean on ){
        plot.setDomainGridlinesVisible( on );
    }

    public void setYGrid( boolean on ){
        plot.setRangeGridlinesVisible( on );
    }

    public void setGridColor( Color c ){
        plot.setDomainGridlinePaint( c );
        plot.setRangeGridlinePaint( c );
    }

    public void setXTickLabelColor( Color c ){
        plot.getDomainAxis().setTickLabelPaint( c );
    }

    public void setYTickLabelColor( Color c ){
        plot.getRangeAxis( 0 ).setTickLabelPaint( c );
    }

    public void setSecondaryYTickLabelColor( Color c ){
        plot.getRangeAxis( 1 ).setTickLabelPaint( c );
    }

    public void setSecondaryYAxisOn( boolean on ){
        plot.getRangeAxis( 1 ).setVisible( on );
    }

    public void setXTicks( int n ){
        xTicks = n;
    }

    public void setYTicks( int n ){
        yTicks = n;
    }

    public void setSecondaryYTicks( int n ){
        secondaryYTicks = n;
    }

    public void setSecondaryYFineTicks( int n ){
        secondaryYFineTicks = n;
    }

    public void setCaption( String s ){
        caption = s;
    }

    public void setCaptionLocation( int n ){
        captionLocation = n;
    }

    public void setGraphStyle( int n ){
        graphStyle = n;
    }

    public void setFrameBorderOn( boolean on ){
        frameBorderOn = on;
    }

    public void setFrameBottomOffset( int n ){
        frameBottomOffset = n;
    }

    public void setFrameLeftOffset( int n ){
        frameLeftOffset = n;
    }

    public void setFrameRightOffset( int n ){
        frameRightOffset = n;
    }

    public void setFrameTopOffset( int n ){
        frameTopOffset = n;
    }

    public void setFrameFont( Font f ){
        frameFont = f;
    }

    public void setFrameForeColor( Color c ){
        frameForeColor = c;
    }

    public void setLeftTimeLabel( boolean on ){
        leftTimeLabel = on;
    }
}
