// Stand-in for the TINE client library's link callback, written from IDCFrame's use of it.
package de.desy.tine.client;

/**
 * Receives the data of an attached link, or of its group, on the link's own thread.
 */
public interface TLinkCallback {

    /**
     * Called after each read of the link, or once after each read of all members of its group.
     */
    void callback( TLink link );
}
