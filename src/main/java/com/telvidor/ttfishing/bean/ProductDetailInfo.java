/*
 * Product or product type item from several endpoints whose field names differ. getTypeid,
 * getTypename and getTypeimg choose between the fields that may be filled, so one adapter can
 * display any of these shapes. isCheck is local state for checkbox lists and is not an @Expose
 * field.
 */
package com.telvidor.ttfishing.bean;

import com.telvidor.ttfishing.utils.StringUtils;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ProductDetailInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	@Expose
	private int id;
	@Expose
	private int typeid;
	@Expose
	private int productid;
	@Expose
	private int sonid;
	@Expose
	private int parentid;
	@Expose
	private String name;
	@Expose
	private String typename;
	@Expose
	private String surround_img;
	@Expose
	private String typeimg;
	/**
	 * Read by ProductListViewAdapter to set each row's checkbox.
	 */
	public boolean isCheck;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getTypeid() {
		// A nonzero typeid wins; otherwise sonid if positive, else productid. For typeid 0, sonid
		// 0, productid 42 it returns 42.
		return typeid == 0 ? sonid > 0 ? sonid : productid : typeid;
	}

	public void setTypeid(int typeid) {
		this.typeid = typeid;
	}

	public String getTypename() {
		// Falls back to name when typename is null or empty.
		return StringUtils.isEmpty(typename) ? name : typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public int getSonid() {
		return sonid;
	}

	public void setSonid(int sonid) {
		this.sonid = sonid;
	}

	public int getProductid() {
		return productid;
	}

	public void setProductid(int productid) {
		this.productid = productid;
	}

	public int getParentid() {
		return parentid;
	}

	public void setParentid(int parentid) {
		this.parentid = parentid;
	}

	public String getSurround_img() {
		return surround_img;
	}

	public void setSurround_img(String surround_img) {
		this.surround_img = surround_img;
	}

	public String getTypeimg() {
		// Falls back to surround_img when typeimg is empty, so lists that send only surround_img
		// still get an image.
		return StringUtils.isEmpty(typeimg) ? surround_img : typeimg;
	}

	public void setTypeimg(String typeimg) {
		this.typeimg = typeimg;
	}

}
