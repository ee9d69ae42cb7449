/*
 * Starts a FragmentActivity whose intent carries an HTML page, adds an IndepententWebViewFragment
 * to its content area, then finds the WebView inside the fragment's view and prints the data last
 * loaded into it. The fragment is added only after setup, and its view is read only after the main
 * looper has run.
 */
package com.evtatro.android_independent_video_sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.evtatro.android_independent_video_sdk.view.IndepententWebViewFragment;
import com.evtatro.android_independent_video_sdk.web.WebPageController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The host's part of the web page fragment: an activity started with a page, the fragment added.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageExample {
    @Test
    public void run() {
        String html = "<html><body><p>Hello</p><a href=\"ivsdk://close\">close</a></body></html>";
        // The intent has no data address, so the page travels only as the EXTRA_HTML string extra.
        Intent intent = new Intent().putExtra(WebPageController.EXTRA_HTML, html);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class, intent).setup().get();
        System.out.println("activity started with html: " + html);

        IndepententWebViewFragment fragment = new IndepententWebViewFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        // commit only schedules the transaction; idling the main looper runs it and anything
        // posted meanwhile.
        ShadowLooper.idleMainLooper();
        System.out.println("fragment added");

        View view = fragment.getView();
        // Descends through child 0 at each level until a WebView is reached.
        while (!(view instanceof WebView)) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        WebView webView = (WebView) view;
        System.out.println("webview loaded: " + shadowOf(webView).getLastLoadDataWithBaseURL().data);
    }
}
