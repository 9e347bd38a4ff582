/*
 * Callback for a tapped list row, given the row's position.
 */
package com.kz.newbox.view;

public interface OnRecyclerListener {
    void onItemClickListener(int postion);
}
