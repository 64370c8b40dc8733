/*
 * Lets the user pick one integer from a set range in a titled dialog, and reports it to a
 * NumberSelectedListener on confirm. The range and title are kept by the chained setters and
 * pushed into the views in show(), once super.show() has triggered onCreate.
 */
package com.ralreno.ymgame.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ralreno.ymgame.R;

public class NumberPickerDialog extends AlertDialog {


    private NumberPicker picker = null;
    private NumberSelectedListener listener = null;
    private int minValue = 0;
    private int maxValue = 0;

    private String title = "请选择";
    private TextView titleView = null;


    public NumberPickerDialog(Context context) {
        super(context, R.style.FullWidthDialog);
    }


    public NumberPickerDialog setListener(NumberSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Takes effect on the next show(), not on a dialog already visible.
     */
    public NumberPickerDialog setRange(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        return this;
    }


    /**
     * Each show() resets the picker to minValue, so setRange(1, 10) opens at 1 whatever was picked
     * before.
     */
    public void show() {
        super.show();

        picker.setMaxValue(maxValue);
        picker.setMinValue(minValue);
        picker.setValue(minValue);
        titleView.setText(title);
    }

    public NumberPickerDialog setTitle(String text) {
        title = text;
        return this;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.picker_layer);

        titleView = (TextView) findViewById(R.id.title_tv);
        picker = (NumberPicker) findViewById(R.id.picker);
        Button ok = (Button) findViewById(R.id.confirm_btn);


        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes only when a listener is set; otherwise confirm has no effect.
                if (listener != null) {
                    listener.onNumberSelected(picker.getValue());
                    NumberPickerDialog.this.dismiss();
                }
            }
        });
    }


    public interface NumberSelectedListener {
        void onNumberSelected(int number);
    }
}
