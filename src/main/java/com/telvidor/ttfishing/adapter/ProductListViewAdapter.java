/*
 * Binds a list of ProductDetailInfo to rows showing an image, a name and a checkbox. getView
 * reuses row views through a ViewHolder tag, loads the image through FinalBitmap and shows the
 * checkbox only while isShowCb is set. The list and the checkbox mode are replaced from outside;
 * neither setter refreshes the view.
 */
package com.telvidor.ttfishing.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvidor.ttfishing.R;
import com.telvidor.ttfishing.bean.ProductDetailInfo;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * listview适配器
 */
public class ProductListViewAdapter extends BaseAdapter{
	private List<ProductDetailInfo> list;
	private Context mContext;

	/**
	 * Decides whether getView shows each row's checkbox; callers must refresh the list for a
	 * change to appear.
	 */
	private boolean isShowCb = false;
	/**
	 * Scratch reference overwritten on every getView call; it holds the item of the last bound
	 * row.
	 */
	ProductDetailInfo info = null;
	private FinalBitmap fb;

	public ProductListViewAdapter(Context context, List<ProductDetailInfo> list,FinalBitmap fb) {
		this.list = list;
		this.mContext = context;
		this.fb=fb;
	}

	public void setIsShowCb(boolean isshow) {
		isShowCb = isshow;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the ProductDetailInfo at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		info = list.get(position);

		ViewHolder viewHolder;
		// A new row is inflated only when no recycled view is passed in; otherwise the holder
		// stored in its tag is reused.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_product_listview, null);
			viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.img_list_item);
			viewHolder.name = (TextView) convertView.findViewById(R.id.tv_list_item);
			viewHolder.cb = (CheckBox) convertView.findViewById(R.id.cb_product);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// getTypeimg falls back to surround_img when typeimg is empty.
		fb.display(viewHolder.icon,info.getTypeimg());
		viewHolder.name.setText(info.getTypename());

		if (isShowCb) {
			viewHolder.cb.setVisibility(View.VISIBLE);
			// Both branches set the checked state so that a recycled row does not keep the
			// previous item's state.
			if (info.isCheck) {
				viewHolder.cb.setChecked(true);
			} else
				viewHolder.cb.setChecked(false);
		} else {
			viewHolder.cb.setVisibility(View.GONE);
		}

		return convertView;
	}
	/**
	 * Only swaps the reference; notifyDataSetChanged must be called for the list to redraw.
	 */
	public void setList(List<ProductDetailInfo> list) {
		this.list = list;
	}

	static class ViewHolder {
		ImageView icon;// 图标
		TextView name;// 名称
		CheckBox cb;// 选中框
	}

}
