package com.telvidor.ttfishing.activity;

import android.os.Bundle;
import android.view.View;

import com.telvidor.ttfishing.R;
import com.telvidor.ttfishing.bean.ProductDetail;
import com.telvidor.ttfishing.bean.ProductDetailInfo;
import com.telvidor.ttfishing.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class ProductSecondListActivity extends ProductListActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// These three are set before super.onCreate so they are in place for anything it runs. The
		// "entry" extra is required, because its type name is read right after.
		PROCUCT_PAGE=PRODUCT_SEC_PAGE;
		mContext=this;
		entry=(ProductDetailInfo) getIntent().getSerializableExtra("entry");
		super.onCreate(savedInstanceState);
		setMiddleTitle(entry.getTypename());
	}
	@Override
	protected void initData() {
		searchData(condition);
	}
	@Override
	protected void searchData(String key) {
		Map<String, Object> param=new HashMap<String, Object>();
		param.put("typeid", entry.getTypeid());
		param.put("page", page);
		param.put("page_size", 10);
		// A null or blank key sends no condition, so the whole list for this type is fetched. A
		// given key is trimmed before it is sent.
		if(!StringUtils.isEmpty(key)){
			param.put("condition", key.trim());
		}
		sendRequest(this, param, new ProductDetail("product/lis"), myHandler);
	}
	@Override
	public void submitSearch(View v) {
		String key=et_top_search.getEditableText().toString();
		condition=key;
		// An empty query brings back the title and search button, hides the search box and reloads
		// the unfiltered list. Otherwise loading is shown and the filtered request is sent with
		// action_type 5, from page 1.
		if(et_top_search!=null&&StringUtils.isEmpty(key)){
			tv_top_title.setVisibility(View.VISIBLE);
			btn_top_search.setVisibility(View.VISIBLE);
			findViewById(R.id.layout_search).setVisibility(View.GONE);
			searchData(null);
		}else{
			showLoading();
			action_type=5;
			page=1;
			searchData(key);
		}
	}
}
