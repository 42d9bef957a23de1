/*
 * Opens the more-apps web page in a WebView with JavaScript on and a fixed mobile browser
 * user-agent string, keeping a progress dialog up until a page finishes loading. onDestroy closes
 * the dialog if it is still open and releases the container's drawables.
 */
package com.lanlalor.madvaner.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lanlalor.madvaner.R;
import com.lanlalor.madvaner.helper.CommonHelper;

public class MoreAppsActivity extends Activity{

	ProgressDialog progressBar;
	TextView titleBelowField,titleText;
	WebView webView;
	CommonHelper helperObj=new CommonHelper();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_app_layout);
		progressBar=ProgressDialog.show(this , null ,getString(R.string.please_wait_msg),true,true);
		titleBelowField=(TextView) findViewById(R.id.titleBelowField);
		titleBelowField.setVisibility(View.GONE);
		titleText=(TextView) findViewById(R.id.titleText);
		titleText.setText(R.string.more_apps);
		webView=(WebView) findViewById(R.id.webViewMoreApp);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.getSettings().setUserAgentString("Mozilla/5.0 (iPhone; U; CPU like Mac OS X; en) AppleWebKit/420+ (KHTML, like Gecko) Version/3.0 Mobile/1A543a Safari/419.3");
		webView.setWebViewClient(new WebViewClient() {
			// Because a WebViewClient is set, returning the default result keeps link navigation
			// inside this WebView instead of handing it to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// onPageFinished can fire again for later pages and redirects, so the isShowing
				// check avoids dismissing twice.
				if (progressBar.isShowing()) {
					progressBar.dismiss();
				}
			}
		});
		webView.loadUrl(CommonHelper.moreAppsUrl);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the dialog if the activity is destroyed before any page finishes, so it is not
		// left attached to a closed window.
		if (progressBar.isShowing()) {
			progressBar.dismiss();
		}
		Log.i(CommonHelper.nameSpace, "***************More app Destroy****************");//Unbind drawable and trigger garbage collector
		helperObj.unbindDrawables(findViewById(R.id.moreAppContainer));
		System.gc();
	}
}
