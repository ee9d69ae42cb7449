/*
 * Public hooks the ad host implements. PlayerHandler makes every call except onDownload, which
 * DownloadClickListener makes.
 */
package com.veltatra.client.ads.view;

/**
 * 播放器事件，由 MediaPlayer 在主线程上报
 */
public interface VideoPlayerListener {
    void onStart();

    /* position 为关闭时的播放进度(毫秒) */
    void onClose(int position);

    void onCompletion();

    void onError(String error);

    /* 点击了下载引导 */
    void onDownload();
}
