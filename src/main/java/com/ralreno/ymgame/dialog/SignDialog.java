/*
 * Shows a check-in dialog with the diamond reward amount and a claim button that calls a
 * SignListener and then closes. Taps outside do not close it, so the claim button is the on-screen
 * way out.
 */
package com.ralreno.ymgame.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralreno.ymgame.R;
import com.ralreno.ymgame.model.AppConfig;

/**
 *  签到弹窗
 *
 */
public class SignDialog extends AlertDialog {


    private SignListener listener = null;


    public SignDialog(Context context) {
        super(context, R.style.FullWidthDialog);
    }


    public SignDialog setListener(SignListener listener) {
        this.listener = listener;
        return this;
    }





    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sign_layer);
        // 钻石数量
        TextView diamondTv = (TextView)findViewById(R.id.diamond_tv);
        // The count shown is AppConfig.signDiamond, read once when the dialog is first created.
        diamondTv.setText("X " + AppConfig.signDiamond);
        //领取按钮
        Button signBtn = (Button)findViewById(R.id.sign_btn);
        signBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is called without a null check, so setListener must be done before
                // the user can tap claim.
                listener.onSign();
                SignDialog.this.dismiss();
            }
        });
        // Makes the claim button the only tap that closes the dialog; the back key still cancels,
        // as by default.
        setCanceledOnTouchOutside(false);

    }

    public interface SignListener {
        void onSign();
    }
}
