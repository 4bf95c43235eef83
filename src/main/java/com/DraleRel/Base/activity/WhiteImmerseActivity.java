/*
 * A variant of the green immersive screen that, after the base setup, repaints the immersive
 * strip, title bar and content area white and switches the title and back icon to dark styling.
 * Because it runs after super.onCreate, the white colours replace whatever startStateHelper
 * applied.
 */
package com.DraleRel.Base.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.DraleRel.R;

public abstract class WhiteImmerseActivity extends GreenImmerseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come after super.onCreate, because that is where startStateHelper may have
        // coloured the immersive view.
        applyWhiteTheme();
    }

    protected void applyWhiteTheme() {
        // Each of these views is optional, and any that is missing is skipped.
        View immersive = findViewById(R.id.immersive_view);
        if (immersive != null) {
            immersive.setBackgroundResource(R.color.white);
        }

        View titleLayout = findViewById(R.id.title_layout);
        if (titleLayout != null) {
            titleLayout.setBackgroundResource(R.color.white);
        }

        View contentLayout = findViewById(R.id.common_content_layout);
        if (contentLayout != null) {
            contentLayout.setBackgroundResource(R.color.white);
        }

        TextView pageTitle = findViewById(R.id.page_title);
        if (pageTitle != null) {
            pageTitle.setTextColor(getResources().getColor(R.color.black));
        }

        ImageView back = findViewById(R.id.back);
        if (back != null) {
            back.setImageResource(R.drawable.author_back);
        }
    }
}
