/*
 * Dialog shown at the bottom edge of the screen and stretched to the full screen width, on top of
 * the FullWidthDialog style.
 */
package com.ralreno.ymgame.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.ralreno.ymgame.R;

/**
 * 底部全宽对话框
 */
public class BottomDialog extends Dialog {

    public BottomDialog(Context context) {
        super(context, R.style.FullWidthDialog);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // The attributes are changed and then written back with setAttributes, which is what
        // applies the new width to the window.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }
}
