/*
 * Callback for keyword taps, carrying position and source code, and for clearing history.
 */
package com.DraleRel.search.recommend.adapter;

import com.DraleRel.search.recommend.data.KeyWord;

public interface OnKeyWordClickListener {

    void onKeyWordClick(KeyWord data, int position, int source);
    void onClearClick();

}
