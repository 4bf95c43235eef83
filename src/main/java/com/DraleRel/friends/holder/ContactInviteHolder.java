/*
 * Binds a PhoneUser to an invite row, showing the contact's name and wiring the invite button to
 * this holder. Tapping invite shares a localized invite text with the Play Store link through
 * WhatsAppSharePlatform and sends a stat; other clicks go to the base holder.
 */
package com.DraleRel.friends.holder;

import android.view.View;
import android.widget.TextView;

import com.DraleRel.Base.FeedItemViewHolder;
import com.DraleRel.R;
import com.DraleRel.friends.bean.PhoneUser;
import com.DraleRel.share.model.ShareItem;
import com.DraleRel.share.platform.WhatsAppSharePlatform;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;

public class ContactInviteHolder extends FeedItemViewHolder {

    public ContactInviteHolder(View itemView) {
        super(itemView);
    }

    @Override
    public View provideView(View view, ListItem item) {
        if (item instanceof PhoneUser) {
            PhoneUser phoneUser = (PhoneUser) item;
            TextView textView = view.findViewById(R.id.user_name);
            if (textView != null) {
                textView.setText(phoneUser.name);
            }

            TextView button = view.findViewById(R.id.invite_button);
            if (button != null) {
                // The holder itself receives the click, and onClick tells the button apart by view
                // id.
                button.setOnClickListener(this);
            }
        }

        // super.provideView is never called here, so the view is returned as is, and other item
        // types get it back untouched.
        return view;
    }

    @Override
    public void onItemAttached(View view) {
        super.onItemAttached(view);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.invite_button) {
            new WhatsAppSharePlatform().shareTextAndLink(itemView.getContext(), itemView.getContext().getString(R.string.friends_invent_text), ShareItem.googlePlayUrl);
            StatEntity entity = new StatEntity();
            StatDispatcher.dispatch("explore_findfriend_inventfriend", entity);
        } else {
            super.onClick(view);
        }
    }
}
