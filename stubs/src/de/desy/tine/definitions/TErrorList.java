// Stand-in for the TINE client library's error list, with the errors of the stand-in's data folder.
package de.desy.tine.definitions;

/**
 * Error codes of the stand-in links and archive calls, and their texts.
 */
public class TErrorList {

    /**
     * The property has no readable file in the data folder.
     */
    public static final int PROPERTY_NOT_FOUND = 1;
    /**
     * The property's file holds text that is not a value of the link's type.
     */
    public static final int DATA_NOT_PARSED = 2;

    public static String getErrorString( int code ){
        if( code == 0 ) return "success";
        if( code == PROPERTY_NOT_FOUND ) return "property not found";
        if( code == DATA_NOT_PARSED ) return "data do not parse";
        return "error " + code;
    }
}
