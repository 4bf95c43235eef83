/*
 * Fills and handles one assistant row in the message screen header. bindView must run once on the
 * inflated row before bindItem, because bindItem writes into the text views that bindView looks up
 * and stores; the icon and title are set once, during bindView. bindItem turns one assistant entry
 * into a preview line, an unread badge and a formatted time. Tapping the row opens the assistant
 * message screen, hides the badge, clears the notice unread flag and reports a click stat tagged
 * by login state.
 */
package com.DraleRel.message.system.view;

import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.circle.chat.setting.member.SwipeRevealLayout;
import com.DraleRel.login.user.User;
import com.DraleRel.message.im.chat.UnreadState;
import com.DraleRel.message.system.bean.AssistantItem;
import com.DraleRel.message.system.bean.AssistantNewData;
import com.DraleRel.navigation.Navigator;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.facebook.drawee.view.SimpleDraweeView;

public class AssistantItemHolder implements View.OnClickListener {

    /**
     * The three text views are null until bindView runs, then every bindItem call rewrites them.
     */
    private TextView contentView;
    private TextView msgCountView;
    private TextView timeView;

    public void bindView(View convertView) {
        SimpleDraweeView iconView = (SimpleDraweeView) convertView.findViewById(R.id.avatar);
        ImageLoader.display(iconView, R.drawable.assistant_icon);

        TextView titleView = (TextView) convertView.findViewById(R.id.title);
        titleView.setText(AppContext.getContext().getString(R.string.assistant));

        contentView = (TextView) convertView.findViewById(R.id.content);

        msgCountView = (TextView) convertView.findViewById(R.id.msg_count);

        timeView = (TextView) convertView.findViewById(R.id.time);
        SwipeRevealLayout layout = (SwipeRevealLayout) convertView.findViewById(R.id.swipe_layout);
        // Drag is locked, so this row can't be swiped open.
        layout.setLockDrag(true);

        // Only contract_layout gets the click listener, so taps elsewhere in the row do nothing
        // here.
        View contractLayout = convertView.findViewById(R.id.contract_layout);
        contractLayout.setOnClickListener(this);
    }

    public void bindItem(AssistantNewData.AssistantNewBean data) {
        String content = getPreviewText(data.msg);
        // An empty preview uses INVISIBLE rather than GONE, so the line keeps its space and the
        // row height stays the same.
        if (TextUtils.isEmpty(content)) {
            contentView.setVisibility(View.INVISIBLE);
        } else {
            contentView.setText(content);
            contentView.setVisibility(View.VISIBLE);
        }

        // A count of zero or below hides the badge with GONE.
        if (data.news > 0){
            msgCountView.setVisibility(View.VISIBLE);
            // Caps the badge text at 99: news 5 shows 5, news 150 shows 99.
            int unReadMsgCount = data.news < 99 ? data.news : 99;
            msgCountView.setText(String.valueOf(unReadMsgCount));
        } else {
            msgCountView.setVisibility(View.GONE);
        }

        // formatDateTime reads ts as epoch milliseconds and shows date and time without the year.
        timeView.setText(DateUtils.formatDateTime(AppContext.getContext(),
                data.msg.ts, DateUtils.FORMAT_NO_YEAR|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_SHOW_TIME));
    }

    /**
     * Non-empty content always wins; otherwise the type picks a label: img and gif share the image
     * label, video gets the video label, and a missing or unknown type gives an empty string,
     * which bindItem hides.
     */
    private String getPreviewText(AssistantItem msg) {
        if (!TextUtils.isEmpty(msg.content)) {
            return msg.content;
        }

        if (TextUtils.isEmpty(msg.type)) {
            return "";
        }

        switch (msg.type) {
            case "img":
            case "gif":
                return AppContext.getContext().getString(R.string.msg_image);
            case "video":
                return AppContext.getContext().getString(R.string.msg_video);
            default:
                return "";
        }
    }

    @Override
    public void onClick(View v) {
        Navigator.openAssistantMessage(AppContext.getContext(),
                AppContext.getContext().getString(R.string.assistant));
        // The badge is hidden at once, without waiting for fresh data.
        msgCountView.setVisibility(View.GONE);
        UnreadState.getInstance().setNoticeUnread(false);
        // The third stat field is "user" when logged in and "guest" otherwise.
        StatDispatcher.dispatch("noti_assistant_click",
                new StatEntity("", "", User.getInstance().isLogin() ? "user" : "guest"));
    }
}
