/*
 * Binds one assistant message row, filling the title, optional body text, a timestamp, an optional
 * action button and a media cover chosen by message type. While binding, it keeps the button's
 * scheme and the message id in fields, so a later tap on that button can open the scheme and
 * report a click under the same id. A show event is sent once per item object, guarded by the
 * item's own show flag.
 */
package com.DraleRel.message.system.adapter;

import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import com.DraleRel.Base.FeedItemViewHolder;
import com.DraleRel.R;
import com.DraleRel.message.system.bean.AssistantItem;
import com.DraleRel.navigation.SchemeRouter;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class AssistantViewHolder extends FeedItemViewHolder {
    /**
     * Scheme of the row's action button. It is reset on every bind so a recycled holder does not
     * open the previous row's target.
     */
    private String scheme;
    /**
     * Id of the bound message as text, used as the stat key for both show and click events.
     */
    private String msgId;

    public AssistantViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public View provideView(View view, ListItem item) {
        // Cleared before the type check, so binding a non-assistant item also leaves no scheme
        // behind.
        scheme = "";

        if (item instanceof AssistantItem) {
            AssistantItem itemData = (AssistantItem) item;
            msgId = String.valueOf(itemData.msg_id);

            TextView name = view.findViewById(R.id.name);
            name.setText(itemData.title);

            TextView content = view.findViewById(R.id.content);
            // Empty or null content hides the view with GONE, so it takes no space instead of
            // leaving a blank line.
            if (TextUtils.isEmpty(itemData.content)) {
                content.setVisibility(View.GONE);
            } else {
                content.setVisibility(View.VISIBLE);
                content.setText(itemData.content);
            }

            TextView time = view.findViewById(R.id.time);
            // Shows month, day and time; FORMAT_NO_YEAR drops the year.
            time.setText(DateUtils.formatDateTime(itemView.getContext(), itemData.ts,
                    (DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_NO_YEAR)));

            TextView jump = view.findViewById(R.id.jump);
            // The button appears only when btn exists and both its label and scheme are non-empty.
            if (itemData.isSchemeValid()) {
                jump.setVisibility(View.VISIBLE);
                jump.setText(itemData.btn.txt);
                jump.setOnClickListener(this);

                scheme = itemData.btn.scheme;
            } else {
                jump.setVisibility(View.GONE);
            }

            SimpleDraweeView cover = view.findViewById(R.id.cover);
            View play = view.findViewById(R.id.iv_play);
            // GIF and IMAGE share one branch, and VIDEO differs only by showing the play badge.
            // The cover is requested at 216 by 134 dp converted to pixels. Txt and any
            // unrecognised type hide both the cover and the badge.
            switch (itemData.type) {
                case AssistantItem.GIF:
                case AssistantItem.IMAGE:
                    cover.setVisibility(View.VISIBLE);
                    play.setVisibility(View.GONE);
                    ImageLoader.loadImage(cover, itemData.src, DensityUtils.dp2px(itemView.getContext(), 216.0F), DensityUtils.dp2px(itemView.getContext(), 134.0F));
                    break;
                case AssistantItem.VIDEO:
                    cover.setVisibility(View.VISIBLE);
                    play.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(cover, itemData.src, DensityUtils.dp2px(itemView.getContext(), 216.0F), DensityUtils.dp2px(itemView.getContext(), 134.0F));
                    break;
                case AssistantItem.TXT:
                default:
                    cover.setVisibility(View.GONE);
                    play.setVisibility(View.GONE);
                    break;
            }

            // The flag lives on the item, so binding the same item object again, for example after
            // scrolling back, does not resend the show event.
            if (!itemData.show) {
                itemData.show = true;

                StatEntity entity = new StatEntity("show", msgId);
                StatDispatcher.dispatch("noti_assistant_detail", entity);
            }
        }

        // The base class's provideView runs after this holder's own fields are set, and its result
        // is returned.
        return super.provideView(view, item);
    }

    @Override
    public void onItemAttached(View view) {

    }

    @Override
    public void onClick(View view) {
        // Taps on any view other than the jump button go to the base holder.
        if (view.getId() != R.id.jump) {
            super.onClick(view);
            return;
        }

        // With an empty scheme, nothing is opened and no click is reported.
        if (!TextUtils.isEmpty(scheme)) {
            SchemeRouter.openScheme(view.getContext(), scheme);

            StatEntity entity = new StatEntity("click", msgId);
            StatDispatcher.dispatch("noti_assistant_detail", entity);
        }
    }
}
