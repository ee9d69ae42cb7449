/*
 * A single Robolectric test that prints the title and message of the newest AlertDialog after
 * showTipDialog is called with two strings.
 */
package org.cocos2dx.cpp;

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

/**
 * The engine's part: its handler on the main looper, JniTestHelper.init, then the native side's call of showTipDialog
 * (reflection stands in for JNI, which ignores access). Prints the dialog that shows.
 * Run: mvn -q test -Dtest=TipDialogExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class TipDialogExample {

    @Test
    public void showTipDialog() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JniTestHelper.init(new Cocos2dxHandler(activity), activity);

        // getDeclaredMethod finds the method whatever its access; setAccessible lifts the access
        // check for invoke.
        Method showTipDialog = JniTestHelper.class.getDeclaredMethod("showTipDialog", String.class, String.class);
        showTipDialog.setAccessible(true);
        // A null receiver is used because the method is static.
        showTipDialog.invoke(null, "Level complete", "You earned 3 stars.");
        // Runs any work the call posted to the main looper before the dialog is read.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("dialog title: " + shadowOf(dialog).getTitle());
        System.out.println("dialog message: " + shadowOf(dialog).getMessage());
    }
}
