package com.telvidor.ttfishing.bean;

import java.io.Serializable;

public class AreaDetailInfo implements Serializable {
	private static final long serialVersionUID = 1L;
}
