/*
 * Binds a message row for types with no dedicated holder, relying only on the base class binding
 * and adding no content or click handling of its own.
 */
package com.DraleRel.circle.chat.holder;

import android.view.View;

import com.DraleRel.supplier.ListItem;

public class UnsupportedHolder extends MessageViewHolder {

    public UnsupportedHolder(View view, boolean isSelf) {
        super(view, isSelf);
    }

    @Override
    public View provideView(View convertView, ListItem item) {
        super.provideView(convertView, item);

        return convertView;
    }

    @Override
    public void onItemAttached(View view) {
        // nothing to do.
    }
}
