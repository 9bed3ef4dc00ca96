/*
 * Response holder for an Erliao list call carrying three lists: data, fish and area. It keeps its
 * own url field, so getInterface returns the path given to this constructor, not the one held by
 * BaseDetail, which stays null here.
 */
package com.telvidor.ttfishing.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class ErliaoDetail extends BaseDetail {
	private static final long serialVersionUID = 1L;
	@Expose
	private List<ErliaoDetailInfo> data;
	@Expose
	private List<FishDetailInfo> fish;
	@Expose
	private List<AreaDetailInfo> area;
	/**
	 * Hides the BaseDetail url of the same name; getInterface and getUrl both read this one.
	 */
	private String url;
	public ErliaoDetail(String url) {
		this.url=url;
	}
	@Override
	public String getInterface() {
		return url;
	}

	@Override
	public Type getTypeToken() {
		// Subclasses override this so Gson fills ErliaoDetail fields rather than BaseDetail.
		return new TypeToken<ErliaoDetail>() {
		}.getType();
	}
	public List<ErliaoDetailInfo> getData() {
		return data;
	}
	public void setData(List<ErliaoDetailInfo> data) {
		this.data = data;
	}
	public List<FishDetailInfo> getFish() {
		return fish;
	}
	public void setFish(List<FishDetailInfo> fish) {
		this.fish = fish;
	}
	public List<AreaDetailInfo> getArea() {
		return area;
	}
	public void setArea(List<AreaDetailInfo> area) {
		this.area = area;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}

}
