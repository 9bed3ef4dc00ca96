package com.telvidor.ttfishing.utils;

import java.lang.reflect.Type;

/**
 * A request to the catalogue server: the interface path it goes to and the type its JSON reply
 * is parsed into.
 */
public interface GsonObj {
	String getInterface();

	Type getTypeToken();
}
