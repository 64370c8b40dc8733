/*
 * Offers take-photo, pick-photo and cancel buttons in a BottomDialog, and tells a
 * PhotoSourceListener which source was chosen. The choice is passed as the view id of the tapped
 * button, so the receiver compares it with R.id.btn_take_photo or R.id.btn_pick_photo.
 */
package com.ralreno.ymgame.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ralreno.ymgame.R;

public class PicSelectDialog extends BottomDialog {

    private PhotoSourceListener listener = null;

    public PicSelectDialog(Context context) {
        super(context);
    }

    //设置回调
    public void setListener(PhotoSourceListener listener) {
        this.listener = listener;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pic_select_window);

        Button btnTake = (Button) findViewById(R.id.btn_take_photo);
        Button btnPick = (Button) findViewById(R.id.btn_pick_photo);
        Button cancel = (Button) findViewById(R.id.btn_cancel);
        btnTake.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The listener is called without a null check, so setListener must come before the
                // user can tap either photo button.
                listener.onSourceSelected(v.getId());
                PicSelectDialog.this.dismiss();
            }
        });
        btnPick.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.onSourceSelected(v.getId());
                PicSelectDialog.this.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cancel closes without telling the listener.
                PicSelectDialog.this.dismiss();
            }
        });
    }

    public interface PhotoSourceListener {
        void onSourceSelected(int type);

    }
}
