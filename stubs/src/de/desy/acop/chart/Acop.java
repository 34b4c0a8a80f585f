// Stand-in for the ACOP chart's base definitions: the display modes of a trace.
package de.desy.acop.chart;

public class Acop {

    /**
     * polyline joins the points; barline draws steps, filled down to the axis when asked.
     */
    public enum displayModes { polyline, barline }
}
