/*
 * Shows the user agreement page from HttpAddress.getAgreementUrl in a WebView, with a progress bar
 * that the WebChromeClient updates and hides when loading reaches 100. Links tapped inside the
 * page load in the same WebView and show the bar again. The back arrow and the Back key both close
 * the screen.
 */
package com.renroria.openlive.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renroria.common.HttpAddress;
import com.renroria.openlive.R;

/**
 * 用于显示用户协议相关的界面：
 * 其中包含用户协议相关内容，以WebView为主要展现方式
 */
public class UserAgreementActivity extends SuperActivity implements View.OnClickListener {
	
	/**创建WebView用于加载用户协议界面*/
	private WebView mWebView;
	/**标识请求加载界面时，显示加载进度*/
	private ProgressBar mProgress;
	/** 内容标题  */
	private TextView mTitle;
	/** 返回控件 */
	private ImageView mBack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_agreement);
		initView();
	}
	
	/** 初始化界面 */
	private void initView() {
		mProgress = (ProgressBar)findViewById(R.id.progress_bar);
		mWebView = (WebView)findViewById(R.id.web_view);
		mTitle = (TextView) findViewById(R.id.user_top_view_title);
		mBack = (ImageView) findViewById(R.id.user_top_view_back);
		// WebView progress runs from 0 to 100, so this maximum matches the values passed to
		// onProgressChanged, and 100 hides the bar.
		mProgress.setMax(100);
		mTitle.setText(R.string.term_title);
		mBack.setOnClickListener(this);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				//在当前WebView中加载链接
				view.loadUrl(url);
				mProgress.setVisibility(View.VISIBLE);
				// Returning true marks the URL as handled here, since loadUrl has already been
				// called on this WebView.
				return true;
			}
		});
		WebChromeClient client = new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				//设置界面加载进度
				mProgress.setProgress(newProgress);
				if (newProgress == 100) {
					mProgress.setVisibility(View.GONE);
				}
				super.onProgressChanged(view, newProgress);
			}
		};
		mWebView.setWebChromeClient(client);
		mWebView.loadUrl(HttpAddress.getAgreementUrl());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.user_top_view_back:
				finish();
				break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The page is stopped, blanked and detached from its parent, and destroy is called last,
		// once the view is out of the hierarchy.
		mWebView.stopLoading();
		mWebView.loadData("", "text/html", "utf-8");
		((ViewGroup) mWebView.getParent()).removeView(mWebView);
		mWebView.destroy();
	}
	
	@SuppressLint("NewApi")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always finishes the activity rather than stepping back through the WebView's page
		// history.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
