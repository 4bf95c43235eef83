/*
 * One suggested-person row: bind fills avatar, name and sign from a PeopleBean and sets up the
 * follow button for that user. A tap anywhere on the row opens the user's author page.
 */
package com.DraleRel.friends.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.author.view.AuthorInfo;
import com.DraleRel.friends.bean.PeopleBean;
import com.DraleRel.navigation.Navigator;
import com.DraleRel.view.LemonFollowButton;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

public class PeopleMayKnownView extends RelativeLayout implements View.OnClickListener{
    public PeopleMayKnownView(Context context) {
        super(context);
    }

    public PeopleMayKnownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PeopleMayKnownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The row listens to its own clicks only when built from XML, since onFinishInflate runs
        // after inflation; rows made by the plain constructors get no listener.
        setOnClickListener(this);
    }

    public static PeopleMayKnownView inflateView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null root, so the parent supplies layout params on addView; the layout's
        // root element must be this class or the cast fails.
        PeopleMayKnownView view = (PeopleMayKnownView)inflater.inflate(R.layout.layout_item_people_mayknown,null);
        return view;
    }

    private PeopleBean bean;

    public void bind(PeopleBean bean){
        this.bean = bean;
        SimpleDraweeView avatar = findViewById(R.id.user_avatar);
        if(avatar != null){
            ImageLoader.loadImage((View) avatar,bean.avatar);
        }
        TextView name = findViewById(R.id.user_name);
        if(name != null){
            name.setText(bean.name);;
        }
        TextView sign = findViewById(R.id.user_sign);
        if(sign != null){
            sign.setText(bean.sign);
        }

        LemonFollowButton followButton = findViewById(R.id.follow_button);
        if(followButton != null){
            // The button gets the current follow state and the uid as a string; the last argument
            // is null.
            followButton.requestFollow(bean.is_follow,String.valueOf(bean.uid),null);
        }
    }

    @Override
    public void onClick(View v) {
        if(v == null){
            return;
        }
        // Only taps on the row itself navigate, and bean must already be bound by then.
        if(v == this){
            AuthorInfo info = new AuthorInfo(String.valueOf(bean.uid));
            Navigator.openAuthorInfo(getContext(),info,"pople_may_known");
        }
    }
}
