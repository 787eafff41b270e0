/*
 * Callback reporting a click on a list item view and its adapter position.
 */
package com.zalmevik.hiclass.listener;

import android.view.View;

public interface RecyclerViewItemClickListener {
    void onClick(View view, int position);
}
