/*
 * Lists the device's favorites of one of three kinds, ten per page, and lets rows be ticked and
 * deleted. The bar buttons set the kind and restart the list, pull-down reloads page 1, and
 * scrolling onto the footer asks for the next page. Every request carries the device IMEI, and its
 * reply comes back through myHandler. Two fields steer that reply: action_type says whether rows
 * replace or extend listProduct, and the list view's tag (1 more, 2 loading, 3 all loaded) gates
 * further page requests. isEdit switches row taps between opening details and ticking rows into
 * listCheck for the right button to delete.
 */
package com.telvidor.ttfishing.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvidor.ttfishing.BaseActivity;
import com.telvidor.ttfishing.R;
import com.telvidor.ttfishing.adapter.ProductListViewAdapter;
import com.telvidor.ttfishing.bean.BaseDetail;
import com.telvidor.ttfishing.bean.FavorDetail;
import com.telvidor.ttfishing.bean.ProductDetailInfo;
import com.telvidor.ttfishing.utils.AppUtils;
import com.telvidor.ttfishing.utils.LogUtil;
import com.telvidor.ttfishing.utils.StringUtils;
import com.telvidor.ttfishing.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFavorActivity extends BaseActivity implements
		PullToRefreshListView.OnRefreshListener, View.OnClickListener {
	private ProductListViewAdapter adapter;
	private PullToRefreshListView pullListView;

	private List<ProductDetailInfo> listProduct = new ArrayList<ProductDetailInfo>();

	/**
	 * Which request a list reply answers: 1 is the first load or a tab change, 2 is a pull-down
	 * refresh and 3 is the next page.
	 */
	protected int action_type = 1;
	/**
	 * Rows ticked in selection mode; they leave listProduct only once the server confirms the
	 * delete.
	 */
	private List<ProductDetailInfo> listCheck = new ArrayList<ProductDetailInfo>();

	private View listView_footer;
	private TextView listView_foot_more;
	private ProgressBar listView_foot_progress;
	private Context mContext;
	/**
	 * True while browsing, when a tap opens details; false while checkboxes are shown for
	 * deleting.
	 */
	private boolean isEdit = true;
	/**
	 * Favorite kind sent with each request and passed on as page_from, so values 1 to 3 match the
	 * three bar buttons.
	 */
	private int type = 1;
	/**
	 * Page number starting at 1; each page holds up to 10 rows.
	 */
	private int page = 1;

	private Button btn_bar1;
	private Button btn_bar2;
	private Button btn_bar3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product);
		mContext = this;
		// 初始化头部View
		initProductHeadView();
		setMiddleTitle(R.string.my_favors);
		setRightButtonText(R.string.edit);
		setRightButtonBg(R.drawable.top_button_selector);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Layout params take pixels, so the search button sits 10 px from the right edge.
		lp.rightMargin = 10;  
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		btn_top_search.setLayoutParams(lp);
		// 头部bar栏
		initBarView();
		// 初始化View
		initView();
		// 获取数据
		getData();
	}
	
	/**
	 * Asks for one page of the current kind; whether the rows replace or extend the list is
	 * decided when the reply arrives, by action_type.
	 */
	private void getData() {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("imei", AppUtils.getIMEI(this));
		param.put("type", type);
		param.put("page", page);
		param.put("page_size", 10);
		sendRequest(this, param, new FavorDetail("index/favouritelis"), myHandler);
	}
	
	/**
	 * ids is the comma-joined list built in productSearch; the current type goes along so the
	 * delete applies to the shown kind.
	 */
	private void delData(String ids) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("imei", AppUtils.getIMEI(this));
		param.put("id", ids);
		param.put("type", type);
		sendRequest(this, param, new BaseDetail("index/delfavourite"), myHandler);
	}

	private void initBarView() {
		findViewById(R.id.second_my_favor_bar1).setVisibility(View.VISIBLE);
		btn_bar1 = (Button) findViewById(R.id.btn_bar1);
		btn_bar2 = (Button) findViewById(R.id.btn_bar2);
		btn_bar3 = (Button) findViewById(R.id.btn_bar3);

		btn_bar1.setOnClickListener(this);
		btn_bar2.setOnClickListener(this);
		btn_bar3.setOnClickListener(this);
	}

	protected void initView() {
		// 初始化脚部View
		listView_footer = getLayoutInflater().inflate(
				R.layout.listview_footer, null);
		listView_foot_more = (TextView) listView_footer
				.findViewById(R.id.listview_foot_more);
		listView_foot_progress = (ProgressBar) listView_footer
				.findViewById(R.id.listview_foot_progress);
		// 初始化 pullListView
		pullListView = (PullToRefreshListView) findViewById(R.id.pull_lv_product);
		// Tag 1 lets the first scroll to the footer request another page.
		pullListView.setTag(1);
		pullListView.addFooterView(listView_footer);
		// 展示数据
		adapter = new ProductListViewAdapter(this, listProduct, mFinalBitmap);
		pullListView.setAdapter(adapter);
		// 滚动事件
		pullListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				pullListView.onScrollStateChanged(view, scrollState);
				boolean scrollEnd = false;// 是否滚动到底部
				if (listProduct.isEmpty()) {
					return;
				}
				try {
					// The footer is the last adapter item, so its being the last visible position
					// means the bottom is reached; an exception from the lookup counts as not at
					// the end.
					if (view.getPositionForView(listView_footer) == view
							.getLastVisiblePosition()) {
						scrollEnd = true;
					}
				} catch (Exception e) {
					scrollEnd = false;
				}

				int lvDataState = StringUtils.toInt(pullListView.getTag());
				// Fires only when the pull header is idle and no page is loading or exhausted, so
				// one scroll asks for at most one page.
				if (scrollEnd && pullListView.getState() == PullToRefreshListView.DONE
						&& lvDataState == 1) {
					pullListView.setTag(2);// 正在下载数据
					listView_foot_more.setText(R.string.load_ing);
					listView_foot_more.setVisibility(View.VISIBLE);
					listView_foot_progress.setVisibility(View.VISIBLE);
					page += 1;
					action_type = 3;
					getData();
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				pullListView.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		});
		// 刷新事件回调
		pullListView
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					/**
					 * 下拉刷新
					 */
					public void onRefresh() {
						pullListView.setTag(2);// 正在下载数据
						// A refresh restarts from page 1, and action_type 2 makes its reply
						// replace the rows.
						page = 1;
						action_type = 2;
						getData();
					}
				});

		// 点击事件
		pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the pull header, and the footer has no row behind it.
				if (position == 0 || view == listView_footer) {
					return;
				}
				if (listProduct == null || listProduct.size() == 0) {
					return;
				}
				ProductDetailInfo bean = listProduct.get(position - 1);// listView多加了一个头
				if (isEdit) {// 详情
					// The detail screen gets the kind as page_from, which picks its detail path,
					// and flag true, which hides its favorite button.
					Intent intent = new Intent(mContext, ProductDetailActivity.class);
					bean.setProductid(bean.getId());
					intent.putExtra("page_from", type);
					intent.putExtra("id", bean.getId());
					intent.putExtra("name", bean.getName());
					intent.putExtra("flag", true);
					startActivity(intent);
				} else {// 删除
					CheckBox cb = (CheckBox) view.findViewById(R.id.cb_product);
					// The checkbox's own state decides the toggle, and bean.isCheck and listCheck
					// follow it, so a row tapped twice is added and then removed.
					if (cb.isChecked()) {
						bean.isCheck = false;
						listCheck.remove(bean);
						cb.setChecked(false);

					} else {
						bean.isCheck = true;
						listCheck.add(bean);
						cb.setChecked(true);
					}
					// With nothing ticked the right button reads cancel and leaves selection mode;
					// with any row ticked it reads delete.
					if (listCheck == null || listCheck.size() == 0) {
						setRightButtonText(R.string.cancle);
					} else {
						setRightButtonText(R.string.delete);
					}
					adapter.setList(listProduct);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	// 动作返回数据
	protected Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			closeLoading();
			// A null reply is a failed request of either kind, list or delete.
			if (msg.obj == null) {
				showShortToast(R.string.load_failed);
				// A failed refresh ends its header. After a failed refresh or next page the footer
				// asks for a page again, a next page giving its number back; rows already shown
				// are skipped when they come again.
				pullListView.onRefreshComplete();
				if (StringUtils.toInt(pullListView.getTag()) == 2) {
					if (action_type == 3)
						page -= 1;
					pullListView.setTag(1);
					listView_foot_more.setText(R.string.load_more);
					listView_foot_progress.setVisibility(View.GONE);
				}
			} else {
				// The reply's type tells a delete's answer from a list, as a refresh can cross a delete.
				if (!(msg.obj instanceof FavorDetail)) {
					BaseDetail del = (BaseDetail) msg.obj;
					if(del != null && del.getFlg() == 1){
						// Only a confirmed delete (flg 1) drops the ticked rows from the list.
						for(ProductDetailInfo temp : listCheck){
							listProduct.remove(temp);
						}
						listCheck.clear();
						// The server's pages now start earlier, so the next page is asked for from
						// the rows still shown; rows seen twice are skipped below.
						page = listProduct.size() / 10;
						// For example, with 30 rows shown and 3 deleted, 27 remain and page
						// becomes 2; the next scroll asks for page 3, the server's rows 21 to 27,
						// all already shown, so nothing is added and the short page marks the list
						// full. Selection mode stays on for further deletes.
						isEdit = false;
						setRightButtonText(R.string.cancle);
						adapter.notifyDataSetChanged();
						showShortToast("删除成功");
					}else{
						showShortToast("删除失败");
					}
				}else{
					// A next page keeps the adapter, and with it selection mode.
					if (action_type != 3) {
						isEdit = true;
						setRightButtonText(R.string.edit);
					}
					FavorDetail productDetail = (FavorDetail) msg.obj;
					// The kind has no favorites: the list empties and the footer says so.
					if (productDetail.getFlg() == 0) {// 没有产品信息
						listProduct.clear();
						adapter.notifyDataSetChanged();
						pullListView.onRefreshComplete();
						listView_foot_more.setVisibility(View.VISIBLE);
						listView_foot_more.setText(R.string.load_empty);
					} else {
						switch (action_type) {
						case 1:
						case 2:// 下拉刷新
							listProduct.clear();
							listProduct.addAll(0, productDetail.getData());
							pullListView.setSelection(0); // 滚到顶部
							pullListView.onRefreshComplete(getString(R.string.pull_to_refresh_update)
									+ new Date().toLocaleString());
							// The field is replaced as well, so later notifyDataSetChanged calls
							// reach the adapter now bound to the list.
							adapter = new ProductListViewAdapter(MyFavorActivity.this, listProduct, mFinalBitmap);
							pullListView.setAdapter(adapter);
	
							// A short page means the server has no more: 7 rows give tag 3 and the
							// full footer, while exactly 10 leave tag 1 and allow one more
							// request, whose shorter answer then sets tag 3.
							if (productDetail.getData().size() < 10) {
								pullListView.setTag(3);// 数据已全部加载
								listView_foot_more.setText(R.string.load_full);
								listView_foot_progress.setVisibility(View.GONE);
							} else {
								pullListView.setTag(1);// 还有更多数据
								listView_foot_more.setText(R.string.load_more);
								listView_foot_progress.setVisibility(View.GONE);
							}
							break;
						case 3: // 加载更多
							List<ProductDetailInfo> addList = productDetail.getData();
							// A reply with no data list ends paging without touching the rows.
							if (addList == null) {
								pullListView.setTag(3);
								listView_foot_more.setText(R.string.load_full);
								listView_foot_progress.setVisibility(View.GONE);
								break;
							}
	
							// Deletes shift the server's pages, so an incoming row whose id is
							// already listed is dropped instead of shown twice.
							if(listProduct.size() > 0){
								// 去掉相同的元素
								for (ProductDetailInfo temp : addList) {
									boolean same = false;
									for (ProductDetailInfo info : listProduct) {
										if (temp.getId() == info.getId()) {
											same = true;
											break;
										}
									}
									if(!same){
										listProduct.add(temp);
									}
	                            } 
							}else{
								listProduct.addAll(addList);
							}
							if (addList.size() < 10) {
								pullListView.setTag(3);// 数据已全部加载
								listView_foot_more.setText(R.string.load_full);
								listView_foot_progress.setVisibility(View.GONE);
							} else {
								pullListView.setTag(1);// 还有更多数据
								listView_foot_more.setText(R.string.load_more);
								listView_foot_progress.setVisibility(View.GONE);
							}
							adapter.notifyDataSetChanged();
							break;
						default:
							break;
						}
					}
				}
			}
		}
	};

	/**
	 * Left empty; refreshes are handled by the listener set on pullListView in initView.
	 */
	@Override
	public void onRefresh() {
	}

	@Override
	public void productSearch(View v) {
		// The right button acts three ways: with no rows it only warns, in browse mode it shows
		// checkboxes, and in selection mode it deletes the ticked rows or, with none ticked,
		// returns to browsing.
		if(listProduct == null || listProduct.size() < 1){
			showShortToast(R.string.load_empty);
		}
		else if(isEdit){
			isEdit = false;
			adapter.setIsShowCb(true);
			adapter.notifyDataSetChanged();
			setRightButtonText(R.string.cancle);
		}
		else{
			String ids = "";
			if (listCheck != null
					&& listCheck.size() > 0) {
				for (ProductDetailInfo temp : listCheck) {
					ids += temp.getId()+",";
				} 
				// Drops the trailing comma: ids 4 and 9 give "4,9".
				ids = ids.substring(0, ids.length()-1);
				delData(ids);
			} else{
				isEdit = true;
				adapter.setIsShowCb(false);
				adapter.notifyDataSetChanged();
				setRightButtonText(R.string.edit);
			}
			// ids is still empty when selection mode is left without a delete.
			LogUtil.i("DelFavor", ids);
		}
	}

	@Override
	public void onClick(View v) {
		// Switching kind discards the shown rows and ticks before the list view is asked to
		// refresh.
		action_type = 1;
		listView_foot_more.setVisibility(View.GONE);
		listView_foot_progress.setVisibility(View.GONE);
		listCheck.clear();
		listProduct.clear();
		adapter.notifyDataSetChanged();
		switch (v.getId()) {
		case R.id.btn_bar1:
			clickBarBtn();
			btn_bar1.setBackgroundResource(R.drawable.left_btn_on);
			btn_bar1.setTextColor(getResources().getColor(R.color.white));
			type = 1;
			// type is set first so any request made from here on carries the new kind.
			pullListView.clickRefresh();
			break;
		case R.id.btn_bar2:
			clickBarBtn();
			btn_bar2.setBackgroundResource(R.drawable.middle_btn_on);
			btn_bar2.setTextColor(getResources().getColor(R.color.white));
			type = 2;
			pullListView.clickRefresh();
			break;
		case R.id.btn_bar3:
			clickBarBtn();
			btn_bar3.setBackgroundResource(R.drawable.right_btn_on);
			btn_bar3.setTextColor(getResources().getColor(R.color.white));
			type = 3;
			pullListView.clickRefresh();
			break;
		}
	}
	
	/**
	 * Resets all three bar buttons to their plain look; the caller then highlights the chosen one.
	 */
	private void clickBarBtn() {
		btn_bar1.setBackgroundResource(R.drawable.left_btn);
		btn_bar2.setBackgroundResource(R.drawable.middle_btn);
		btn_bar3.setBackgroundResource(R.drawable.right_btn);
		btn_bar1.setTextColor(getResources().getColor(R.color.black));
		btn_bar2.setTextColor(getResources().getColor(R.color.black));
		btn_bar3.setTextColor(getResources().getColor(R.color.black));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(listProduct != null){
			listProduct.clear();
		}
		if(listCheck != null){
			listCheck.clear();
		}
	}

}
