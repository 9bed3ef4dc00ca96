/*
 * Shows the products of one type, passed in as "entry", in a pull-to-refresh waterfall grid that
 * loads pages of 10 from "product/lis". searchData builds each request from productInfo,
 * currentPage and an optional search condition, and myHandler applies every reply according to
 * flag and action_type: a type-list reply builds a radio bar, while product replies replace,
 * append or reset the grid. Because the handler reads action_type, flag and currentPage only when
 * the reply arrives, callers must set them before calling getData. With page_from set to
 * PAGE_FROM_PEIJIAN, the types are fetched first, and choosing one from the bar or the popup
 * reloads the grid for it.
 */
package com.telvidor.ttfishing.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.telvidor.ttfishing.BaseActivity;
import com.telvidor.ttfishing.R;
import com.telvidor.ttfishing.adapter.StaggeredAdapter;
import com.telvidor.ttfishing.bean.ProductDetail;
import com.telvidor.ttfishing.bean.ProductDetailInfo;
import com.telvidor.ttfishing.utils.StringUtils;
import com.telvidor.ttfishing.widget.MyHorizontalScrollView;
import com.telvidor.ttfishing.widget.waterfall.xlistview.PLA_AdapterView;
import com.telvidor.ttfishing.widget.waterfall.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductGridActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {

	/** 来自其他页面 */
	public static final int PAGE_FROM_OTHERS = 0;
	/** 来自配件页面 */
	public static final int PAGE_FROM_PEIJIAN = 1;
	/**
	 * Read from the "page_from" extra; initBarView uses it to decide whether the type bar is shown
	 * and whether the first request asks for types.
	 */
	private int page_from = PAGE_FROM_OTHERS;
	private LinearLayout layout_bar1;
	private ImageButton img_btn_choose;// 选择
	// 二级页面获取的信息
	private ProductDetailInfo productInfo;
	/**
	 * Filled from a flag == 1 reply; its indices match the tags on both the radio buttons and the
	 * popup buttons.
	 */
	private List<ProductDetailInfo> listType = new ArrayList<ProductDetailInfo>();
	private ArrayList<ProductDetailInfo> listProduct = new ArrayList<ProductDetailInfo>();
	/**
	 * Page sent with the next request: reset to 1 on refresh, type switch or search, raised by
	 * onLoadMore and lowered again if that load fails.
	 */
	private int currentPage = 1;
	private PopupWindow selectPopupWindow;
	private GridView mGridView;
	/**
	 * Tells the handler how to apply the next reply: 1 and 2 replace the grid, 3 appends a page, 5
	 * shows a search result.
	 */
	private int action_type = 1;
	/**
	 * 1 while the pending request is the type-list request, 0 otherwise; set in searchData.
	 */
	private int flag = 0;
	private RadioGroup rg_type;
	private MyHorizontalScrollView scollView;

	/** 当前选中的项目 */
	private int checkPostion = 0;

	private XListView mPullGridView;

	private StaggeredAdapter mAdapter;

	private ProductDetail productDetail;

	/** The last submitted search word, kept for the pages and types that follow it. */
	private String condition;

	/**
	 * Receives every reply sent by sendRequest; a null obj counts as a failed load, and the
	 * loading dialog is closed in every case.
	 */
	protected Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			closeLoading();
			if (msg.obj == null) {
				showLongToast(R.string.load_failed);
				// A failed refresh ends its header; a failed next page gives its number back and
				// lets the footer ask for it again.
				mPullGridView.stopRefresh();
				if (action_type == 3) {
					currentPage--;
					mPullGridView.stopLoadMore();
				}
			} else {
				productDetail = (ProductDetail) msg.obj;
				// A type-list reply replaces listType and builds the bar, which then starts the
				// first product request itself.
				if (flag == 1) {
					listType = productDetail.getData();
					initTypeButton();
				} else {
					switch (action_type) {
					// 首次加载和刷新操作获取数据后的操作
					case 1:
					case 2:
						updateListProduct();
						mAdapter.setListProduct(listProduct);
						mAdapter.notifyDataSetChanged();
						break;
					// 上拉加载更多
					case 3:
						// A null page only stops the footer. Otherwise the items are appended, and
						// a short page marks the end: with page 3 returning 4 items, listProduct
						// grows by 4 and the footer shows full.
						List<ProductDetailInfo> addList = productDetail.getData();
						if (addList == null) {
							mPullGridView.stopLoadMore();
							break;
						}

						if (addList != null) {
							listProduct.addAll(addList);
						}

						if (addList.size() < 10) {
							mPullGridView.loadFooterFull();
						} else {
							mPullGridView.stopLoadMore();
						}
						mAdapter.setListProduct(listProduct);
						mAdapter.notifyDataSetChanged();
						break;
					// A search with no data empties the grid and shows the empty footer. Otherwise
					// the grid gets a fresh adapter and jumps back to the first item.
					case 5:
						if (productDetail.getData() == null) {
							listProduct.clear();
							mPullGridView.stopRefresh();
							mPullGridView.loadFooterNull();
							mPullGridView.setSelection(0);
							mAdapter.setListProduct(listProduct);
							mAdapter.notifyDataSetChanged();
						} else {
							updateListProduct();
							mAdapter = new StaggeredAdapter(ProductGridActivity.this, listProduct, mPullGridView, mFinalBitmap);
							mPullGridView.setAdapter(mAdapter);
							mPullGridView.setSelection(0);
						}
						break;
					default:
						break;
					}
				}
			}
		};
	};

	/**
	 * Ends the refresh header, then replaces listProduct with the reply's data. A null reply or
	 * null data keeps the old items and shows the empty footer. A full page of 10 leaves loading
	 * enabled; 7 items, for example, mark the footer full.
	 */
	public void updateListProduct() {
		mPullGridView.stopRefresh();
		if (productDetail == null || productDetail.getData() == null) {
			mPullGridView.loadFooterNull();
		} else {
			// 初次加载
			listProduct.clear();
			listProduct.addAll(0, productDetail.getData());
			if(productDetail.getData().size() < 10) {
				mPullGridView.loadFooterFull();
			} else {
				mPullGridView.stopLoadMore();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_grid2);

	    // Extras are optional; without "entry", productInfo stays null and searchData sends
	    // nothing.
	    Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			page_from = bundle.getInt("page_from", PAGE_FROM_OTHERS);
			productInfo = (ProductDetailInfo) bundle.getSerializable("entry");
		}
		initView();
		initBarView();
	}

	/**
	 * Reuses the last submitted condition, so refreshes, next pages and type switches stay
	 * filtered.
	 */
	private void getData(boolean istype) {
		searchData(istype,condition);
	}

	protected void searchData(boolean istype,String value) {
		if (productInfo == null)
			return;
		showLoading();
		if (istype)
			flag = 1;
		else
			flag = 0;

		Map<String, Object> param = new HashMap<String, Object>();
		param.put("typeid", productInfo.getTypeid());
		param.put("page", currentPage);
		// The page size of 10 is what the handler's size < 10 checks compare against to detect the
		// last page.
		param.put("page_size", 10);
		
		// An empty condition is left out of the request; a non-empty one is trimmed first.
		if(!StringUtils.isEmpty(value))
		param.put("condition", value.trim());

		sendRequest(this, param, new ProductDetail("product/lis"), myHandler);
	}
	
	private void initView() {
		initProductHeadView();
		layout_bar1 = (LinearLayout) findViewById(R.id.layout_second_bar1);

		mPullGridView = (XListView)findViewById(R.id.gv_product);
		mPullGridView.setPullLoadEnable(true);
		mPullGridView.setXListViewListener(this);
		
		mAdapter = new StaggeredAdapter(ProductGridActivity.this, listProduct, mPullGridView, mFinalBitmap);
		listProduct = new ArrayList<ProductDetailInfo>();
		mPullGridView.setAdapter(mAdapter);
		
		// The tapped product is read at position - 1, and its id and name are passed to
		// ProductDetailActivity.
		mPullGridView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
				Intent detailActivity = new Intent(ProductGridActivity.this, ProductDetailActivity.class);
				detailActivity.putExtra("id", listProduct.get(position - 1).getProductid());
				detailActivity.putExtra("name", listProduct.get(position - 1).getName());
				startActivity(detailActivity);
			}

		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// btn_type buttons come from the popup grid, where SelectAdapter tags each one with its
		// type index for clickBarBtn.
		case R.id.btn_type:
			Button btn = (Button) v;
			btn.setTextColor(getResources().getColor(R.color.white));
			clickBarBtn(v);
			break;
		// The choose button toggles the popup: it closes it when it is showing and opens it
		// otherwise.
		case R.id.img_btn_choose:
			if (selectPopupWindow != null && selectPopupWindow.isShowing()) {
				closePopwindow();
			} else
				initPopWindow(v);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void submitSearch(View v) {
		String value = et_top_search.getEditableText().toString();
		condition = value;
		if (et_top_search != null && StringUtils.isEmpty(value)) {
			tv_top_title.setVisibility(View.VISIBLE);
			btn_top_search.setVisibility(View.VISIBLE);
			findViewById(R.id.layout_search).setVisibility(View.GONE);

			searchData(false,null);
		} else {
			showLoading();
			// Mode 5 makes the handler treat the reply as a search result, from page 1.
			action_type = 5;
			currentPage = 1;

			searchData(false,value);
		}
	}

	/**
	 * A PAGE_FROM_OTHERS page loads products directly; a PAGE_FROM_PEIJIAN page shows the bar and
	 * first requests the type list with getData(true).
	 */
	private void initBarView() {
		switch (page_from) {
		// 来自其他页面
		case PAGE_FROM_OTHERS:
			if (productInfo != null)
				setMiddleTitle(productInfo.getTypename());
			getData(false);
			break;
		// 来自配件页面
		case PAGE_FROM_PEIJIAN:
			layout_bar1.setVisibility(View.VISIBLE);
			img_btn_choose = (ImageButton) layout_bar1.findViewById(R.id.img_btn_choose);
			img_btn_choose.setOnClickListener(this);
			rg_type = (RadioGroup) layout_bar1.findViewById(R.id.rg_type);
			scollView = (MyHorizontalScrollView) layout_bar1.findViewById(R.id.mhs_type);
			if (productInfo != null)
				setMiddleTitle(productInfo.getTypename());
			getData(true);
			break;
		default:
			break;
		}
	}

	/**
	 * Adds one RadioButton per type, tagged with its index, then checks the first one. productInfo
	 * then switches to the first type and its products load with the current action_type.
	 */
	private void initTypeButton() {
		if (listType == null || listType.size() == 0)
			return;
		for (int i = 0; i < listType.size(); i++) {
			ProductDetailInfo info = listType.get(i);
			RadioButton button = new RadioButton(this);
			button.setText(info.getTypename());
			button.setTextColor(getResources().getColor(R.color.black));
			button.setTextSize(18);
			button.setGravity(Gravity.CENTER);
			button.setBackgroundResource(R.drawable.type_selector);
			button.setButtonDrawable(android.R.color.transparent);
			button.setTag(i);
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					clickBarBtn(v);
				}
			});
			rg_type.addView(button);
		}
		// Passing null only checks the first button and sends no request; the request follows once
		// productInfo is the first type.
		clickBarBtn(null);
		productInfo = listType.get(0);
		getData(false);
	}

	/**
	 * For a real tap, this switches productInfo to the tapped type, clears the list and reloads its
	 * first page in replace mode. It then leaves only the tapped button checked. checkPostion is
	 * what the popup highlights.
	 */
	private void clickBarBtn(View v) {
		if (v != null) {
			int position = StringUtils.toInt(v.getTag());

			closePopwindow();
			action_type = 1;
			currentPage = 1;
			listProduct.clear();
			mAdapter.notifyDataSetChanged();
			productInfo = listType.get(position);
			getData(false);
			rg_type.clearCheck();
			for (int i = 0; i < rg_type.getChildCount(); i++) {
				RadioButton button = (RadioButton) rg_type.getChildAt(i);
				button.setChecked(false);
			}
			((RadioButton) rg_type.getChildAt(checkPostion)).setChecked(false);
			checkPostion = position;
			((RadioButton) rg_type.getChildAt(position)).setChecked(true);
		} else {
			((RadioButton) rg_type.getChildAt(0)).setChecked(true);
		}
	}

	/**
	 * Replaces any open popup, switches the choose icon and shows a grid of type buttons just
	 * below the anchor; dismissing it restores the icon.
	 */
	private void initPopWindow(View v) {
		closePopwindow();
		img_btn_choose.setImageResource(R.drawable.xiala_btn02);
		// 绑定select_type_grid
		View selectView = getLayoutInflater().inflate(R.layout.select_type_grid, null);
		mGridView = (GridView) selectView.findViewById(R.id.gv_type);
		mGridView.setAdapter(new SelectAdapter());

		selectPopupWindow = new PopupWindow(selectView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		selectPopupWindow.setOutsideTouchable(true);
		selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		selectPopupWindow.showAsDropDown(v, 0, 2);
		selectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				img_btn_choose.setImageResource(R.drawable.xiala_btn01);
			}
		});

	}

	/**
	 * Nulling the field lets onClick treat the popup as closed on the next tap.
	 */
	private void closePopwindow() {
		if (selectPopupWindow != null) {
			selectPopupWindow.dismiss();
			selectPopupWindow = null;
		}
	}

	/**
	 * Builds one button per type for the popup, highlighting the one at checkPostion; every call
	 * inflates a new view.
	 */
	private class SelectAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listType != null && listType.size() != 0 ? listType.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(ProductGridActivity.this, R.layout.item_type_select, null);
			Button btn = (Button) view.findViewById(R.id.btn_type);
			btn.setText(listType.get(position).getTypename());
			btn.setTag(position);
			if (position == checkPostion) {
				btn.setBackgroundResource(R.drawable.btn_on);
				btn.setTextColor(getResources().getColor(R.color.white));
			} else {
				btn.setBackgroundResource(R.drawable.btn);
				btn.setTextColor(getResources().getColor(R.color.black));
			}
			btn.setOnClickListener(ProductGridActivity.this);
			return view;
		}

	}

	/**
	 * A pull refresh reloads page 1 in replace mode.
	 */
	@Override
	public void onRefresh() {
		action_type = 1;
		currentPage = 1;
		getData(false);
	}

	/**
	 * The page number is raised before the request; the handler lowers it again if the load fails.
	 */
	@Override
	public void onLoadMore() {
		action_type = 3;
		currentPage++;
		getData(false);
	}

}
