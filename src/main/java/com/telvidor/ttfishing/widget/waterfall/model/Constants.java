/*
 * Static final constants for the waterfall layout; Java inlines these values into each class using
 * them.
 */
package com.telvidor.ttfishing.widget.waterfall.model;

public class Constants {

    public static final int COLUMN_COUNT = 2;
    public static final int PICTURE_COUNT_PER_LOAD = 30;
    public static final int PICTURE_TOTAL_COUNT2 = 10000;
    public static final int HANDLER_WHAT = 0X001;
    public static final int MESSAGE_DELAY = 200;
}
