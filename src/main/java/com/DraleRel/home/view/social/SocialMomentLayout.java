/*
 * Opens the publish screen when the moments text or icon is tapped. Both children and the layout
 * itself send their clicks to one handler, which acts only on the two child ids.
 */
package com.DraleRel.home.view.social;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.DraleRel.R;
import com.DraleRel.navigation.Navigator;

public class SocialMomentLayout extends RelativeLayout implements View.OnClickListener {
    public SocialMomentLayout(Context context) {
        super(context);
    }

    public SocialMomentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SocialMomentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View view = findViewById(R.id.txt_static2);
        if (view != null) {
            view.setOnClickListener(this);
        }
        view = findViewById(R.id.icon_moment);
        if (view != null) {
            view.setOnClickListener(this);
        }
        // Listening on the layout itself makes it clickable, so it takes touches anywhere inside.
        // onClick still does nothing for them unless the id matches.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        int id = v.getId();
        // Only the text and the icon start publishing; a tap on the rest of the layout reaches
        // here and is ignored.
        if (id == R.id.txt_static2 || id == R.id.icon_moment) {
            Navigator.openPublish(getContext(), 100, "social_moments", "topic");
        }
    }
}
