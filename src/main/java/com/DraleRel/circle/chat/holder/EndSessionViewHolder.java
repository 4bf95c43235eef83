/*
 * Binds a chat notification row whose attachment is an EndSessionAttachment, writing the
 * attachment's content into the notification text view in a fixed grey.
 */
package com.DraleRel.circle.chat.holder;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.circle.chat.attachment.EndSessionAttachment;
import com.DraleRel.supplier.ListItem;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class EndSessionViewHolder extends MessageViewHolder {

    public EndSessionViewHolder(View view, boolean isSelf) {
        super(view, isSelf);
    }

    @Override
    public View provideView(View convertView, ListItem item) {
        super.provideView(convertView, item);
        // The check runs on the passed item directly, so rows that are not a MessageItem, or that
        // carry another attachment type, keep whatever text and colour the view already had.
        if (item instanceof MessageItem) {
            MessageItem messageItem = (MessageItem) item;
            IMMessage message = messageItem.message;
            if (message.getAttachment() instanceof EndSessionAttachment) {
                TextView endSessionView = convertView.findViewById(R.id.notification);
                endSessionView.setTextColor(Color.parseColor("#666666"));
                endSessionView.setText(((EndSessionAttachment) message.getAttachment()).getContent());
            }
        }
        return convertView;
    }

    @Override
    public void onItemAttached(View convertView) {

    }

}
