/*
 * Callbacks of ADSDK, all delivered on the main thread; a request yields onAdExist or
 * onNetRequestError, and a found ad then yields onVideoCached.
 */
package com.veltatra.client.ads;

/**
 * 广告事件回调
 */
public interface AdEventListener {
    /* 广告服务器是否有该广告位的广告，duration 为视频时长(毫秒) */
    void onAdExist(boolean adExist, long duration);

    void onNetRequestError(String error);

    /* 开始下载广告推广的应用 */
    void onDownloadStart();

    void onVideoCached(boolean success);

    void onVideoStart();

    /* closed 为 true 表示视频被提前关闭 */
    void onVideoCompletion(boolean closed);

    /* duration 为关闭时已播放的毫秒数 */
    void onVideoClose(int duration);

    void onVideoError(String error);

    void onLandingPageClose(boolean completed);
}
