/*
 * Robolectric tests for IndepententWebViewFragment. Each test hosts the fragment in a bare
 * FragmentActivity built from a chosen intent and then drives the WebViewClient the fragment
 * installed by calling shouldOverrideUrlLoading directly. The tests check which content an intent
 * loads, how ivsdk links change orientation, open, load, broadcast and close, and that a removed
 * fragment stops acting on links. Because the helpers rebuild the activity on every call, one test
 * can call start twice to compare two intents.
 */
package com.evtatro.android_independent_video_sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.evtatro.android_independent_video_sdk.broadcast.BroadcastNotifier;
import com.evtatro.android_independent_video_sdk.data.ConfigManager;
import com.evtatro.android_independent_video_sdk.web.WebPageController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class IndepententWebViewFragmentTest {
    /**
     * The page's only link is the close command, and the tests compare the whole string verbatim
     * with what the WebView received.
     */
    private static final String HTML = "<a href=\"ivsdk://close\">close</a>";

    private FragmentActivity activity;
    private IndepententWebViewFragment fragment;

    /**
     * Builds and sets up a fresh activity and fragment on every call, replacing both fields;
     * idling the main looper runs the asynchronous commit and the fragment's view creation.
     */
    private void start(Intent intent) {
        activity = Robolectric.buildActivity(FragmentActivity.class, intent).setup().get();
        fragment = new IndepententWebViewFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Carries inline HTML under the controller's extra key instead of a data URI.
     */
    private static Intent htmlIntent() {
        return new Intent().putExtra(WebPageController.EXTRA_HTML, HTML);
    }

    /**
     * Follows first children down from the fragment's root until it reaches the WebView. This
     * throws ClassCastException if a non-group view that is not a WebView comes first.
     */
    private WebView webView() {
        View view = fragment.getView();
        while (!(view instanceof WebView)) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        return (WebView) view;
    }

    /**
     * Simulates a link tap by handing the URL to the installed client; true means the fragment
     * handled the URL itself instead of letting the WebView load it.
     */
    private boolean click(String url) {
        WebViewClient client = shadowOf(webView()).getWebViewClient();
        return client.shouldOverrideUrlLoading(webView(), url);
    }

    @Test
    public void showsThePageTheIntentCarries() {
        // The HTML extra goes through loadDataWithBaseURL, while a data URI goes through loadUrl.
        start(htmlIntent());
        assertEquals(HTML, shadowOf(webView()).getLastLoadDataWithBaseURL().data);

        start(new Intent().setData(Uri.parse("http://example.com/page")));
        assertEquals("http://example.com/page", shadowOf(webView()).getLastLoadedUrl());
    }

    @Test
    public void commandLinksReachTheListener() {
        start(htmlIntent());
        // Each pair is the layout code sent in the link and the requested orientation value the
        // activity must report afterwards.
        int[][] codes = {{1, 6}, {3, 7}, {9, 4}};
        for (int[] code : codes) {
            assertTrue(click("ivsdk://layout?code=" + code[0]));
            assertEquals(code[1], activity.getRequestedOrientation());
        }

        // Open passes the url parameter to another activity as ACTION_VIEW instead of loading it
        // in place.
        assertTrue(click("ivsdk://open?url=http://example.com/out"));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://example.com/out", opened.getDataString());

        // Load keeps navigation inside the same WebView.
        assertTrue(click("ivsdk://load?url=http://example.com/next"));
        assertEquals("http://example.com/next", shadowOf(webView()).getLastLoadedUrl());

        // Broadcast sends an application-wide intent with BroadcastNotifier's action, and it must
        // be the first broadcast recorded in this test.
        assertTrue(click("ivsdk://broadcast"));
        assertEquals(BroadcastNotifier.ACTION_NOTIFY,
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());

        // An ordinary link returns false, so the WebView loads it itself.
        assertFalse(click("http://example.com/plain"));
    }

    @Test
    public void closeFinishesOrShowsTheCloseButton() {
        start(htmlIntent());
        // Without the close-button flag, close finishes the activity directly.
        assertTrue(click("ivsdk://close"));
        assertTrue(activity.isFinishing());

        // The flag is put into the manifest metadata after the fragment has started, so this
        // passes only if the flag is read when close is handled.
        start(htmlIntent());
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putBoolean(ConfigManager.KEY_CLOSE_BUTTON, true);
        assertTrue(click("ivsdk://close"));
        assertFalse(activity.isFinishing());
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // The close button is expected as the last child added to the activity's content view.
        Button button = (Button) content.getChildAt(content.getChildCount() - 1);
        assertEquals("关闭", button.getText().toString());
        assertTrue(button.isShown());
        // Clicking the button completes the deferred close by finishing the activity.
        button.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nothingReachesTheFragmentAfterItIsDestroyed() {
        // Built by hand instead of with start, so that executePendingTransactions commits
        // synchronously and the WebView can be captured before the fragment is removed.
        activity = Robolectric.buildActivity(FragmentActivity.class, htmlIntent()).setup().get();
        fragment = new IndepententWebViewFragment();
        FragmentManager manager = activity.getSupportFragmentManager();
        manager.beginTransaction().add(android.R.id.content, fragment).commit();
        manager.executePendingTransactions();
        WebView webView = webView();
        manager.beginTransaction().remove(fragment).commit();
        manager.executePendingTransactions();
        // Even after posted work has run, the removed fragment must not have loaded its page.
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(webView).getLastLoadDataWithBaseURL());

        // The client is still attached to the detached WebView and still consumes the command
        // link, but the orientation must stay at its initial -1.
        WebViewClient client = shadowOf(webView).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(webView, "ivsdk://layout?code=1"));
        assertEquals(-1, activity.getRequestedOrientation());
    }
}
