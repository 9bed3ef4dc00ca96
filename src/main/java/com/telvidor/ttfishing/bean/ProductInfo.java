/*
 * Holds a text description fetched from the path given to its constructor. The server may send the
 * text as description or des; getDescription returns whichever is filled, preferring description.
 */
package com.telvidor.ttfishing.bean;

import com.telvidor.ttfishing.utils.GsonObj;
import com.telvidor.ttfishing.utils.StringUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

public class ProductInfo implements GsonObj,Serializable {
	protected static final long serialVersionUID = 1L;
	@Expose
	private String des;
	@Expose
	private String description;
	private String url;
	public String getDes() {
		return des;
	}
	public void setDes(String des) {
		this.des=des;
	}
	public String getDescription() {
		// When description is empty, des is returned, even if des is also empty.
		return StringUtils.isEmpty(description)?des:description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	/**
	 * With this constructor url stays null, so getInterface returns null.
	 */
	public ProductInfo() {
	}
	public ProductInfo(String url){
		this.url=url;
	}
	@Override
	public String getInterface() {
		return url;
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<ProductInfo>() {}.getType();
	}

}
