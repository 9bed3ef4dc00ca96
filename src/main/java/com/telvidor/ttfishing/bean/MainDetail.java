/*
 * Response holder for the "Index/index" call, parsed by Gson into a list of MainDetailInfo. Unlike
 * the BaseDetail subclasses it has a fixed endpoint and no flg field.
 */
package com.telvidor.ttfishing.bean;

import com.telvidor.ttfishing.utils.GsonObj;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class MainDetail implements GsonObj,Serializable{
	private static final long serialVersionUID = 1L;
	@Expose
	private List<MainDetailInfo> data;

	@Override
	public String getInterface() {
		// The path is fixed, so every instance requests the same endpoint.
		return "Index/index";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<MainDetail>() {}.getType();
	}
	public List<MainDetailInfo> getData() {
		return data;
	}
	public void setData(List<MainDetailInfo> data) {
		this.data = data;
	}
}
