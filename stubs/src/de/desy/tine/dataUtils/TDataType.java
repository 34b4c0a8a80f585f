// Stand-in for the TINE client library's data container, over the arrays IDCFrame binds to links.
package de.desy.tine.dataUtils;

import de.desy.tine.types.TCompoundDataObject;

import java.lang.reflect.Array;

/**
 * Wraps the array a link reads into or writes from; only index 0 is used.
 */
public class TDataType {

    private final Object data;

    public TDataType( double[] data ){
        this.data = data;
    }

    public TDataType( float[] data ){
        this.data = data;
    }

    public TDataType( int[] data ){
        this.data = data;
    }

    public TDataType( short[] data ){
        this.data = data;
    }

    /**
     * The value goes into the object already at index 0; none is created.
     */
    public TDataType( TCompoundDataObject[] data ){
        this.data = data;
    }

    /**
     * Puts the value read as text at index 0; throws NumberFormatException if it does not parse.
     */
    public void setValue( String text ){
        if( data instanceof double[] d ) d[0] = Double.parseDouble( text );
        else if( data instanceof float[] f ) f[0] = Float.parseFloat( text );
        else if( data instanceof int[] i ) i[0] = Integer.parseInt( text );
        else if( data instanceof short[] s ) s[0] = Short.parseShort( text );
        else if( ((TCompoundDataObject[]) data)[0] != null ) ((TCompoundDataObject[]) data)[0].setValue( text );
    }

    /**
     * The value at index 0 as text, as it is written to the file.
     */
    public String getValue(){
        return String.valueOf( Array.get( data, 0 ) );
    }
}
