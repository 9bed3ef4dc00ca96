/*
 * Loads an HTML description from a RongyuInfo request and shows it in a WebView. onCreate inflates
 * the layout, sets the title, hides the right button, sets up the WebView in initView and then
 * calls getData. The reply comes back through myHandler, which closes the loading indicator and
 * either shows a failure toast or renders the description.
 */
package com.telvidor.ttfishing.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.telvidor.ttfishing.BaseActivity;
import com.telvidor.ttfishing.R;
import com.telvidor.ttfishing.bean.RongyuInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 天元荣誉
 */
public class TianyuanRongyuActivity extends BaseActivity {
	private WebView mWebView;
	private ProgressBar bar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_detail2);
		initProductHeadView();
		setMiddleTitle(R.string.ty_rongyu);
		setRightButtonVisiable(false);
		initView();
		getData();
	}
	private void initView() {
		mWebView=(WebView)findViewById(R.id.web_view_product);
		bar=(ProgressBar)findViewById(R.id.progressbar);
		WebSettings settings = mWebView.getSettings();
		// JavaScript stays off, so the loaded description renders as static HTML.
		settings.setJavaScriptEnabled(false);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setLoadsImagesAutomatically(true);
		settings.setDefaultFontSize(15); 
		// SINGLE_COLUMN fits the content to the screen width, so the text does not need horizontal
		// scrolling.
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// Transparent, so the layout background shows behind the page.
		mWebView.setBackgroundColor(Color.TRANSPARENT);
	}
	private Handler myHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			closeLoading();
			// A null msg.obj means the request gave no result; the progress bar is left visible in
			// that case.
			if(msg.obj==null){
				showLongToast(R.string.load_failed);
			}else{
				bar.setVisibility(View.GONE);
				RongyuInfo info=(RongyuInfo) msg.obj;
				if(info!=null){
					// A null base URL gives relative links in the description no base, and the
					// string is decoded as UTF-8 HTML.
					mWebView.loadDataWithBaseURL(null, info.getDescription(), "text/html", "utf-8", null);
				}else{
					showShortToast(R.string.load_failed);
				}
			}
		}
	};
	private void getData() {
		Map<String, Object> param=new HashMap<String, Object>();
		// No parameters are sent; the request target comes from the RongyuInfo object and the
		// reply goes to myHandler.
		sendRequest(this, param, new RongyuInfo(), myHandler);
	}
}
