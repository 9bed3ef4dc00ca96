/*
 * Shows one item's description as HTML in a WebView and lets the right button add the item to the
 * device's favorites. onCreate reads the caller's kind, id and name, picks the detail path from
 * the kind, then requests the details. The details reply and the add-favorite reply both come back
 * through myHandler, told apart by their type.
 */
package com.telvidor.ttfishing.activity;

import android.content.Intent;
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
import com.telvidor.ttfishing.bean.BaseDetail;
import com.telvidor.ttfishing.bean.ProductInfo;
import com.telvidor.ttfishing.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class ProductDetailActivity extends BaseActivity {
	/**
	 * Handler case for a details reply; 4 is the case for a favorite reply.
	 */
	private static final int PRODUCT = 1;
	private WebView mWebView;
	private ProgressBar bar;
	private String url;
	private int page_from = 1;
	private int id;
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_detail2);
		initProductHeadView();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Missing extras fall back to kind 1 and, as Bundle.getInt does, to id 0.
			page_from = bundle.getInt("page_from", 1);
			id = bundle.getInt("id");
			name = bundle.getString("name");
			// Kinds 1 to 3 map to the product, bait and race detail paths; any other kind leaves
			// url null.
			switch (page_from) {
			case 1:
				url = "product/detail";
				setMiddleTitle(name);
				break;
			case 2:
				url = "bait/detail";
				setMiddleTitle(name);
				break;
			case 3:
				url = "race/detail";
				setMiddleTitle(name);
				break;
			default:
				break;
			}
		}
		// flag true comes from the favorites list, where the item is already a favorite, so the
		// add button is hidden.
		if (bundle != null && bundle.getBoolean("flag", false)) {
			setRightButtonVisiable(false);
		} else {
			setRightButtonBg(R.drawable.shoucang_button_selector);
		}
		// 初始化View
		initView();
		// 获取数据
		getData();
	}

	private void initView() {
		mWebView = (WebView) findViewById(R.id.web_view_product);
		bar = (ProgressBar) findViewById(R.id.progressbar);

		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setLoadsImagesAutomatically(true);
		mWebView.getSettings().setDefaultFontSize(15);
		mWebView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// Transparent so the layout background shows behind the description.
		mWebView.setBackgroundColor(Color.TRANSPARENT);
	}

	private void getData() {
		Map<String, Object> param = new HashMap<String, Object>();
		// Only the id is sent; url, set in onCreate, chooses the endpoint.
		param.put("id", id);
		sendRequest(this, param, new ProductInfo(url), myHandler);
	}

	private void goImageView(int page) {
		Intent intent = new Intent(this, ProductImageActivity.class);
		intent.putExtra("name", name);
		intent.putExtra("page", page);
		startActivity(intent);
	}

	// 动作返回数据
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			closeLoading();
			if (msg.obj == null) {
				showLongToast(R.string.load_failed);
			} else {
				// The reply's own type says which request it answers, since the star can be tapped
				// before the details arrive: a BaseDetail is the favorite's (4), else the details'.
				switch (msg.obj instanceof BaseDetail ? 4 : PRODUCT) {
				case PRODUCT:
					bar.setVisibility(View.GONE);
					ProductInfo product = (ProductInfo) msg.obj;
					if (product != null) {
						// The description is HTML text from the server, loaded with no base URL.
						mWebView.loadDataWithBaseURL(null,
								product.getDescription(), "text/html", "utf-8", null);
					} else {
						showShortToast(R.string.load_failed);
					}
					break;
				case 4:
					BaseDetail favor = (BaseDetail) msg.obj;
					// flg 1 means added, 2 means already a favorite, and any other value means
					// failure.
					if (favor.getFlg() == 1) {
						showShortToast("成功收藏");
					} else if (favor.getFlg() == 2) {
						showShortToast("该商品已经收藏过了");
					} else {
						showShortToast("成功失败");
					}
					break;
				default:
					break;
				}
			}
		}
	};

	@Override
	public void productSearch(View v) {
		// The loading indicator is closed in myHandler when the reply arrives.
		showLoading();
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("imei", AppUtils.getIMEI(this));
		param.put("id", id);
		// type reuses page_from, so the favorite is filed under the same kind that the favorites
		// list's bar buttons select.
		param.put("type", page_from);
		sendRequest(this, param, new BaseDetail("index/addfavourite"), myHandler);
	}
}
