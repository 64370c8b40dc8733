/*
 * Shows a version label and a back button that closes the screen; the label is built from AppUtils
 * version data, and the activity keeps no state of its own.
 */
package com.ralreno.ymgame.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralreno.ymgame.BaseActivity;
import com.ralreno.ymgame.R;
import com.ralreno.ymgame.util.AppUtils;

public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_about);

        Button backBtn = (Button) this.findViewById(R.id.back_btn);
        TextView versionText = (TextView) this.findViewById(R.id.version_txt);

        // With version name 1.2 and version code 5, the label reads v1.2-5.
        versionText.setText("v" + AppUtils.getVersionName(this) + "-" + AppUtils.getVersionCode(this));

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutActivity.this.finish();
            }
        });
    }

}
