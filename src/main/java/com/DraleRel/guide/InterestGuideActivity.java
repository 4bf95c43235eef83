/*
 * Hosts the three-page interest guide: basic info, interest questions and author follow, in a
 * ViewPager with swiping turned off. finishStep moves forward and goBack moves back, both
 * switching pages without animation. The last page's done button and skip from any page both end
 * in selectTab. selectTab reads the answers from all three fragments, submits them through
 * InterestService and opens the main screen. The INTEREST_INFO extra decides which question
 * fragment is used and whether the skip button is shown.
 */
package com.DraleRel.guide;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.DraleRel.Base.activity.BunBaseActivity;
import com.DraleRel.R;
import com.DraleRel.circle.view.NoScrollViewPager;
import com.DraleRel.guide.data.InterestRemoteData;
import com.DraleRel.guide.data.InterestService;
import com.DraleRel.navigation.Navigator;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;

import java.util.ArrayList;
import java.util.List;

public class InterestGuideActivity extends BunBaseActivity implements View.OnClickListener , GuideNavigator {

    private InterestInfoFragment infoFragment;
    private InterestQuestionFragment questionFragment;
    private AuthorFollowFragment authorFragment;
    private NoScrollViewPager viewPager;
    private int openType;

    @Override
    public int getContainerId() {
        return 0;
    }

    @Override
    public boolean hasToolbar() {
        // full screen: no title bar
        return false;
    }

    @Override
    public Fragment getInitialFragment() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_intertest_guide;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        startStateHelper();
        View backBtn = findViewById(R.id.back);
        backBtn.setOnClickListener(this);
        View okBtn = findViewById(R.id.skip);
        okBtn.setOnClickListener(this);

        setLightStatusBar(false);
        // A missing extra leaves openType at 0, so skip stays visible and the new question
        // fragment is used.
        InterestRemoteData.InterestInfo interestInfo = (InterestRemoteData.InterestInfo) getIntent().getSerializableExtra("INTEREST_INFO");
        if (interestInfo != null) {
            openType = interestInfo.open;
            boolean isVipAny = openType == 12 || openType == 13;
            // Open values 12 and 13 hide skip with INVISIBLE, which keeps its space in the layout.
            okBtn.setVisibility(isVipAny ? View.INVISIBLE : View.VISIBLE);
        }

        List<Fragment> fragments = new ArrayList<>(3);
        // All three fragments get the same copied Bundle of extras, so the question fragment can
        // read INTEREST_INFO from its arguments.
        Bundle args = getIntent() != null && getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();

        infoFragment = new InterestInfoFragment();
        infoFragment.setArguments(args);

        // Open 1 selects the old question fragment; every other value uses the new one.
        if (openType == 1) {
            questionFragment = new InterestSelectOldFragment();
        } else {
            questionFragment = new InterestSelectNewFragment();
        }

        questionFragment.setArguments(args);

        authorFragment = new AuthorFollowFragment();
        authorFragment.setArguments(args);

        // After recreation the fragment manager already holds the restored fragments, so those
        // replace the fresh ones and selectTab reads the answers the user actually gave.
        if (savedInstanceState != null) {
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (f instanceof InterestInfoFragment) {
                    infoFragment = (InterestInfoFragment) f;
                } else if (f instanceof InterestQuestionFragment) {
                    questionFragment = (InterestQuestionFragment) f;
                } else if (f instanceof AuthorFollowFragment) {
                    authorFragment = (AuthorFollowFragment) f;
                }
            }
        }

        fragments.add(infoFragment);
        fragments.add(questionFragment);
        fragments.add(authorFragment);

        viewPager = findViewById(R.id.view_pager);
        viewPager.setNoScroll(true);
        viewPager.setAdapter(new GuidePagerAdapter(fragments, getSupportFragmentManager()));
        viewPager.setCurrentItem(0);
    }

    @Override
    public void selectTab(String from) {
        // All three pages are read whatever page is current; pages not filled in give their
        // defaults, such as age "20" and gender 0.
        String ageStatus = infoFragment.getAge();
        int gender = infoFragment.getGender();
        String interest = questionFragment.getSelectedValue();
        String authorIds = authorFragment.getSelectedIds();

        new InterestService().submitInterests(interest, ageStatus, gender, authorIds, from);

        finishWithResult();
    }

    @Override
    public void skip() {
        int itemIndex = viewPager.getCurrentItem();
        // The stat uses a 1-based page number, so index 1 logs "2".
        StatDispatcher.dispatch("welcome_new_interest_skip", new StatEntity("", String.valueOf(itemIndex + 1)));
        String from = "skip1";
        switch (itemIndex) {
            // Default shares case 0, so any index outside 0 to 2 reports "skip1".
            default:
            case 0:
                from = "skip1";
                break;
            case 1:
                from = "skip2";
                break;
            case 2:
                from = "skip3";
                break;
        }
        selectTab(from);
    }

    @Override
    public void finishStep() {
        int page = viewPager.getCurrentItem();
        switch (page) {
            case 0:
                viewPager.setCurrentItem(1, false);
                break;
            case 1:
                viewPager.setCurrentItem(2, false);
                break;
            // The last page has no next page; it finishes through its own done button and
            // selectTab.
            case 2:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.back:
                goBack();
                break;
            case R.id.skip:
                skip();
                break;
        }
    }

    private void finishWithResult() {
        // Opens the main activity with the guide's own intent, then finishes so back does not
        // return here.
        Navigator.openMainActivity(getIntent(), this);
        finish();
    }

    /**
     * Back steps one page toward the start; on the first page it leaves the guide like a finish,
     * but submits nothing.
     */
    private void goBack() {
        int page = viewPager.getCurrentItem();
        switch (page) {
            case 0: {
                finishWithResult();
            }
            break;
            case 1: {
                viewPager.setCurrentItem(0, false);
            }
            break;
            case 2: {
                viewPager.setCurrentItem(1, false);
            }
            break;
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

}
