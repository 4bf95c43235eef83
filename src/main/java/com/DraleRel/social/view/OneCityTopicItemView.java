/*
 * Row view for one topic in a city list, filled from a SocialTopicBean by bindTopic. It shows the
 * image at 72×68 dp, the name, the intro, a distance, a follower count and the creator, and wires
 * the caller's listener to the enter button. Every lookup is null-checked, so a layout without
 * some of these views still binds.
 */
package com.DraleRel.social.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.social.bean.SocialTopicBean;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class OneCityTopicItemView extends RelativeLayout{

	private SocialTopicBean topic;
	public OneCityTopicItemView(Context context) {
        super(context);
    }

    public OneCityTopicItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public OneCityTopicItemView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

	/**
	 * Can be called again on a recycled view; the caller's listener is attached to the enter
	 * button rather than to the whole row.
	 */
	public void bindTopic(SocialTopicBean t, OnClickListener cl) {
		topic=t;
		SimpleDraweeView postDraw = (SimpleDraweeView) findViewById(R.id.user_avatar);
		if (postDraw != null) {
			ImageLoader.loadImage(postDraw,
					topic.getImage(),
					DensityUtils.dp2px(getContext(), 72.0F), DensityUtils.dp2px(getContext(), 68.0F));
		}
		
        TextView matchedText = (TextView) findViewById(R.id.user_name);
        if(matchedText != null){
			matchedText.setText(topic.getNamme());
        }
        
        TextView userSignText = (TextView) findViewById(R.id.user_sign);
        if(userSignText != null){
			userSignText.setText(topic.getIntro());
        }
        
        TextView superLikeBtn = (TextView) findViewById(R.id.chat_button);
		if (superLikeBtn != null) {
			superLikeBtn.setOnClickListener(cl);
		}
		TextView txt_Location = (TextView) findViewById(R.id.txt_Location);
		
		if (txt_Location != null) {
			// The distance line is hidden when the bean has no distance, so an empty label never
			// takes up space.
			if(!TextUtils.isEmpty(topic.getDistance())){
				txt_Location.setText(topic.getDistance());
				txt_Location.setVisibility(View.VISIBLE);
			}else
				txt_Location.setVisibility(View.GONE);
		}
		TextView txt_fans = (TextView) findViewById(R.id.txt_fans);
		if(txt_fans != null){
			txt_fans.setText(
					String.format(getResources().getString(R.string.social_fans_follow),topic.getSub_count()));
		}
		TextView txt_creater = (TextView) findViewById(R.id.txt_creater);
		// When the topic has no author the creator text is left as it was, which on a recycled row
		// is the previous topic's value.
		if (txt_creater != null && topic.getAuthor() != null) {
			txt_creater.setText(String.format(getResources().getString(R.string.social_creater_text),
					topic.getAuthor().getName()));
		}
        setEnterButtonText();
    }
    

	/**
	 * Call after bindTopic, because bindTopic sets the distance line visible again whenever a
	 * distance is present.
	 */
	public void hideExtraInfo() {
		TextView txt_Location = (TextView) findViewById(R.id.txt_Location);
		if (txt_Location!= null) {
			txt_Location.setVisibility(View.GONE);
		}
		TextView txt_fans = (TextView) findViewById(R.id.txt_fans);
		if (txt_fans != null) {
			txt_fans.setVisibility(View.GONE);
		}
	}

	private void setEnterButtonText() {
		TextView superLikeBtn = (TextView) findViewById(R.id.chat_button);
        if(superLikeBtn == null){
            return;
        }
        superLikeBtn.setText(R.string.enter);
    }
}
