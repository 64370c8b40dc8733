/*
 * Displays the agreement text that ships as a raw resource. onCreate opens the resource and passes
 * the stream to readStream, which decodes it into one string for the content view. If opening or
 * reading throws, a toast appears and the view keeps whatever text the layout gave it. The back
 * button only closes the screen.
 */
package com.ralreno.ymgame.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralreno.ymgame.BaseActivity;
import com.ralreno.ymgame.R;
import com.ralreno.ymgame.util.AppUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AgreementActivity extends BaseActivity {

    private TextView contentText = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_agreement);
        this.contentText = (TextView) this.findViewById(R.id.context_tv);
        Button backBtn = (Button) this.findViewById(R.id.back_btn);

        try {
            InputStream is = this.getResources().openRawResource(R.raw.agreement);
            String content = this.readStream(is);
            this.contentText.setText(content);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(this, "读取文件时发生错误");
        }

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AgreementActivity.this.finish();
            }
        });
    }

    // 读取协议文档内容
    private String readStream(InputStream is) throws Exception {
        // The raw file is decoded as GB2312, so it must be saved in that encoding for its Chinese
        // text to display correctly.
        InputStreamReader isr = new InputStreamReader(is, "GB2312");
        BufferedReader br = new BufferedReader(isr);
        String line;
        StringBuffer buffer = new StringBuffer("");
        try {
            // readLine strips each line ending and a single \n is appended in its place. CRLF
            // endings therefore become \n, and a non-empty file always yields text ending in a
            // newline.
            while ((line = br.readLine()) != null) {
                buffer.append(line);
                buffer.append("\n");
            }
        } finally {
            // Closing the BufferedReader also closes the wrapped resource stream, and the finally
            // block makes this happen even when decoding throws.
            br.close();
        }
        return buffer.toString();
    }

}
