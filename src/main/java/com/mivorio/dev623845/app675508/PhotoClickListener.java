/*
 * Callback told the position of the item that was clicked.
 */
package com.mivorio.dev623845.app675508;

public interface PhotoClickListener {
    void onItemClick(int position);
}
