/*
 * Response holder for a paged product list: totalcount, istype and the page items in data. The
 * endpoint is the path given to the constructor, kept in its own url field.
 */
package com.telvidor.ttfishing.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class ProductDetail extends BaseDetail {
	private static final long serialVersionUID = 1L;
	@Expose
	private int totalcount;
	@Expose
	private int istype;
	@Expose
	private List<ProductDetailInfo> data;
	/**
	 * Hides the BaseDetail url; getInterface reads this copy.
	 */
	private String url;
	public int getIstype() {
		return istype;
	}
	public void setIstype(int istype) {
		this.istype = istype;
	}
	public ProductDetail(String url) {
		this.url=url;
	}
	public int getTotalcount() {
		return totalcount;
	}
	public void setTotalcount(int totalcount) {
		this.totalcount = totalcount;
	}
	@Override
	public String getInterface() {
		return url;
	}

	@Override
	public Type getTypeToken() {
		// Gives Gson ProductDetail, so totalcount, istype and data are filled.
		return new TypeToken<ProductDetail>() {}.getType();
	}
	public List<ProductDetailInfo> getData() {
		return data;
	}
	public void setData(List<ProductDetailInfo> data) {
		this.data = data;
	}

}
