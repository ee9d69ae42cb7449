/*
 * Keeps a handler and context passed to init so that showTipDialog can post a show-dialog message
 * to that handler; the other two methods are native.
 */
package org.cocos2dx.cpp;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import org.cocos2dx.lib.Cocos2dxHandler;

public class JniTestHelper {
    private static Context    context;
    private static Handler    mHandler;

    /**
     * Must run before showTipDialog, which uses mHandler without a null check.
     */
    public static void init(Handler handler, Context ctx){
        mHandler=handler;
        context=ctx;
    }

    public static native void setPackageName(String value);

    public static native void exitApp();

    private static void showTipDialog(String titile, String message) {
        // obtainMessage binds the message to mHandler, so sendToTarget delivers it on that
        // handler's thread.
        Message msg = mHandler.obtainMessage();
        msg.what = Cocos2dxHandler.HANDLER_SHOW_DIALOG;
        Cocos2dxHandler.DialogMessage dialog = new Cocos2dxHandler.DialogMessage(titile,message);
        dialog.titile  = titile;
        dialog.message = message;
        msg.obj = dialog;
        msg.sendToTarget();
    }

}
