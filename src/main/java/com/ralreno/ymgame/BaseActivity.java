/*
 * Base activity that hands out one loading dialog per activity, created on the first request and
 * returned again on every later call.
 */
package com.ralreno.ymgame;

import android.support.v4.app.FragmentActivity;

import com.ralreno.ymgame.dialog.LoadingDialog;

public class BaseActivity extends FragmentActivity {

    private LoadingDialog loadingDialog = null;

    public LoadingDialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        return loadingDialog;
    }
}
