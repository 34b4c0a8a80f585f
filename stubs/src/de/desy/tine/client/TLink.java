// Stand-in for the TINE client library's link. The servers are not rebuilt: the address
// /CTX/SERVER[/DEVICE] and property P name the file <tine.data>/CTX/SERVER[/DEVICE]/P, which holds
// the value as text. The folder is the system property "tine.data", default "stubs/data".
package de.desy.tine.client;

import de.desy.tine.dataUtils.TDataTime;
import de.desy.tine.dataUtils.TDataType;
import de.desy.tine.definitions.TErrorList;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * A link to one property of a device: read into its output data, or written from its input data.
 */
public class TLink {

    /**
     * 0 after a good read, otherwise the error code of the last one.
     */
    public int linkStatus = 0;

    private final String dev;
    private final String prop;
    private final TDataType out;
    private final TDataType in;
    private double timeStamp = 0;
    private String lastError = "";
    /**
     * The group that polls this link, and the one getGroup() shows (null unless shared).
     */
    TLinkGroup poller = null;
    TLinkGroup group = null;

    /**
     * dev is "/CTX/SERVER[/DEVICE]". out receives reads, in is written; access is not needed here.
     */
    public TLink( String dev, String prop, TDataType out, TDataType in, short access ){
        this.dev = dev;
        this.prop = prop;
        this.out = out;
        this.in = in;
    }

    /**
     * Polls the property once a second.
     */
    public void attach( short mode, TLinkCallback cb ){
        attach( (int)mode, cb, 1000 );
    }

    /**
     * Polls the property every intervalMs. Mode bit 0x1000 puts the link into cb's group, which
     * reads all its members and then calls cb once; without it the link calls cb by itself.
     */
    public void attach( int mode, TLinkCallback cb, int intervalMs ){
        TLinkGroup.join( this, cb, intervalMs, (mode & 0x1000) != 0 );
    }

    /**
     * Stops the polling and takes the link out of its group.
     */
    public void close(){
        if( poller != null ) TLinkGroup.leave( this );
        poller = null;
    }

    /**
     * One write of the input data if there is one, else one read; returns 0 or the error code.
     */
    public int executeAndClose( int timeoutMs ){
        // timeoutMs is ignored in this stub, unlike TINE, where it bounds how long the call waits
        // for the server's answer.
        int cc = (in != null ? write() : read());
        close();
        return cc;
    }

    public TLinkGroup getGroup(){
        return group;
    }

    /**
     * Seconds since 1970 of the last read.
     */
    public double getLastDataTimeStamp(){
        return timeStamp;
    }

    public String getProperty(){
        return prop;
    }

    public String getLastError(){
        return lastError;
    }

    private Path file(){
        return Paths.get( System.getProperty( "tine.data", "stubs/data" ), dev, prop );
    }

    /**
     * Reads the file anew into the output data; a missing file or text that does not parse is
     * an error.
     */
    int read(){
        int cc = 0;
        try {
            out.setValue( Files.readString( file() ).trim() );
        }
        catch( IOException x ){
            cc = TErrorList.PROPERTY_NOT_FOUND;
        }
        catch( NumberFormatException x ){
            cc = TErrorList.DATA_NOT_PARSED;
        }
        timeStamp = TDataTime.getDataTimeStamp();
        return setStatus( cc );
    }

    /**
     * Rewrites the file with the input data; a property without a file is not written.
     */
    private int write(){
        int cc = TErrorList.PROPERTY_NOT_FOUND;
        Path p = file();
        try {
            if( Files.isRegularFile( p ) ){
                Files.writeString( p, in.getValue() + "\n" );
                cc = 0;
            }
        }
        catch( IOException x ){
        }
        return setStatus( cc );
    }

    private int setStatus( int cc ){
        linkStatus = cc;
        lastError = (cc == 0 ? "" : TErrorList.getErrorString( cc ));
        return cc;
    }
}
