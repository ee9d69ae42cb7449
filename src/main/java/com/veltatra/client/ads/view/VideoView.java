/*
 * Plays a URI on a SurfaceView with android.media.MediaPlayer, tracking both the player's state
 * and the state callers asked for. The player can be opened only once the URI and the surface
 * holder both exist, so openVideo is tried from setVideoUri and again from surfaceCreated. start,
 * pause and seekTo act on the player only after preparation and otherwise just record the target
 * state or a pending seek. Events leave through VideoPlayCallback, while onSizeChanged,
 * setFullScreen and adjustSize fit the surface to the video's aspect.
 */
package com.veltatra.client.ads.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class VideoView extends RelativeLayout {

    private View loadingBar;
    SurfaceView surfaceView;
    SurfaceHolder surfaceHolder;
    android.media.MediaPlayer mediaPlayer;
    int surfaceWidth;
    int surfaceHeight;
    /**
     * Zero until a size is known; updateSurfaceSize skips fitting while either is zero.
     */
    int videoWidth;
    int videoHeight;
    VideoPlayCallback callback;
    int bufferPercent;
    /**
     * Seek asked for before the player was ready; cleared by setVideoUri, openVideo and any seek
     * made on a ready player.
     */
    int seekPosition;
    /**
     * Position captured by pause and replayed by resume after the player was released.
     */
    private int savedPosition;
    /**
     * Set when the surface is destroyed; resume then reopens the video.
     */
    boolean needResume;
    private Uri videoUri;
    private Context context;
    android.media.MediaPlayer.OnInfoListener infoListener = new InfoListener(this);
    android.media.MediaPlayer.OnVideoSizeChangedListener sizeChangedListener = new VideoSizeListener(this);
    android.media.MediaPlayer.OnBufferingUpdateListener bufferingListener = new BufferingListener(this);
    // -1 error, 0 idle, 1 preparing, 3 playing, 4 paused
    int playState = 0;
    /**
     * Requested state, using the playState codes; surfaceChanged restarts play when it is 3.
     */
    int targetState = 0;

    android.media.MediaPlayer.OnPreparedListener preparedListener = new PreparedListener(this);
    android.media.MediaPlayer.OnCompletionListener completionListener = new CompletionListener(this);
    android.media.MediaPlayer.OnErrorListener errorListener = new ErrorListener(this);

    /**
     * Field initializers run before the constructor body, so this callback exists when initView
     * registers it.
     */
    SurfaceHolder.Callback surfaceCallback = new SurfaceHolderCallback(this);

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.initView(context);
    }

    private void createLoadingBar() {
        loadingBar = new ProgressBar(this.context);
        RelativeLayout.LayoutParams loadingParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        loadingParam.addRule(CENTER_IN_PARENT);
        loadingBar.setLayoutParams(loadingParam);
        loadingBar.setVisibility(GONE);
        addView(loadingBar);
    }

    private void adjustSize(int containerWidth, int containerHeight) {
        boolean needAdjust;
        float videoRatio = (float) videoWidth / videoHeight;
        // Fitting happens only when video and screen orientation disagree, a wide video in
        // portrait or a tall one in landscape; otherwise the surface takes the whole container.
        needAdjust = ((videoRatio > 1 && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) ||
                (videoRatio < 1 && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE));
        if (needAdjust) {
            float containerRatio = (float) containerWidth / containerHeight;
            // Example: a 1920x1080 video (ratio 1.78) in a 1080x1920 container (0.56) keeps width
            // 1080 and gets height 1080 / 1.78 = 607.
            if (videoRatio > containerRatio) {
                containerHeight = (int) (containerWidth / videoRatio);
            } else {
                containerWidth = (int) (containerHeight * videoRatio);
            }
        }
        ViewGroup.LayoutParams param = surfaceView.getLayoutParams();
        // Params and layout are touched only when the size actually changes.
        if (param.width != containerWidth || param.height != containerHeight) {
            param.width = containerWidth;
            param.height = containerHeight;
            surfaceView.setLayoutParams(param);
            requestLayout();
        }
    }

    final void release(boolean cleartargetstate) {
        if (mediaPlayer != null) {
            // Listeners are detached before reset so none fires into this view during teardown.
            mediaPlayer.setOnPreparedListener(null);
            mediaPlayer.setOnVideoSizeChangedListener(null);
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.setOnErrorListener(null);
            mediaPlayer.setOnInfoListener(null);
            mediaPlayer.setOnBufferingUpdateListener(null);
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            playState = 0;
            // Keeping targetState when false lets openVideo preserve a start requested earlier.
            if (cleartargetstate) {
                targetState = 0;
            }
            ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(null);
        }
    }

    final void openVideo() {
        // Without both the URI and the surface holder this returns and waits for the other to
        // arrive.
        if (videoUri == null || surfaceHolder == null) return;
        release(false);
        //请求焦点
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        try {
            mediaPlayer = new android.media.MediaPlayer();
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnVideoSizeChangedListener(sizeChangedListener);
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnInfoListener(infoListener);
            mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
            // Any pending seek is dropped here, which is why resume calls seekTo after openVideo.
            seekPosition = 0;
            mediaPlayer.setDataSource(context, videoUri);
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            // The player stays in state 1 here, outside playback state, so start and seekTo only
            // record their requests.
            mediaPlayer.prepareAsync();
            playState = 1;
            this.showLoading();
        } catch (Exception ex) {
            playState = -1;
            targetState = -1;
            errorListener.onError(mediaPlayer, android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private void showLoading() {
        if (loadingBar != null)
            loadingBar.setVisibility(VISIBLE);
    }

    private boolean isInPlaybackState() {
        // Error, idle and preparing are excluded, so the getters return 0 and commands are
        // deferred until the player is past preparation.
        return mediaPlayer != null &&
                playState != -1 &&
                playState != 0 &&
                playState != 1;
    }

    final void updateSurfaceSize() {
        // A zero dimension means the video size is unknown and would wreck the ratio in
        // adjustSize.
        if (videoWidth == 0 || videoHeight == 0) return;
        View container = (View) this.getParent();
        if (container != null) {
            adjustSize(container.getWidth(), container.getHeight());
        }
    }

    final void hideLoading() {
        if (loadingBar != null)
            loadingBar.setVisibility(GONE);
    }

    public int getBufferPercentage() {
        if (mediaPlayer != null) return bufferPercent;
        return 0;
    }

    public int getCurrentPosition() {
        return isInPlaybackState() ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return isInPlaybackState() ? mediaPlayer.getDuration() : 0;
    }

    protected void initView(Context context) {
        // Layout-editor previews get no surface or loading bar.
        if (isInEditMode()) return;
        this.setBackgroundColor(Color.BLACK);
        this.videoWidth = 0;
        this.videoHeight = 0;
        surfaceView = new SurfaceView(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.addRule(CENTER_IN_PARENT);
        surfaceView.setLayoutParams(lp);
        this.addView(surfaceView);
        surfaceView.getHolder().addCallback(surfaceCallback);
        surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        playState = 0;
        targetState = 0;
        this.createLoadingBar();
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a width change at the same height refits the surface, now and again from a posted
        // runnable.
        if (h == oldh && w != oldw) {
            this.setFullScreen();
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new ResizeRunnable(this));
        }
    }

    public void pause() {
        if (isInPlaybackState()) {
            // The position is saved before pausing; targetState becomes paused even when the
            // player is not ready, so surfaceChanged will not start it.
            savedPosition = getCurrentPosition();
            mediaPlayer.pause();
            playState = 4;
        }
        targetState = 4;
    }

    public void resume() {
        // After a surface loss the player is reopened and the saved position becomes a pending
        // seek, since the new player is still preparing.
        if (needResume) {
            openVideo();
            seekTo(savedPosition);
        }
        start();
    }

    public void seekTo(int milis) {
        // A ready player seeks at once and clears any pending seek; otherwise the value waits in
        // seekPosition for surfaceChanged.
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(milis);
            seekPosition = 0;
        } else {
            seekPosition = milis;
        }
    }

    public void setFullScreen() {
        if (this.isInPlaybackState()) {
            this.updateSurfaceSize();
        }
    }

    public void setVideoPath(String pathString) {
        setVideoUri(Uri.parse(pathString));
    }

    public void setVideoPlayCallBack(VideoPlayCallback callback) {
        this.callback = callback;
    }

    public void setVideoUri(Uri videoUri) {
        // If the surface is not ready yet, surfaceCreated opens the video later.
        this.videoUri = videoUri;
        seekPosition = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    public void start() {
        if (isInPlaybackState()) {
            mediaPlayer.start();
            // onVideoStart fires only on a change into playing, so a repeated start stays silent
            // while a start after pause fires it again.
            if (callback != null && playState != 3) {
                callback.onVideoStart();
            }
            playState = 3;
        }
        targetState = 3;
    }

    public void suspend() {
        release(false);
    }
}
