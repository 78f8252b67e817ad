/*
 * Shows a help page in a WebView with JavaScript and zoom enabled, loading one of two pages chosen
 * by the device language, with a back arrow in the action bar.
 */
package com.drarebex.modernchef;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.drarebex.modernchef.application.MyApp;
import com.util.ActionBar.OnBackAction;
import com.util.ActionBar.zdyActionBar;

public class HelpActivity extends Activity {

	private MyApp myApp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);

		myApp = (MyApp) getApplication();
		init();
	}
	
	private void init() {
		WebView webView = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = webView.getSettings();
		// A wide viewport with overview mode opens the page scaled to fit the screen width, and
		// the built-in zoom controls let the user enlarge it.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setLoadWithOverviewMode(true);
		
		webView.setWebChromeClient(new WebChromeClient());

		String language = getResources().getConfiguration().locale.getLanguage();
		// Only the language code "zh" gets the first page; every other language gets the second.
		if (language.equals("zh")) {
			webView.loadUrl("http://www.vendor.example/SoftwareDownload3.html");
		}
		else {
			webView.loadUrl("http://www.vendor.example/SoftwareDownload4.html");
		}

		zdyActionBar actionBar = (zdyActionBar) findViewById(R.id.actionbar);
		actionBar.setHomeAction(new OnBackAction(this, R.mipmap.icon_back, 0));
	}
}
