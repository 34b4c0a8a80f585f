// Stand-in for the TINE library's NAME64 type: a name of up to 64 characters.
package de.desy.tine.types;

public class NAME64 implements TCompoundDataObject {

    private String name = "";

    /**
     * The name; "" until a value arrives.
     */
    public String getName(){
        return name;
    }

    public void setValue( String text ){
        name = (text.length() > 64 ? text.substring( 0, 64 ) : text);
    }

    public String toString(){
        return name;
    }
}
