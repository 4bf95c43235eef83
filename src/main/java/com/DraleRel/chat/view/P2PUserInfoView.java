/*
 * Profile card for the chat partner, laid out as a RecyclerView item. It starts at zero height so
 * it takes no space. bindData fills the avatar, name, sign, score and a gender-styled age badge,
 * then grows the card to 65dp. Binding also builds an AuthorInfo from the same profile, which a
 * tap on the card uses to open the author page. Before a non-null bind, taps do nothing.
 */
package com.DraleRel.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.DraleRel.R;
import com.DraleRel.author.view.AuthorInfo;
import com.DraleRel.chat.p2p.data.P2PUserData;
import com.DraleRel.navigation.Navigator;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class P2PUserInfoView extends ConstraintLayout implements View.OnClickListener {
    private SimpleDraweeView avatarView;
    private TextView signView;
    private TextView scoreView;
    private TextView nameView;
    private TextView genderView;
    /**
     * Built by bindAuthorInfo; stays null until bindData receives a non-null profile.
     */
    private AuthorInfo authorInfo;

    public P2PUserInfoView(Context context) {
        this(context, null);
    }

    public P2PUserInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public P2PUserInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        // RecyclerView.LayoutParams let the view sit directly in a RecyclerView. Height 0 keeps it
        // invisible until bindData sets the real height.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(getContext(), 0));
        // The 10dp top margin applies even while the height is still 0.
        layoutParams.topMargin = DensityUtils.dp2px(getContext(), 10);
        setLayoutParams(layoutParams);
    }

    private void initView() {
        // With attachToRoot true, inflate returns this view itself, so the click listener below
        // covers the whole card.
        View itemLayout = LayoutInflater.from(getContext()).inflate(R.layout.p2p_chat_match_layout, this, true);
        avatarView = (SimpleDraweeView) itemLayout.findViewById(R.id.user_avatar);
        nameView = (TextView) itemLayout.findViewById(R.id.user_name);
        genderView = (TextView) itemLayout.findViewById(R.id.user_gender);
        signView = (TextView) itemLayout.findViewById(R.id.user_sign);
        scoreView = (TextView) itemLayout.findViewById(R.id.user_score);
        itemLayout.setOnClickListener(this);
    }

    public void bindData(P2PUserData.P2PUserInfo info) {
        // A null profile leaves every field, the zero height and authorInfo as they were.
        if (info != null) {
            ImageLoader.loadImage(avatarView, info.t_avatar);
            signView.setText(info.t_sign);
            scoreView.setText(info.interestingness);
            nameView.setText(info.t_name);
            // The gender badge's text is the age; only its background and icon depend on t_gender.
            genderView.setText(info.t_age);
            // 1 gets the female background and icon, and 2 the male ones. 0 or any other value
            // gets only the male background, with no icon set here.
            switch (info.t_gender) {
                case 1: {
                    genderView.setBackgroundResource(R.drawable.p2p_chat_female_bg);
                    genderView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_female, 0, 0, 0);
                    break;
                }
                case 2: {
                    genderView.setBackgroundResource(R.drawable.p2p_chat_male_bg);
                    genderView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_male, 0, 0, 0);
                    break;
                }
                case 0:
                default:
                    genderView.setBackgroundResource(R.drawable.p2p_chat_male_bg);
                    break;
            }
            // Changes only the height on the existing params object, so the top margin set in the
            // constructor stays in place.
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.height = DensityUtils.dp2px(getContext(), 65);
            setLayoutParams(layoutParams);
            bindAuthorInfo(info);
        }
    }

    @Override
    public void onClick(View v) {
        // authorInfo is null until a profile has been bound, so earlier taps are ignored.
        if (authorInfo != null) {
            // The fixed string p2p_match_card is passed along with the author data to the
            // navigator.
            Navigator.openAuthorInfo(getContext(), authorInfo, "p2p_match_card");
        }
    }

    private void bindAuthorInfo(P2PUserData.P2PUserInfo user) {
        if (user != null) {
            authorInfo = new AuthorInfo();
            authorInfo.setName(user.t_name);
            authorInfo.setIcon(user.t_avatar);
            authorInfo.setSign(user.t_sign);
            authorInfo.setUid(user.uid);
        }
    }
}
