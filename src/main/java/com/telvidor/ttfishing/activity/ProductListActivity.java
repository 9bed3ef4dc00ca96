/*
 * Shows the first-level product list from "product/index" in a pull-to-refresh list whose footer
 * loads the next page of 10 when the list is scrolled to the bottom. The list view's tag records
 * the footer state: 1 means more can load, 2 means a load is running, and 3 means the list is
 * full. searchData sends the page and an optional condition, and the handler applies each reply
 * according to action_type: it replaces the list and rebuilds the adapter, appends a page, or
 * handles a search. A tap on an item opens the grid, the second-level list or the detail screen,
 * chosen by PROCUCT_PAGE, the type name and the flag taken from the last reply.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvidor.ttfishing.BaseActivity;
import com.telvidor.ttfishing.R;
import com.telvidor.ttfishing.adapter.ProductListViewAdapter;
import com.telvidor.ttfishing.bean.ProductDetail;
import com.telvidor.ttfishing.bean.ProductDetailInfo;
import com.telvidor.ttfishing.utils.StringUtils;
import com.telvidor.ttfishing.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductListActivity extends BaseActivity implements
        PullToRefreshListView.OnRefreshListener {

    protected Context mContext;
    /**
     * Chooses how item taps are routed; within this class it stays at PRODUCT_FIRST_PAGE.
     */
    protected int PROCUCT_PAGE = PRODUCT_FIRST_PAGE;
    protected static final int PRODUCT_FIRST_PAGE = 1;
    protected static final int PRODUCT_SEC_PAGE = 2;
    protected List<ProductDetailInfo> listProduct = new ArrayList<ProductDetailInfo>();
    protected PullToRefreshListView pullListView;
    protected TextView listView_foot_more;
    protected ProgressBar listView_foot_progress;
    protected ProductListViewAdapter adapter;
    protected ProductDetailInfo entry;
    protected View listView_footer;
    /**
     * Set before each request: 1 for the first load, 2 for a pull refresh, 3 for the next page, 5
     * for a search.
     */
    protected int action_type = 1;
    protected int page = 1;
    /**
     * Copied from each successful reply's istype; on a second-level page, 1 sends taps to the grid
     * and anything else sends them to the detail screen.
     */
    protected int flag = 0;
    /** The last submitted search word, kept for the pages that follow it. */
    protected String condition;

    /**
     * Handles every reply on the thread that created the activity; a null obj counts as a failed
     * load.
     */
    protected Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            closeLoading();
            if (msg.obj == null) {
                showLongToast(R.string.load_failed);
                // A failed refresh ends its header; a failed next page gives its number back and
                // lets the footer ask for it again.
                pullListView.onRefreshComplete();
                // The page is only given back when a next-page load was actually running, shown by
                // tag 2.
                if (action_type == 3 && StringUtils.toInt(pullListView.getTag()) == 2) {
                    page -= 1;
                    pullListView.setTag(1);
                    listView_foot_more.setText(R.string.load_more);
                    listView_foot_progress.setVisibility(View.GONE);
                }
            } else {
                ProductDetail productDetail = (ProductDetail) msg.obj;
                // flag is updated before the mode switch, so even an appended page changes how
                // taps are routed.
                flag = productDetail.getIstype();
                switch (action_type) {
                    // 首次加载和刷新操作获取数据后的操作
                    case 1:
                    // Modes 1 and 2 fall through to the shared replace step below.
                    case 2:
                        break;
                    // 上拉加载更多
                    case 3:
                        // A null page sets tag 3 and leaves the list unchanged. For page 2, 10
                        // items set tag 1 so loading can continue, and 6 items set tag 3. Both
                        // return early and skip the replace step.
                        List<ProductDetailInfo> addList = productDetail.getData();
                        if (addList == null) {
                            pullListView.setTag(3);
                            listView_foot_more.setText(R.string.load_full);
                            listView_foot_progress.setVisibility(View.GONE);
                            return;
                        }

                        if (addList != null) {
                            listProduct.addAll(addList);
                        }

                        if (addList.size() < 10) {
                            pullListView.setTag(3);
                            listView_foot_more.setText(R.string.load_full);
                            listView_foot_progress.setVisibility(View.GONE);
                        } else {
                            pullListView.setTag(1);
                            listView_foot_more.setText(R.string.load_more);
                            listView_foot_progress.setVisibility(View.GONE);
                        }

                        adapter.setList(listProduct);
                        adapter.notifyDataSetChanged();
                        return;
                    // An empty search clears the list and shows a toast, then falls through so the
                    // shared step shows the empty footer.
                    case 5:
                        if (productDetail.getData() == null) {
                            listProduct.clear();
                            adapter.notifyDataSetChanged();
                            showShortToast("没有查询到相关结果");
                        }
                        break;
                    default:
                        // Any other mode changes nothing.
                        return;
                }

                // With no data only the footer text changes and a refresh ends. The list keeps its
                // items, except after mode 5, which cleared them above.
                if (productDetail.getData() == null) {
                    pullListView.onRefreshComplete();
                    listView_foot_more.setVisibility(View.VISIBLE);
                    listView_foot_more.setText(R.string.load_empty);
                } else {
                    // 初次加载
                    listProduct.clear();
                    listProduct.addAll(0, productDetail.getData());
                    pullListView.setSelection(0);
                    pullListView.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
                    // Each full reply gets a new adapter, so the list is shown from the top.
                    adapter = new ProductListViewAdapter(ProductListActivity.this, listProduct, mFinalBitmap);
                    pullListView.setAdapter(adapter);
                    if (productDetail.getData().size() < 10) {
                        listView_foot_more.setText(R.string.load_full);
                        listView_foot_more.setVisibility(View.VISIBLE);
                        listView_foot_progress.setVisibility(View.GONE);
                    } else {
                        pullListView.setTag(1);
                        listView_foot_more.setText(R.string.load_more);
                        listView_foot_progress.setVisibility(View.GONE);
                    }
                }
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);

        mContext = this;

        initProductHeadView();
        setMiddleTitle(R.string.ty_product);

        initListView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Every request reuses the last submitted condition.
     */
    protected void initData() {
        searchData(condition);
    }

    /**
     * Sends page and page_size 10 plus the trimmed condition when it is not empty; the < 10 checks
     * in the handler rely on this page size.
     */
    protected void searchData(String value) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("page", page);
        param.put("page_size", 10);

        if (!StringUtils.isEmpty(value))
            param.put("condition", value.trim());

        sendRequest(this, param, new ProductDetail("product/index"), myHandler);
    }

    @Override
    public void submitSearch(View v) {
        String value = et_top_search.getEditableText().toString();
        condition = value;
        // An empty query restores the title bar and reloads the current page without a condition.
        // Otherwise mode 5 marks the reply as a search result, starting at page 1.
        if (et_top_search != null && StringUtils.isEmpty(value)) {
            tv_top_title.setVisibility(View.VISIBLE);
            btn_top_search.setVisibility(View.VISIBLE);
            findViewById(R.id.layout_search).setVisibility(View.GONE);

            searchData(null);
        } else {
            showLoading();
            action_type = 5;
            page = 1;
            searchData(value);
        }
    }

    /**
     * Builds the footer, wires scrolling, refreshing and item taps, and attaches an adapter over
     * listProduct. The footer is added before the adapter is set, as ListView requires on older
     * platform versions.
     */
    protected void initListView() {
        listView_footer = getLayoutInflater().inflate(R.layout.listview_footer,
                null);
        listView_foot_more = (TextView) listView_footer
                .findViewById(R.id.listview_foot_more);
        listView_foot_progress = (ProgressBar) listView_footer
                .findViewById(R.id.listview_foot_progress);

        pullListView = (PullToRefreshListView) findViewById(R.id.pull_lv_product);
        // Tag 1 allows the first scroll-triggered load.
        pullListView.setTag(1);
        pullListView.addFooterView(listView_footer);
        adapter = new ProductListViewAdapter(this, listProduct, mFinalBitmap);
        pullListView.setAdapter(adapter);

        pullListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Scroll events are forwarded so the pull-to-refresh header keeps tracking its own
                // state.
                pullListView.onScrollStateChanged(view, scrollState);
                if (listProduct.isEmpty()) {
                    return;
                }

                boolean scrollEnd = false;
                // The list counts as scrolled to the end only when the footer is the last visible
                // position; any exception is treated as not at the end.
                try {
                    if (view.getPositionForView(listView_footer) == view
                            .getLastVisiblePosition())
                        scrollEnd = true;
                } catch (Exception e) {
                    scrollEnd = false;
                }

                // At the bottom, with the header idle (DONE) and tag 1, this sets tag 2, raises
                // the page and loads in mode 3. Tag 2 blocks repeat loads until the reply resets
                // it.
                int lvDataState = StringUtils.toInt(pullListView.getTag());
                // 滑到底部且列表空闲、还有更多数据时加载下一页
                if (scrollEnd
                        && pullListView.getState() == PullToRefreshListView.DONE
                        && lvDataState == 1) {
                    pullListView.setTag(2);
                    listView_foot_more.setText(R.string.load_ing);
                    listView_foot_more.setVisibility(View.VISIBLE);
                    listView_foot_progress.setVisibility(View.VISIBLE);

                    page += 1;
                    action_type = 3;
                    initData();
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                pullListView.onScroll(view, firstVisibleItem, visibleItemCount,
                        totalItemCount);
            }
        });

        pullListView
                .setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
                    // Tag 2 keeps the scroll listener from starting a next-page load during the
                    // refresh; page 1 is then reloaded in mode 2.
                    public void onRefresh() {
                        pullListView
                                .setTag(2);

                        page = 1;
                        action_type = 2;
                        initData();
                    }
                });

        pullListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        // Position 0 and the footer are ignored; every other position is one ahead
                        // of its index in listProduct.
                        if (position == 0 || view == listView_footer) {
                            return;
                        }

                        ProductDetailInfo entry = listProduct.get(position - 1);
                        switch (PROCUCT_PAGE) {
                            // A type name containing either of the two markers opens the grid.
                            // Only the first marker also copies sonid into productid and sets
                            // PAGE_FROM_PEIJIAN, which makes the grid show its type bar.
                            case PRODUCT_FIRST_PAGE:
                                // 进入二级列表界面
                                if (entry.getTypename().contains("配件")
                                        || entry.getTypename().contains("鱼线")) {
                                    Intent thirdActivity = new Intent(mContext, ProductGridActivity.class);
                                    if (entry.getTypename().contains("配件")) {
                                        entry.setProductid(entry.getSonid());
                                        thirdActivity.putExtra("page_from", ProductGridActivity.PAGE_FROM_PEIJIAN);
                                    }

                                    thirdActivity.putExtra("entry", entry);
                                    startActivity(thirdActivity);
                                } else {
                                    Intent secondActivity = new Intent(
                                            mContext,
                                            ProductSecondListActivity.class);
                                    secondActivity.putExtra("entry", entry);
                                    startActivity(secondActivity);
                                }
                                break;
                            case PRODUCT_SEC_PAGE:
                                if (flag == 1) {
                                    Intent thirdActivity = new Intent(mContext, ProductGridActivity.class);
                                    thirdActivity.putExtra("entry", entry);
                                    startActivity(thirdActivity);
                                } else {
                                    // 非配件直接进入详情
                                    Intent detailActivity = new Intent(mContext, ProductDetailActivity.class);
                                    detailActivity.putExtra("id", entry.getProductid());
                                    detailActivity.putExtra("name", entry.getName());
                                    startActivity(detailActivity);
                                }
                                break;
                        }
                    }
                });
    }

    /**
     * Pull refresh is handled by the listener set in initListView.
     */
    @Override
    public void onRefresh() {

    }


}
