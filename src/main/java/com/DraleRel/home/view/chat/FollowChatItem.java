/*
 * Renders one suggested user as a tile with an avatar, an age-and-name label, an optional symbol
 * icon and the shared follow/chat buttons. Tapping the content area opens the user's author page.
 * onFinishInflate must run before bind, because bind writes into the views it looks up and passes
 * the user to the embedded ChatBottuns, which reports "follow" as its refer. The click handler
 * reads the user stored by bind.
 */
package com.DraleRel.home.view.chat;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.author.view.AuthorInfo;
import com.DraleRel.home.bean.chat.HomeChatUser;
import com.DraleRel.navigation.Navigator;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class FollowChatItem extends RelativeLayout implements View.OnClickListener {
    private SimpleDraweeView avatar;
    private SimpleDraweeView symbolIcon;
    private TextView nameText;
    private ChatBottuns chatButtons;
    private HomeChatUser user;

    public static FollowChatItem inflateItem(Context context) {
        // Inflates the item layout with no parent; the cast assumes the layout's root element is
        // this class.
        return (FollowChatItem) FollowChatItem.inflate(context, R.layout.layout_follow_chat_item, null);
    }

    public FollowChatItem(Context context) {
        super(context);
    }

    public FollowChatItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FollowChatItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        avatar = findViewById(R.id.user_avatar);
        nameText = findViewById(R.id.user_name);
        chatButtons = findViewById(R.id.chat_buttons);
        symbolIcon = findViewById(R.id.user_symbol);
        if (chatButtons != null) {
            // Set before any bind, so chats started from this tile report "follow".
            chatButtons.setReportRefer("follow");
        }
        View content = findViewById(R.id.content_layout);
        if (content != null) {
            content.setOnClickListener(this);
        }
    }

    public void bind(HomeChatUser data) {
        this.user = data;
        if (avatar != null) {
            ImageLoader.loadImage(avatar, data.avatar);
        }
        if (nameText != null) {
            // Age comes first and the first space separates it from the name. For example, age 22
            // and name "Ann" give "22 Ann" with idx 2, so only "22" is styled.
            String text = String.valueOf(data.age) + " " + data.name;
            int idx = text.indexOf(" ");
            if (idx == -1) {
                nameText.setText(text);
            } else {
                SpannableString ss = new SpannableString(text);
                // Both spans cover characters 0 up to idx, exclusive: a grey color and a fixed
                // pixel size from resources. The space and the name keep the TextView's own style.
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, idx, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                int size = getResources().getDimensionPixelSize(R.dimen.follow_chat_user_age);
                ss.setSpan(new AbsoluteSizeSpan(size), 0, idx, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                nameText.setText(ss);
            }

            // 标签
            if (data.symbol_list != null && data.symbol_list.size() > 0) {
                // Only the first symbol is shown, and the name's max width shrinks from 104dp to
                // 83dp to leave room for the icon.
                symbolIcon.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(symbolIcon, data.symbol_list.get(0));
                nameText.setMaxWidth(DensityUtils.dpToPx(83f));
            } else {
                symbolIcon.setVisibility(View.GONE);
                nameText.setMaxWidth(DensityUtils.dpToPx(104f));
            }
        }
        if (chatButtons != null) {
            // The buttons get the same user object, so follow changes they record are visible
            // through data as well.
            chatButtons.bind(data);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        // Only the content area is handled; clicks from other views that reach this listener are
        // ignored.
        switch (view.getId()) {
            case R.id.content_layout:
                AuthorInfo info = new AuthorInfo(String.valueOf(user.uid));
                Navigator.openAuthorInfo(getContext(), info, "follow_chat_item");
                break;
        }
    }
}
