/*
 * Response holder for a list of ProductDetailInfo, requested at the path given to the constructor.
 */
package com.telvidor.ttfishing.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class FavorDetail extends BaseDetail {
	private static final long serialVersionUID = 1L;
	@Expose
	private List<ProductDetailInfo> data;
	/**
	 * Hides the BaseDetail url; getInterface reads this copy.
	 */
	private String url;
	public FavorDetail(String url) {
		this.url=url;
	}
	@Override
	public String getInterface() {
		return url;
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<FavorDetail>() {}.getType();
	}
	public List<ProductDetailInfo> getData() {
		return data;
	}
	public void setData(List<ProductDetailInfo> data) {
		this.data = data;
	}

}
