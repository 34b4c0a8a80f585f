// Stand-in for the TINE library's DBLDBL type: one archived point.
package de.desy.tine.types;

public class DBLDBL {

    /**
     * The value.
     */
    public double d1val;
    /**
     * Its time stamp, seconds since 1970.
     */
    public double d2val;
}
