/*
 * Row view for one friend: bind fills avatar, name, signature and a relation badge from a
 * MyFriendBean and keeps the bean for clicks. A tap on the whole row or on the chat button sends a
 * stat and, once login is confirmed, opens a chat session with that friend.
 */
package com.DraleRel.friends.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.friends.bean.MyFriendBean;
import com.DraleRel.login.LoginHelper;
import com.DraleRel.navigation.Navigator;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.facebook.drawee.view.SimpleDraweeView;

public class MyFriendItemview extends RelativeLayout implements View.OnClickListener {

    public MyFriendItemview(Context context) {
        super(context);
    }

    public MyFriendItemview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyFriendItemview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Set by bind; onClick reads it, so bind must run before any click.
     */
    private MyFriendBean friend;

    public void bind(MyFriendBean friend) {
        this.friend = friend;

        SimpleDraweeView avatar = findViewById(R.id.user_avatar);
        if (avatar != null) {
            ImageLoader.loadImage((View) avatar, friend.avatar);
        }

        TextView userName = findViewById(R.id.user_name);
        if (userName != null) {
            userName.setText(friend.name);
        }
        TextView userSign = findViewById(R.id.user_sign);
        if (userSign != null) {
            userSign.setText(friend.sign);
        }

        TextView relationShip = findViewById(R.id.status_button);
        if (relationShip != null) {
            // Zero means no relation: setBackgroundResource(0) clears the background, color 0 is
            // fully transparent and the text is empty.
            int bg = 0;
            int title = 0;
            int color = 0;
            // Mutual follow is checked first: follow_him 1 with follow_me 0 falls to the second
            // branch and shows the follow label, while both at 1 show the friend label.
            if (friend.follow_him == 1 && friend.follow_me == 1) {
                bg = R.drawable.radius_8_bg_fa6400;
                title = R.string.friends_ralation_friend;
                color = Color.parseColor("#FB1E1E");

            } else if (friend.follow_him == 1) {
                bg = R.drawable.radius_8_bg_95d1ff;
                title = R.string.friends_ralation_follow;
                color = Color.parseColor("#70C1FF");

            } else if (friend.follow_me == 1) {
                bg = R.drawable.radius_8_bg_fffadb;
                title = R.string.friends_ralation_fans;
                color = Color.parseColor("#F7B500");
            }
            relationShip.setBackgroundResource(bg);
            relationShip.setTextColor(color);
            relationShip.setText(title != 0 ? getContext().getString(title) : "");
        }

        TextView chat = findViewById(R.id.chat_button);
        if (chat != null) {
            chat.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }

        int viewId = view.getId();
        // Matches both the whole row, as MyFriendHolder passes it, and the chat button.
        if (view == this || viewId == R.id.chat_button) {
            // The stat is sent before the login check, so it counts taps even when no chat opens.
            StatEntity entity = new StatEntity();
            StatDispatcher.dispatch("explore_myfriend_chat_click", entity);
            LoginHelper loginHandler = LoginHelper.getInstance();
            if(loginHandler.checkLogin(getContext())){
                Navigator.openChatSession(getContext(), 1, friend.name, String.valueOf(friend.uid), "myfriend");
            }
        }
    }
}
