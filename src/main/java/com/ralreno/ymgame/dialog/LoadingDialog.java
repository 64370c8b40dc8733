/*
 * Displays a full-screen loading dialog with an optional message, which taps outside it cannot
 * close. showWithMessage stores the text and then shows; show() applies the text after
 * super.show() has created the views.
 */
package com.ralreno.ymgame.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralreno.ymgame.R;

public class LoadingDialog extends AlertDialog {

    private Context context = null;
    private TextView messageView = null;
    private String message = "";

    public LoadingDialog(Context c) {
        super(c, R.style.FullWidthDialog);
        context = c;
    }

    public void showWithMessage(String msg) {
        this.message = msg;
        this.show();
    }

    public void show() {
        super.show();
        // An empty message leaves the layout's own text in place. A message once set stays for
        // later show() calls.
        if (!message.equals("")) {
            messageView.setText(message);
        }
    }

    /**
     * hide() is overridden to dismiss, so hiding ends the dialog instead of keeping its window for
     * reuse.
     */
    public void hide() {
        this.dismiss();
    }


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_custom_loading);

        messageView = (TextView) findViewById(R.id.text_tv);

        Window mWindow = getWindow();
        setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        mWindow.setAttributes(lp);
    }
}
