/*
 * Shows one of five content pages, chosen by the action of the launching intent, under a matching
 * label. onCreate compares that action with action strings from resources and builds the matching
 * fragment with its arguments. It then hands the label to selectTab and the fragment to
 * replaceFragment from GrayImmerseActivity. A missing or unknown action closes the activity at
 * once. The find page also adds a search icon to the title bar, which opens the search screen with
 * a slide-in animation.
 */
package com.DraleRel.find;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.DraleRel.Base.activity.GrayImmerseActivity;
import com.DraleRel.R;
import com.DraleRel.find.fragment.FindFragment;
import com.DraleRel.home.feed2.MoodFeedFragment;
import com.DraleRel.home.feed2.MusicFeedFragment;
import com.DraleRel.home.feed2.StickerTabFragment;
import com.DraleRel.home.feed2.TopicFeedFragment;
import com.DraleRel.navigation.Navigator;

public class SchemeActivity extends GrayImmerseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // fragment stays null unless a branch matches, and that null is the only test used to
        // decide on finishing below.
        Fragment fragment = null;
        String page_labe = "";
        // TextUtils.equals accepts a null action, so an intent without one falls through every
        // branch and is finished.
        if (TextUtils.equals(getIntent().getAction(), getString(R.string.action_sticker_page))) {
            fragment = new StickerTabFragment();
            page_labe = getString(R.string.sticker_title);
        } else if (TextUtils.equals(getIntent().getAction(), getString(R.string.action_music_page))) {
            fragment = new MusicFeedFragment();
            page_labe = getString(R.string.music);
            Bundle bundle = new Bundle();
            // Each topic feed gets its own fixed TOPIC_ID and the same "TOPIC_TYPE" string as
            // arguments.
            bundle.putInt("TOPIC_ID", 502);
            bundle.putString("TOPIC_TYPE", "TOPIC_TYPE");
            fragment.setArguments(bundle);
        } else if (TextUtils.equals(getIntent().getAction(), getString(R.string.action_memes_page))){
            page_labe = getString(R.string.home_tab_memes);
            fragment = new TopicFeedFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("TOPIC_ID", 366);
            bundle.putString("TOPIC_TYPE", "TOPIC_TYPE");
            fragment.setArguments(bundle);

        } else if(TextUtils.equals(getIntent().getAction(), getString(R.string.action_mood_page))){
            page_labe = getString(R.string.moodnote_title);
            fragment = new MoodFeedFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("TOPIC_ID", 731);
            bundle.putString("TOPIC_TYPE", "TOPIC_TYPE");
            // Only the mood page passes show_publish as true.
            bundle.putBoolean("show_publish", true);
            fragment.setArguments(bundle);

            // This runs after super.onCreate, so the R.id.container view must already exist by
            // this point.
            this.findViewById(R.id.container).setBackgroundColor(getResources().getColor(R.color.white_bg));
        } else if (TextUtils.equals(getIntent().getAction(), getString(R.string.action_newfind_page))) {
            page_labe = getString(R.string.home_navi_find);
            fragment = new FindFragment();
            Bundle bundle = new Bundle();
            // The find page receives 0 under FindFragment.SHOW_BANNER_KEY.
            bundle.putInt(FindFragment.SHOW_BANNER_KEY, 0);
            fragment.setArguments(bundle);
            this.findViewById(R.id.container).setBackgroundColor(getResources().getColor(R.color.white_bg));
            // Only the find page gets the search icon in its title bar.
            addSearchIcon();
        }

        // Finishing and returning before selectTab and replaceFragment means an unmatched action
        // never shows any content.
        if (fragment == null) {
            finish();
            return;
        }

        selectTab(page_labe);
        replaceFragment(fragment);
    }

    @Override
    public Fragment getInitialFragment() {
        // No initial fragment is given here; onCreate installs one through replaceFragment.
        return null;
    }

    @Override
    public boolean showDivider() {
        return true;
    }

    @Override
    public String getTitleText() {
        // The title text is empty, and the page label goes to selectTab in onCreate instead.
        return "";
    }

    /**
     * Builds an ImageView at runtime and adds it to R.id.title_layout, against the right edge and
     * centred vertically. Its width is dimen_27dp, its height wraps, its right margin is dimen_9dp
     * and it has dimen_5dp padding on both sides. The cast needs title_layout to be a
     * RelativeLayout.
     */
    protected void addSearchIcon() {
        RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.title_layout);

        ImageView searchIcon = new ImageView(this);
        searchIcon.setImageResource(R.drawable.new_search_icon);
        int padding = getResources().getDimensionPixelSize(R.dimen.dimen_27dp);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(padding, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.rightMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_9dp);
        int paddingRight = getResources().getDimensionPixelOffset(R.dimen.dimen_5dp);
        searchIcon.setPadding(paddingRight, 0, paddingRight, 0);
        searchIcon.setId(R.id.new_search_entry);
        searchIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        titleLayout.addView(searchIcon, lp);
        searchIcon.setOnClickListener(v -> openSearchPage(v));
    }

    /**
     * The view's own context opens search. The slide-in transition applies only when that context
     * is an Activity itself.
     */
    private static void openSearchPage(View view) {
        Context context = view.getContext();
        Navigator.openSearch(context);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.in_from_right, 0);
        }
    }
}
