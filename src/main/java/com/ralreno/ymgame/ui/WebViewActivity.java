package com.ralreno.ymgame.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralreno.ymgame.BaseActivity;
import com.ralreno.ymgame.R;
import com.ralreno.ymgame.model.UserSession;
import com.ralreno.ymgame.util.Analytics;
import com.ralreno.ymgame.util.AppUtils;
import com.ralreno.ymgame.util.DebugLog;

public class WebViewActivity extends BaseActivity {
	private WebView webView = null;
	private String title = "";
	private String url = "";
	private TextView titleText = null;
	private View backButton = null;
	private TextView closeButton = null;
	private ProgressBar progressBar = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		initViews();
		loadTitleAndUrl();
		setupWebView();
	}

	private void loadTitleAndUrl() {
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		url = intent.getStringExtra("rawUrl");
		// The user id fills the first placeholder and the channel the second. A template with more
		// than two placeholders makes String.format throw, and a template with fewer simply
		// ignores the extra arguments.
		url = String.format(url, UserSession.getInstance().getUserId(), Analytics.getChannel(this));
		DebugLog.log("rawUrl = " + url);
		titleText.setText(title);
	}

	private void initViews() {
		webView = (WebView) findViewById(R.id.web_view);
		titleText = (TextView) findViewById(R.id.title_text);
		backButton = findViewById(R.id.back_btn);
		progressBar = (ProgressBar) findViewById(R.id.web_progress_bar);
		closeButton = (TextView) findViewById(R.id.close_btn);

		backButton.setOnClickListener(new ButtonClickListener());
		closeButton.setOnClickListener(new ButtonClickListener());
		progressBar.setProgress(0);
	}

	private void goBackOrFinish() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	private void setupWebView() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		// 8 MB, that is 8,388,608 bytes.
		webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
		webView.getSettings().setAllowFileAccess(false);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setAppCacheEnabled(false);
		// The cache mode is set several times and the last call wins: LOAD_NO_CACHE on KitKat and
		// later, and LOAD_DEFAULT on older versions.
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.getSettings().setBuiltInZoomControls(false);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		}

		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(false);

		webView.loadUrl(url);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true tells the WebView the app handled the link itself. http and https
				// links are reloaded in this view, weixin links open an external activity (or show
				// a toast if none exists), and any other scheme gets the default result.
				boolean flag = true;
				if (url.startsWith("http://") || url.startsWith("https://")) {
					view.loadUrl(url);
				} else if (url.startsWith("weixin://")) {
					try {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						startActivity(intent);
					} catch (ActivityNotFoundException anfe) {
						AppUtils.showToast(WebViewActivity.this, "请安装微信最新版！");
					}
				} else {
					flag = super.shouldOverrideUrlLoading(view, url);
				}
				return flag;
			}

			@Override
			public void onPageFinished(WebView view, String url) {

			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

			}
		});

		// chromeClient is a field initializer, so it already exists when onCreate reaches this
		// line.
		webView.setWebChromeClient(chromeClient);
		webView.setDownloadListener(new FileDownloadListener());
	}

	private class ButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_btn:
				goBackOrFinish();
				break;
			case R.id.close_btn:
				finish();
				break;
			}
		}
	}

	/**
	 * The close button lets the user leave in one tap once Back would only step through history,
	 * which is why it is hidden when there is no history.
	 */
	private void updateCloseButton() {
		if (webView.canGoBack()) {
			closeButton.setVisibility(View.VISIBLE);
		} else {
			closeButton.setVisibility(View.GONE);
		}
	}

	private class FileDownloadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

	@Override
	protected void onPause() {
		webView.reload();
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private WebChromeClient chromeClient = new WebChromeClient() {
		@Override
		public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
			// Example: if 1 MB more is needed, the quota becomes 2 MB.
			quotaUpdater.updateQuota(spaceNeeded * 2);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			if (newProgress == 100) {
				progressBar.setVisibility(View.GONE);
				updateCloseButton();
			} else {
				// Shows the bar again if a new load starts after an earlier page had finished and
				// hidden it.
				if (progressBar.getVisibility() == View.GONE) {
					progressBar.setVisibility(View.VISIBLE);
				}
				progressBar.setProgress(newProgress);
			}
		}
	};
}
