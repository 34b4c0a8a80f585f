// Stand-in for the TINE library's archive reader. The archive servers are not rebuilt: the file
// <tine.data>/CTX/SERVER/DEVICE/PROPERTY holds one "time value" pair a line, time in seconds since
// 1970; a negative time counts that many seconds back from now.
package de.desy.tine.histUtils;

import de.desy.tine.dataUtils.TDataTime;
import de.desy.tine.definitions.TErrorList;
import de.desy.tine.types.DBLDBL;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class THistory {

    /**
     * Fills data with the archived points of the property from start to stop, ascending; more
     * than max are thinned to max, spread evenly and ending with the newest. The count goes to
     * src. Returns 0, or the error code with a count of 0. The last flag is not needed here.
     */
    public static int getArchivedData( String ctx, String server, String prop, String dev, double start, double stop,
                                       DBLDBL[] data, THistorySource src, int max, boolean flag ){
        src.pointsReturned = 0;
        List<double[]> points = new ArrayList<>();
        double now = TDataTime.getDataTimeStamp();
        try {
            for( String line : Files.readAllLines( Paths.get( System.getProperty( "tine.data", "stubs/data" ), ctx, server, dev, prop ) ) ){
                String[] p = line.trim().split( "\\s+" );
                if( p.length < 2 ) continue;
                double t = Double.parseDouble( p[0] );
                if( t < 0 ) t += now;
                if( (t >= start) && (t <= stop) ) points.add( new double[] { t, Double.parseDouble( p[1] ) } );
            }
        }
        catch( IOException x ){
            return TErrorList.PROPERTY_NOT_FOUND;
        }
        catch( NumberFormatException x ){
            return TErrorList.DATA_NOT_PARSED;
        }
        points.sort( (a, b) -> Double.compare( a[0], b[0] ) );
        int n = Math.min( points.size(), Math.min( max, data.length ) );
        for( int i = 0; i < n; i++ ){
            double[] p = points.get( points.size() - 1 - (int)((long)(n - 1 - i) * points.size() / n) );
            if( data[i] == null ) data[i] = new DBLDBL();
            data[i].d1val = p[1];
            data[i].d2val = p[0];
        }
        src.pointsReturned = n;
        return 0;
    }
}
