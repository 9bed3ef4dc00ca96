/*
 * Integer codes for a table cell's content kind, numbered from zero.
 */
package com.telvidor.ttfishing.widget.table;

public class AbCellType {

    public static final int STRING = 0;

    public static final int IMAGE = 1;

    public static final int BUTTON = 2;

    public static final int CHECKBOX = 3;
}
