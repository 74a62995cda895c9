/*
 * Callback for a click on a view inside a list row, given that row's position.
 */
package com.galrolia.view.listview;

import android.view.View;

public interface ListViewClickHelp {
    void onItemChildViewClick(View view, int position);
}
