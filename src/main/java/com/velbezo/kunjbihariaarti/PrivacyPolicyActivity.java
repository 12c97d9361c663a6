/*
 * Shows the privacy policy page, whose address comes from a string resource, in an in-app WebView
 * with a progress bar visible while pages load. Links followed from that page also open in the
 * same WebView.
 */
package com.velbezo.kunjbihariaarti;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class PrivacyPolicyActivity extends Activity {

	ProgressBar progressBar;
	boolean isShow=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		WebView webView = (WebView) findViewById(R.id.webView1);
		webView.setWebViewClient(new CustomWebViewClient());
		webView.loadUrl(getString(R.string.privacy_url));
		
	}

	private class CustomWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView webView, String url) {
			webView.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// isShow keeps repeated start events for one load from setting visibility again.
			if (!isShow) {
				progressBar.setVisibility(View.VISIBLE);
			}
			isShow = true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Visibility is left unchanged once the activity is finishing.
			if (!isFinishing()) {
				progressBar.setVisibility(View.GONE);
			}
			isShow = false;
		}
	}
}
