package com.telvidor.ttfishing.bean;

import java.io.Serializable;

public class MainDetailInfo implements Serializable {
	private static final long serialVersionUID = 1L;
}
