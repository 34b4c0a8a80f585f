// Stand-in for the TINE library's archive call information.
package de.desy.tine.histUtils;

/**
 * Receives the point count of an archive call.
 */
public class THistorySource {

    int pointsReturned = 0;

    public int getNumberOfPointsReturned(){
        return pointsReturned;
    }
}
