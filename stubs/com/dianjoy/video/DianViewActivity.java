// Stand-in for the Dianjoy video ad SDK: the SDK's ad activity, which the app's manifest declares.
package com.dianjoy.video;

import android.app.Activity;

public class DianViewActivity extends Activity {
}
