/*
 * Native ad row holder for view type 3; all behaviour is inherited from FeedHolder.
 */
package com.DraleRel.search.recommend.adapter;

import android.view.View;

import com.DraleRel.home.cards.FeedHolder;

public class FbAdHolder extends FeedHolder {

    public FbAdHolder(View itemView) {
        super(itemView);
    }

}
