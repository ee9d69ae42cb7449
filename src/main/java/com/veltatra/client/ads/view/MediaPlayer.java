/*
 * Plays a video with overlay controls and turns playback events into numbered messages on a
 * main-thread Handler. The inner VideoView reports through the VideoPlayCallback methods; each one
 * posts a message, and the progress runnable is posted on start and removed on completion or
 * error. The constructor runs initDimens before initViews because the views read the sizes
 * computed there. Hosts forward their lifecycle through onPause, onResume and onDestroy, and start
 * playback with setVideoSource.
 */
package com.veltatra.client.ads.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.veltatra.client.ads.theme.AdTheme;
import com.veltatra.client.util.DensityUtils;
import com.veltatra.client.util.Logger;
import com.veltatra.client.util.ViewUtils;

import java.util.Timer;
import java.util.TimerTask;

public class MediaPlayer extends RelativeLayout implements View.OnClickListener, VideoPlayCallback {

    /**
     * Host listener; setVideoSource reports an empty path to it and onDestroy clears it.
     */
    VideoPlayerListener listener;

    /**
     * Copied from the video view when it reports prepared; while it is 0, scheduleTimeout falls
     * back to 15000 ms.
     */
    int duration;

    boolean promptShown = false;
    VideoView videoView;
    LineProgressView lineProgress;
    CtrlVolView ctrlVolume;
    ImageView ctrlIcon;
    CloseVideoPromptView closePrompt;
    DownloadTipView downloadTip;

    /**
     * Decides what the corner icon does when clicked and whether showControls reveals it.
     */
    private boolean fromCache = false;
    /**
     * Starts true, so setVideoSource schedules the hide timeout only after the three-argument
     * overload sets a tag other than videoInCache.
     */
    boolean isCacheVideo = true;
    private int buttonSize;
    private int promptWidth;
    private int promptHeight;
    /**
     * Created in initDimens, then cancelled and nulled in onDestroy; a cancelled Timer throws on
     * schedule, hence the null check in scheduleTimeout.
     */
    private Timer timer;
    private TimerTask timerTask;

    Runnable progressUpdater = new ProgressRunnable(this);

    /**
     * Bound to the main looper, so its messages and the progress runnable run on the UI thread
     * whichever thread posts them.
     */
    Handler handler = new PlayerHandler(this, Looper.getMainLooper());

    public MediaPlayer(Context context) {
        this(context, null);
    }

    public MediaPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.initDimens();
        this.initViews();
    }


    private void initDimens() {
        buttonSize = DensityUtils.dp2px(getContext(), 33);
        promptWidth = DensityUtils.dp2px(getContext(), 320);
        promptHeight = DensityUtils.dp2px(getContext(), 165);
        timer = new Timer();
    }

    /**
     * Replaces any pending hide task and fires the new one after a third of the duration in
     * milliseconds, using integer division: 30000 gives 10000, and 0 is treated as 15000, giving
     * 5000. The task runs on the timer's own thread, not the UI thread.
     */
    final void scheduleTimeout(int duration) {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        timerTask = new HideControlTask(this);
        if (timer != null) {
            if (duration == 0) duration = 15000;
            timer.schedule(timerTask, duration / 3);
        }
    }

    final void setProgress(int total, int now) {
        lineProgress.setMax(total);
        lineProgress.setCurrent(now);
    }

    private void initViews() {
        // One params object fills the parent and is reused for both this layout and the video
        // view.
        RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(videoParams);

        videoView = new VideoView(getContext());
        videoView.setBackgroundColor(Color.BLACK);
        videoView.setVideoPlayCallBack(this);
        videoView.setLayoutParams(videoParams);
        addView(videoView);

        lineProgress = new LineProgressView(getContext());
        lineProgress.setId(ViewUtils.generateViewId());
        // Height 6 is in raw pixels, unlike the dp-based buttons.
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 6);
        progressParams.addRule(ALIGN_PARENT_BOTTOM);
        lineProgress.setLayoutParams(progressParams);
        lineProgress.setProgressColor(AdTheme.getColor(""));
        lineProgress.setVisibility(GONE);
        addView(lineProgress);

        LayoutParams volParams = new LayoutParams(buttonSize, buttonSize);
        ctrlVolume = new CtrlVolView(getContext());
        ctrlVolume.setId(ViewUtils.generateViewId());
        volParams.addRule(ALIGN_PARENT_BOTTOM);
        volParams.addRule(ALIGN_PARENT_LEFT);
        // Margins of 20 are raw pixels, not dp.
        volParams.setMargins(20, 0, 0, 20);
        ctrlVolume.setLayoutParams(volParams);
        ctrlVolume.setVisibility(GONE);
        addView(ctrlVolume);

        LayoutParams iconParams = new LayoutParams(buttonSize, buttonSize);
        ctrlIcon = new ImageView(getContext());
        ctrlIcon.setId(ViewUtils.generateViewId());
        iconParams.addRule(ALIGN_PARENT_TOP);
        iconParams.addRule(ALIGN_PARENT_RIGHT);
        iconParams.setMargins(0, 20, 20, 0);
        ctrlIcon.setLayoutParams(iconParams);
        ctrlIcon.setImageBitmap(ViewUtils.getBitmapFromAssets(getContext(), ""));
        ctrlIcon.setBackgroundColor(Color.TRANSPARENT);
        ctrlIcon.setVisibility(GONE);
        ctrlIcon.setOnClickListener(this);
        addView(ctrlIcon);

        downloadTip = new DownloadTipView(getContext());
        downloadTip.setId(ViewUtils.generateViewId());
        downloadTip.setBackgroundColor(Color.TRANSPARENT);
        int collapsedWidth = DensityUtils.dp2px(getContext(), 50);
        int expandedWidth = DensityUtils.dp2px(getContext(), 160);
        int tipHeight = DensityUtils.dp2px(getContext(), 50);
        downloadTip.setWidth(collapsedWidth, expandedWidth, tipHeight);
        downloadTip.setBitmap(ViewUtils.getBitmapFromAssets(getContext(), "afk_ctrl_download_now.png"));
        LayoutParams tipParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tipParams.addRule(ALIGN_PARENT_RIGHT);
        // Aligning to the volume control's bottom needs its id, which is why that id is generated
        // above.
        tipParams.addRule(ALIGN_BOTTOM, ctrlVolume.getId());
        downloadTip.setLayoutParams(tipParams);
        downloadTip.setVisibility(GONE);
        downloadTip.setDownloadListener(new DownloadClickListener(this));
        addView(downloadTip);
    }

    private void showClosePrompt() {
        // Disabling the other controls leaves only the prompt's buttons active; each call adds a
        // new prompt centred at 320 by 165 dp.
        ctrlIcon.setEnabled(false);
        ctrlVolume.setEnabled(false);
        downloadTip.setEnabled(false);
        promptShown = true;
        closePrompt = new CloseVideoPromptView(getContext());
        LayoutParams layoutParams = new LayoutParams(promptWidth, promptHeight);
        layoutParams.addRule(CENTER_IN_PARENT);
        closePrompt.setText("\u73b0\u5728\u5173\u95ed\u5c06\u65e0\u6cd5\u5f97\u5230\u5956\u52b1\uff0c\u786e\u5b9a\u5173\u95ed\uff1f");
        closePrompt.setCloseButtonText("");
        closePrompt.setContinueButtonText("");
        closePrompt.setCloseButtonClickListener(new CloseClickListener(this));
        closePrompt.setContinueButtonClickListener(new ContinueClickListener(this));
        addView(closePrompt, layoutParams);
    }

    final void showControls() {
        ctrlVolume.setVisibility(VISIBLE);
        lineProgress.setVisibility(VISIBLE);
        downloadTip.setVisibility(VISIBLE);
        if (fromCache) showCtrlIcon();
    }

    final void showCtrlIcon() {
        // isShown also needs every ancestor visible, so the icon is set VISIBLE again whenever its
        // parent is hidden.
        if (!ctrlIcon.isShown())
            ctrlIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v == ctrlIcon) {
            // For cached playback the icon sends message 5 with the current progress in arg1;
            // otherwise it sends message 3, the one onPause sends, and then opens the close
            // prompt.
            if (fromCache) {
                Message msg = handler.obtainMessage();
                msg.what = 5;
                msg.arg1 = lineProgress.getCurrent();
                handler.sendMessage(msg);
            } else {
                handler.sendEmptyMessage(3);
                showClosePrompt();
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Refits the surface to the video after rotation; setFullScreen does nothing until the
        // player is past preparation.
        videoView.setFullScreen();
    }

    public void onDestroy() {
        listener = null;
        // Cancelling the Timer also discards its scheduled hide task, and nulling it makes later
        // scheduleTimeout calls skip scheduling.
        if (timer != null) timer.cancel();
        timer = null;
    }

    public void onPause() {
        // onPause and onResume only forward messages 3 and 4 to the handler rather than acting
        // here.
        this.handler.sendEmptyMessage(3);
    }

    public void onResume() {
        this.handler.sendEmptyMessage(4);
    }

    @Override
    public void onVideoCompletion() {
        Logger.d("MediaPlayer onVideoCompletion: ");
        // Pending runs of the progress runnable are removed before message 6 is queued, so no
        // update follows completion.
        this.handler.removeCallbacks(progressUpdater);
        this.handler.sendEmptyMessage(6);
    }

    @Override
    public void onVideoError(int what, int extra) {
        Logger.d("MediaPlayer onError: what=" + what + ", extra=" + extra);
        this.handler.removeCallbacks(progressUpdater);
        Message msg = handler.obtainMessage();
        msg.what = 7;
        // Both error codes travel as one string in obj; what 1 and extra 0 give 1:0.
        msg.obj = what + ":" + extra;
        handler.sendMessage(msg);
    }

    @Override
    public void onVideoPrepared() {
        Logger.d("MediaPlayer onVideoPrepared: ");
        Message msg = handler.obtainMessage();
        msg.what = 0;
        // Duration is stored before the message goes out, and the current position travels in
        // arg1.
        duration = this.videoView.getDuration();
        msg.arg1 = this.videoView.getCurrentPosition();
        handler.sendMessage(msg);
    }

    @Override
    public void onVideoStart() {
        Logger.d("MediaPlayer onVideoStart: ");
        //发送进度更新请求
        handler.post(progressUpdater);
        handler.sendEmptyMessage(1);
    }

    public void setVideoPlayerListener(VideoPlayerListener listener) {
        this.listener = listener;
    }

    public void setVideoSource(String videoSource) {
        // A null or empty path is reported to the listener, if set, and nothing loads; the timeout
        // check below runs either way.
        if (videoSource == null || videoSource.equals("")) {
            if (listener != null) listener.onError("\u89c6\u9891\u8def\u5f84\u4e3a\u7a7a");
        } else {
            this.videoView.setVideoPath(videoSource);
            // setVideoPath begins asynchronous preparation, so this start only records the playing
            // target until the player is ready.
            this.videoView.start();
        }
        if (!isCacheVideo) scheduleTimeout(this.duration);
    }

    public void setVideoSource(String path, String cache_tag, boolean fromCache) {
        // Both flags are set before delegating because the one-argument version reads
        // isCacheVideo; cache_tag must be non-null.
        this.fromCache = fromCache;
        this.isCacheVideo = cache_tag.equals("videoInCache");
        setVideoSource(path);
    }
}
