// Stand-in for the TINE client library's time stamp helpers.
package de.desy.tine.dataUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Data time stamps are seconds since 1970 as a double.
 */
public class TDataTime {

    /**
     * Now, in seconds since 1970.
     */
    public static double getDataTimeStamp(){
        return System.currentTimeMillis() / 1000.0;
    }

    /**
     * The local clock time of a time stamp, such as "14:05:09".
     */
    public static String toString( double timeStamp ){
        return new SimpleDateFormat( "HH:mm:ss" ).format( new Date( (long)(timeStamp * 1000) ) );
    }
}
