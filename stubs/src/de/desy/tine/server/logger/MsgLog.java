// Stand-in for the TINE library's message log: one line on standard error.
package de.desy.tine.server.logger;

public class MsgLog {

    /**
     * Prints "source: text (code)" and the exception, if any, as one line.
     */
    public static void log( String source, String text, int code, Exception x, int level ){
        System.err.println( source + ": " + text + " (" + code + ")" + (x != null ? " " + x : "") );
    }
}
