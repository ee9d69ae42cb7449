/*
 * Checks that JniTestHelper's private static showTipDialog, called by reflection with a title and
 * message, ends with an alert dialog that is showing with that title and message once the main
 * looper has been drained.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxHandler;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;

/** Job 10: the native side's showTipDialog shows an alert dialog through the engine's handler. */
@RunWith(RobolectricTestRunner.class)
public class JniTestHelperTest {

    @Test
    public void showTipDialogShowsTheTitleAndMessage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The stub Cocos2dxHandler is bound to the main looper, so anything it handles waits until
        // that looper runs.
        JniTestHelper.init(new Cocos2dxHandler(activity), activity);
        Method showTipDialog = JniTestHelper.class.getDeclaredMethod("showTipDialog", String.class, String.class);
        // showTipDialog is private, so it is found by its name and two String parameters and then
        // made accessible. Invoking it with a null target works only because it is static.
        showTipDialog.setAccessible(true);
        showTipDialog.invoke(null, "Title", "Message");
        // Runs the queued main-looper messages. Without this, no dialog may have been shown yet
        // when it is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Title", shadowOf(dialog).getTitle().toString());
        assertEquals("Message", shadowOf(dialog).getMessage().toString());
    }
}
