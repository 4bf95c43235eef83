package com.DraleRel.author.mine.holder;

import android.view.View;

/**
 * User row whose page report names where the list was opened from.
 */
public class UserViewHolder extends FollowerHolder {

    public UserViewHolder(View itemView) {
        super(itemView);
    }

    public void setSource(String source) {
        setReportPage(source);
    }
}
