/*
 * Base response holder for requests: getInterface gives the endpoint path passed to the
 * constructor, getTypeToken gives the type Gson parses into, and flg carries a status value from
 * the reply.
 */
package com.telvidor.ttfishing.bean;

import com.telvidor.ttfishing.utils.GsonObj;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

public class BaseDetail implements GsonObj,Serializable {
	protected static final long serialVersionUID = 1L;
	private String url;
	@Expose
	protected int flg;
	public BaseDetail() {
	}
	public BaseDetail(String url){
		this.url=url;
	}
	public int getFlg() {
		return flg;
	}
	public void setFlg(int flg) {
		this.flg=flg;
	}
	@Override
	public String getInterface() {
		return url;
	}

	@Override
	public Type getTypeToken() {
		// The anonymous TypeToken subclass keeps the concrete type for Gson.
		return new TypeToken<BaseDetail>() {
		}.getType();
	}
}
