package com.telvidor.ttfishing;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telvidor.ttfishing.utils.GsonObj;
import com.telvidor.ttfishing.utils.LogUtil;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

/**
 * Base of every screen: the product_header bar, toasts, the loading dialog and the requests to
 * the catalogue server.
 */
public class BaseActivity extends Activity {
	/** The catalogue server every request goes to, followed by the bean's interface path. */
	public static String SERVER_URL = "http://127.0.0.1:8080/";
	private static final String TAG = "BaseActivity";
	/** Only @Expose fields are JSON: the beans declare url again in their subclasses. */
	private static final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

	protected TextView tv_top_title;
	protected Button btn_top_search;
	protected EditText et_top_search;
	protected FinalBitmap mFinalBitmap;
	private ProgressDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFinalBitmap = FinalBitmap.create(this);
	}

	/**
	 * Finds the included product_header: back finishes the screen, the right button calls
	 * productSearch and the search row's button submitSearch.
	 */
	protected void initProductHeadView() {
		tv_top_title = (TextView) findViewById(R.id.tv_product_title);
		btn_top_search = (Button) findViewById(R.id.btn_product_search);
		et_top_search = (EditText) findViewById(R.id.et_search);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_product_back:
					finish();
					break;
				case R.id.btn_product_search:
					productSearch(v);
					break;
				case R.id.btn_submitSearch:
					submitSearch(v);
					break;
				default:
					break;
				}
			}
		};
		findViewById(R.id.btn_product_back).setOnClickListener(listener);
		btn_top_search.setOnClickListener(listener);
		findViewById(R.id.btn_submitSearch).setOnClickListener(listener);
	}

	/**
	 * Opens the search row in place of the title and the right button.
	 */
	public void productSearch(View v) {
		tv_top_title.setVisibility(View.GONE);
		btn_top_search.setVisibility(View.GONE);
		findViewById(R.id.layout_search).setVisibility(View.VISIBLE);
	}

	public void submitSearch(View v) {
	}

	protected void setMiddleTitle(int resId) {
		tv_top_title.setText(resId);
	}

	protected void setMiddleTitle(String title) {
		tv_top_title.setText(title);
	}

	protected void setRightButtonVisiable(boolean visiable) {
		btn_top_search.setVisibility(visiable ? View.VISIBLE : View.GONE);
	}

	protected void setRightButtonBg(int resId) {
		btn_top_search.setBackgroundResource(resId);
	}

	protected void setRightButtonText(int resId) {
		btn_top_search.setText(resId);
	}

	protected void showShortToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	protected void showShortToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	protected void showLongToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
	}

	protected void showLoading() {
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setMessage(getString(R.string.loading));
		}
		loadingDialog.show();
	}

	protected void closeLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * POSTs params form-encoded to SERVER_URL + obj.getInterface() on a background thread. The
	 * handler gets a Message whose obj is the reply parsed into obj.getTypeToken(), or null when the
	 * server can't be reached, answers other than 200 or sends no JSON.
	 */
	public void sendRequest(Context context, final Map<String, Object> params, final GsonObj obj, final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				Object result = null;
				try {
					StringBuilder body = new StringBuilder();
					for (Map.Entry<String, Object> param : params.entrySet()) {
						if (body.length() > 0)
							body.append('&');
						body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
								.append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
					}
					HttpURLConnection conn = (HttpURLConnection) new URL(SERVER_URL + obj.getInterface()).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(20000);
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = conn.getOutputStream();
					out.write(body.toString().getBytes("UTF-8"));
					out.close();
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						Reader in = new InputStreamReader(conn.getInputStream(), "UTF-8");
						result = gson.fromJson(in, obj.getTypeToken());
						in.close();
					}
					conn.disconnect();
				} catch (Exception e) {
					LogUtil.i(TAG, obj.getInterface() + ": " + e);
					result = null;
				}
				handler.sendMessage(handler.obtainMessage(0, result));
			}
		}.start();
	}
}
