/*
 * Shows a titled dialog with two number pickers for a lower and an upper bound, and passes both
 * values to a RangeSelectedListener when confirm is tapped. Callers set the range, title and
 * listener through the chained setters, then call show(). The stored range and title reach the
 * views only inside show(), after super.show() has run onCreate on first display and looked the
 * views up.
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

public class AgeRangeDialog extends AlertDialog {


    private NumberPicker minPicker = null;
    private NumberPicker maxPicker = null;
    private RangeSelectedListener listener = null;
    private String title = "请选择";
    private TextView titleView = null;
    private int minValue = 0;
    private int maxValue = 0;


    public AgeRangeDialog(Context context) {
        super(context, R.style.FullWidthDialog);
    }


    public AgeRangeDialog setListener(RangeSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Stored only; the pickers take these bounds on the next show(), not on a dialog already
     * visible.
     */
    public AgeRangeDialog setRange(int min, int max) {
        minValue = min;
        maxValue = max;
        return this;
    }

    public AgeRangeDialog setTitle(String text) {
        title = text;
        return this;
    }


    /**
     * Both pickers span minValue..maxValue. The lower one starts at the minimum and the upper one
     * a step above it, so setRange(18, 60) opens at 18 and 19. Every call resets the selection.
     */
    public void show() {
        super.show();

        minPicker.setMaxValue(maxValue);
        minPicker.setMinValue(minValue);
        minPicker.setValue(minValue);
        maxPicker.setMaxValue(maxValue);
        maxPicker.setMinValue(minValue);
        maxPicker.setValue(minValue + 1);
        titleView.setText(title);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.rang_age_layer);

        titleView = (TextView) findViewById(R.id.title_tv);
        minPicker = (NumberPicker) findViewById(R.id.min_picker);
        maxPicker = (NumberPicker) findViewById(R.id.max_picker);
        Button ok = (Button) findViewById(R.id.confirm_btn);


        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, tapping confirm does nothing and the dialog stays open.
                if (listener != null) {
                    listener.onRangeSelected(minPicker.getValue(), maxPicker.getValue());
                    AgeRangeDialog.this.dismiss();
                }
            }
        });
    }


    public interface RangeSelectedListener {
        void onRangeSelected(int min, int max);
    }
}
