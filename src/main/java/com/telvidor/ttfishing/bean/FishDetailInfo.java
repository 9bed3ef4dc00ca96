package com.telvidor.ttfishing.bean;

import java.io.Serializable;

public class FishDetailInfo implements Serializable {
	private static final long serialVersionUID = 1L;
}
