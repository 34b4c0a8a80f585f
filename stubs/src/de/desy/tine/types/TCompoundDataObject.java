// Stand-in for the TINE library's compound data type, to which NAME64 belongs.
package de.desy.tine.types;

/**
 * A structured value that a link fills in place.
 */
public interface TCompoundDataObject {

    /**
     * Takes the value from its text, as read from the data folder.
     */
    void setValue( String text );
}
