/*
 * Shows a titled text input with cancel and OK buttons, and hands non-empty text to a
 * TextConfirmListener. The title is kept by the chained setter and written to the view in show(),
 * once super.show() has run onCreate on first display. onCreate also sets up the window so the
 * soft keyboard opens for the input.
 */
package com.ralreno.ymgame.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralreno.ymgame.R;

public class EditDialog extends AlertDialog {


    private TextView titleView = null;
    private String title = "提示";
    private TextConfirmListener listener = null;
    private EditText inputView = null;


    private boolean numberOnly = false;


    public EditDialog(Context context) {
        super(context, R.style.FullWidthDialog);
    }


    public EditDialog setTitle(String t) {
        title = t;
        return this;
    }


    public EditDialog setListener(TextConfirmListener listener) {
        this.listener = listener;
        return this;
    }


    public void show() {
        super.show();

        titleView.setText(title);

        if (numberOnly) {
            inputView.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.edit_layer);

        inputView = (EditText) findViewById(R.id.et_name);
        titleView = (TextView) findViewById(R.id.title_tv);
        Button cancel = (Button) findViewById(R.id.cancel);
        Button ok = (Button) findViewById(R.id.ok);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditDialog.this.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input skips the listener, but the dialog still closes below. So confirming
                // nothing looks the same to the caller as cancelling.
                if (listener != null && !inputView.getText().toString().equals("")) {
                    listener.onTextConfirmed(inputView.getText().toString());
                }
                EditDialog.this.dismiss();
            }
        });
        // AlertDialog's own setup in super.onCreate can set FLAG_ALT_FOCUSABLE_IM, because it
        // finds no text editor of its own, and that flag keeps the keyboard away. Clearing it and
        // asking for an always-visible soft input lets the EditText bring up the keyboard once the
        // dialog gains focus.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }


    public interface TextConfirmListener {

        void onTextConfirmed(String newText);
    }
}
