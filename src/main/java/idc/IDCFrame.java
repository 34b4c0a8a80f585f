/*
 * Runs a Swing window that shows live readbacks of up to four values from one selectable data
 * source, with a trend chart of their recent history and two small settings dialogs. Picking a
 * source through attachDataToSource closes the previous source's TINE links and opens new ones
 * that report to callback. It then fills the chart from the archive through addTrendToChart and
 * reapplies the saved display choices through getSettings. Each callback passes the four readings
 * through updateRbData, which updates the labels, appends to the chart and keeps per-item trend
 * buffers, thinning them with pruneBuffers when they are full. The frame-wide selectedIndex,
 * lastUpdate, depthTimeRange and trend arrays are shared by all sources and by the
 * CallbackWatchdog thread, which re-attaches the links when no callback has arrived for over 5 s.
 */
package idc;

import de.desy.acop.chart.Acop;
import de.desy.tine.client.TLink;
import de.desy.tine.client.TLinkCallback;
import de.desy.tine.client.TLinkGroup;
import de.desy.tine.dataUtils.TDataTime;
import de.desy.tine.dataUtils.TDataType;
import de.desy.tine.definitions.TErrorList;
import de.desy.tine.histUtils.THistory;
import de.desy.tine.histUtils.THistorySource;
import de.desy.tine.server.logger.MsgLog;
import de.desy.tine.types.DBLDBL;
import de.desy.tine.types.NAME64;
import de.desy.tine.types.TCompoundDataObject;

import java.awt.Color;
import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.LayoutStyle;
import javax.swing.TransferHandler;

/**
 * Viewer for beam current and lifetime readbacks (IDC servers and related
 * sources) with live values and a trend chart.
 * <p>
 * The source shown at startup is selected by its display name, passed as
 * the first command line argument (default "PETRA").
 */
public class IDCFrame extends javax.swing.JFrame implements TLinkCallback {
    private final static long serialVersionUID = -6685687814406193787L;

    /**
     * Background colors for the color schemes. bkgColor4, bkgColor5 and bkgColor6 hold the same
     * value, so slots 3, 4 and 5 of bgcolors look alike.
     */
    static final Color bkgColor1 = new Color( 255,255,200 );
    static final Color bkgColor2 = new Color( 220,255,255 );
    static final Color bkgColor3 = new Color( 200,200,255 );
    static final Color bkgColor4 = new Color( 200,255,200 );
    static final Color bkgColor5 = new Color( 200,255,200 );
    static final Color bkgColor6 = new Color( 200,255,200 );

    /**
     * Indexed by source slot in attachDataToSource; a slot at or beyond this array's length of 6
     * falls back to entry 0. The constructor instead picks its startup entry as the slot modulo 4.
     */
    private Color[] bgcolors =
      { bkgColor1, bkgColor2, bkgColor3,
        bkgColor4, bkgColor5, bkgColor6 };

    private boolean applicationRunning = true;

    /**
     * Watchdog thread which re-attaches the links if the data callbacks
     * have not fired for more than 5 seconds
     */
    public class CallbackWatchdog extends Thread {

        /**
         * Clock reading of the current pass, compared against lastCbUpdate, which only callback
         * moves forward.
         */
        private long wdTime = 0;

        /**
         * Each pass reads the clock, compares it with the last callback time and then sleeps 1 s,
         * so a stall is noticed between 5 and about 6 s after the last callback arrived.
         */
        public synchronized void run() {

            while( applicationRunning ){

                wdTime = System.currentTimeMillis();

                // The test keeps firing on every pass until a callback moves lastCbUpdate again,
                // so while data stays silent the links are re-attached about once a second.
                if( (wdTime - lastCbUpdate) > 5000 ){

                    MsgLog.log("callback watchdog","udpate callback not firing !",66,null,0);
                       // The post-decrement hands the current rate to attachDataToSource while
                       // updateRate itself drops by one, so the early return there for the same
                       // index and the same rate is bypassed. attachDataToSource then stores tmr
                       // back into updateRate. Example: rate 1000 gives tmr 1000 and updateRate
                       // 999, the links are rebuilt, and updateRate ends at 1000 again.
                       int tmr = updateRate--;
                       attachDataToSource(selectedIndex, tmr, true);
                }

                // An interruption only cuts this sleep short; the loop simply runs its next pass
                // sooner.
                try {

                    Thread.sleep(1000);

                }
                catch (InterruptedException e) {
                }
            }
        }
    }

    /**
     * Per-trace state for one of a source's four slots (left or right, primary or secondary): the
     * live link, the one-element receive buffer the link writes into, the trend buffers with their
     * count, the chart handle and the widgets that show the value. The trend buffers handed in are
     * frame fields shared by the same slot of every source, so switching sources reuses and
     * overwrites them.
     */
    private class IdcDisplayItem {
        /**
         * Live link for this item; null when the item is disabled or before the first attach.
         */
        TLink lnk = null;
        /**
         * Handle returned by displayChart.draw; -1 means no trace is drawn, and the cursor
         * readout, autoscale and clearing code all test it first.
         */
        int hDisplay = -1;
        /**
         * One-element array the live link writes each reading into; updateRbData reads element 0.
         */
        float[] rbVal = new float[1];
        /**
         * Trend values and their timestamps in ascending time order; only the first npts entries
         * are valid, at most DISPLAY_BUFFER_SIZE.
         */
        double[] rbBuf = null;
        double[] tsBuf = null;
        /**
         * Count of valid entries in rbBuf and tsBuf; set from the archive by addTrendToChart and
         * grown by updateRbData.
         */
        int npts = 0;
        int displayMode = 0;
        /**
         * updateLabel shows the value with units in the top panel; nowLabel shows the bare value
         * in the "now" column.
         */
        JLabel updateLabel = null;
        JLabel nowLabel = null;
        /**
         * chk decides whether the trace is drawn; fill decides whether it is drawn filled.
         */
        JCheckBox chk = null;
        JCheckBox fill = null;
        Color color;
        /**
         * Units text. For itemLP and itemRP it also selects the axis titles through makeAxisLabel
         * and the right-hand column title through makeLifetimeLabel.
         */
        String units = null;
        /**
         * lbl becomes the checkbox text and ttt its tooltip; a null or empty lbl disables the
         * item.
         */
        String lbl = null;
        String ttt = null;
        /**
         * False means the trace is bound to the chart's secondary Y scale when updateRbData or
         * enableSelection draws it.
         */
        boolean isRHS;
        boolean enabled;
        /**
         * -1 when the fill box is checked, 0 otherwise. Any nonzero value selects barline mode and
         * is passed to setBarlineColorFilled whenever the trace is redrawn.
         */
        int filled = 0;

        /**
         * All wiring is delegated to setIdcDisplayItem so both paths share one rule for the
         * enabled flag.
         */
        IdcDisplayItem( TLink lnk, double[] rbbuf, double[] tsbuf,  JLabel updlbl, JLabel nowlbl, JCheckBox chk, JCheckBox fill, Color clr, String units, String labelText, String toolTip, int display, boolean isRHS ){
            setIdcDisplayItem( lnk, rbbuf, tsbuf, updlbl, nowlbl, chk, fill, clr, units, labelText, toolTip, display, isRHS );
        }

        /**
         * Stores the given buffers and widgets by reference, so the item and the frame keep
         * working on the same arrays and labels.
         */
        void setIdcDisplayItem( TLink lnk, double[] rbbuf, double[] tsbuf, JLabel updlbl, JLabel nowlbl, JCheckBox chk, JCheckBox fill, Color clr, String units, String labelText, String toolTip, int display, boolean isRHS ){

            rbBuf = rbbuf;
            tsBuf = tsbuf;
            updateLabel = updlbl;
            nowLabel = nowlbl;
            this.lnk = lnk;
            this.units = units;
            lbl = labelText;
            ttt = toolTip;
            displayMode = display;
            this.chk = chk;
            this.fill = fill;
            color = clr;
            this.isRHS = isRHS;
            // Only a non-empty label enables the item. Example: a label of "" leaves the item's
            // widgets hidden and no link attached when attachDataToSource runs.
            enabled = ((lbl != null) && (lbl.length() != 0));
        }
    }

    /**
     * Links for the non-item readbacks. lnkNumBunches and lnkOptic are built once on the first
     * source change and kept; lnkEnergy and lnkType are rebuilt on every source change and
     * lnkCharge on every attach.
     */
    TLink lnkCharge = null;
    TLink lnkEnergy = null;
    TLink lnkType = null;
    TLink lnkNumBunches = null;
    TLink lnkOptic = null;

    /**
     * Capacity of every trend buffer and the most points requested from the archive in one read.
     */
    static final int DISPLAY_BUFFER_SIZE = 1000;
    /**
     * Timer values handed to the live-link attach calls. updateRate holds the one in use, and
     * attachDataToSource compares against it to skip a call that would change nothing.
     */
    public static final int updateRateNormal = 1000;
    public static final int updateRateFast = 500;
    int updateRate = updateRateNormal;

    /**
     * Series colors, read from the readback labels' foregrounds in the constructor before any
     * IDCSource is built, because each item keeps the color value it is given.
     */
    Color colorCur;
    Color colorTau;
    Color colorTauXp;
    /**
     * Trend buffers, one value array and one timestamp array per item slot, each shared by the
     * matching slot of every source.
     */
    double[] rbCurBuf = new double[DISPLAY_BUFFER_SIZE];
    Color colorCurBun;
    double[] rbTauBuf = new double[DISPLAY_BUFFER_SIZE];
    double[] rbTauXpBuf = new double[DISPLAY_BUFFER_SIZE];
    double[] rbCurBunBuf = new double[DISPLAY_BUFFER_SIZE];
    double[] rbCurTsBuf = new double[DISPLAY_BUFFER_SIZE];
    double[] rbTauTsBuf = new double[DISPLAY_BUFFER_SIZE];
    double[] rbTauXpTsBuf = new double[DISPLAY_BUFFER_SIZE];
    double[] rbCurBunTsBuf = new double[DISPLAY_BUFFER_SIZE];
    /**
     * Scratch array for every archive read. Each read overwrites it, so addTrendToChart copies an
     * item's points out before the next read starts.
     */
    DBLDBL rbArchiveData[] = new DBLDBL[DISPLAY_BUFFER_SIZE];

    /**
     * Source table. The constructor fills slots 0 to 4; the rest stay null, and attachDataToSource
     * returns -1 for them.
     */
    private IDCSource[] idcSources = new IDCSource[10];
    /**
     * Number of filled slots; it bounds the startup name search in the constructor.
     */
    private int nIdcSources = 0;
    /**
     * Slot of the source on screen, -1 until the constructor's first attachDataToSource. callback
     * and most event handlers index idcSources with it.
     */
    private int selectedIndex = -1;
    /**
     * Startup display name: main stores the command line argument here and the constructor stores
     * its own parameter again.
     */
    private static String startupContext = null;

    /**
     * Newest accepted data timestamp. updateRbData drops samples older than this, and
     * addTrendToChart sets it from the last archived point of the left primary item.
     */
    private double lastUpdate = 0;
    /**
     * Trend depth in seconds as computed by getDepthFromTimeSpinners; pruneBuffers derives its
     * point spacing from it.
     */
    double depthTimeRange = 0;

    /**
     * Receive buffers for the calibration dialog. The read links write straight into these arrays,
     * and the apply handler compares the dialog's values with them to send only what changed.
     */
    double[] calFactor = new double[1];
    float[] offset = new float[1];
    short[] polarity = new short[1];

    /**
     * Receive buffers for the non-item links; callback only reads element 0 of each.
     */
    double[] rbCharge = new double[1];
    float[] rbEnergy = new float[1];
    int[] rbNumBunches = new int[1];
    /**
     * NAME64 entries are created in attachDataToSource before the link that fills them is built.
     */
    NAME64[] rbOptic = new NAME64[1];
    /**
     * Last optic and particle-type texts shown, so callback rewrites those labels only when the
     * text changes.
     */
    String opticText = "";
    NAME64[] rbType = new NAME64[1];
    /**
     * True while addTrendToChart runs. The scale spinner handlers still move the axis maximum
     * then, but return before cancelling zoom.
     */
    private boolean updatingPoints = false;

    /**
     * Three fixed decimals and no grouping: 12.3456 formats as "12.346" and 0.5 as "0.500".
     */
    private DecimalFormat df = new DecimalFormat("###0.000");

    /**
     * Thins out the trend buffers so that new points can be appended;
     * returns the number of points kept.
     */
    private int pruneBuffers( double[] buf, double[] tsbuf ){

        // Target gap between kept points, so that a full window spans about DISPLAY_BUFFER_SIZE
        // points. Example: a depth of 3600 s gives 3.6 s.
        double spacing = depthTimeRange / DISPLAY_BUFFER_SIZE;
        int n,i,len;

        // n counts kept points; slot 0 is filled below, so counting starts at 1.
        n = 1;
        len = tsbuf.length;

        // Finds the first point inside the window widened by one spacing. The newest point always
        // passes for a non-negative depth, so the scan stops at len-1 at the latest.
        for( i = 0; i < len; i++ ){
            if( tsbuf[i] >= (tsbuf[len-1] - depthTimeRange - spacing) ) break;
        }

        // The oldest still-visible point becomes slot 0 and the anchor for the spacing test
        // below.
        tsbuf[0] = tsbuf[i];
        buf[0] = buf[i];
        // In the thinned part the gap is widened by 5/4; 3.6 s becomes 4.5 s.
        spacing *= (5.0/4.0);
        // Only the oldest four fifths are thinned; for 1000 points len becomes 800.
        len = (4*len)/5;

        // Points older than the new slot 0 fail this test because the buffer is ascending, so
        // starting at 1 needs no special case. Writes go to n, which never passes i, so no unread
        // entry is overwritten.
        for( i = 1; i < len; i++ ){
            if( tsbuf[i] >= tsbuf[n-1] + spacing ){
                tsbuf[n] = tsbuf[i];
                buf[n] = buf[i];
                n++;
            }
        }

        // The newest fifth is copied without thinning. Example: 1000 points 1 s apart with depth
        // 3600 s keep 0, 5, 10 up to 795 from the first 800 (160 points) plus the 200 newest, so
        // 360 is returned.
        for( ; i < tsbuf.length; i++ ){
            tsbuf[n] = tsbuf[i];
            buf[n] = buf[i];
            n++;
        }

        return n;
    }

    /**
     * Handles one live sample for an item: shows it, rejects it if older than lastUpdate, pushes
     * it to the chart and stores it in the item's buffers. Returns the item's point count after
     * the update.
     */
    private int updateRbData( IdcDisplayItem itm, double[] ts ){

        // Labels are refreshed before the age test, so even a rejected sample is shown as the
        // current value.
        String updStr = df.format( itm.rbVal[0] );
        itm.updateLabel.setText(updStr+" "+itm.units+" ");
        itm.nowLabel.setText(updStr);

        // A sample timestamped before lastUpdate, such as one already covered by the archive read,
        // is neither charted nor buffered; a timestamp equal to lastUpdate still passes.
        if( ts[0] < lastUpdate ) return itm.npts;

        // Only the selected source's itemLS moves lastUpdate. callback updates it last, so the
        // other three items are tested against the previous value with the same timestamp.
        if( itm == idcSources[selectedIndex].itemLS ){
            lastUpdate = ts[0];
        }

        // Without a drawn trace the sample is only buffered, ready for a later draw by
        // enableSelection.
        if( itm.hDisplay != -1 ){

            // Thinning only applies to windows over 1000 s once the buffer is full; shorter
            // windows fall through to the one-slot shift below.
            if( (depthTimeRange > 1000.0) && (itm.npts == DISPLAY_BUFFER_SIZE) ){

                // After pruning, the new sample goes into the first free slot and is counted, so
                // the redraw shows it and the next sample goes behind it. The whole trace is
                // redrawn because the chart's copy no longer matches the thinned buffer.
                itm.npts = pruneBuffers( itm.rbBuf, itm.tsBuf );
                itm.rbBuf[itm.npts] = itm.rbVal[0];
                itm.tsBuf[itm.npts] = ts[0];
                itm.npts++;

                displayChart.clearScreen( itm.hDisplay );
                displayChart.setForeground( itm.color );

                // Fill flag and draw mode are chosen the same way as in addTrendToChart, so a
                // redraw after pruning keeps the item's look.
                displayChart.setBarlineColorFilled( itm.filled );

                if( itm.filled != 0 ){
                    displayChart.setDisplayMode( Acop.displayModes.barline );
                }
                else {
                    displayChart.setDisplayMode( Acop.displayModes.polyline );
                }
    
                // The new handle replaces the old one; items whose isRHS is false are rebound to
                // the secondary scale right after.
                itm.hDisplay = displayChart.draw( itm.rbBuf, itm.tsBuf, null, null, itm.npts, DISPLAY_BUFFER_SIZE );

                if( itm.isRHS == false ) displayChart.bindToSecondaryYScale( itm.hDisplay );

                // The pruned points and the new sample.
                return itm.npts;
            }
            else {
                // Adds just this sample to the existing trace; the buffers below are updated too,
                // so later full redraws include it.
                displayChart.appendScreen( itm.rbVal, itm.hDisplay, ts );
            }

        }

        // Full buffer without thinning: the oldest point is dropped by shifting everything left
        // one slot. Example: with 1000 points the new sample then lands at index 999.
        if( itm.npts == DISPLAY_BUFFER_SIZE ){
            System.arraycopy( itm.rbBuf, 1, itm.rbBuf, 0, itm.npts-1 );
            System.arraycopy( itm.tsBuf, 1, itm.tsBuf, 0, itm.npts-1 );
        }
        else {
            itm.npts++;
        }

        // After the increment or shift the count is at least 1, and the sample goes into the last
        // valid slot.
        if( itm.npts > 0 ){
            itm.tsBuf[itm.npts-1] = ts[0];
            itm.rbBuf[itm.npts-1] = itm.rbVal[0];
        }

        return itm.npts;
    }

    /**
     * stsText holds the last link error message; lnkErrCnt counts consecutive callbacks that
     * reported an error.
     */
    private String stsText = "";
    private String typeText = "";
    private int lnkErrCnt = 0;
    /**
     * Time of the last data callback; the frame's start until the first one arrives, so the
     * watchdog gives the first callback 5 s too.
     */
    private long lastCbUpdate = System.currentTimeMillis();

    /**
     * Tine callback upon receiving data
     */
    public void callback( TLink link ) {

        // One timestamp shared by all four items, taken from the group's first member.
        double[] t = new double[1];
        TLink lnk;

        // Only links that belong to a group are handled; for others the method returns before the
        // watchdog time is refreshed.
        TLinkGroup grp = link.getGroup();
        if( grp == null ) return;

        // Any grouped callback counts as alive for the watchdog, including one whose links report
        // errors.
        lastCbUpdate = System.currentTimeMillis();
        TLink[] lnks = grp.getMembers();

        // All four items use this single timestamp, so updateRbData accepts or rejects them
        // together.
        t[0] = lnks[0].getLastDataTimeStamp();

        int nerr = 0;
        // Counts members with a nonzero link status; the text of the last failing member is kept
        // in stsText.
        for(int i=0; i<lnks.length; i++ ){
            lnk = lnks[i];

            if( lnk.linkStatus != 0 ){
                nerr++;
                stsText = lnk.getProperty() + " : " + lnk.getLastError();
                // The message reaches the label only once lnkErrCnt is above 1: counts 0 and 1
                // stay silent, so it appears from the third erroneous callback in a row.
                if( lnkErrCnt > 1 ) statusLabel.setText( stsText );
            }
        }

        // A callback without errors ends the run. stsText then holds spaces, which is non-empty,
        // so every later clean callback writes the blanks to the label again.
        if( nerr == 0 ){
            if( stsText.length() > 0 ){
                stsText = "                                ";
                statusLabel.setText( stsText );
            }
            lnkErrCnt=0;
        }
        else lnkErrCnt++;

        // itemLS must go last, as it is the item that advances lastUpdate.
        updateRbData( idcSources[selectedIndex].itemLP, t );
        updateRbData( idcSources[selectedIndex].itemRP, t );
        updateRbData( idcSources[selectedIndex].itemRS, t );
        updateRbData( idcSources[selectedIndex].itemLS, t );

        // Shows whatever the receive buffers last held; with no energy link rbEnergy keeps its
        // previous value.
        chargeLabel.setText( df.format( rbCharge[0] )+" C" );
        lastUpdateTimeLabel.setText( TDataTime.toString(t[0]) );
        energyLabel.setText(df.format( rbEnergy[0] )+" GeV");

        // Particle type is shown only when a type link exists, and the label is rewritten only
        // when the text changes.
        if( lnkType != null ){
            String s = rbType[0].getName();
            if( s.compareTo( typeText ) != 0 ){
                typeText = s;
                ParticleTypeLabel.setText("  "+typeText);
            }
        }

        // Bunch count and optic labels are visible only for slot 1, as set in attachDataToSource,
        // so only then are they updated.
        if( NumBunchesLabel.isVisible() ){
            NumBunchesLabel.setText("bunches: "+rbNumBunches[0]);
        }

        if( OpticsLabel.isVisible() ){
            String s = rbOptic[0].getName();
            if( s.compareTo( opticText ) != 0 ){
                opticText = s;
                OpticsLabel.setText("optic: "+opticText);
            }
        }
    }

    /**
     * Class for encapsulating TINE information to be
     * displayed for a choice.
     */
    private class IDCSource {
        /**
         * Context, server and device form the device path "/ctx/srv/dev" for the live links and
         * the settings dialogs; displayName labels the menu entry and the header.
         */
        String displayName;
        String ctx;
        String srv;
        String dev;

        /**
         * Property names per item. prpLS is read from the archiver server and from the archive
         * rather than from srv.
         */
        String prpLP;
        String prpLS;

        String prpRP;
        String prpRS;

        /**
         * prpCharge, when non-empty, gets its own link shown as accumulated charge; prpType, when
         * non-null, names the particle-type property under the context's GLOBALS.
         */
        String prpLoss;
        String prpCharge;
        String prpType;

        /**
         * The four display items, each built against the frame's shared buffers and widgets for
         * its slot.
         */
        IdcDisplayItem itemLP;
        IdcDisplayItem itemLS;
        IdcDisplayItem itemRP;
        IdcDisplayItem itemRS;

        /**
         * Changes only the name shown in the menu and header, e.g. to tell slot 4 apart from slot
         * 3, which is built with the same name and context.
         */
        void setDisplayName( String newName ){
            this.displayName = newName;
        }

        /**
         * One-argument form: the context doubles as display name and the server is "Idc", which
         * passes the startsWith("Idc") test that enables the settings menu.
         */
        IDCSource( String context ){
           this(null, context, "Idc");
        }

        IDCSource( String context, String server ){
           this(null, context, server);
        }

        /**
         * Fixed property set for an Idc-type server: all four items enabled with their own labels,
         * units "mA" on the left and "h" on the right, charge from "Charge" and particle type from
         * "ParticleTypeText".
         */
        IDCSource( String name, String context, String server ){

            this.displayName = (name==null ? context : name);
            ctx = context;
            srv = server;
            dev = "Buffer-0";
            prpLP = "Current";
            prpRP = "Tau";
            prpRS = "TauFast";
            prpLoss = "Loss";
            prpCharge = "Charge";
            prpLS = "CurBunch.Sum";
            prpType = "ParticleTypeText";

            // Left primary item, drawn on the main Y scale.
            itemLP = new IdcDisplayItem( null,
                                         rbCurBuf, rbCurTsBuf,
                                         currentUpdateLabel, nowValCur,
                                         chkBoxCur, fillBoxCur, colorCur, "mA", "Cur DC", "Measured DC Current (server = IDC)",
                                         -1, true );

            // Right-hand items are created with isRHS false and are drawn on the secondary Y
            // scale.
            itemRP = new IdcDisplayItem( null,
                                         rbTauBuf, rbTauTsBuf,
                                         lifetimeUpdateLabel, nowValTau,
                                         chkBoxTau, fillBoxTau, colorTau, "h", "Tau    ", "Calcuated lifetime from measured beam loss (normal algorithm)",
                                         -1, false );

            itemLS = new IdcDisplayItem( null,
                                         rbCurBunBuf, rbCurBunTsBuf,
                                         bunchUpdateLabel, nowValCurBun,
                                         chkBoxCurBun, fillBoxCurBun, colorCurBun, "mA", "Cur Bun", "Summed Bunch Current (from ARCHIVER)",
                                         -1, true );

            itemRS = new IdcDisplayItem( null,
                                         rbTauXpBuf, rbTauXpTsBuf,
                                         fastLifetimeUpdateLabel, nowValTauXp,
                                         chkBoxTauXp, fillBoxTauBun, colorTauXp, "h", "Tau (F)", "Calculated lifetime from measured beam loss (fast algorithm : fewer points)",
                                         -1, false );
        }

        /**
         * Generic form for other servers. Labels, tooltips and units are assigned crosswise by
         * parameter name: itemLP takes lblRP, tttRP and unitsR; itemRP takes lblLP, tttLP and
         * unitsL; itemLS takes lblRS and itemRS takes lblLS. The calls in the constructor pass
         * values in that order, so slot 2's "Cur" goes to itemLP and "Pcls" to itemRP.
         */
        IDCSource( String name, String context, String server, String device,
                   String prpLP, String prpLS, String prpRP, String prpRS, String prpExt,
                   String unitsR, String unitsL, String lblRP, String lblRS, String lblLP, String lblLS,
                   String tttRP, String tttRS, String tttLP, String tttLS ){

            this.displayName = (name==null ? context : name);
                       ctx = context;
                       srv = server;
                       dev = device;
                    this.prpLP = prpLP;
                    this.prpRP = prpRP;
                    this.prpRS = prpRS;

                    this.prpLS = prpLS;
                    // No loss property in this form. prpExt becomes the charge property, and an
                    // empty string hides the charge display.
                    prpLoss = null;
                    prpCharge = prpExt;
                    // This form always reads the particle type from the default property.
                    prpType = "ParticleTypeText";

            itemLP = new IdcDisplayItem( null,
                                         rbCurBuf, rbCurTsBuf,
                                         currentUpdateLabel, nowValCur,
                                         chkBoxCur, fillBoxCur, colorCur, unitsR, lblRP, tttRP,
                                         -1, true );

            itemRP = new IdcDisplayItem( null,
                                         rbTauBuf, rbTauTsBuf,
                                         lifetimeUpdateLabel, nowValTau,
                                         chkBoxTau, fillBoxTau, colorTau, unitsL, lblLP, tttLP,
                                         -1, false );

            itemLS = new IdcDisplayItem( null,
                                         rbCurBunBuf, rbCurBunTsBuf,
                                         bunchUpdateLabel, nowValCurBun,
                                         chkBoxCurBun, fillBoxCurBun, colorCurBun, unitsR, lblRS, tttRS,
                                         -1, true );

            itemRS = new IdcDisplayItem( null,
                                         rbTauXpBuf, rbTauXpTsBuf,
                                         fastLifetimeUpdateLabel, nowValTauXp,
                                         chkBoxTauXp, fillBoxTauBun, colorTauXp, unitsL, lblLS, tttLS,
                                         -1, false );
        }

        /**
         * Same as the previous form, except pType chooses the particle-type property; null skips
         * the type link and clears its label, as slot 0 uses.
         */
        IDCSource( String name, String context, String server, String device,
                   String prpLP, String prpLS, String prpRP, String prpRS, String prpExt,
                   String unitsR, String unitsL, String lblRP, String lblRS, String lblLP, String lblLS,
                   String tttRP, String tttRS, String tttLP, String tttLS, String pType ){

            this.displayName = (name==null ? context : name);
                       ctx = context;
                       srv = server;
                       dev = device;
                    this.prpLP = prpLP;
                    this.prpRP = prpRP;
                    this.prpRS = prpRS;

                    this.prpLS = prpLS;
                    prpLoss = null;
                    prpCharge = prpExt;
                    prpType = pType;

            itemLP = new IdcDisplayItem( null,
                                         rbCurBuf, rbCurTsBuf,
                                         currentUpdateLabel, nowValCur,
                                         chkBoxCur, fillBoxCur, colorCur, unitsR, lblRP, tttRP,
                                         -1, true );

            itemRP = new IdcDisplayItem( null,
                                         rbTauBuf, rbTauTsBuf,
                                         lifetimeUpdateLabel, nowValTau,
                                         chkBoxTau, fillBoxTau, colorTau, unitsL, lblLP, tttLP,
                                         -1, false );

            itemLS = new IdcDisplayItem( null,
                                         rbCurBunBuf, rbCurBunTsBuf,
                                         bunchUpdateLabel, nowValCurBun,
                                         chkBoxCurBun, fillBoxCurBun, colorCurBun, unitsR, lblRS, tttRS,
                                         -1, true );

            itemRS = new IdcDisplayItem( null,
                                         rbTauXpBuf, rbTauXpTsBuf,
                                         fastLifetimeUpdateLabel, nowValTauXp,
                                         chkBoxTauXp, fillBoxTauBun, colorTauXp, unitsL, lblLS, tttLS,
                                         -1, false );
        }
    }

    /**
     * Returns the trend depth in seconds from whichever spinner is enabled: 60 minutes gives 3600,
     * 2 hours gives 7200. The value is parsed from its text form, so integer and floating spinner
     * values both work.
     */
    private double getDepthFromTimeSpinners(){
        double v = 0;
        if( minutesSpinner.isEnabled() ){
            v = Double.parseDouble(minutesSpinner.getValue().toString());
            v *= 60;
        }
        else {
            v = Double.parseDouble(hoursSpinner.getValue().toString());
            v *= 3600;
        }
        return v;
    }

    /**
     * Builds the archive property name: bare for the archiver server, otherwise prefixed with the
     * server. Example: ("Idc", "Tau") gives "Idc.Tau", while ("archiver", "X") gives "X" since
     * case is ignored.
     */
    public String makeArchiveProperty( String srv, String prp ){
        if( srv.compareToIgnoreCase("ARCHIVER") == 0 ) return prp;
        return srv+"."+prp;
    }

    /**
     * History source; after each archive read it reports how many points were returned.
     */
    private THistorySource hstsrc = new THistorySource();
    /**
     * Default vertical maxima for the main and secondary scales, also the thresholds above which
     * addTrendToChart raises the spinners.
     */
    private static final int DEFAULT_LMAX = 50;
    private static final int DEFAULT_RMAX = 10;

    /**
     * Loads the trend for the spinner-selected depth ending now; a depth of 0 or less falls back
     * to one hour.
     */
    private int addTrendToChart( int index ){

        depthTimeRange = getDepthFromTimeSpinners();
        if( depthTimeRange <= 0 ) depthTimeRange = 3600;

        double stop = TDataTime.getDataTimeStamp();
        double start = stop - depthTimeRange;

        return addTrendToChart( index, start, stop );
    }

    /**
     * Reloads the four traces from the archive for [start, stop] in the order LP, RP, RS, LS and
     * redraws those that are checked. RS must follow RP because it may copy RP's buffer. Always
     * returns 0.
     */
    private int addTrendToChart( int index, double start, double stop ){

        String dev, prpName;
        int n, cc, npts, i;
        double rbMax;
        IdcDisplayItem itm;

        npts = 0;
        // Keeps the spinner handlers from cancelling zoom while this method adjusts the scales.
        updatingPoints = true;
        // A zoomed chart keeps its x range; only the data behind the traces is replaced.
        if( displayIsZoomed == false ){
            displayChart.setXMin( start );
            displayChart.setXMax( stop );
        }

        itm = idcSources[index].itemLP;

        // A disabled item keeps its buffers and trace untouched.
        if( itm.enabled ){

            prpName = makeArchiveProperty( idcSources[index].srv, idcSources[index].prpLP );

            // Reads at most DISPLAY_BUFFER_SIZE points into the shared scratch array; a nonzero
            // return code leaves npts at 0.
            cc = THistory.getArchivedData( idcSources[index].ctx, "HISTORY", prpName, "#0", start, stop, rbArchiveData, hstsrc, DISPLAY_BUFFER_SIZE, true );
            if( cc == 0 ){
                npts = hstsrc.getNumberOfPointsReturned();
            }

            // With no points the item's old buffer, count and trace stay as they were.
            if( npts > 0 ){

               // Copies value d1val and time d2val into the item's buffers while tracking the
               // maximum over all points.
               rbMax = 0.0;
               for( i=0; i<npts; i++ ){
                   itm.rbBuf[i] = rbArchiveData[i].d1val;
                   itm.tsBuf[i] = rbArchiveData[i].d2val;
                   if( itm.rbBuf[i] > rbMax ) rbMax = itm.rbBuf[i];
               }

               if( itm.chk.isSelected() ){

                   // The old trace is removed before the fresh one is drawn; draw then supplies
                   // the new handle.
                   if( itm.hDisplay >= 0 ){
                       displayChart.clearScreen( itm.hDisplay );
                   }

                   displayChart.setForeground( itm.color );

                   displayChart.setBarlineColorFilled( itm.filled );

                   if( itm.filled != 0 ){
                       displayChart.setDisplayMode( Acop.displayModes.barline );
                   }
                   else {
                       displayChart.setDisplayMode( Acop.displayModes.polyline );
                   }

                   // No binding to the secondary scale: this trace uses the main Y axis.
                   itm.hDisplay = displayChart.draw( itm.rbBuf, itm.tsBuf, null, null, npts, DISPLAY_BUFFER_SIZE );
               }
               else if( itm.hDisplay >= 0 ){
                   // An unchecked box, as restored by getSettings, takes the old trace away.
                   displayChart.clearScreen( itm.hDisplay );
                   itm.hDisplay = -1;
               }

               itm.npts = npts;

               // From here on, live samples older than the newest archived point of this item are
               // dropped by updateRbData.
               lastUpdate = itm.tsBuf[itm.npts-1];

               // Raises the main scale to 1.2 times the peak, rounded down to a multiple of 10,
               // only above the default 50. Example: a peak of 123 gives (int)147.6 = 147, integer
               // division by 10 gives 14, so 140.
               if( rbMax > DEFAULT_LMAX ){
                   rbMax = 10 * ((int)(1.2 * rbMax) / 10);
                   maxCurSpinner.setValue( rbMax );
               }
           }
        }

        itm = idcSources[index].itemRP;

        // npts must be reset per item, or the previous item's count would carry over when the read
        // fails.
        npts = 0;
        if( itm.enabled ){

            prpName = makeArchiveProperty( idcSources[index].srv, idcSources[index].prpRP );

            cc = THistory.getArchivedData( idcSources[index].ctx, "HISTORY", prpName, "#0", start, stop, rbArchiveData, hstsrc, DISPLAY_BUFFER_SIZE, true );
            if( cc == 0 ){
                npts = hstsrc.getNumberOfPointsReturned();
            }

            if( npts > 0 ){

               rbMax = 0.0;
               for( i=0; i<npts; i++ ){
                   itm.rbBuf[i] = rbArchiveData[i].d1val;
                   itm.tsBuf[i] = rbArchiveData[i].d2val;
                   // Only the last 49 points count toward the maximum. Example: with 200 points,
                   // indices 151 to 199.
                   if( i > (npts-50) ){
                      if( itm.rbBuf[i] > rbMax ) rbMax = itm.rbBuf[i];
                   }
               }

               // The right primary trace is always removed first and redrawn only when its box is
               // checked.
               if( itm.hDisplay >= 0 ){
                   displayChart.clearScreen( itm.hDisplay );
                   itm.hDisplay = -1;
               }

               if( itm.chk.isSelected() ){

                  displayChart.setForeground( itm.color );

                  displayChart.setBarlineColorFilled( itm.filled );

                  if( itm.filled != 0 ){
                      displayChart.setDisplayMode( Acop.displayModes.barline );
                  }
                  else {
                       displayChart.setDisplayMode( Acop.displayModes.polyline );
                  }

                  itm.hDisplay = displayChart.draw( itm.rbBuf, itm.tsBuf, null, null, npts, DISPLAY_BUFFER_SIZE );
                  displayChart.bindToSecondaryYScale( itm.hDisplay );

                  // The secondary scale follows the recent peak only when the trace is shown and
                  // the peak is above the default 10. Example: 37 gives 44.4, then 44, then 40.
                  if( rbMax > DEFAULT_RMAX ){
                      rbMax = 10 * ((int)(1.2 * rbMax) / 10);
                      lifetimeSpinner.setValue( rbMax );
                  }
               }

               // Stored even when unchecked, so enableSelection can draw the points later without
               // a new read.
               itm.npts = npts;
            }
        }

        // RS comes after RP because its fallback copies RP's freshly loaded buffer.
        itm = idcSources[index].itemRS;

        npts = 0;
        if( itm.enabled ){

            prpName = makeArchiveProperty( idcSources[index].srv, idcSources[index].prpRS );

            cc = THistory.getArchivedData( idcSources[index].ctx, "HISTORY", prpName, "#0", start, stop, rbArchiveData, hstsrc, DISPLAY_BUFFER_SIZE, true );
            if( cc == 0 ){
                npts = hstsrc.getNumberOfPointsReturned();
            }

            // Cleared before the data test, so an empty read still removes the old trace.
            if( itm.hDisplay >= 0 ){
               displayChart.clearScreen( itm.hDisplay );
               itm.hDisplay = -1;
            }

            if( npts > 0 ){
               for( i=0; i<npts; i++ ){
                   itm.rbBuf[i] = rbArchiveData[i].d1val;
                   itm.tsBuf[i] = rbArchiveData[i].d2val;
               }
            }
            else {
               // no archive data: fall back to a copy of the primary lifetime trend
               n = idcSources[index].itemRP.npts;
               // Copies RP's points; e.g. 200 archived primary points give RS the same 200 points
               // and timestamps.
               if( n > 0 ){
                  System.arraycopy( idcSources[index].itemRP.rbBuf, 0, itm.rbBuf, 0, n );
                  System.arraycopy( idcSources[index].itemRP.tsBuf, 0, itm.tsBuf, 0, n );
                  npts = n;
               }
            }

            // Unlike the other items, the count is stored even when nothing came back, so it can
            // become 0.
            itm.npts = npts;

            // Drawn only when there is data and the box is checked, and bound to the secondary
            // scale.
            if( (npts > 0) && (itm.chk.isSelected() == true) ){

                displayChart.setForeground( itm.color );

                displayChart.setBarlineColorFilled( itm.filled );

                if( itm.filled != 0 ){
                    displayChart.setDisplayMode( Acop.displayModes.barline );
                }
                else {
                    displayChart.setDisplayMode( Acop.displayModes.polyline );
                }

                itm.hDisplay = displayChart.draw( itm.rbBuf, itm.tsBuf, null, null, npts, DISPLAY_BUFFER_SIZE );
                displayChart.bindToSecondaryYScale( itm.hDisplay );
            }
        }

        //
        // left bunch
        //

        itm = idcSources[index].itemLS;

        npts = 0;

        if( itm.enabled ){

            // The archived bunch-current sum is read from archive device "#0", or from "9DUMP" for
            // slot 0, as its live link.
            dev = "#0";
            if( index == 0 ) dev = "9DUMP";

            // With "ARCHIVER" as server, makeArchiveProperty returns the bare property name.
            prpName = makeArchiveProperty( "ARCHIVER", idcSources[index].prpLS );

            cc = THistory.getArchivedData( idcSources[index].ctx, "HISTORY", prpName, dev, start, stop, rbArchiveData, hstsrc, DISPLAY_BUFFER_SIZE, true );
            if( cc == 0 ){
                npts = hstsrc.getNumberOfPointsReturned();
            }

            if( npts > 0 ){

               for( i=0; i<npts; i++ ){
                   itm.rbBuf[i] = rbArchiveData[i].d1val;
                   itm.tsBuf[i] = rbArchiveData[i].d2val;
               }

               if( itm.hDisplay >= 0 ){
                   displayChart.clearScreen( itm.hDisplay );
                   itm.hDisplay = -1;
               }

               // No secondary binding: the left secondary trace shares the main Y axis with the
               // left primary.
               if( itm.chk.isSelected() ){

                   displayChart.setForeground( itm.color );

                   displayChart.setBarlineColorFilled( itm.filled );

                   if( itm.filled != 0 ){
                       displayChart.setDisplayMode( Acop.displayModes.barline );
                   }
                   else {
                       displayChart.setDisplayMode( Acop.displayModes.polyline );
                   }

                   itm.hDisplay = displayChart.draw( itm.rbBuf, itm.tsBuf, null, null, npts, DISPLAY_BUFFER_SIZE );
               }

               itm.npts = npts;
            }
        }
      
        // Cleared again so that later spinner edits by the user cancel zoom.
        updatingPoints = false;

        return 0;
    }

    /**
     * Maps a units string to the Y-axis title; unknown units come back unchanged, e.g. "uJ" stays
     * "uJ".
     */
    public String makeAxisLabel( String units ){

        if( units.compareTo("h") == 0 ) return "lifetime (hrs)";

        if( units.compareTo("mA") == 0 ) return "current (mA)";

        if( units.compareTo("10^9") == 0 ) return "particles (10^9)";

        return units;
    }

    /**
     * Title for the right-hand scale column; "mA" has no mapping here and comes back unchanged.
     */
    public String makeLifetimeLabel( String units ){

        if( units.compareTo("h") == 0 ) return "lifetime";

        if( units.compareTo("10^9") == 0 ) return "particles";

        return units;
    }

    /**
     * Switches the display to the source in slot index, or re-attaches it with a new timer.
     * Returns -1 for a slot out of range or empty and 0 otherwise. On a source change it rebuilds
     * the context links and color scheme; on every accepted call it closes the old item links,
     * opens new ones, resets fills, reloads the trend when asked and reapplies saved settings.
     */
    public int attachDataToSource( int index, int timer, boolean acquireTrend ) {

        // Checked against the array length of 10, so slots 5 to 9 pass here and are caught by the
        // null test below.
        if( (index < 0) || (index >= idcSources.length) ) return -1;

        // Same source and same timer: nothing to do. The watchdog relies on handing over a
        // different timer to get past this test.
        if( (selectedIndex == index) && (timer == updateRate) ) return 0;

        if( idcSources[index] == null ) return -1;

        // Resetting the scale spinners runs their handlers, which cancel any zoom since
        // updatingPoints is false here.
        maxCurSpinner.setValue( DEFAULT_LMAX );
        lifetimeSpinner.setValue( DEFAULT_RMAX );
 
        if( selectedIndex != index ){

            // Bunch count and optic labels are shown only for slot 1.
            NumBunchesLabel.setVisible( index == 1 );
            OpticsLabel.setVisible( index == 1 );

            // These two links read from one fixed context and are built once, on the first source
            // change, then kept for every source.
            if( lnkNumBunches == null ){
                lnkNumBunches = new TLink("/PETRA/GLOBALS", "NumberOfBunches", new TDataType(rbNumBunches), null, (short)1);
                lnkNumBunches.attach((short)3, null);
            }

            // Created before the link is bound to it, as rbType[0] below, so callback() never
            // reads a null entry.
            if( rbOptic[0] == null ) rbOptic[0] = new NAME64();

            if( lnkOptic == null ){
                lnkOptic = new TLink("/PETRA/GLOBALS", "Optic", new TDataType( (TCompoundDataObject[]) rbOptic ), null, (short)1);
                lnkOptic.attach((short)3, null);
            }

            // Energy and particle type depend on the source context, so the old links are closed
            // before new ones are built.
            if( lnkType != null ) lnkType.close();
            if( lnkEnergy != null ) lnkEnergy.close();

            try {
            lnkEnergy = new TLink("/"+idcSources[index].ctx+"/GLOBALS", "Energy", new TDataType(rbEnergy), null, (short)1);
            lnkEnergy.attach((short)3, null);
            }
            catch( Exception x ){
              lnkEnergy = null;
            }

            if( rbType[0] == null ) rbType[0] = new NAME64();

            if( idcSources[index].prpType != null ){

                try {

                   lnkType = new TLink("/"+idcSources[index].ctx+"/GLOBALS", idcSources[index].prpType,
                                       new TDataType( (TCompoundDataObject[]) rbType ), null, (short)1);

                   lnkType.attach((short)3, null);
                }
                catch( Exception x ){
                   lnkType = null;
                }
            }
            else {

                ParticleTypeLabel.setText( "" );
                typeText = "";

                lnkType = null;
            }

            // Slots beyond the color table use entry 0.
            int cidx = (index < bgcolors.length ? index : 0);
            setColorScheme( bgcolors[cidx] );
        }

        // Closes the item links of the source shown so far; on a timer change this is the same
        // source, whose links are rebuilt below.
        if( selectedIndex >= 0 ){

          if( idcSources[selectedIndex].itemLP.lnk != null ){
              idcSources[selectedIndex].itemLP.lnk.close();
          }
          if( idcSources[selectedIndex].itemLS.lnk != null ){
              idcSources[selectedIndex].itemLS.lnk.close();
          }
          if( idcSources[selectedIndex].itemRP.lnk != null ){
              idcSources[selectedIndex].itemRP.lnk.close();
          }
          if( idcSources[selectedIndex].itemRS.lnk != null ){
              idcSources[selectedIndex].itemRS.lnk.close();
          }
        }

        // Set before the new links are attached, because callback indexes idcSources with
        // selectedIndex.
        selectedIndex = index;

        displayChart.setYAxisLabel( makeAxisLabel(idcSources[index].itemLP.units) );
        displayChart.setSecondaryYAxisLabel( makeAxisLabel(idcSources[index].itemRP.units) );

        lifetimeLabel.setText( makeLifetimeLabel(idcSources[index].itemRP.units) );

        // The settings menu is enabled for servers whose name starts with "Idc" and for every slot
        // above 2; in the constructor's table that is slots 1, 3 and 4.
        settingsMenuItem.setEnabled( idcSources[index].srv.startsWith("Idc") );

        if( index > 2 ) settingsMenuItem.setEnabled( true );

        // Fill state is reset for all four items; getSettings at the end may turn it back on.
        idcSources[index].itemLP.chk.setText( idcSources[index].itemLP.lbl );
        idcSources[index].itemLP.chk.setToolTipText( idcSources[index].itemLP.ttt );
        idcSources[index].itemLP.fill.setSelected( false );
        idcSources[index].itemLP.filled = 0;
        idcSources[index].itemLP.updateLabel.setToolTipText( idcSources[index].itemLP.ttt );

        idcSources[index].itemLS.chk.setText( idcSources[index].itemLS.lbl );
        idcSources[index].itemLS.chk.setToolTipText( idcSources[index].itemLS.ttt );
        idcSources[index].itemLS.fill.setSelected( false );
        idcSources[index].itemLS.filled = 0;
        idcSources[index].itemLS.updateLabel.setToolTipText( idcSources[index].itemLS.ttt );

        idcSources[index].itemRP.chk.setText( idcSources[index].itemRP.lbl );
        idcSources[index].itemRP.chk.setToolTipText( idcSources[index].itemRP.ttt );
        idcSources[index].itemRP.fill.setSelected( false );
        idcSources[index].itemRP.filled = 0;
        idcSources[index].itemRP.updateLabel.setToolTipText( idcSources[index].itemRP.ttt );

        idcSources[index].itemRS.chk.setText( idcSources[index].itemRS.lbl );
        idcSources[index].itemRS.chk.setToolTipText( idcSources[index].itemRS.ttt );
        idcSources[index].itemRS.fill.setSelected( false );
        idcSources[index].itemRS.filled = 0;
        idcSources[index].itemRS.updateLabel.setToolTipText( idcSources[index].itemRS.ttt );

        machineLabel.setText( idcSources[index].displayName );

        // The charge link is always replaced, since it may belong to the previous source.
        if( lnkCharge != null ) lnkCharge.close();

               lnkCharge = null;

               // Wipes every trace from the chart; only itemLP's handle is reset here.
               displayChart.clearScreen();

               idcSources[index].itemLP.hDisplay = -1;

               // Device path shared by the item and charge links, e.g. "/<ctx>/Idc/Buffer-0" for a
               // one-argument source.
               String devName = "/"+idcSources[index].ctx+"/"+idcSources[index].srv+"/"+idcSources[index].dev;

               // An enabled item gets a link that writes into its rbVal and reports to callback,
               // and its widgets are shown; a disabled item gets a null link and all its widgets
               // hidden.
               if( idcSources[index].itemLP.enabled ){

                   idcSources[index].itemLP.lnk = new TLink(devName, idcSources[index].prpLP,
                                                  new TDataType(idcSources[index].itemLP.rbVal), null,
                                                  (short)1);

                   idcSources[index].itemLP.lnk.attach(4099, this, timer);

                    idcSources[index].itemLP.chk.setVisible( true );
                   idcSources[index].itemLP.fill.setVisible( true );
                 idcSources[index].itemLP.updateLabel.setVisible( true );
                    idcSources[index].itemLP.nowLabel.setVisible( true );
                                           curValCur.setVisible( true );
               }
               else {
                   idcSources[index].itemLP.lnk = null;

                    idcSources[index].itemLP.chk.setVisible( false );
                   idcSources[index].itemLP.fill.setVisible( false );
                 idcSources[index].itemLP.updateLabel.setVisible( false );
                    idcSources[index].itemLP.nowLabel.setVisible( false );
                                           curValCur.setVisible( false );
               }

               // Same pattern for the right primary item, reading prpRP.
               if( idcSources[index].itemRP.enabled ){

                   idcSources[index].itemRP.lnk = new TLink(devName, idcSources[index].prpRP,
                                                  new TDataType(idcSources[index].itemRP.rbVal), null,
                                                  (short)1);

                   idcSources[index].itemRP.lnk.attach((short)3, this, timer);

                    idcSources[index].itemRP.chk.setVisible( true );
                   idcSources[index].itemRP.fill.setVisible( true );
                 idcSources[index].itemRP.updateLabel.setVisible( true );
                    idcSources[index].itemRP.nowLabel.setVisible( true );
                                          curValTau.setVisible( true );
               }
               else {
                   idcSources[index].itemRP.lnk = null;

                    idcSources[index].itemRP.chk.setVisible( false );
                   idcSources[index].itemRP.fill.setVisible( false );
                 idcSources[index].itemRP.updateLabel.setVisible( false );
                    idcSources[index].itemRP.nowLabel.setVisible( false );
                                          curValTau.setVisible( false );
               }

               // Same pattern for the right secondary item, reading prpRS.
               if( idcSources[index].itemRS.enabled ){

                   idcSources[index].itemRS.lnk = new TLink(devName, idcSources[index].prpRS,
                                                  new TDataType(idcSources[index].itemRS.rbVal), null,
                                                  (short)1);

                   idcSources[index].itemRS.lnk.attach((short)3, this, timer);

                    idcSources[index].itemRS.chk.setVisible( true );
                   idcSources[index].itemRS.fill.setVisible( true );
                 idcSources[index].itemRS.updateLabel.setVisible( true );
                    idcSources[index].itemRS.nowLabel.setVisible( true );
                                        curValTauXp.setVisible( true );
               }
               else {
                   idcSources[index].itemRS.lnk = null;

                    idcSources[index].itemRS.chk.setVisible( false );
                   idcSources[index].itemRS.fill.setVisible( false );
                 idcSources[index].itemRS.updateLabel.setVisible( false );
                    idcSources[index].itemRS.nowLabel.setVisible( false );
                                        curValTauXp.setVisible( false );
               }

               // Charge is linked and shown only when the source names a non-empty charge
               // property.
               if( (idcSources[index].prpCharge != null) && (idcSources[index].prpCharge.length() > 0) ){

                   lnkCharge = new TLink(devName, idcSources[index].prpCharge,
                                         new TDataType(rbCharge), null,
                                         (short)1);
                   lnkCharge.attach(4099, this, timer);

                   chargeLabel.setVisible( true );
                   chargeLabelLabel.setVisible( true );
               }
               else {
                   chargeLabel.setVisible( false );
                   chargeLabelLabel.setVisible( false );
               }

               if( idcSources[index].itemLS.enabled ){

                   // The left secondary reads from the archiver server, using the same device
                   // choice as its archive read in addTrendToChart.
                   if( index == 0 )  devName = "/"+idcSources[index].ctx+"/ARCHIVER/9DUMP";
                   else devName = "/"+idcSources[index].ctx+"/ARCHIVER/keyword";

                   idcSources[index].itemLS.lnk = new TLink(devName, idcSources[index].prpLS,
                                                  new TDataType(idcSources[index].itemLS.rbVal), null,
                                                  (short)1);

                   idcSources[index].itemLS.lnk.attach(4099, this, timer);

                    idcSources[index].itemLS.chk.setVisible( true );
                   idcSources[index].itemLS.fill.setVisible( true );
                 idcSources[index].itemLS.updateLabel.setVisible( true );
                    idcSources[index].itemLS.nowLabel.setVisible( true );

                                           curValCurBun.setVisible( true );
               }
               else {
                   idcSources[index].itemLS.lnk = null;

                    idcSources[index].itemLS.chk.setVisible( false );
                   idcSources[index].itemLS.fill.setVisible( false );
                 idcSources[index].itemLS.updateLabel.setVisible( false );
                    idcSources[index].itemLS.nowLabel.setVisible( false );
                                           curValCurBun.setVisible( false );
               }

        // Stored after attaching; this also restores the value the watchdog decremented.
        updateRate = timer;

        // The trend reload is optional, though all callers in this class pass true.
        if( acquireTrend ) addTrendToChart( index );

        // Saved settings are applied last, and getSettings reloads the trend once more so restored
        // checkboxes and fills take effect.
        getSettings();

        return 0;
    }

    /**
     * Paints five panels and their direct children in one color. Nested children are not visited,
     * which is why currentPanel, nested inside jPanel4, gets its own pass. Checkboxes in mainPanel
     * and bottomPanel, and buttons in bottomPanel, keep their own colors.
     */
    public void setColorScheme( Color color ){

        topPanel.setBackground( color );
        Component[] comps = topPanel.getComponents();
        for( Component c : comps ){
              c.setBackground( color );
        }

        currentPanel.setBackground( color );
        comps = currentPanel.getComponents();
        for( Component c : comps ){
              c.setBackground( color );
        }

        mainPanel.setBackground( color );
        comps = mainPanel.getComponents();
        for( Component c : comps ){
           if( (c instanceof JCheckBox) == false ){
              c.setBackground( color );
           }
        }

        statusPanel.setBackground( color );
        comps = statusPanel.getComponents();
        for( Component c : comps ){
              c.setBackground( color );
        }

        bottomPanel.setBackground( color );
        comps = bottomPanel.getComponents();
        for( Component c : comps ){
           if( ((c instanceof JCheckBox) == false) &&
               ((c instanceof JButton) == false) ){
              c.setBackground( color );
           }
        }
    }

    private static boolean initialized = false;

    /**
     * Builds the UI, fills the source table, attaches the startup source and starts the watchdog.
     * initComponents must run first, because the IDCSource constructors capture widget references
     * and colors that would otherwise still be null.
     */
    public IDCFrame( String startContext){

        setTitle("IDC Monitor Display" );

        initComponents();  // do this first

                        // Spinner defaults match the chart's initial scale limits set just below.
                        maxCurSpinner.setValue( DEFAULT_LMAX );
                        lifetimeSpinner.setValue( DEFAULT_RMAX );
                        minutesSpinner.setValue( 60 );
                        hoursSpinner.setValue( 2 );

                        displayChart.setYMin(0);
                        displayChart.setYMax( DEFAULT_LMAX );

                        displayChart.setSecondaryYMin(0);
                        displayChart.setSecondaryYMax( DEFAULT_RMAX );

                        // Colors are read from the labels before the sources are built, since each
                        // item keeps the color value it is given.
                        colorCur = currentUpdateLabel.getForeground();
                        colorTau = lifetimeUpdateLabel.getForeground();
                        colorTauXp = fastLifetimeUpdateLabel.getForeground();
                        colorCurBun = bunchUpdateLabel.getForeground();

                        //retrieves properties for IDC server itself

                        idcSources[1] = new IDCSource( "PETRA" );

                        //retrieves properties for PIA

                        idcSources[2] = new IDCSource( "PIA", "LINAC2",
                                                       "ARCHIVER", "keyword",
                                                       "CurPiaEjDC", "",
                                                       "ParticlesPiaEjDC", "",
                                                       "",
                                                       "mA", "10^9", "Cur", "",
                                                       "Pcls", "", "end current", "",
                                                       "ejection particles (10^9)", "" );

                        //retrieves properties for DESY2 DE05 cabinet

                        idcSources[3] = new IDCSource( "DESY2", "DESY2",
                                                       "Bunche.DE05", "IMA-DE05",
                                                       "BunchStrom", "",
                                                       "BunchParticlesE9", "",
                                                       "",
                                                       "mA", "10^9", "Cur", "",
                                                       "Pcls", "", "bunch current", "",
                                                       "ejection particles (10^9)", "" );

                        //retrieves properties for DESY2 DE17 cabinet

                        idcSources[4] = new IDCSource( "DESY2", "DESY2",
                                                       "Bunche.DE17", "IMA-DE05",
                                                       "BunchStrom", "",
                                                       "BunchParticlesE9", "",
                                                       "",
                                                       "mA", "10^9", "Cur", "",
                                                       "Pcls", "", "bunch current", "",
                                                       "ejection particles (10^9)", "" );

                        // Slots 3 and 4 are built with the same name and context; this rename lets
                        // the menu and header tell them apart.
                        idcSources[4].setDisplayName( "DESY2 (DE17)" );

                        //retrieves properties for FLASH

                        idcSources[0] = new IDCSource( "FLASH", "FLASH",
                                                       "ARCHIVER", "#0",
                                                       "ChargeBunch", "ChargeBunch",
                                                       "PhotonIntensity", "",
                                                       "",
                                                       "mA", "uJ", "Chrg", "Chrg 9D",
                                                       "Ph.Int.", "", "bunch charge", "bunch charge at 9Dump",
                                                       "photon intensity", "",
                                                       null );

                        // Only slots 0 to 4 are filled; this count bounds the startup search.
                        nIdcSources = 5;

                        // Menu entries show the display names; entry n selects slot n-1.
                        idcItem1.setText( idcSources[0].displayName );
                        idcItem2.setText( idcSources[1].displayName );
                        idcItem3.setText( idcSources[2].displayName );
                        idcItem4.setText( idcSources[3].displayName );
                        idcItem5.setText( idcSources[4].displayName );

                        updateRate = updateRateNormal;

                        // Case-insensitive match of the startup name against display names; null
                        // or no match leaves slot 0. The default name from main is the context
                        // given to slot 1's one-argument constructor, so a start without arguments
                        // shows slot 1.
                        int startupIndex = 0;
                        startupContext = startContext;
                        for( int i=0; i<nIdcSources; i++ ){

                           if( startupContext == null ) break;

                           if( startupContext.compareToIgnoreCase(idcSources[i].displayName) == 0 ){

                              startupIndex = i;

                              // idcItem1 is already selected by initComponents, so only the other
                              // entries need setting here.
                              if( i == 1 ) idcItem2.setSelected( true );
                              if( i == 2 ) idcItem3.setSelected( true );
                              if( i == 3 ) idcItem4.setSelected( true );
                              if( i == 4 ) idcItem5.setSelected( true );
                              break;
                           }
                        }

                        // Attaches the startup slot, loading its live links, trend and saved
                        // settings before the watchdog starts.
                        attachDataToSource( startupIndex, updateRate, true );

                        // One watchdog for the frame, once the first source's links run.
                        new CallbackWatchdog().start();

                        // Replaces the scheme chosen in attachDataToSource with entry slot modulo
                        // 4; e.g. slot 4 starts with bgcolors[0].
                        setColorScheme( bgcolors[startupIndex%4] );

        // Dragging the current label exports a text reference to the selected source's left
        // primary property. The text is built at export time, so it follows later source changes.
        currentUpdateLabel.setTransferHandler( new TransferHandler(){

            private static final long serialVersionUID = 1292577745017453104L;

            protected Transferable createTransferable(JComponent c) {
               return new Transferable(){

                  public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
                         if( flavor.isFlavorTextType() ){
                             // Format "TINE/<ctx>/<srv>/#0/<property>".
                             return "TINE/"+ idcSources[selectedIndex].ctx + "/" +
                                                        idcSources[selectedIndex].srv + "/#0/" +
                                                        idcSources[selectedIndex].prpLP;
                         }
                         else {
                             // Only text flavors are served; any other request is refused.
                             throw new UnsupportedFlavorException(flavor);
                         }
                  }

                  public boolean isDataFlavorSupported(DataFlavor flavor) {
                         return flavor.isFlavorTextType();
                  }

                  // A plain string is the only flavor advertised.
                  public DataFlavor[] getTransferDataFlavors() {
                         return new DataFlavor[] { DataFlavor.stringFlavor };
                  }
               };
            }

            // Copy only; a drag never changes the label.
            public int getSourceActions(JComponent c) {
               return  javax.swing.TransferHandler.COPY;
            }
        } );

        // Same handler for the lifetime label, exporting the right primary property.
        lifetimeUpdateLabel.setTransferHandler(new TransferHandler(){

            private static final long serialVersionUID = 31882326470743058L;

            protected Transferable createTransferable(JComponent c) {
               return new Transferable(){

                  public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
                         if( flavor.isFlavorTextType() ){
                             return "TINE/"+ idcSources[selectedIndex].ctx + "/" +
                                                        idcSources[selectedIndex].srv + "/#0/" +
                                                        idcSources[selectedIndex].prpRP;
                         }
                         else {
                             throw new UnsupportedFlavorException(flavor);
                         }
                  }

                  public boolean isDataFlavorSupported(DataFlavor flavor) {
                         return flavor.isFlavorTextType();
                  }

                  public DataFlavor[] getTransferDataFlavors() {
                         return new DataFlavor[] { DataFlavor.stringFlavor };
                  }
               };
            }

            public int getSourceActions(JComponent c) {
               return  javax.swing.TransferHandler.COPY;
            }
        });

        // Repeats the slot-1 visibility rule once the handlers are in place.
        NumBunchesLabel.setVisible( selectedIndex == 1 );
        OpticsLabel.setVisible( selectedIndex == 1 );

        // Reapplies the saved settings and reloads the trend once more.
        getSettings();
    }

    /**
     * Shows or hides an item's trace from its buffers without touching the archive. Checking draws
     * the first npts points and binds items with isRHS false to the secondary scale; unchecking
     * removes the trace and resets the handle to -1.
     */
    private void enableSelection( JCheckBox chk, IdcDisplayItem itm ){

        if( chk.isSelected() ){

              displayChart.setForeground( itm.color );

              itm.hDisplay = displayChart.draw( itm.rbBuf, itm.tsBuf, null, null, itm.npts, DISPLAY_BUFFER_SIZE );

              if( itm.isRHS == false ) displayChart.bindToSecondaryYScale( itm.hDisplay );
        }
        else {
              displayChart.clearScreen( itm.hDisplay );
              itm.hDisplay = -1;
        }
    }

    /**
     * Index of the first timestamp at or after time, found by a linear scan of the count filled
     * entries, which must be in ascending order. A time after every entry gives count-1, the
     * newest point. A null array or one shorter than two gives 0.
     */
    private int getTimeIndex( double time, double[] timeArray, int count ){

        int i;

        if( (timeArray == null) || (timeArray.length < 2) ) return 0;

        for( i=0; i<(count-1); i++ ){
             if( timeArray[i] >= time ) break;
        }

        return i;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents

        // Creates every widget first, then configures each one and finally builds the
        // GroupLayouts; the closing pack sizes the frame.
        idcOptions = new javax.swing.JDialog();
        offsetLabel = new javax.swing.JLabel();
        calibrationFactorLabel = new javax.swing.JLabel();
        polarityLabel = new javax.swing.JLabel();
        polarityCombo = new javax.swing.JComboBox();
        offsetSpinner = new javax.swing.JSpinner();
        CalibrationFactorSpinner = new javax.swing.JSpinner();
        offsetCurrentLabel = new javax.swing.JLabel();
        calibrationFactorCurrentLabel = new javax.swing.JLabel();
        polarityCurrentLabel = new javax.swing.JLabel();
        settingsApplyButton = new javax.swing.JButton();
        okButton = new javax.swing.JButton();
        settingsLabel = new javax.swing.JLabel();
        cmdStatusLabel = new javax.swing.JLabel();
        timeAxisButtonGroup = new javax.swing.ButtonGroup();
        updateButtonGroup = new javax.swing.ButtonGroup();
        navigationButtonGroup = new javax.swing.ButtonGroup();
        d2Options = new javax.swing.JDialog();
        d2settingsLabel = new javax.swing.JLabel();
        triggerDelayLabel = new javax.swing.JLabel();
        triggerDelaySpinner = new javax.swing.JSpinner();
        triggerDelayValueLabel = new javax.swing.JLabel();
        triggerDelayApplyButton = new javax.swing.JButton();
        okayButton = new javax.swing.JButton();
        trgDelayCmdStatusLabel = new javax.swing.JLabel();
        topPanel = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        fastLifetimeUpdateLabel = new javax.swing.JLabel();
        lifetimeUpdateLabel = new javax.swing.JLabel();
        currentPanel = new javax.swing.JPanel();
        bunchUpdateLabel = new javax.swing.JLabel();
        currentUpdateLabel = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        jPanel6 = new javax.swing.JPanel();
        machineLabel = new javax.swing.JLabel();
        jPanel5 = new javax.swing.JPanel();
        ParticleTypeLabel = new javax.swing.JLabel();
        NumBunchesLabel = new javax.swing.JLabel();
        OpticsLabel = new javax.swing.JLabel();
        mainPanel = new javax.swing.JPanel();
        displayChart = new de.desy.acop.displayers.AcopChart();
        bottomPanel = new javax.swing.JPanel();
        displaySelectionsLabel = new javax.swing.JLabel();
        chkBoxCur = new javax.swing.JCheckBox();
        curValCur = new javax.swing.JLabel();
        nowValCur = new javax.swing.JLabel();
        chkBoxTauXp = new javax.swing.JCheckBox();
        curValTauXp = new javax.swing.JLabel();
        chkBoxTau = new javax.swing.JCheckBox();
        curValTau = new javax.swing.JLabel();
        chkBoxCurBun = new javax.swing.JCheckBox();
        curValCurBun = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        nowValTauXp = new javax.swing.JLabel();
        nowValTau = new javax.swing.JLabel();
        nowValCurBun = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        maxCurButton = new javax.swing.JButton();
        maxCurLabel = new javax.swing.JLabel();
        maxCurSpinner = new javax.swing.JSpinner();
        lifetimeButton = new javax.swing.JButton();
        lifetimeLabel = new javax.swing.JLabel();
        lifetimeSpinner = new javax.swing.JSpinner();
        vScaleLabel = new javax.swing.JLabel();
        updateRateLabel = new javax.swing.JLabel();
        normalUpdateButton = new javax.swing.JRadioButton();
        minutesApplyButton = new javax.swing.JButton();
        timeMinutesButton = new javax.swing.JRadioButton();
        minutesSpinner = new javax.swing.JSpinner();
        hoursSpinner = new javax.swing.JSpinner();
        hoursButton = new javax.swing.JRadioButton();
        hoursApplyButton = new javax.swing.JButton();
        fastUpdateButton = new javax.swing.JRadioButton();
        timeAxisLabel = new javax.swing.JLabel();
        jLabel1 = new javax.swing.JLabel();
        statusLabel = new javax.swing.JLabel();
        fillBoxCur = new javax.swing.JCheckBox();
        fillBoxCurBun = new javax.swing.JCheckBox();
        fillBoxTau = new javax.swing.JCheckBox();
        fillBoxTauBun = new javax.swing.JCheckBox();
        statusPanel = new javax.swing.JPanel();
        statusMessageLabel = new javax.swing.JLabel();
        statusAnimationLabel = new javax.swing.JLabel();
        lastUpdateTimeLabel = new javax.swing.JLabel();
        chargeLabelLabel = new javax.swing.JLabel();
        chargeLabel = new javax.swing.JLabel();
        energyLabelLabel = new javax.swing.JLabel();
        energyLabel = new javax.swing.JLabel();
        menuBar = new javax.swing.JMenuBar();
        javax.swing.JMenu navigationMenu = new javax.swing.JMenu();
        idcItem1 = new javax.swing.JRadioButtonMenuItem();
        idcItem2 = new javax.swing.JRadioButtonMenuItem();
        idcItem3 = new javax.swing.JRadioButtonMenuItem();
        idcItem4 = new javax.swing.JRadioButtonMenuItem();
        idcItem5 = new javax.swing.JRadioButtonMenuItem();
        optionsMenu = new javax.swing.JMenu();
        settingsMenuItem = new javax.swing.JMenuItem();
        saveSettingsItem = new javax.swing.JMenuItem();

        idcOptions.setMinimumSize(new java.awt.Dimension(270, 210));
        idcOptions.setName("idcOptions"); // NOI18N
        idcOptions.setResizable(false);
        // Each time the calibration dialog's window gains focus, its values are read again from
        // the server.
        idcOptions.addWindowFocusListener(new java.awt.event.WindowFocusListener() {
            public void windowGainedFocus(java.awt.event.WindowEvent evt) {
                idcOptionsWindowGainedFocus(evt);
            }
            public void windowLostFocus(java.awt.event.WindowEvent evt) {
            }
        });
        idcOptions.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                idcOptionsFocusGained(evt);
            }
        });

        offsetLabel.setText("Offset :");
        offsetLabel.setName("offsetLabel"); // NOI18N

        calibrationFactorLabel.setText("Calibration Factor :");
        calibrationFactorLabel.setName("calibrationFactorLabel"); // NOI18N

        polarityLabel.setText("Polarity :");
        polarityLabel.setName("polarityLabel"); // NOI18N

        // Index 0 stands for +1 and index 1 for -1 in both the apply and the read handler.
        polarityCombo.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "+1", "-1" }));
        polarityCombo.setName("polarityCombo"); // NOI18N
        polarityCombo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                polarityCombopolarityChanged(evt);
            }
        });

        // Float model without limits and step 0.01, matching the float offset value.
        offsetSpinner.setModel(new javax.swing.SpinnerNumberModel(Float.valueOf(0.0f), null, null, Float.valueOf(0.01f)));
        offsetSpinner.setName("offsetSpinner"); // NOI18N
        offsetSpinner.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                offsetSpinneroffsetChanged(evt);
            }
        });

        // Double model without limits and step 0.1, for the calibration factor.
        CalibrationFactorSpinner.setModel(new javax.swing.SpinnerNumberModel(Double.valueOf(0.0d), null, null, Double.valueOf(0.1d)));
        CalibrationFactorSpinner.setName("CalibrationFactorSpinner"); // NOI18N
        CalibrationFactorSpinner.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                CalibrationFactorSpinnercalibrationChanged(evt);
            }
        });

        offsetCurrentLabel.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        offsetCurrentLabel.setText("0");
        offsetCurrentLabel.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        offsetCurrentLabel.setName("offsetCurrentLabel"); // NOI18N

        calibrationFactorCurrentLabel.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        calibrationFactorCurrentLabel.setText("0");
        calibrationFactorCurrentLabel.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        calibrationFactorCurrentLabel.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        calibrationFactorCurrentLabel.setName("calibrationFactorCurrentLabel"); // NOI18N

        polarityCurrentLabel.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        polarityCurrentLabel.setText("0");
        polarityCurrentLabel.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        polarityCurrentLabel.setName("polarityCurrentLabel"); // NOI18N

        settingsApplyButton.setText("Apply");
        settingsApplyButton.setName("settingsApplyButton"); // NOI18N
        settingsApplyButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                settingsApplyButtonapplySettingsClick(evt);
            }
        });

        okButton.setText("OK");
        okButton.setName("okButton"); // NOI18N
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtondialogFinished(evt);
            }
        });

        settingsLabel.setFont(new java.awt.Font("Tahoma", 3, 14));
        settingsLabel.setText("Settings for /DORIS/Idc.Main");
        settingsLabel.setName("settingsLabel"); // NOI18N

        cmdStatusLabel.setForeground(new java.awt.Color(204, 0, 51));
        cmdStatusLabel.setText(" ");
        cmdStatusLabel.setName("cmdStatusLabel"); // NOI18N

        GroupLayout idcOptionsLayout = new GroupLayout(idcOptions.getContentPane());
        idcOptions.getContentPane().setLayout(idcOptionsLayout);
        idcOptionsLayout.setHorizontalGroup(
            idcOptionsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(idcOptionsLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(idcOptionsLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addGroup(idcOptionsLayout.createSequentialGroup()
                        .addGroup(idcOptionsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(idcOptionsLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                .addComponent(offsetLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(calibrationFactorLabel))
                            .addComponent(polarityLabel, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(idcOptionsLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(polarityCombo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(offsetSpinner)
                            .addComponent(CalibrationFactorSpinner, GroupLayout.PREFERRED_SIZE, 58, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(idcOptionsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(offsetCurrentLabel, GroupLayout.DEFAULT_SIZE, 33, Short.MAX_VALUE)
                            .addComponent(calibrationFactorCurrentLabel, GroupLayout.DEFAULT_SIZE, 43, Short.MAX_VALUE)
                            .addComponent(polarityCurrentLabel, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)))
                    .addComponent(settingsLabel)
                    .addGroup(GroupLayout.Alignment.TRAILING, idcOptionsLayout.createSequentialGroup()
                        .addComponent(cmdStatusLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGap(9, 9, 9)
                        .addComponent(settingsApplyButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(okButton)))
                .addContainerGap())
        );
        idcOptionsLayout.setVerticalGroup(
            idcOptionsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(idcOptionsLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(settingsLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(idcOptionsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(calibrationFactorLabel)
                    .addComponent(CalibrationFactorSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(calibrationFactorCurrentLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(idcOptionsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(offsetSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(offsetLabel)
                    .addComponent(offsetCurrentLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(idcOptionsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(polarityCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(polarityLabel)
                    .addComponent(polarityCurrentLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(idcOptionsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(settingsApplyButton)
                    .addComponent(okButton)
                    .addComponent(cmdStatusLabel))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        d2Options.setMinimumSize(new java.awt.Dimension(350, 200));
        d2Options.setName("d2Options"); // NOI18N
        // The trigger-delay dialog also reads its value again on every window focus.
        d2Options.addWindowFocusListener(new java.awt.event.WindowFocusListener() {
            public void windowGainedFocus(java.awt.event.WindowEvent evt) {
                d2optionsGainedFocus(evt);
            }
            public void windowLostFocus(java.awt.event.WindowEvent evt) {
            }
        });

        d2settingsLabel.setFont(new java.awt.Font("Tahoma", 3, 14));
        d2settingsLabel.setText("Settings for BunchStrom_IMA");
        d2settingsLabel.setName("d2settingsLabel"); // NOI18N

        triggerDelayLabel.setFont(new java.awt.Font("Tahoma", 1, 14));
        triggerDelayLabel.setText("Trigger Delay :");
        triggerDelayLabel.setName("triggerDelayLabel"); // NOI18N

        // Integer delay from 0 to 100 in steps of 1; the apply handler parses it as a short.
        triggerDelaySpinner.setModel(new javax.swing.SpinnerNumberModel(0, 0, 100, 1));
        triggerDelaySpinner.setName("triggerDelaySpinner"); // NOI18N

        triggerDelayValueLabel.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        triggerDelayValueLabel.setText("0");
        triggerDelayValueLabel.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        triggerDelayValueLabel.setName("triggerDelayValueLabel"); // NOI18N

        triggerDelayApplyButton.setText("apply");
        triggerDelayApplyButton.setName("triggerDelayApplyButton"); // NOI18N
        triggerDelayApplyButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                triggerDelayApplyButtonClicked(evt);
            }
        });

        okayButton.setText("OK");
        okayButton.setName("okayButton"); // NOI18N
        okayButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                triggerDelayOkayButtonClicked(evt);
            }
        });

        trgDelayCmdStatusLabel.setFont(new java.awt.Font("Tahoma", 1, 11));
        trgDelayCmdStatusLabel.setForeground(new java.awt.Color(204, 0, 51));
        trgDelayCmdStatusLabel.setText(" ");
        trgDelayCmdStatusLabel.setName("trgDelayCmdStatusLabel"); // NOI18N

        GroupLayout d2OptionsLayout = new GroupLayout(d2Options.getContentPane());
        d2Options.getContentPane().setLayout(d2OptionsLayout);
        d2OptionsLayout.setHorizontalGroup(
            d2OptionsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(d2OptionsLayout.createSequentialGroup()
                .addGap(29, 29, 29)
                .addGroup(d2OptionsLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(d2OptionsLayout.createSequentialGroup()
                        .addComponent(trgDelayCmdStatusLabel, GroupLayout.DEFAULT_SIZE, 153, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(triggerDelayApplyButton))
                    .addGroup(d2OptionsLayout.createSequentialGroup()
                        .addComponent(triggerDelayLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(triggerDelaySpinner, GroupLayout.PREFERRED_SIZE, 68, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(d2OptionsLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(triggerDelayValueLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(okayButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap(92, Short.MAX_VALUE))
            .addGroup(d2OptionsLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(d2settingsLabel, GroupLayout.PREFERRED_SIZE, 298, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(92, Short.MAX_VALUE))
        );
        d2OptionsLayout.setVerticalGroup(
            d2OptionsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(d2OptionsLayout.createSequentialGroup()
                .addGap(24, 24, 24)
                .addComponent(d2settingsLabel, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(d2OptionsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(triggerDelayLabel)
                    .addComponent(triggerDelaySpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(triggerDelayValueLabel, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(d2OptionsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(triggerDelayApplyButton)
                    .addComponent(okayButton)
                    .addComponent(trgDelayCmdStatusLabel, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(188, Short.MAX_VALUE))
        );
        // Closing the frame ends the program.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        topPanel.setName("topPanel"); // NOI18N

        jPanel4.setName("jPanel4"); // NOI18N

        fastLifetimeUpdateLabel.setFont(new java.awt.Font("Tahoma", 1, 16));
        fastLifetimeUpdateLabel.setForeground(new java.awt.Color(204, 0, 204));
        fastLifetimeUpdateLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        fastLifetimeUpdateLabel.setText("000.0 h");
        fastLifetimeUpdateLabel.setToolTipText("Calculated lifetime from measured beam loss (fast algorithm : fewer points)");
        fastLifetimeUpdateLabel.setName("fastLifetimeUpdateLabel"); // NOI18N

        lifetimeUpdateLabel.setFont(new java.awt.Font("Tahoma", 3, 28));
        lifetimeUpdateLabel.setForeground(new java.awt.Color(0, 153, 0));
        lifetimeUpdateLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lifetimeUpdateLabel.setText("000.0 h ");
        lifetimeUpdateLabel.setToolTipText("Calcuated lifetime from measured beam loss (normal algorithm)");
        lifetimeUpdateLabel.setName("lifetimeUpdateLabel"); // NOI18N
        // Dragging the lifetime label starts the export set up in the constructor.
        lifetimeUpdateLabel.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseDragged(java.awt.event.MouseEvent evt) {
                lifetimeUpdateDragged(evt);
            }
        });

        currentPanel.setMaximumSize(new java.awt.Dimension(232, 76));
        currentPanel.setName("currentPanel"); // NOI18N

        bunchUpdateLabel.setFont(new java.awt.Font("Tahoma", 1, 16));
        bunchUpdateLabel.setForeground(new java.awt.Color(0, 153, 255));
        bunchUpdateLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        bunchUpdateLabel.setText("0.00 mA");
        bunchUpdateLabel.setToolTipText("Summed Bunch Current (from ARCHIVER)");
        bunchUpdateLabel.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        bunchUpdateLabel.setName("bunchUpdateLabel"); // NOI18N

        currentUpdateLabel.setFont(new java.awt.Font("Tahoma", 3, 28));
        currentUpdateLabel.setForeground(new java.awt.Color(0, 0, 153));
        currentUpdateLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        currentUpdateLabel.setText("0.00 mA");
        currentUpdateLabel.setToolTipText("Measured DC Current (server = IDC)");
        currentUpdateLabel.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        currentUpdateLabel.setName("currentUpdateLabel"); // NOI18N
        currentUpdateLabel.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseDragged(java.awt.event.MouseEvent evt) {
                currentUpdateDragged(evt);
            }
        });

        jLabel4.setText("   ");
        jLabel4.setName("jLabel4"); // NOI18N

        GroupLayout currentPanelLayout = new GroupLayout(currentPanel);
        currentPanel.setLayout(currentPanelLayout);
        currentPanelLayout.setHorizontalGroup(
            currentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(currentPanelLayout.createSequentialGroup()
                .addGroup(currentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(currentUpdateLabel, GroupLayout.DEFAULT_SIZE, 222, Short.MAX_VALUE)
                    .addGroup(currentPanelLayout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(bunchUpdateLabel, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel4, GroupLayout.DEFAULT_SIZE, 44, Short.MAX_VALUE))
        );
        currentPanelLayout.setVerticalGroup(
            currentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(currentPanelLayout.createSequentialGroup()
                .addGroup(currentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(currentUpdateLabel)
                    .addGroup(currentPanelLayout.createSequentialGroup()
                        .addGap(11, 11, 11)
                        .addComponent(jLabel4)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(bunchUpdateLabel)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addComponent(currentPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(lifetimeUpdateLabel, GroupLayout.DEFAULT_SIZE, 181, Short.MAX_VALUE)
                    .addComponent(fastLifetimeUpdateLabel, GroupLayout.DEFAULT_SIZE, 181, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel4Layout.createSequentialGroup()
                        .addComponent(lifetimeUpdateLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(fastLifetimeUpdateLabel))
                    .addComponent(currentPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        jPanel6.setName("jPanel6"); // NOI18N

        machineLabel.setFont(new java.awt.Font("Tahoma", 1, 18));
        machineLabel.setText("DESY2 (s17)");
        machineLabel.setName("machineLabel"); // NOI18N

        GroupLayout jPanel6Layout = new GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        jPanel6Layout.setHorizontalGroup(
            jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel6Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(machineLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel6Layout.setVerticalGroup(
            jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel6Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(machineLabel, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE))
        );

        jPanel5.setName("jPanel5"); // NOI18N
        jPanel5.setLayout(new java.awt.BorderLayout());

        ParticleTypeLabel.setFont(new java.awt.Font("Tahoma", 0, 16));
        ParticleTypeLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        ParticleTypeLabel.setText("  (positrons)");
        ParticleTypeLabel.setToolTipText("Particle Type");
        ParticleTypeLabel.setName("ParticleTypeLabel"); // NOI18N

        NumBunchesLabel.setFont(new java.awt.Font("Tahoma", 0, 16));
        NumBunchesLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        NumBunchesLabel.setText("270 bunches");
        NumBunchesLabel.setName("NumBunchesLabel"); // NOI18N

        OpticsLabel.setFont(new java.awt.Font("Tahoma", 0, 16));
        OpticsLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        OpticsLabel.setText("p3x_v19 ");
        OpticsLabel.setName("OpticsLabel"); // NOI18N

        GroupLayout topPanelLayout = new GroupLayout(topPanel);
        topPanel.setLayout(topPanelLayout);
        topPanelLayout.setHorizontalGroup(
            topPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(topPanelLayout.createSequentialGroup()
                .addGroup(topPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(topPanelLayout.createSequentialGroup()
                        .addComponent(jPanel6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGroup(topPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(topPanelLayout.createSequentialGroup()
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(jPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                            .addGroup(topPanelLayout.createSequentialGroup()
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 26, Short.MAX_VALUE)
                                .addComponent(OpticsLabel, GroupLayout.PREFERRED_SIZE, 118, GroupLayout.PREFERRED_SIZE))))
                    .addGroup(topPanelLayout.createSequentialGroup()
                        .addComponent(ParticleTypeLabel, GroupLayout.PREFERRED_SIZE, 103, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(NumBunchesLabel, GroupLayout.PREFERRED_SIZE, 118, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        topPanelLayout.setVerticalGroup(
            topPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(topPanelLayout.createSequentialGroup()
                .addGroup(topPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addGroup(topPanelLayout.createSequentialGroup()
                        .addGroup(topPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(jPanel6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addGroup(topPanelLayout.createSequentialGroup()
                                .addComponent(jPanel5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(OpticsLabel)))
                        .addGap(7, 7, 7)
                        .addGroup(topPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(ParticleTypeLabel, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                            .addComponent(NumBunchesLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                .addContainerGap())
        );

        mainPanel.setName("mainPanel"); // NOI18N

        // Chart with grids, five ticks per axis and a secondary Y axis that the right-hand items
        // bind to.
        displayChart.setXGrid(true);
        displayChart.setXTickLabelColor(new java.awt.Color(0, 51, 153));
        displayChart.setXTicks(5);
        displayChart.setYGrid(true);
        displayChart.setYMin(0.0);
        displayChart.setYTickLabelColor(new java.awt.Color(0, 51, 153));
        displayChart.setYTicks(5);
        displayChart.setCaption("");
        displayChart.setCaptionLocation(0);
        displayChart.setDrawWidth(2);
        displayChart.setFont(new java.awt.Font("Tahoma", 1, 11));
        displayChart.setFrameBorderOn(false);
        displayChart.setFrameBottomOffset(10);
        displayChart.setFrameFont(new java.awt.Font("Tahoma", 1, 12));
        displayChart.setFrameForeColor(new java.awt.Color(0, 0, 0));
        displayChart.setFrameLeftOffset(40);
        displayChart.setFrameRightOffset(40);
        displayChart.setFrameTopOffset(-20);
        displayChart.setGraphStyle(4);
        displayChart.setGridColor(new java.awt.Color(0, 204, 204));
        displayChart.setLeftTimeLabel(false);
        displayChart.setName("displayChart"); // NOI18N
        displayChart.setSecondaryYAxisOn(true);
        displayChart.setSecondaryYFineTicks(0);
        displayChart.setSecondaryYTickLabelColor(new java.awt.Color(0, 153, 0));
        displayChart.setSecondaryYTicks(5);
        // Only mouse move, for the cursor readout, and zoom are handled; the other chart events
        // are ignored.
        displayChart.addAcopListener(new de.desy.acop.chart.AcopListener() {
            public void acopReceive(de.desy.acop.chart.AcopEvent evt) {
            }
            public void acopMouseDoubleClick(de.desy.acop.chart.AcopEvent evt) {
            }
            public void acopMouseClick(de.desy.acop.chart.AcopEvent evt) {
            }
            public void acopMouseMove(de.desy.acop.chart.AcopEvent evt) {
                displayChartdisplayCursorMove(evt);
            }
            public void acopMouseEnter(de.desy.acop.chart.AcopEvent evt) {
            }
            public void acopMouseExit(de.desy.acop.chart.AcopEvent evt) {
            }
            public void acopMouseZoom(de.desy.acop.chart.AcopEvent evt) {
                displayChartZoom(evt);
            }
            public void acopMousePressed(de.desy.acop.chart.AcopEvent evt) {
            }
            public void acopMouseDragged(de.desy.acop.chart.AcopEvent evt) {
            }
        });
        displayChart.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                displayChartMousePressed(evt);
            }
        });

        bottomPanel.setName("bottomPanel"); // NOI18N

        displaySelectionsLabel.setFont(new java.awt.Font("Tahoma", 3, 14));
        displaySelectionsLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        displaySelectionsLabel.setText("- Display Selections -");
        displaySelectionsLabel.setName("displaySelectionsLabel"); // NOI18N

        // Checkboxes are colored like their series and all start checked, so every enabled trace
        // is drawn until saved settings say otherwise.
        chkBoxCur.setBackground(new java.awt.Color(0, 0, 153));
        chkBoxCur.setForeground(new java.awt.Color(255, 255, 255));
        chkBoxCur.setSelected(true);
        chkBoxCur.setText("Cur DC");
        chkBoxCur.setToolTipText("Measured DC Current (server = IDC)");
        chkBoxCur.setMaximumSize(new java.awt.Dimension(63, 23));
        chkBoxCur.setMinimumSize(new java.awt.Dimension(63, 18));
        chkBoxCur.setName("chkBoxCur"); // NOI18N
        chkBoxCur.setPreferredSize(new java.awt.Dimension(63, 18));
        chkBoxCur.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkBoxCurClick(evt);
            }
        });

        curValCur.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        curValCur.setText("0.000");
        curValCur.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        curValCur.setName("curValCur"); // NOI18N

        nowValCur.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        nowValCur.setText("0.000");
        nowValCur.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        nowValCur.setName("nowValCur"); // NOI18N

        chkBoxTauXp.setBackground(new java.awt.Color(204, 0, 204));
        chkBoxTauXp.setForeground(new java.awt.Color(255, 255, 255));
        chkBoxTauXp.setSelected(true);
        chkBoxTauXp.setText("Tau (F)");
        chkBoxTauXp.setToolTipText("Calculated lifetime from measured beam loss (fast algorithm : fewer points)");
        chkBoxTauXp.setMaximumSize(new java.awt.Dimension(63, 23));
        chkBoxTauXp.setMinimumSize(new java.awt.Dimension(63, 18));
        chkBoxTauXp.setName("chkBoxTauXp"); // NOI18N
        chkBoxTauXp.setPreferredSize(new java.awt.Dimension(63, 18));
        chkBoxTauXp.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkBoxTauXpClick(evt);
            }
        });

        curValTauXp.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        curValTauXp.setText("0.000");
        curValTauXp.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        curValTauXp.setName("curValTauXp"); // NOI18N

        chkBoxTau.setBackground(new java.awt.Color(0, 153, 0));
        chkBoxTau.setForeground(new java.awt.Color(255, 255, 255));
        chkBoxTau.setSelected(true);
        chkBoxTau.setText("Tau");
        chkBoxTau.setToolTipText("Calcuated lifetime from measured beam loss (normal algorithm)");
        chkBoxTau.setMaximumSize(new java.awt.Dimension(63, 23));
        chkBoxTau.setMinimumSize(new java.awt.Dimension(63, 18));
        chkBoxTau.setName("chkBoxTau"); // NOI18N
        chkBoxTau.setPreferredSize(new java.awt.Dimension(63, 18));
        chkBoxTau.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkBoxTauClick(evt);
            }
        });

        curValTau.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        curValTau.setText("0.000");
        curValTau.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        curValTau.setName("curValTau"); // NOI18N

        chkBoxCurBun.setBackground(new java.awt.Color(0, 153, 255));
        chkBoxCurBun.setForeground(new java.awt.Color(255, 255, 255));
        chkBoxCurBun.setSelected(true);
        chkBoxCurBun.setText("Cur Bun");
        chkBoxCurBun.setToolTipText("Summed Bunch Current (from ARCHIVER)");
        chkBoxCurBun.setName("chkBoxCurBun"); // NOI18N
        chkBoxCurBun.setPreferredSize(new java.awt.Dimension(63, 18));
        chkBoxCurBun.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkBoxCurBunchkBoxBunClick(evt);
            }
        });

        curValCurBun.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        curValCurBun.setText("0.000");
        curValCurBun.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        curValCurBun.setName("curValCurBun"); // NOI18N

        jLabel2.setFont(new java.awt.Font("Tahoma", 2, 11));
        jLabel2.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel2.setText("- cursor -");
        jLabel2.setName("jLabel2"); // NOI18N

        nowValTauXp.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        nowValTauXp.setText("0.000");
        nowValTauXp.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        nowValTauXp.setName("nowValTauXp"); // NOI18N

        nowValTau.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        nowValTau.setText("0.000");
        nowValTau.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        nowValTau.setName("nowValTau"); // NOI18N

        nowValCurBun.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        nowValCurBun.setText("0.000");
        nowValCurBun.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        nowValCurBun.setName("nowValCurBun"); // NOI18N

        jLabel3.setFont(new java.awt.Font("Tahoma", 2, 11));
        jLabel3.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel3.setText("- now -");
        jLabel3.setName("jLabel3"); // NOI18N

        maxCurButton.setText("autoscale");
        maxCurButton.setMargin(new java.awt.Insets(2, 5, 2, 5));
        maxCurButton.setName("maxCurButton"); // NOI18N
        maxCurButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                maxCurButtonautoScaleYaxis(evt);
            }
        });

        maxCurLabel.setText("Current");
        maxCurLabel.setName("maxCurLabel"); // NOI18N

        maxCurSpinner.setName("maxCurSpinner"); // NOI18N
        // Spinner edits move the main Y maximum and cancel zoom.
        maxCurSpinner.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                maxCurSpinnerChange(evt);
            }
        });

        lifetimeButton.setText("autoscale");
        lifetimeButton.setMargin(new java.awt.Insets(2, 6, 2, 6));
        lifetimeButton.setName("lifetimeButton"); // NOI18N
        lifetimeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                lifetimeButtonlifetimeAutoscaleClick(evt);
            }
        });

        lifetimeLabel.setText("Lifetime");
        lifetimeLabel.setName("lifetimeLabel"); // NOI18N

        lifetimeSpinner.setName("lifetimeSpinner"); // NOI18N
        // Spinner edits move the secondary Y maximum and cancel zoom.
        lifetimeSpinner.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                lifetimeSpinnerChange(evt);
            }
        });

        vScaleLabel.setFont(new java.awt.Font("Tahoma", 3, 14));
        vScaleLabel.setText("- Vertical Scale (Max) -");
        vScaleLabel.setName("vScaleLabel"); // NOI18N

        updateRateLabel.setText("update :");
        updateRateLabel.setName("updateRateLabel"); // NOI18N

        // Normal and fast are exclusive choices of the live timer; normal is preselected.
        updateButtonGroup.add(normalUpdateButton);
        normalUpdateButton.setSelected(true);
        normalUpdateButton.setText("normal");
        normalUpdateButton.setName("normalUpdateButton"); // NOI18N
        normalUpdateButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                normalUpdateButtonnormalUpdateClick(evt);
            }
        });

        minutesApplyButton.setText("apply");
        minutesApplyButton.setName("minutesApplyButton"); // NOI18N
        minutesApplyButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                minutesApplyButtonminutesApplyClick(evt);
            }
        });

        // Minutes mode is preselected while the hours spinner and its apply button start disabled;
        // getDepthFromTimeSpinners reads whichever spinner is enabled.
        timeAxisButtonGroup.add(timeMinutesButton);
        timeMinutesButton.setSelected(true);
        timeMinutesButton.setText("minutes");
        timeMinutesButton.setName("timeMinutesButton"); // NOI18N
        timeMinutesButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                timeMinutesButtontimeMinutesClick(evt);
            }
        });

        minutesSpinner.setName("minutesSpinner"); // NOI18N

        hoursSpinner.setEnabled(false);
        hoursSpinner.setName("hoursSpinner"); // NOI18N

        timeAxisButtonGroup.add(hoursButton);
        hoursButton.setText("hours");
        hoursButton.setName("hoursButton"); // NOI18N
        hoursButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                hoursButtontimeHoursClick(evt);
            }
        });

        hoursApplyButton.setText("apply");
        hoursApplyButton.setEnabled(false);
        hoursApplyButton.setName("hoursApplyButton"); // NOI18N
        hoursApplyButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                hoursApplyButtonhoursApplyClick(evt);
            }
        });

        updateButtonGroup.add(fastUpdateButton);
        fastUpdateButton.setText("fast");
        fastUpdateButton.setName("fastUpdateButton"); // NOI18N
        fastUpdateButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                fastUpdateButtonfastUpdateClick(evt);
            }
        });

        timeAxisLabel.setFont(new java.awt.Font("Tahoma", 3, 14));
        timeAxisLabel.setText("- Time Axis -");
        timeAxisLabel.setName("timeAxisLabel"); // NOI18N

        jLabel1.setName("jLabel1"); // NOI18N

        statusLabel.setFont(new java.awt.Font("Tahoma", 0, 10));
        statusLabel.setForeground(new java.awt.Color(204, 0, 51));
        statusLabel.setText(" ");
        statusLabel.setHorizontalTextPosition(javax.swing.SwingConstants.LEADING);
        statusLabel.setName("statusLabel"); // NOI18N

        // Each fill box sets its item's filled flag and triggers a full trend reload.
        fillBoxCur.setBackground(new java.awt.Color(0, 0, 153));
        fillBoxCur.setToolTipText("Fill color down when checked");
        fillBoxCur.setLabel("");
        fillBoxCur.setName("fillBoxCur"); // NOI18N
        fillBoxCur.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                fillBoxCurClicked(evt);
            }
        });

        fillBoxCurBun.setBackground(new java.awt.Color(0, 153, 255));
        fillBoxCurBun.setToolTipText("Fill color down when checked");
        fillBoxCurBun.setName("fillBoxCurBun"); // NOI18N
        fillBoxCurBun.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                fillBoxCurBunClicked(evt);
            }
        });

        fillBoxTau.setBackground(new java.awt.Color(0, 153, 0));
        fillBoxTau.setToolTipText("Fill color down when checked");
        fillBoxTau.setName("fillBoxTau"); // NOI18N
        fillBoxTau.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                fillBoxTauClicked(evt);
            }
        });

        fillBoxTauBun.setBackground(new java.awt.Color(204, 0, 204));
        fillBoxTauBun.setToolTipText("Fill color down when checked");
        fillBoxTauBun.setName("fillBoxTauBun"); // NOI18N
        fillBoxTauBun.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                fillBoxTauBunClicked(evt);
            }
        });

        GroupLayout bottomPanelLayout = new GroupLayout(bottomPanel);
        bottomPanel.setLayout(bottomPanelLayout);
        bottomPanelLayout.setHorizontalGroup(
            bottomPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(bottomPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(bottomPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(displaySelectionsLabel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(bottomPanelLayout.createSequentialGroup()
                        .addGroup(bottomPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(chkBoxCur, GroupLayout.DEFAULT_SIZE, 71, Short.MAX_VALUE)
                            .addComponent(chkBoxCurBun, GroupLayout.DEFAULT_SIZE, 71, Short.MAX_VALUE)
                            .addComponent(chkBoxTau, GroupLayout.DEFAULT_SIZE, 71, Short.MAX_VALUE)
                            .addComponent(chkBoxTauXp, GroupLayout.DEFAULT_SIZE, 71, Short.MAX_VALUE)
                            .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(bottomPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(fillBoxCur, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(fillBoxCurBun, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(fillBoxTau, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(fillBoxTauBun, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(bottomPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(curValTauXp, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(curValTau, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(curValCurBun, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jLabel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(curValCur, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(bottomPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 47, GroupLayout.PREFERRED_SIZE)
                            .addGroup(bottomPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                .addComponent(nowValCurBun, GroupLayout.DEFAULT_SIZE, 52, Short.MAX_VALUE)
                                .addComponent(nowValCur, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(nowValTau, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(nowValTauXp, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))))
                .addGap(18, 18, 18)
                .addGroup(bottomPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(bottomPanelLayout.createSequentialGroup()
                        .addGroup(bottomPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(maxCurButton, GroupLayout.DEFAULT_SIZE, 113, Short.MAX_VALUE)
                            .addComponent(maxCurLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(maxCurSpinner))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(bottomPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(lifetimeButton, GroupLayout.DEFAULT_SIZE, 114, Short.MAX_VALUE)
                            .addComponent(lifetimeLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(lifetimeSpinner))
                        .addGap(34, 34, 34))
                    .addComponent(vScaleLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(updateRateLabel, GroupLayout.Alignment.TRAILING)
                    .addComponent(statusLabel, GroupLayout.PREFERRED_SIZE, 185, GroupLayout.PREFERRED_SIZE))
                .addGroup(bottomPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(bottomPanelLayout.createSequentialGroup()
                        .addGroup(bottomPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(normalUpdateButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(minutesApplyButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(timeMinutesButton, GroupLayout.DEFAULT_SIZE, 121, Short.MAX_VALUE)
                            .addComponent(minutesSpinner))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(bottomPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(hoursSpinner)
                            .addComponent(hoursButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(hoursApplyButton, GroupLayout.DEFAULT_SIZE, 120, Short.MAX_VALUE)
                            .addComponent(fastUpdateButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .addGroup(bottomPanelLayout.createSequentialGroup()
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(timeAxisLabel, GroupLayout.PREFERRED_SIZE, 157, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        bottomPanelLayout.setVerticalGroup(
            bottomPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(bottomPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(bottomPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(bottomPanelLayout.createSequentialGroup()
                        .addGroup(bottomPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(vScaleLabel)
                            .addComponent(timeAxisLabel))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(bottomPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(maxCurLabel)
                            .addComponent(timeMinutesButton, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                            .addComponent(hoursButton)
                            .addComponent(lifetimeLabel))
                        .addGap(4, 4, 4)
                        .addGroup(bottomPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(maxCurSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(minutesSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(hoursSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(lifetimeSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(bottomPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(maxCurButton)
                            .addComponent(lifetimeButton)
                            .addComponent(minutesApplyButton)
                            .addComponent(hoursApplyButton))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(bottomPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(normalUpdateButton, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                            .addComponent(fastUpdateButton)
                            .addComponent(updateRateLabel)))
                    .addGroup(bottomPanelLayout.createSequentialGroup()
                        .addGroup(bottomPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(bottomPanelLayout.createSequentialGroup()
                                .addGap(25, 25, 25)
                                .addGroup(bottomPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addGroup(bottomPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(curValCur)
                                        .addComponent(nowValCur)
                                        .addComponent(chkBoxCur, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                    .addComponent(fillBoxCur, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)))
                            .addComponent(displaySelectionsLabel))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(bottomPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addGroup(bottomPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(chkBoxCurBun, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(curValCurBun)
                                .addComponent(nowValCurBun))
                            .addComponent(fillBoxCurBun, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(bottomPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addGroup(bottomPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(chkBoxTau, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(curValTau)
                                .addComponent(nowValTau))
                            .addComponent(fillBoxTau, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(bottomPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addGroup(bottomPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(chkBoxTauXp, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(curValTauXp)
                                .addComponent(nowValTauXp))
                            .addComponent(fillBoxTauBun, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(bottomPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabel3)
                            .addComponent(jLabel2)
                            .addComponent(jLabel1)
                            .addComponent(statusLabel))))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        fillBoxCur.getAccessibleContext().setAccessibleName("Color Filled");
        fillBoxCur.getAccessibleContext().setAccessibleDescription("");
        GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        mainPanelLayout.setHorizontalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, mainPanelLayout.createSequentialGroup()
                .addComponent(bottomPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
            .addComponent(displayChart, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        mainPanelLayout.setVerticalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, mainPanelLayout.createSequentialGroup()
                .addComponent(displayChart, GroupLayout.DEFAULT_SIZE, 298, Short.MAX_VALUE)
                .addGap(0, 0, 0)
                .addComponent(bottomPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0))
        );
        statusPanel.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        statusPanel.setName("statusPanel"); // NOI18N
        statusPanel.setPreferredSize(new java.awt.Dimension(595, 35));

        statusMessageLabel.setName("statusMessageLabel"); // NOI18N

        statusAnimationLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        statusAnimationLabel.setName("statusAnimationLabel"); // NOI18N

        lastUpdateTimeLabel.setText("00:00:00");
        lastUpdateTimeLabel.setName("lastUpdateTimeLabel"); // NOI18N

        chargeLabelLabel.setFont(new java.awt.Font("Tahoma", 3, 11));
        chargeLabelLabel.setText("accumlated charge : ");
        chargeLabelLabel.setName("chargeLabelLabel"); // NOI18N

        chargeLabel.setText("000.0 C");
        chargeLabel.setName("chargeLabel"); // NOI18N

        energyLabelLabel.setFont(new java.awt.Font("Tahoma", 3, 11));
        energyLabelLabel.setText("energy :");
        energyLabelLabel.setName("energyLabelLabel"); // NOI18N

        energyLabel.setText("0.0 GeV");
        energyLabel.setName("energyLabel"); // NOI18N

        GroupLayout statusPanelLayout = new GroupLayout(statusPanel);
        statusPanel.setLayout(statusPanelLayout);
        statusPanelLayout.setHorizontalGroup(
            statusPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(statusPanelLayout.createSequentialGroup()
                .addComponent(statusMessageLabel, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lastUpdateTimeLabel, GroupLayout.PREFERRED_SIZE, 171, GroupLayout.PREFERRED_SIZE)
                .addGap(44, 44, 44)
                .addComponent(chargeLabelLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(0, 0, 0)
                .addComponent(chargeLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(50, 50, 50)
                .addComponent(statusAnimationLabel, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(energyLabelLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(energyLabel)
                .addContainerGap())
        );
        statusPanelLayout.setVerticalGroup(
            statusPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(statusPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(statusPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                    .addComponent(statusMessageLabel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(statusAnimationLabel, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 16, GroupLayout.PREFERRED_SIZE)
                    .addGroup(GroupLayout.Alignment.LEADING, statusPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(lastUpdateTimeLabel)
                        .addComponent(energyLabelLabel)
                        .addComponent(energyLabel)
                        .addComponent(chargeLabel)
                        .addComponent(chargeLabelLabel)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        menuBar.setName("menuBar"); // NOI18N

        navigationMenu.setText("Navigate");
        navigationMenu.setName("navigationMenu"); // NOI18N

        // The five source entries are exclusive; entry n calls attachDataToSource for slot n-1.
        navigationButtonGroup.add(idcItem1);
        idcItem1.setSelected(true);
        idcItem1.setText("item 1");
        idcItem1.setName("idcItem1"); // NOI18N
        idcItem1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                idcItem1menuItem1click(evt);
            }
        });

        navigationMenu.add(idcItem1);

        navigationButtonGroup.add(idcItem2);
        idcItem2.setText("item 2");
        idcItem2.setName("idcItem2"); // NOI18N
        idcItem2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                idcItem2menuItem2Click(evt);
            }
        });

        navigationMenu.add(idcItem2);

        navigationButtonGroup.add(idcItem3);
        idcItem3.setText("item 3");
        idcItem3.setName("idcItem3"); // NOI18N
        idcItem3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                idcItem3menuItem2Click(evt);
            }
        });

        navigationMenu.add(idcItem3);

        navigationButtonGroup.add(idcItem4);
        idcItem4.setText("item 4");
        idcItem4.setName("idcItem4"); // NOI18N
        idcItem4.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                idcItem4menuItem2Click(evt);
            }
        });

        navigationMenu.add(idcItem4);

        navigationButtonGroup.add(idcItem5);
        idcItem5.setText("item 5");
        idcItem5.setName("idcItem5"); // NOI18N
        idcItem5.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                idcItem5menuItem2Click(evt);
            }
        });

        navigationMenu.add(idcItem5);

        menuBar.add(navigationMenu);

        optionsMenu.setText("Settings");
        optionsMenu.setName("optionsMenu"); // NOI18N

        settingsMenuItem.setText("Edit/View Settings ...");
        settingsMenuItem.setName("settingsMenuItem"); // NOI18N
        settingsMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                settingsMenuItemsettingsClick(evt);
            }
        });

        optionsMenu.add(settingsMenuItem);

        // Writes the current display choices to the settings file read back by getSettings.
        saveSettingsItem.setLabel("Save display settings");
        saveSettingsItem.setName("saveSettingsItem"); // NOI18N
        saveSettingsItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveSettingsClicked(evt);
            }
        });

        optionsMenu.add(saveSettingsItem);

        menuBar.add(optionsMenu);

        setJMenuBar(menuBar);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(mainPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(statusPanel, GroupLayout.DEFAULT_SIZE, 764, Short.MAX_VALUE)
            .addComponent(topPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(topPanel, GroupLayout.PREFERRED_SIZE, 68, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(mainPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(0, 0, 0)
                .addComponent(statusPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );
        pack();
    }//GEN-END:initComponents

private void displayChartMousePressed(java.awt.event.MouseEvent evt){//GEN-FIRST:event_displayChartMousePressed
}//GEN-LAST:event_displayChartMousePressed

/**
 * Shows each item's value under the mouse: the first buffered point at or after the cursor time,
 * or " -- " when the item has no trace.
 */
private void displayChartdisplayCursorMove(de.desy.acop.chart.AcopEvent evt){//GEN-FIRST:event_displayChartdisplayCursorMove
    double xpos = evt.getMousePositionX();

    IdcDisplayItem itm = idcSources[selectedIndex].itemLP;

    // Example: timestamps 10, 20, 30 and a cursor at 15 give index 1, so the value stored for time
    // 20 is shown.
    String text = (itm.hDisplay < 0 ? " -- " : df.format( itm.rbBuf[ getTimeIndex(xpos,itm.tsBuf,itm.npts) ] ));
    curValCur.setText( text );

      itm = idcSources[selectedIndex].itemLS;

      text = (itm.hDisplay < 0 ? " -- " : df.format( itm.rbBuf[ getTimeIndex(xpos,itm.tsBuf,itm.npts) ] ));
      curValCurBun.setText( text );

        itm = idcSources[selectedIndex].itemRP;

        text = (itm.hDisplay < 0 ? " -- " : df.format( itm.rbBuf[ getTimeIndex(xpos,itm.tsBuf,itm.npts) ] ));
        curValTau.setText( text );

        itm = idcSources[selectedIndex].itemRS;

        text = (itm.hDisplay < 0 ? " -- " : df.format( itm.rbBuf[ getTimeIndex(xpos,itm.tsBuf,itm.npts) ] ));
        curValTauXp.setText( text );
}//GEN-LAST:event_displayChartdisplayCursorMove

/**
 * Menu entries 1 to 5 select slots 0 to 4 at the current rate; reselecting the active slot returns
 * early in attachDataToSource.
 */
private void idcItem1menuItem1click(java.awt.event.ActionEvent evt){//GEN-FIRST:event_idcItem1menuItem1click
      attachDataToSource( 0, updateRate, true );
}//GEN-LAST:event_idcItem1menuItem1click

private void idcItem2menuItem2Click(java.awt.event.ActionEvent evt){//GEN-FIRST:event_idcItem2menuItem2Click
      attachDataToSource( 1, updateRate, true );
}//GEN-LAST:event_idcItem2menuItem2Click

private void idcItem3menuItem2Click(java.awt.event.ActionEvent evt){//GEN-FIRST:event_idcItem3menuItem2Click
      attachDataToSource( 2, updateRate, true );
}//GEN-LAST:event_idcItem3menuItem2Click

private void idcItem4menuItem2Click(java.awt.event.ActionEvent evt){//GEN-FIRST:event_idcItem4menuItem2Click
      attachDataToSource( 3, updateRate, true );
}//GEN-LAST:event_idcItem4menuItem2Click

/**
 * Slots below 2 open the calibration dialog and the others the trigger-delay dialog; the menu item
 * itself is enabled per the rule in attachDataToSource.
 */
private void settingsMenuItemsettingsClick(java.awt.event.ActionEvent evt){//GEN-FIRST:event_settingsMenuItemsettingsClick
      if( selectedIndex < 2 ){
          idcOptions.setTitle( idcSources[selectedIndex].ctx + "IDC Server Settings" );
          idcOptions.setVisible(true);
      }
      else {
          d2Options.setTitle( idcSources[selectedIndex].ctx + "Server Settings" );
          d2Options.setVisible( true );
      }
}//GEN-LAST:event_settingsMenuItemsettingsClick

private void polarityCombopolarityChanged(java.awt.event.ActionEvent evt){//GEN-FIRST:event_polarityCombopolarityChanged
}//GEN-LAST:event_polarityCombopolarityChanged

private void offsetSpinneroffsetChanged(javax.swing.event.ChangeEvent evt){//GEN-FIRST:event_offsetSpinneroffsetChanged
}//GEN-LAST:event_offsetSpinneroffsetChanged

private void CalibrationFactorSpinnercalibrationChanged(javax.swing.event.ChangeEvent evt){//GEN-FIRST:event_CalibrationFactorSpinnercalibrationChanged
}//GEN-LAST:event_CalibrationFactorSpinnercalibrationChanged

/**
 * Sends each of the three settings only when the dialog value differs from the last value read or
 * sent. Each write uses a short-lived link with a 1000 ms timeout, and the cached value and its
 * label change only on success.
 */
private void settingsApplyButtonapplySettingsClick(java.awt.event.ActionEvent evt){//GEN-FIRST:event_settingsApplyButtonapplySettingsClick
      String dev = "/"+idcSources[selectedIndex].ctx + "/" + idcSources[selectedIndex].srv + "/" + idcSources[selectedIndex].dev;

      double dv = Double.parseDouble(this.CalibrationFactorSpinner.getValue().toString());
      if( dv != calFactor[0] ){
          double[] v = new double[1];
          v[0] = dv;
          TDataType tdt = new TDataType(v);

          TLink lnk = new TLink(dev, "CalibrationFactor", null, tdt, (short)2);
          int cc = lnk.executeAndClose( 1000 );
          if( cc == 0 ){
              calFactor[0] = dv;
              calibrationFactorCurrentLabel.setText(""+calFactor[0]);
              cmdStatusLabel.setText(" ");
          }
          else {
              // The TINE error text appears in the dialog; calFactor keeps its old value, so the
              // next Apply tries again.
              cmdStatusLabel.setText(TErrorList.getErrorString(cc) );
          }
      }

      float fv = Float.parseFloat(this.offsetSpinner.getValue().toString());
      if( fv != offset[0] ){
          float[] v = new float[1];
          v[0] = fv;
          TDataType tdt = new TDataType(v);

          TLink lnk = new TLink(dev, "Offset", null, tdt, (short)2);
          int cc = lnk.executeAndClose( 1000 );
          if( cc == 0 ){
              offset[0] = fv;
              offsetCurrentLabel.setText(""+offset[0]);
          }
      }

      // Combo index 0 means +1 and index 1 means -1.
      int sv = (this.polarityCombo.getSelectedIndex() == 0) ? 1 : -1;
      if( sv != polarity[0] ){
          short[] v = new short[1];
          v[0] = (short)sv;
          TDataType tdt = new TDataType(v);

          TLink lnk = new TLink(dev, "Polarity", null, tdt, (short)2);
          int cc = lnk.executeAndClose( 1000 );
          if( cc == 0 ){
              polarity[0] = (short)sv;
              polarityCurrentLabel.setText(polarity[0]<0?"-1":"+1");
          }
      }
}//GEN-LAST:event_settingsApplyButtonapplySettingsClick

/**
 * Only hides the dialog; nothing is sent without Apply.
 */
private void okButtondialogFinished(java.awt.event.ActionEvent evt){//GEN-FIRST:event_okButtondialogFinished
      idcOptions.setVisible(false);
}//GEN-LAST:event_okButtondialogFinished

private void idcOptionsFocusGained(java.awt.event.FocusEvent evt){//GEN-FIRST:event_idcOptionsFocusGained
}//GEN-LAST:event_idcOptionsFocusGained

/**
 * Fills the dialog with the server's current values each time its window gains focus. Each read
 * writes straight into calFactor, offset or polarity; a failed read stores -999, -999 or 0
 * instead.
 */
private void idcOptionsWindowGainedFocus(java.awt.event.WindowEvent evt){//GEN-FIRST:event_idcOptionsWindowGainedFocus
      String dev = "/"+idcSources[selectedIndex].ctx + "/" + idcSources[selectedIndex].srv;

      settingsLabel.setText("Settings for "+dev);

      TDataType tdt = new TDataType(calFactor);
      dev += "/" + idcSources[selectedIndex].dev;
      TLink lnk = new TLink(dev,"CalibrationFactor",tdt,null,(short)1);
      int cc = lnk.executeAndClose( 1000 );
      if( cc != 0 ){
          calFactor[0] = -999;
      }

      // Setting the spinners runs their change listeners, whose bodies are empty.
      this.CalibrationFactorSpinner.setValue(calFactor[0]);
      calibrationFactorCurrentLabel.setText(""+calFactor[0]);

      tdt = new TDataType(offset);
      lnk = new TLink(dev,"Offset",tdt,null,(short)1);
      cc = lnk.executeAndClose( 1000 );
      if( cc != 0 ){
          offset[0] = -999;
      }

      this.offsetSpinner.setValue(offset[0]);
      offsetCurrentLabel.setText(""+offset[0]);

      tdt = new TDataType(polarity);
      lnk = new TLink(dev,"Polarity",tdt,null,(short)1);
      cc = lnk.executeAndClose( 1000 );
      if( cc != 0 ){
          polarity[0] = 0;
      }

      // Polarity 0 leaves the combo as it was and shows "?" in the label.
      if( polarity[0] > 0 ) this.polarityCombo.setSelectedIndex( 0 );
      else if( polarity[0] < 0 ) this.polarityCombo.setSelectedIndex( 1 );

      polarityCurrentLabel.setText(polarity[0]==0 ? "?" : (polarity[0]<0?"-1":"+1"));
}//GEN-LAST:event_idcOptionsWindowGainedFocus

/**
 * Starts a copy drag through the handler installed in the constructor.
 */
private void currentUpdateDragged(java.awt.event.MouseEvent evt){//GEN-FIRST:event_currentUpdateDragged
   currentUpdateLabel.getTransferHandler().exportAsDrag( currentUpdateLabel, evt, TransferHandler.COPY);
}//GEN-LAST:event_currentUpdateDragged

private void lifetimeUpdateDragged(java.awt.event.MouseEvent evt){//GEN-FIRST:event_lifetimeUpdateDragged
   lifetimeUpdateLabel.getTransferHandler().exportAsDrag( lifetimeUpdateLabel, evt, TransferHandler.COPY);
}//GEN-LAST:event_lifetimeUpdateDragged

private void triggerDelayOkayButtonClicked(java.awt.event.ActionEvent evt){//GEN-FIRST:event_triggerDelayOkayButtonClicked
       d2Options.setVisible( false );
}//GEN-LAST:event_triggerDelayOkayButtonClicked

/**
 * Last trigger delay read or sent; -1 after a failed read.
 */
private short[] trigDelay = new short[1];

/**
 * Writes the delay to the HorSelection property only when it differs from trigDelay, with the same
 * success and error handling as the calibration write.
 */
private void triggerDelayApplyButtonClicked(java.awt.event.ActionEvent evt){//GEN-FIRST:event_triggerDelayApplyButtonClicked
       String dev = "/"+idcSources[selectedIndex].ctx + "/" + idcSources[selectedIndex].srv + "/" + idcSources[selectedIndex].dev;

       short dv = Short.parseShort(this.triggerDelaySpinner.getValue().toString());
       if( dv != trigDelay[0] ){
           short[] v = new short[1];
           v[0] = dv;
           TDataType tdt = new TDataType(v);

           TLink lnk = new TLink(dev, "HorSelection", null, tdt, (short)2);
           int cc = lnk.executeAndClose( 1000 );
           if( cc == 0 ){
               trigDelay[0] = dv;
               triggerDelayValueLabel.setText(""+trigDelay[0]);
               trgDelayCmdStatusLabel.setText(" ");
           }
           else {
               trgDelayCmdStatusLabel.setText(TErrorList.getErrorString(cc) );
           }
       }
}//GEN-LAST:event_triggerDelayApplyButtonClicked

/**
 * Reads HorSelection into trigDelay whenever the trigger-delay dialog gains focus and shows it in
 * the spinner and label.
 */
private void d2optionsGainedFocus(java.awt.event.WindowEvent evt){//GEN-FIRST:event_d2optionsGainedFocus
       String dev = "/"+idcSources[selectedIndex].ctx + "/" + idcSources[selectedIndex].srv;

       d2settingsLabel.setText("Settings for "+dev);

       TDataType tdt = new TDataType(trigDelay);
       dev += "/" + idcSources[selectedIndex].dev;
       TLink lnk = new TLink(dev,"HorSelection",tdt,null,(short)1);
       int cc = lnk.executeAndClose( 1000 );
       if( cc != 0 ){
           trigDelay[0] = -1;
       }
       triggerDelaySpinner.setValue(trigDelay[0]);
       triggerDelayValueLabel.setText(""+trigDelay[0]);
}//GEN-LAST:event_d2optionsGainedFocus

/**
 * Mirrors the chart's zoom state. addTrendToChart keeps the x range while it is true, and the
 * scale handlers cancel zoom when it is true.
 */
private boolean displayIsZoomed = false;
private javax.swing.JSpinner CalibrationFactorSpinner;
private javax.swing.JLabel NumBunchesLabel;
private javax.swing.JLabel OpticsLabel;
private javax.swing.JLabel ParticleTypeLabel;
private javax.swing.JPanel bottomPanel;
private javax.swing.JLabel bunchUpdateLabel;
private javax.swing.JLabel calibrationFactorCurrentLabel;
private javax.swing.JLabel calibrationFactorLabel;
private javax.swing.JLabel chargeLabel;
private javax.swing.JLabel chargeLabelLabel;
private javax.swing.JCheckBox chkBoxCur;
private javax.swing.JCheckBox chkBoxCurBun;
private javax.swing.JCheckBox chkBoxTau;
private javax.swing.JCheckBox chkBoxTauXp;
private javax.swing.JLabel cmdStatusLabel;
private javax.swing.JLabel curValCur;
private javax.swing.JLabel curValCurBun;
private javax.swing.JLabel curValTau;
private javax.swing.JLabel curValTauXp;
private javax.swing.JPanel currentPanel;
private javax.swing.JLabel currentUpdateLabel;
private javax.swing.JDialog d2Options;
private javax.swing.JLabel d2settingsLabel;
private de.desy.acop.displayers.AcopChart displayChart;
private javax.swing.JLabel displaySelectionsLabel;
private javax.swing.JLabel energyLabel;
private javax.swing.JLabel energyLabelLabel;
private javax.swing.JLabel fastLifetimeUpdateLabel;
private javax.swing.JRadioButton fastUpdateButton;
private javax.swing.JCheckBox fillBoxCur;
private javax.swing.JCheckBox fillBoxCurBun;
private javax.swing.JCheckBox fillBoxTau;
private javax.swing.JCheckBox fillBoxTauBun;
private javax.swing.JButton hoursApplyButton;
private javax.swing.JRadioButton hoursButton;
private javax.swing.JSpinner hoursSpinner;
private javax.swing.JRadioButtonMenuItem idcItem1;
private javax.swing.JRadioButtonMenuItem idcItem2;
private javax.swing.JRadioButtonMenuItem idcItem3;
private javax.swing.JRadioButtonMenuItem idcItem4;
private javax.swing.JRadioButtonMenuItem idcItem5;
private javax.swing.JDialog idcOptions;
private javax.swing.JLabel jLabel1;
private javax.swing.JLabel jLabel2;
private javax.swing.JLabel jLabel3;
private javax.swing.JLabel jLabel4;
private javax.swing.JPanel jPanel4;
private javax.swing.JPanel jPanel5;
private javax.swing.JPanel jPanel6;
private javax.swing.JLabel lastUpdateTimeLabel;
private javax.swing.JButton lifetimeButton;
private javax.swing.JLabel lifetimeLabel;
private javax.swing.JSpinner lifetimeSpinner;
private javax.swing.JLabel lifetimeUpdateLabel;
private javax.swing.JLabel machineLabel;
private javax.swing.JPanel mainPanel;
private javax.swing.JButton maxCurButton;
private javax.swing.JLabel maxCurLabel;
private javax.swing.JSpinner maxCurSpinner;
private javax.swing.JMenuBar menuBar;
private javax.swing.JButton minutesApplyButton;
private javax.swing.JSpinner minutesSpinner;
private javax.swing.ButtonGroup navigationButtonGroup;
private javax.swing.JRadioButton normalUpdateButton;
private javax.swing.JLabel nowValCur;
private javax.swing.JLabel nowValCurBun;
private javax.swing.JLabel nowValTau;
private javax.swing.JLabel nowValTauXp;
private javax.swing.JLabel offsetCurrentLabel;
private javax.swing.JLabel offsetLabel;
private javax.swing.JSpinner offsetSpinner;
private javax.swing.JButton okButton;
private javax.swing.JButton okayButton;
private javax.swing.JMenu optionsMenu;
private javax.swing.JComboBox polarityCombo;
private javax.swing.JLabel polarityCurrentLabel;
private javax.swing.JLabel polarityLabel;
private javax.swing.JMenuItem saveSettingsItem;
private javax.swing.JButton settingsApplyButton;
private javax.swing.JLabel settingsLabel;
private javax.swing.JMenuItem settingsMenuItem;
private javax.swing.JLabel statusAnimationLabel;
private javax.swing.JLabel statusLabel;
private javax.swing.JLabel statusMessageLabel;
private javax.swing.JPanel statusPanel;
private javax.swing.ButtonGroup timeAxisButtonGroup;
private javax.swing.JLabel timeAxisLabel;
private javax.swing.JRadioButton timeMinutesButton;
private javax.swing.JPanel topPanel;
private javax.swing.JLabel trgDelayCmdStatusLabel;
private javax.swing.JButton triggerDelayApplyButton;
private javax.swing.JLabel triggerDelayLabel;
private javax.swing.JSpinner triggerDelaySpinner;
private javax.swing.JLabel triggerDelayValueLabel;
private javax.swing.ButtonGroup updateButtonGroup;
private javax.swing.JLabel updateRateLabel;
private javax.swing.JLabel vScaleLabel;
// End of variables declaration

    private void displayChartZoom(de.desy.acop.chart.AcopEvent evt) {

        // Records the new zoom state; when the chart is unzoomed the secondary scale returns to 0
        // up to the spinner value.
        displayIsZoomed = displayChart.isZoomed();

        if( displayIsZoomed == false ){
            displayChart.setSecondaryYMin(0);

            double v = Double.parseDouble(lifetimeSpinner.getValue().toString());
            if( v > 0 ) displayChart.setSecondaryYMax( v );
        }

        // A changed x range reloads the archive for just that window, e.g. a zoom to the last 10
        // minutes fetches up to 1000 points for those 10 minutes. displayIsZoomed is already set,
        // so addTrendToChart keeps the chart's x range.
        if( evt.getZoomXMax() != displayChart.getXMax() || evt.getZoomXMin() != displayChart.getXMin()) {
            addTrendToChart( selectedIndex, evt.getZoomXMin(), evt.getZoomXMax() );
        }
    }
    private void idcItem5menuItem2Click(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_idcItem5menuItem2Click
        attachDataToSource( 4, updateRate, true );
}//GEN-LAST:event_idcItem5menuItem2Click

/**
 * Re-attaches the current source with the fast timer, which also reloads the trend; clicking the
 * active rate again returns early.
 */
private void fastUpdateButtonfastUpdateClick(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_fastUpdateButtonfastUpdateClick
        attachDataToSource( selectedIndex, updateRateFast, true );
}//GEN-LAST:event_fastUpdateButtonfastUpdateClick

/**
 * Apply buttons reload the trend for the depth in the enabled spinner.
 */
private void hoursApplyButtonhoursApplyClick(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_hoursApplyButtonhoursApplyClick
       if( selectedIndex >= 0 ) addTrendToChart( selectedIndex );
}//GEN-LAST:event_hoursApplyButtonhoursApplyClick

/**
 * Switches depth input to hours, only when it was not already active.
 */
private void hoursButtontimeHoursClick(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_hoursButtontimeHoursClick
      if( !hoursSpinner.isEnabled() ){
          hoursSpinner.setEnabled( true );
          hoursApplyButton.setEnabled( true );

          minutesSpinner.setEnabled( false );
          minutesApplyButton.setEnabled( false );
      }
}//GEN-LAST:event_hoursButtontimeHoursClick

/**
 * Switches depth input back to minutes, only when it was not already active.
 */
private void timeMinutesButtontimeMinutesClick(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_timeMinutesButtontimeMinutesClick
      if( !minutesSpinner.isEnabled() ){
          hoursSpinner.setEnabled( false );
          hoursApplyButton.setEnabled( false );

          minutesSpinner.setEnabled( true );
          minutesApplyButton.setEnabled( true );
      }
}//GEN-LAST:event_timeMinutesButtontimeMinutesClick

private void minutesApplyButtonminutesApplyClick(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_minutesApplyButtonminutesApplyClick
       if( selectedIndex >= 0 ) addTrendToChart( selectedIndex );
}//GEN-LAST:event_minutesApplyButtonminutesApplyClick

/**
 * Re-attaches the current source with the normal timer.
 */
private void normalUpdateButtonnormalUpdateClick(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_normalUpdateButtonnormalUpdateClick
        attachDataToSource( selectedIndex, updateRateNormal, true );
}//GEN-LAST:event_normalUpdateButtonnormalUpdateClick

/**
 * Sets the secondary maximum unless zoomed; values of 0 or less are ignored.
 */
private void lifetimeSpinnerChange(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_lifetimeSpinnerChange

        double v = Double.parseDouble(lifetimeSpinner.getValue().toString());
        if( v > 0 ){
            if( displayIsZoomed == false ) displayChart.setSecondaryYMax( v );
        }

        // During addTrendToChart the zoom is kept; otherwise any change of the value cancels it.
        if( updatingPoints ) return;

        //
        // Changing this value will CANCEL zoom !
        //

        if( displayIsZoomed ) displayChart.SetZoom( false, false, false, false, 0.0, 0.0, 0.0, 0.0 );
        displayIsZoomed = false;
}//GEN-LAST:event_lifetimeSpinnerChange

/**
 * Autoscales each drawn right-hand trace, then copies the resulting maximum into the spinner,
 * whose handler cancels zoom as well.
 */
private void lifetimeButtonlifetimeAutoscaleClick(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_lifetimeButtonlifetimeAutoscaleClick
       if( idcSources[selectedIndex].itemRS.hDisplay >= 0 ){
           displayChart.autoScale( false, false, true, false, idcSources[selectedIndex].itemRS.hDisplay );
       }

       if( idcSources[selectedIndex].itemRP.hDisplay >= 0 ){
           displayChart.autoScale( false, false, true, false, idcSources[selectedIndex].itemRP.hDisplay );
       }

       lifetimeSpinner.setValue( displayChart.getSecondaryYMax() );

        //
        // Changing the scale props will CANCEL zoom !
        //

        if( displayIsZoomed ) displayChart.SetZoom( false, false, false, false, 0.0, 0.0, 0.0, 0.0 );
        displayIsZoomed = false;
        // The secondary minimum is set back to 0 after autoscaling.
        displayChart.setSecondaryYMin(0);
}//GEN-LAST:event_lifetimeButtonlifetimeAutoscaleClick

/**
 * Sets the main maximum unless zoomed; values of 0 or less are ignored, and outside
 * addTrendToChart the change cancels zoom.
 */
private void maxCurSpinnerChange(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_maxCurSpinnerChange
       double v = Double.parseDouble(maxCurSpinner.getValue().toString());
       if( v > 0 ){
           if( displayIsZoomed == false ) displayChart.setYMax( v );
       }

       if( updatingPoints ) return;

        //
        // Changing this value will CANCEL zoom !
        //

        if( displayIsZoomed ) displayChart.SetZoom( false, false, false, false, 0.0, 0.0, 0.0, 0.0 );
        displayIsZoomed = false;
}//GEN-LAST:event_maxCurSpinnerChange

/**
 * Same procedure for the left traces against the main Y scale; the secondary minimum is set back
 * to 0 here as well.
 */
private void maxCurButtonautoScaleYaxis(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_maxCurButtonautoScaleYaxis
       if( idcSources[selectedIndex].itemLS.hDisplay >= 0 ){
           displayChart.autoScale( false, false, true, false, idcSources[selectedIndex].itemLS.hDisplay );
       }

       if( idcSources[selectedIndex].itemLP.hDisplay >= 0 ){
           displayChart.autoScale( false, false, true, false, idcSources[selectedIndex].itemLP.hDisplay );
       }

       maxCurSpinner.setValue( displayChart.getYMax() );

        //
        // Changing the scale props will CANCEL zoom !
        //

        if( displayIsZoomed ) displayChart.SetZoom( false, false, false, false, 0.0, 0.0, 0.0, 0.0 );
        displayIsZoomed = false;
        displayChart.setSecondaryYMin(0);
}//GEN-LAST:event_maxCurButtonautoScaleYaxis

/**
 * Checkbox handlers act on the item of the selected source in the matching slot.
 */
private void chkBoxCurBunchkBoxBunClick(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_chkBoxCurBunchkBoxBunClick
        enableSelection( this.chkBoxCurBun, idcSources[selectedIndex].itemLS );
}//GEN-LAST:event_chkBoxCurBunchkBoxBunClick

private void chkBoxTauClick(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_chkBoxTauClick
        enableSelection( this.chkBoxTau, idcSources[selectedIndex].itemRP );
}//GEN-LAST:event_chkBoxTauClick

private void chkBoxTauXpClick(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_chkBoxTauXpClick
        enableSelection( this.chkBoxTauXp, idcSources[selectedIndex].itemRS );
}//GEN-LAST:event_chkBoxTauXpClick

private void chkBoxCurClick(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_chkBoxCurClick
        enableSelection( this.chkBoxCur, idcSources[selectedIndex].itemLP );
}//GEN-LAST:event_chkBoxCurClick

/**
 * Filled draws as barline. The whole trend is reloaded from the archive because the draw mode is
 * chosen only while a trace is drawn.
 */
private void fillBoxCurClicked(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_fillBoxCurClicked
      IdcDisplayItem itm = idcSources[selectedIndex].itemLP;
      itm.filled = (fillBoxCur.isSelected() ? -1 : 0);
      addTrendToChart( selectedIndex );
}//GEN-LAST:event_fillBoxCurClicked

private void fillBoxCurBunClicked(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_fillBoxCurBunClicked
      IdcDisplayItem itm = idcSources[selectedIndex].itemLS;
      itm.filled = (fillBoxCurBun.isSelected() ? -1 : 0);
      addTrendToChart( selectedIndex );
}//GEN-LAST:event_fillBoxCurBunClicked

private void fillBoxTauClicked(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_fillBoxTauClicked
      IdcDisplayItem itm = idcSources[selectedIndex].itemRP;
      itm.filled = (fillBoxTau.isSelected() ? -1 : 0);
      addTrendToChart( selectedIndex );
}//GEN-LAST:event_fillBoxTauClicked

private void fillBoxTauBunClicked(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_fillBoxTauBunClicked
      IdcDisplayItem itm = idcSources[selectedIndex].itemRS;
      itm.filled = (fillBoxTauBun.isSelected() ? -1 : 0);
      addTrendToChart( selectedIndex );
}//GEN-LAST:event_fillBoxTauBunClicked

private void saveSettingsClicked(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_saveSettingsClicked
       saveSettings();
}//GEN-LAST:event_saveSettingsClicked

/**
 * Writes one section for the current source to IDCViewerSettings.ini in an IDCViewer folder under
 * the user's home, replacing the whole file, so only the last saved source has settings. Each key
 * ends in a space before " : ", which getSettings relies on. Errors are printed and otherwise
 * ignored.
 */
private void saveSettings(){

       try {

          String dn = System.getProperty("user.home") + File.separator + "IDCViewer";
          String fn = dn + File.separator + "IDCViewerSettings.ini";
          String crlf = System.getProperty("line.separator");

          // Creates the folder when it is missing; an existing folder is left as it is.
          new File(dn).mkdirs();

          FileWriter out = new FileWriter( fn );

          IDCSource idc = idcSources[selectedIndex];
          // The header is the context, so slots sharing a context also share this section.
          out.write( "["+idc.ctx+"]"+crlf );
          out.write( "LeftPrimary : " + (chkBoxCur.isSelected() ? "ON" : "OFF") + crlf );
          out.write( "LeftSecondary : " + (chkBoxCurBun.isSelected() ? "ON" : "OFF") + crlf );

          out.write( "RightPrimary : " + (chkBoxTau.isSelected() ? "ON" : "OFF") + crlf );
          out.write( "RightSecondary : " + (chkBoxTauXp.isSelected() ? "ON" : "OFF") + crlf );

          out.write( "LeftPrimaryFilled : " + (fillBoxCur.isSelected() ? "ON" : "OFF") + crlf );
          out.write( "LeftSecondaryFilled : " + (fillBoxCurBun.isSelected() ? "ON" : "OFF") + crlf );

          out.write( "RightPrimaryFilled : " + (fillBoxTau.isSelected() ? "ON" : "OFF") + crlf );
          out.write( "RightSecondaryFilled : " + (fillBoxTauBun.isSelected() ? "ON" : "OFF") + crlf );

          // The chart's current maxima are saved, not the spinner values.
          out.write( "Maximum : " + displayChart.getYMax() + crlf );
          out.write( "MaximumSecondary : " + displayChart.getSecondaryYMax() + crlf );

          String depth = "";
          if( timeMinutesButton.isSelected() ){
              depth = minutesSpinner.getValue().toString() + " minutes";
          }
          else {
              depth = hoursSpinner.getValue().toString() + " hours";
          }

          // Depth is saved as number and unit, e.g. "Depth : 60 minutes".
          out.write( "Depth : " + depth + crlf );

          out.close();
       }
       catch( Exception x ){
          x.printStackTrace();
       }
}

/**
 * Applies the saved section matching the selected source, then reloads the trend. A missing file
 * ends in the catch, which prints the trace and leaves the display as it is.
 */
private void getSettings(){

       try {
          IDCSource idc = idcSources[selectedIndex];

          String dn = System.getProperty("user.home") + File.separator + "IDCViewer";
          String fn = dn + File.separator + "IDCViewerSettings.ini";

          BufferedReader in = new BufferedReader( new InputStreamReader(new FileInputStream( fn )) );

          String s;

          double v;
          String[] parts,pieces;
          boolean value = false;
          boolean okay = false;

          // Lines are applied only after a header containing the current context; a header without
          // it stops application until the next matching header.
          while( (s = in.readLine()) != null ){
              if( s.startsWith("[") ){
                  okay = s.contains(idc.ctx);
              }

              if( okay == false ) continue;

              // Splitting on ':' leaves the key in parts[0]. The trailing space in each key test
              // keeps "LeftPrimary " from matching "LeftPrimaryFilled" and "Maximum " from
              // matching "MaximumSecondary".
              parts = s.split(":");
              if( parts.length > 1 ){

                  if( parts[0].contains("LeftPrimary ") ){

                      // Any value containing "ON" counts as on.
                      value = parts[1].contains("ON");
                      chkBoxCur.setSelected( value );
                  }
                  else if( parts[0].contains("LeftSecondary ") ){

                      value = parts[1].contains("ON");
                      chkBoxCurBun.setSelected( value );
                  }
                  else if( parts[0].contains("RightPrimary ") ){

                      value = parts[1].contains("ON");
                      chkBoxTau.setSelected( value );
                  }
                  else if( parts[0].contains("RightSecondary ") ){

                      value = parts[1].contains("ON");
                      chkBoxTauXp.setSelected( value );
                  }
                  else if( parts[0].contains("LeftPrimaryFilled ") ){

                      value = parts[1].contains("ON");
                      fillBoxCur.setSelected( value );
                      // The filled flag is set together with the box, since setSelected does not
                      // fire the box's action listener.
                      idc.itemLP.filled = (value ? -1 : 0);
                  }
                  else if( parts[0].contains("LeftSecondaryFilled ") ){

                      value = parts[1].contains("ON");
                      fillBoxCurBun.setSelected( value );
                      idc.itemLS.filled = (value ? -1 : 0);
                  }
                  else if( parts[0].contains("RightPrimaryFilled ") ){

                      value = parts[1].contains("ON");
                      fillBoxTau.setSelected( value );
                      idc.itemRP.filled = (value ? -1 : 0);
                  }
                  else if( parts[0].contains("RightSecondaryFilled ") ){

                      value = parts[1].contains("ON");
                      fillBoxTauBun.setSelected( value );
                      idc.itemRS.filled = (value ? -1 : 0);
                  }
                  else if( parts[0].contains("Maximum ") ){

                      // Setting the spinner moves the scale through its change handler.
                      v = Double.parseDouble(parts[1].trim());
                      maxCurSpinner.setValue( v );
                  }
                  else if( parts[0].contains("MaximumSecondary ") ){

                      v = Double.parseDouble(parts[1].trim());
                      lifetimeSpinner.setValue( v );
                  }
                  else if( parts[0].contains("Depth ") ){
                      // Value and unit are split on a space; any unit other than hours is taken as
                      // minutes.
                      pieces = parts[1].trim().split(" ");

                      v = Double.parseDouble(pieces[0].trim());
                      if( (pieces.length > 1) && pieces[1].contains("hours") ){
                          hoursButton.setSelected( true );

                          hoursSpinner.setEnabled( true );
                          hoursApplyButton.setEnabled( true );

                          minutesSpinner.setEnabled( false );
                          minutesApplyButton.setEnabled( false );

                          hoursSpinner.setValue( v );
                      }
                      else {
                          timeMinutesButton.setSelected( true );

                          hoursSpinner.setEnabled( false );
                          hoursApplyButton.setEnabled( false );

                          minutesApplyButton.setEnabled( true );
                          minutesSpinner.setEnabled( true );
                          minutesSpinner.setValue( v );
                      }
                  }
              }
           }
           in.close();

           // The reload makes restored checkboxes and fill flags take effect; when the file is
           // missing this step is skipped.
           addTrendToChart( selectedIndex );
       }
       catch( Exception x ){
          x.printStackTrace();

          //
          // Do NOT complain if settings do not exist !
          //
       }
}

    /**
     * Entry point: the first argument names the startup source, otherwise the default name is
     * used; the frame is built and shown on the event dispatch thread.
     */
    public static void main( final String[] args) {
        if((args != null) && (args.length > 0)) {
            startupContext = args[0];
        } else {
            startupContext = "PETRA";
        }

        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                new IDCFrame(startupContext).setVisible(true);
            }
        });
    }

}
