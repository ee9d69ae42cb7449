/*
 * Requests the external storage write permission as soon as it is created and finishes on any
 * answer, whether granted or denied.
 */
package com.veltatra.permission;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;

/**
 * 申请广告 SDK 需要的运行时权限(下载推广应用时写外部存储)，结果返回后关闭
 */
public class RequestPermissionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Activity.requestPermissions exists from API level 23; the request code is never read
        // back.
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        finish();
    }
}
