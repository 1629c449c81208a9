/*
 * A callback that receives the adapter position of a tapped item.
 */
package com.mivorio.dev623845.app680924;

/**
 * Told which adapter position was tapped.
 */
public interface ItemClickListener {
    void onItemClick(int position);
}
