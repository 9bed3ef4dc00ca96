package com.telvidor.ttfishing.bean;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * The honours page: its description is the HTML TianyuanRongyuActivity shows.
 */
public class RongyuInfo extends ProductInfo {
	private static final long serialVersionUID = 1L;

	public RongyuInfo() {
		super("index/rongyu");
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<RongyuInfo>() {}.getType();
	}
}
