// Stand-in for the TINE client library's link group: one polling thread reads all its links.
package de.desy.tine.client;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

/**
 * Links polled together by one thread, which calls their callback once a round on the Swing event
 * thread, where the window's own handlers run. A link attached without the group bit gets a group
 * of its own that its getGroup() does not show.
 */
public class TLinkGroup {

    /**
     * The shared groups by callback: a link attached with the group bit joins its callback's group.
     */
    private static final Map<TLinkCallback, TLinkGroup> groups = new HashMap<>();

    private final List<TLink> members = new CopyOnWriteArrayList<>();
    private final TLinkCallback callback;
    private volatile int interval;
    private volatile boolean stopped = false;
    /**
     * Set when the last round found a member that joined after its reads.
     */
    private volatile boolean unread = false;

    private TLinkGroup( TLinkCallback cb ){
        callback = cb;
    }

    /**
     * The members in attach order.
     */
    public TLink[] getMembers(){
        return members.toArray( new TLink[0] );
    }

    /**
     * Puts lnk into its callback's group when shared, else into a group of its own, and starts
     * the polling of a new group. The latest attach sets the group's interval.
     */
    static synchronized void join( TLink lnk, TLinkCallback cb, int intervalMs, boolean shared ){
        TLinkGroup g = (shared ? groups.get( cb ) : null);
        boolean fresh = (g == null);
        if( fresh ){
            g = new TLinkGroup( cb );
            if( shared ) groups.put( cb, g );
        }
        g.interval = intervalMs;
        lnk.poller = g;
        lnk.group = (shared ? g : null);
        g.members.add( lnk );
        if( fresh ){
            Thread t = new Thread( g::poll, "TLink poller" );
            t.setDaemon( true );
            t.start();
        }
    }

    /**
     * Takes lnk out; an empty group stops, so that a later attach starts a new one.
     */
    static synchronized void leave( TLink lnk ){
        TLinkGroup g = lnk.poller;
        g.members.remove( lnk );
        if( g.members.isEmpty() ){
            g.stopped = true;
            groups.remove( g.callback, g );
        }
    }

    /**
     * Reads every member, then calls back once on the event thread, each interval. A read that
     * blocks holds up the whole group, as a stalled server would.
     */
    private void poll(){
        while( !stopped ){
            for( TLink l : members ) l.read();
            try {
                // A group closed while its read was blocked, or before its turn, calls nobody back;
                // nor does one with a link attached since its reads, whose value is not there yet.
                if( callback != null ) SwingUtilities.invokeAndWait( () -> {
                    unread = members.stream().anyMatch( l -> l.getLastDataTimeStamp() == 0 );
                    if( !stopped && !unread ) callback.callback( members.get( 0 ) );
                } );
            }
            catch( InvocationTargetException x ){
                // A failing callback must not end the polling.
                x.getCause().printStackTrace();
            }
            catch( InterruptedException x ){
                return;
            }
            // A round without callback for an unread link is followed by the next one at once.
            if( unread ) continue;
            try {
                Thread.sleep( interval );
            }
            catch( InterruptedException x ){
                return;
            }
        }
    }
}
