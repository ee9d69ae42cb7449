/*
 * A full-size RelativeLayout hosting a WebView for an HTML landing page. It adds a close button at
 * the top right and a replay button at the top left, and the caller attaches their click handlers.
 * show and hide run the page's own cssAnimation and cssAnimationHide functions. onPause and
 * onResume forward to the WebView on API 11 and above and trigger those animations. onDestroy
 * destroys and nulls the WebView. Only onPause and onResume check for null, so other methods must
 * not be called after it.
 */
package com.veltatra.client.ads.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.veltatra.client.util.DensityUtils;
import com.veltatra.client.util.ViewUtils;

/**
 * 落地页
 */
public class LandingPageView extends RelativeLayout
{
    private WebView webView;
    private ImageView closeView;
    private ImageView lookBackView;

    public LandingPageView(Context context)
    {
        this(context, null);
    }

    public LandingPageView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public LandingPageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void bindWebClients()
    {
        // Both clients receive this view, so the page's navigation and browser callbacks can reach
        // the container.
        webView.setWebViewClient(new LandingPageClient(this));
        webView.setWebChromeClient(new LandingPageChromeClient(this));
    }

    /**
     * 初始化落地页参数及其构造
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initViews(Context context)
    {
        setBackgroundColor(Color.TRANSPARENT);
        
        //create webview
        {
            webView = new WebView(context);
            //bind web clients into webview
            bindWebClients();

            WebSettings webSettings = webView.getSettings();
            //无缓存模式
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            //开启缓存
            webSettings.setAppCacheEnabled(true);
            //开启js
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDefaultTextEncodingName("UTF-8");

            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

            // A wide viewport with overview mode zooms the page out to fit the screen width.
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);

            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

            webSettings.setAllowFileAccess(false);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(false);

            addView(webView, params);
        }

        //create close image
        {
            closeView = new ImageView(context);
            closeView.setId(ViewUtils.generateViewId());

            closeView.setBackgroundColor(Color.TRANSPARENT);
            closeView.setImageBitmap(ViewUtils.getBitmapFromAssets(context, "afk_ctrl_close.png"));

            // The buttons are 33dp squares, but their margins below are raw pixels, so the 20 px
            // gap varies with screen density.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtils.dp2px(context, 33), DensityUtils.dp2px(context, 33));
            params.addRule(ALIGN_PARENT_TOP);
            params.addRule(ALIGN_PARENT_RIGHT);
            params.setMargins(0, 20, 20, 0);

            addView(closeView, params);
        }

        //create playback image
        {
            lookBackView = new ImageView(context);
            lookBackView.setId(ViewUtils.generateViewId());

            lookBackView.setBackgroundColor(Color.TRANSPARENT);
            lookBackView.setImageBitmap(ViewUtils.getBitmapFromAssets(context, "afk_ctrl_play_again.png"));

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtils.dp2px(context, 33), DensityUtils.dp2px(context, 33));
            params.addRule(ALIGN_PARENT_LEFT);
            params.addRule(ALIGN_PARENT_TOP);
            params.setMargins(20, 20, 0, 0);

            lookBackView.setLayoutParams(params);
            addView(lookBackView);
        }

        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    private void playCssAnimation()
    {
        // Runs a function that the loaded page must define. The WebView does not report an error
        // from the script back to this code.
        webView.loadUrl("javascript:cssAnimation()");
    }
    
    private void hideCssAnimation()
    {
    	webView.loadUrl("javascript:cssAnimationHide()");
    }

    public void hide()
    {
        this.hideCssAnimation();
    }

    public void onDestroy()
    {
    	// The hide animation runs first, and the views are removed before the WebView is cleared
    	// and destroyed.
    	hide();
    	
        removeAllViews();
        
        webView.clearCache(true);
        webView.clearHistory();
        webView.destroy();
        webView = null;
    }

    /**
     * paused
     */
    public void onPause()
    {
    	if (webView != null)
    	{
    		// WebView.onPause exists from API 11. Below that, neither the pause nor the hide
    		// animation happens.
    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
    		{
    			webView.onPause();
    			hide();
    		}
    	}
    }

    /**
     * resumed
     */
    public void onResume()
    {
    	if (webView != null)
    	{
    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
    		{
    			webView.onResume();
    			show();
    		}
    	}
    }

    public void setCloseViewClickListener(OnClickListener listener)
    {
        closeView.setOnClickListener(listener);
    }

    public void setLandingViewDownloadListener(DownloadListener listener)
    {
        webView.setDownloadListener(listener);
    }

    public void setLandingViewUrl(String url)
    {
        // The argument is loaded as HTML markup, not fetched as an address, with no base URL and
        // UTF-8 encoding.
        webView.loadDataWithBaseURL(null, url, "text/html", "UTF-8", null);
    }

    public void setLookBackViewClickListener(OnClickListener listener)
    {
        lookBackView.setOnClickListener(listener);
    }

    public void setSize(int side)
    {
        // Only the close button is resized, and the replay button keeps its 33dp size.
        ViewGroup.LayoutParams params = closeView.getLayoutParams();
        params.width = side;
        params.height = side;
        closeView.setLayoutParams(params);
    }

    public void show()
    {
        playCssAnimation();
    }
}
