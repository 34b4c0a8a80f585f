// Stand-in for the ACOP chart's listener. The stand-in chart fires acopMouseMove and acopMouseZoom.
package de.desy.acop.chart;

import java.util.EventListener;

public interface AcopListener extends EventListener {

    void acopReceive( AcopEvent evt );

    void acopMouseDoubleClick( AcopEvent evt );

    void acopMouseClick( AcopEvent evt );

    /**
     * The mouse moved over the plot; getMousePositionX() is the time under it.
     */
    void acopMouseMove( AcopEvent evt );

    void acopMouseEnter( AcopEvent evt );

    void acopMouseExit( AcopEvent evt );

    /**
     * The user zoomed into the window getZoomXMin() to getZoomXMax(), or left the zoom.
     */
    void acopMouseZoom( AcopEvent evt );

    void acopMousePressed( AcopEvent evt );

    void acopMouseDragged( AcopEvent evt );
}
