// Stand-in for cocos2d-x's Cocos2dxHandler: the engine's handler on the main thread that shows what the native side asks for.
package org.cocos2dx.lib;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class Cocos2dxHandler extends Handler {
    /* message code for showing a dialog */
    public static final int HANDLER_SHOW_DIALOG = 1;

    private final Context context;

    /**
     * Takes any Context, unlike cocos2d-x's handler, which takes a Cocos2dxActivity. This lets a
     * plain Activity be used here.
     */
    public Cocos2dxHandler(Context context) {
        super(Looper.getMainLooper());
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == HANDLER_SHOW_DIALOG) {
            DialogMessage dialog = (DialogMessage) msg.obj;
            new AlertDialog.Builder(context)
                    .setTitle(dialog.titile)
                    .setMessage(dialog.message)
                    .setPositiveButton("OK", null)
                    .show();
        }
    }

    public static class DialogMessage {
        public String titile;
        public String message;

        public DialogMessage(String title, String message) {
            this.titile = title;
            this.message = message;
        }
    }
}
