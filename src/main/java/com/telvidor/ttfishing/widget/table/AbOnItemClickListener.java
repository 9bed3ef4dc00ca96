/*
 * Callback interface receiving the position of a clicked table item.
 */
package com.telvidor.ttfishing.widget.table;

public interface AbOnItemClickListener {

    void onClick(int position);

}
