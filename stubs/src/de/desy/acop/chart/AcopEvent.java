// Stand-in for the ACOP chart's event: the time under the mouse, or a zoom window.
package de.desy.acop.chart;

import java.util.EventObject;

/**
 * Times are seconds since 1970.
 */
public class AcopEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final double mouseX;
    private final double zoomXMin;
    private final double zoomXMax;

    public AcopEvent( Object source, double mouseX, double zoomXMin, double zoomXMax ){
        super( source );
        this.mouseX = mouseX;
        this.zoomXMin = zoomXMin;
        this.zoomXMax = zoomXMax;
    }

    public double getMousePositionX(){
        return mouseX;
    }

    public double getZoomXMin(){
        return zoomXMin;
    }

    public double getZoomXMax(){
        return zoomXMax;
    }
}
