/*
 * Because the recorder is an ArrayList, tests can compare the whole ordered sequence with
 * assertEquals or toString and clear it between steps. A single instance can be passed for every
 * listener parameter, so events from preloading, showing and monitoring interleave in one list in
 * the order they arrive.
 */
package com.ixderia.sgsdk.adsdk;

import com.ixderia.sgsdk.tgsdklib.ad.ITGADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADMonitorListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGPreloadListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGRewardVideoADListener;

import java.util.ArrayList;

/** The host's four listeners, recording each event as "event platform[: error]". */
public class EventRecorder extends ArrayList<String> implements ITGPreloadListener, ITGADListener, ITGRewardVideoADListener, ITGADMonitorListener {
    @Override public void onVideoADLoaded(String name) { add("onVideoADLoaded " + name); }
    @Override public void onCPADLoaded(String name) { add("onCPADLoaded " + name); }
    @Override public void onShowSuccess(String name) { add("onShowSuccess " + name); }
    /**
     * For name x and error boom this records onShowFailed x: boom. Tests match this form exactly,
     * so any change to the separator breaks them.
     */
    @Override public void onShowFailed(String name, String error) { add("onShowFailed " + name + ": " + error); }
    @Override public void onADComplete(String name) { add("onADComplete " + name); }
    @Override public void onADClick(String name) { add("onADClick " + name); }
    @Override public void onADClose(String name) { add("onADClose " + name); }
    @Override public void onADAwardSuccess(String name) { add("onADAwardSuccess " + name); }
    @Override public void onADAwardFailed(String name, String error) { add("onADAwardFailed " + name + ": " + error); }
    @Override public void onADFetchFailed(String name, String error) { add("onADFetchFailed " + name + ": " + error); }
    @Override public void onADSkip(String name) { add("onADSkip " + name); }
}
