/*
 * Binds a tip message by copying its content into the notification text view. An item that is not
 * a MessageItem keeps whatever the base holder drew, and nothing happens on attach.
 */
package com.DraleRel.circle.chat.holder;

import android.view.View;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.supplier.ListItem;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * Shows a tip message as plain content text, in the notification row layout.
 */
public class TipMessageHolder extends MessageViewHolder {

    public TipMessageHolder(View itemView, boolean isSelf) {
        super(itemView, isSelf);
    }

    @Override
    public View provideView(View convertView, ListItem item) {
        super.provideView(convertView, item);
        // Checks the item passed in rather than messageItem, and reads the message from that item.
        if (!(item instanceof MessageItem)) {
            return convertView;
        }

        IMMessage message = ((MessageItem) item).message;
        TextView notification = (TextView) convertView.findViewById(R.id.notification);
        notification.setText(message.getContent());

        return convertView;
    }

    @Override
    public void onItemAttached(View convertView) {

    }
}
