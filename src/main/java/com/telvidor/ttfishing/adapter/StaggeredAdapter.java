/*
 * Feeds a staggered XListView from one of two lists, chosen by flag: products when flag is 0,
 * Erliao items otherwise. Each constructor fills only the list it receives and leaves the other
 * null, so flag and the supplied list must agree. getView sizes each ScaleImageView from the image
 * URL before ImageFetcher loads the picture, which gives cells their height in advance.
 * addItemLast and addItemTop only grow the Erliao list and do not refresh the view.
 */
package com.telvidor.ttfishing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvidor.ttfishing.R;
import com.telvidor.ttfishing.bean.ErliaoDetailInfo;
import com.telvidor.ttfishing.bean.ProductDetailInfo;
import com.telvidor.ttfishing.utils.ImageView.ImageFetcher;
import com.telvidor.ttfishing.utils.Utils;
import com.telvidor.ttfishing.widget.waterfall.ScaleImageView;
import com.telvidor.ttfishing.widget.waterfall.xlistview.XListView;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 *  瀑布流适配器
 */
public class StaggeredAdapter extends BaseAdapter {
	private Context mContext;
	private XListView mListView;
	private List<ProductDetailInfo> listProduct;
	private List<ErliaoDetailInfo> listErliao;
	private ImageFetcher mImageFetcher;
	private FinalBitmap fb;
	/**
	 * The first constructor leaves this at 0; the second takes it from the caller, so passing 0
	 * there would make getCount read the null product list.
	 */
	private int flag=0;//0,产品列表；1，饵料列表
	int[] wh;
	/**
	 * For products: flag stays 0 and listErliao stays null.
	 */
	public StaggeredAdapter(Context context,List<ProductDetailInfo> listProduct,XListView xListview,FinalBitmap fb) {
		mContext=context;
		mListView=xListview;
		this.listProduct=listProduct;
		this.fb=fb;
		mImageFetcher = new ImageFetcher(context, 240);
	}
	/**
	 * For Erliao items: listProduct stays null, so flag must be nonzero.
	 */
	public StaggeredAdapter(Context context,List<ErliaoDetailInfo> listErliao,XListView xListview,FinalBitmap fb,int flag) {
		this.listErliao=listErliao;
		mListView=xListview;
		mContext=context;
		this.flag=flag;
		this.fb=fb;
		mImageFetcher = new ImageFetcher(context, 240);
	}
	public void setListProduct(List<ProductDetailInfo> listProduct) {
		this.listProduct = listProduct;
	}
	public void setListErliao(List<ErliaoDetailInfo> listErliao) {
		this.listErliao = listErliao;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 获取每个item的宽和高
		wh = new int[2];
		ViewHolder holder;
		if (convertView == null) {
			convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_gridview,null);
			holder=new ViewHolder();
			holder.imageView=(ScaleImageView) convertView.findViewById(R.id.img_main_item);
			holder.contentView=(TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		}
		// The tag is read in both paths; for a fresh view it returns the holder stored just above.
		holder=(ViewHolder) convertView.getTag();
		//设置item的高，需要预先在工具类里立即获取item的高
		if(flag==0){
			// wh[0] is the width and wh[1] the height; both are handed to the image view before
			// loading so the cell gets its height early.
			wh=Utils.getUrlImageSize(listProduct.get(position).getTypeimg());
			holder.contentView.setText(listProduct.get(position).getTypename());
			holder.imageView.setImageWidth(wh[0]);
			holder.imageView.setImageHeight(wh[1]);
			mImageFetcher.loadImage(listProduct.get(position).getTypeimg(), holder.imageView);
		}else{
			// Uses getName, which prefers bait_name and falls back to skill_name when it is empty.
			wh=Utils.getUrlImageSize(listErliao.get(position).getSurround_img());
			holder.contentView.setText(listErliao.get(position).getName());
			holder.imageView.setImageWidth(wh[0]);
			holder.imageView.setImageHeight(wh[1]);
			mImageFetcher.loadImage(listErliao.get(position).getSurround_img(), holder.imageView);
		}
		return convertView;
	}
	@Override
	public int getCount() {
		// With flag 0 and 12 products this returns 12; with any other flag it counts the Erliao
		// list instead.
		return flag==0?listProduct.size():listErliao.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}
	
	class ViewHolder{
		ScaleImageView imageView;
		TextView timeView;
		TextView contentView;
	}
    /**
     * 在listview末尾添加item
     */
	public void addItemLast(List<ErliaoDetailInfo> datas) {
		// Appends to the Erliao list; the adapter must be refreshed afterwards.
		listErliao.addAll(datas);
	}

    /**
     * 在listview头部添加item
     */
	public void addItemTop(List<ErliaoDetailInfo> datas) {
		// Inserts the new items ahead of the existing ones, keeping their order.
		listErliao.addAll(0, datas);
	}
}
