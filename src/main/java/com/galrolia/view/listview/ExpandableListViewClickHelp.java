/*
 * Callback for a click on a view inside an expandable list's child row, given its group and child
 * positions.
 */
package com.galrolia.view.listview;

import android.view.View;

public interface ExpandableListViewClickHelp {
    void onItemChildViewClick(View view, int groupPosition, int childPosition);
}
