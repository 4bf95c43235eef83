/*
 * Renders one nearby chat user as a tile with an avatar, a name, a distance text and the shared
 * follow/chat buttons, which report "home_feed" as their refer. Views are looked up once in
 * onFinishInflate. bind then fills them from a HomeChatUser and forwards that user to the buttons.
 * A tap on the content area opens that user's author page, using the user stored by bind.
 */
package com.DraleRel.home.view.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.author.view.AuthorInfo;
import com.DraleRel.home.bean.chat.HomeChatUser;
import com.DraleRel.navigation.Navigator;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

public class HomeChatItem extends RelativeLayout implements View.OnClickListener {
    private SimpleDraweeView avatar;
    private TextView nameText;
    private TextView distanceText;
    private ChatBottuns chatButtons;
    private HomeChatUser user;

    public static HomeChatItem inflateItem(Context context) {
        // Inflated without a parent, so the caller can add it with its own layout params, as
        // fillLayout does.
        return (HomeChatItem) HomeChatItem.inflate(context, R.layout.layout_feed_chat_item, null);
    }

    public HomeChatItem(Context context) {
        super(context);
    }

    public HomeChatItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeChatItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        avatar = findViewById(R.id.user_avatar);
        nameText = findViewById(R.id.user_name);
        distanceText = findViewById(R.id.user_distance);
        View content = findViewById(R.id.content_layout);
        if (content != null) {
            content.setOnClickListener(this);
        }
        chatButtons = findViewById(R.id.chat_buttons);
        if (chatButtons != null) {
            // Set before bind, so chats started from this tile report "home_feed".
            chatButtons.setReportRefer("home_feed");
        }
    }

    public void bind(HomeChatUser data) {
        this.user = data;
        if (avatar != null) {
            ImageLoader.loadImage(avatar, data.avatar);
        }
        if (nameText != null) {
            nameText.setText(data.name);
        }
        if (distanceText != null) {
            // The distance label shows the distinct field as given.
            distanceText.setText(data.distinct);
        }
        if (chatButtons != null) {
            chatButtons.bind(data);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        // Only content_layout is handled; clicks with other ids are ignored.
        switch (view.getId()) {
            case R.id.content_layout:
                AuthorInfo info = new AuthorInfo(String.valueOf(user.uid));
                Navigator.openAuthorInfo(getContext(), info, "home_chat_item");
                break;
        }
    }
}
