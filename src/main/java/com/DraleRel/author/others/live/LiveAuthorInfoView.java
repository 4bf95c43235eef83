/*
 * Adapts NewAuthorInfoView for live authors. Its openVipScheme hides the follow detail, the
 * message views and the followed icon, limits the name to one line and sets a 4 dp top margin.
 * Follow button state updates are ignored.
 */
package com.DraleRel.author.others.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.DraleRel.R;
import com.DraleRel.author.view.NewAuthorInfoView;
import com.peldavo.gids.baselibs.utils.DensityUtils;

public class LiveAuthorInfoView extends NewAuthorInfoView {
    public LiveAuthorInfoView(Context context) {
        super(context);
    }

    public LiveAuthorInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveAuthorInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void openVipScheme(){
        View view=findViewById(R.id.follow_detail);
        view.setVisibility(GONE);
        messageView.setVisibility(GONE);
        messageIcon.setVisibility(GONE);
        followedIcon.setVisibility(GONE);
        nameView2.setMaxLines(1);
        // The params object is edited in place, so the new top margin applies the next time the
        // view is laid out.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) nameView2.getLayoutParams();
        layoutParams.topMargin = DensityUtils.dp2px(4.0F);
    }

    /**
     * Left empty, so follow state changes never alter the button here.
     */
    @Override
    protected void updateFollowButtonState(int newFollowState) {

    }

}
