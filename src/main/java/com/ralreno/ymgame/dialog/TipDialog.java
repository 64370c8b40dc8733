/*
 * Shows a prompt with a title, a message and either a single confirm button or a cancel/confirm
 * pair. On any button tap it calls the matching ButtonListener and then closes. Texts and
 * listeners are kept by chained setters. onCreate runs on the first show() and copies the texts
 * into the views once, so they must be set before that. show() then applies mode to choose which
 * buttons are visible.
 */
package com.ralreno.ymgame.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.ymgame.R;

public class TipDialog extends AlertDialog {


    /**
     * 1, the default, shows the single okButton and hides menuLayer. 0 shows menuLayer and hides
     * okButton. Any other value leaves the layout's own visibility.
     */
    private int mode = 1;
    private TextView titleView = null;
    private TextView messageView = null;
    private Button okButton = null;
    private Button okButton2 = null;
    private Button cancelButton = null;
    private LinearLayout menuLayer = null;

    private ButtonListener cancelListener = null;
    private ButtonListener okListener = null;

    private String title = "提示";
    private String message = "";
    private String cancelText = "取消";
    private String okText = "确认";

    public TipDialog(Context context) {
        super(context, R.style.FullWidthDialog);
    }

    //设置弹窗样式 0 取消确定 1 确定
    public TipDialog setMode(int mode) {
        this.mode = mode;
        return this;
    }

    @Override
    public void show() {
        super.show();
        if (mode == 1) {
            menuLayer.setVisibility(View.GONE);
            okButton.setVisibility(View.VISIBLE);
        } else if (mode == 0) {
            menuLayer.setVisibility(View.VISIBLE);
            okButton.setVisibility(View.GONE);
        }

    }

    //设置提示信息
    public TipDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    //设置标题
    public TipDialog setTitle(String title) {
        // Fills only the custom title view. As a String overload rather than an override of
        // Dialog.setTitle(CharSequence), it leaves the window title as it was.
        this.title = title;
        return this;
    }

    //设置取消选项
    public TipDialog setCancelText(String text) {
        this.cancelText = text;
        return this;
    }

    //设置确认选项
    public TipDialog setOkText(String text) {
        this.okText = text;
        return this;
    }

    //设置取消监听
    public TipDialog setCancelListener(ButtonListener listener) {
        this.cancelListener = listener;
        return this;
    }

    //设置确认监听
    public TipDialog setOkListener(ButtonListener listener) {
        this.okListener = listener;
        return this;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_tip_layer);

        titleView = (TextView) findViewById(R.id.title_view);
        okButton = (Button) findViewById(R.id.ok_button);
        okButton2 = (Button) findViewById(R.id.ok_button2);
        cancelButton = (Button) findViewById(R.id.cancel_button);
        menuLayer = (LinearLayout) findViewById(R.id.menu_layer);
        messageView = (TextView) findViewById(R.id.msg_textview);

        // One listener class dispatches on the view id, so both confirm buttons go to okListener
        // whichever mode is shown.
        okButton.setOnClickListener(new ButtonClickListener());
        cancelButton.setOnClickListener(new ButtonClickListener());
        okButton2.setOnClickListener(new ButtonClickListener());

        // The texts are written only here. A setter called after the first show() changes the
        // field but not what is displayed.
        titleView.setText(title);
        cancelButton.setText(cancelText);
        okButton.setText(okText);
        okButton2.setText(okText);
        messageView.setText(message);

    }

    public interface ButtonListener {
        //确认
        void onConfirm();
    }

    private class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ok_button:   //确认
                    if (okListener != null) {
                        okListener.onConfirm();
                    }
                    break;
                case R.id.cancel_button:  //关闭弹窗
                    // Cancel reuses the ButtonListener interface, so the cancel callback is also
                    // named onConfirm.
                    if (cancelListener != null) {
                        cancelListener.onConfirm();
                    }
                    break;
                case R.id.ok_button2:  //确定按钮
                    if (okListener != null) {
                        okListener.onConfirm();
                    }
                    break;
            }
            // Every tap closes the dialog after its listener runs, including taps with no listener
            // set.
            TipDialog.this.dismiss();
        }
    }

}
