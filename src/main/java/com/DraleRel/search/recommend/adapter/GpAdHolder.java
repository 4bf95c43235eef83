/*
 * Native ad row holder for view type 4; all behaviour is inherited from AdItemHolder.
 */
package com.DraleRel.search.recommend.adapter;

import android.view.View;

import com.DraleRel.home.cards.AdItemHolder;

public class GpAdHolder extends AdItemHolder {

    public GpAdHolder(View itemView) {
        super(itemView);
    }

}
