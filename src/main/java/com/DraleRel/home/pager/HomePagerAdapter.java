/*
 * Builds and tracks the home screen's tab pages for a fragment view pager. Each HomeTabData entry
 * becomes one fragment, chosen by its class or topic id, with the id, title and tab id passed as
 * arguments. Created fragments are kept in a SparseArray keyed by position, so that lifecycle,
 * load-state and item-bound events can be sent to every HomeFeedFragment among them.
 * setPrimaryItem records the page currently shown, which receives the single-target calls. A tab
 * name set before the first page exists waits in pendingTopic until position 0 is built.
 */
package com.DraleRel.home.pager;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.DraleRel.R;
import com.DraleRel.config.lifecycle.LifecycleListener;
import com.DraleRel.config.remoteconfig.RemoteConfigHelper;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.home.bean.tab.HomeTabData;
import com.DraleRel.home.feed2.BannerFeedFragment;
import com.DraleRel.home.feed2.MatchFragment;
import com.DraleRel.home.feed2.MoodFeedFragment;
import com.DraleRel.home.feed2.MusicFeedFragment;
import com.DraleRel.home.feed2.PopularFeedFragment;
import com.DraleRel.home.feed2.StickerTabFragment;
import com.DraleRel.home.feed3.HomeFeedFragment;
import com.DraleRel.home.topic.StaggeredFeedFragment;
import com.DraleRel.home.topic.TopicFeedFragment;
import com.DraleRel.navigation.AppHelper;
import com.peldavo.dralerel.callback.page.PageItem;
import com.peldavo.dralerel.callback.page.PageItemProvider;

import java.util.List;

public class HomePagerAdapter extends FragmentStatePagerAdapter implements LifecycleListener, PageItemProvider {

    /**
     * May be null, in which case getCount reports zero pages.
     */
    private List<HomeTabData> topics;
    /**
     * Empty means nothing is pending. setTopicName sets it while page 0 does not exist yet, and
     * getItem clears it once page 0 is built with id -1.
     */
    private String pendingTopic = "";
    /**
     * Page last reported by setPrimaryItem; it stays null until the pager first shows a
     * HomeFeedFragment.
     */
    private Fragment primaryFragment;
    /**
     * Keyed by adapter position. getItem adds entries and destroyItem removes them, except the one
     * at position 0.
     */
    private SparseArray<Fragment> fragments = new SparseArray<>();

    HomePagerAdapter(FragmentManager manager, List<HomeTabData> topics) {
        // 1 is FragmentStatePagerAdapter's resume-only-current-fragment behavior, so only the page
        // being shown reaches the resumed state.
        super(manager, 1);
        this.topics = topics;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return topics != null ? topics.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        HomeTabData item = topics.get(position);
        // A nonzero classId makes this a class tab; otherwise topicId names a topic tab. For
        // example, classId 0 with topicId 502 yields the music page.
        boolean isClass = item.classId != 0;

        int id = isClass ? item.classId : item.topicId;
        String name = item.title;
        Fragment fragment;
        Bundle bundle = new Bundle();
        bundle.putInt("TOPIC_ID", id);
        bundle.putString("TOPIC_NAME", name);
        bundle.putString("THEME_ID", item.getTabId());
        if (isClass) {
            if (id == -1) {
                // Remote config switch: any positive value picks the staggered layout for the id
                // -1 class tab.
                if(RemoteConfigHelper.getLong3(R.string.fbr_home_double_feed) > 0){
                    fragment = new StaggeredFeedFragment();
                }else{
                    fragment = new PopularFeedFragment();
                }
            } else if (id == 27) {//tag页
                fragment = new MatchFragment();
            } else {
                fragment = new BannerFeedFragment();
            }
            bundle.putString("TOPIC_TYPE", "class");

        } else {
            if (id == 502) {//音频页面
                fragment = new MusicFeedFragment();
            } else if (id == 516) {//贴纸
                fragment = new StickerTabFragment();
            } else if (id == 731) {//心情页面
                fragment = new MoodFeedFragment();
            } else if (AppHelper.isDoubleFeed()) {//双流feed
                fragment = new TopicFeedFragment();
            } else {//普通feed
                fragment = new com.DraleRel.home.feed2.TopicFeedFragment();
            }
            bundle.putString("TOPIC_TYPE", "topic");
        }

        fragment.setArguments(bundle);
        // Replaces any fragment stored earlier at the same position.
        fragments.put(position, fragment);
        // A pending name applies only when the first page is the id -1 class tab. pendingTopic is
        // cleared even when that page is the staggered feed, so in that case the name is dropped.
        if (position == 0 && id == -1 && !TextUtils.isEmpty(pendingTopic)) {
            String finalPending = pendingTopic;
            if (fragment instanceof PopularFeedFragment) {
                Fragment finalFragment = fragment;
                // Posted through a Handler on the calling thread's looper to run 300 ms later
                // rather than now. The fragment and name are copied to effectively final locals
                // for the lambda.
                new Handler().postDelayed(() -> applyTopicName(finalFragment, finalPending), 300);
            }
            pendingTopic = "";
        }
        return fragment;
    }

    private static void applyTopicName(Fragment fragment, String finalPending){
        ((PopularFeedFragment) fragment).loadTabData(finalPending);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Position 0 is never removed from fragments or handed to super.destroyItem, so the first
        // page stays cached and setTopicName can still reach it.
        if (position > 0) {
            fragments.remove(position);
            super.destroyItem(container, position, object);
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        // Only a NullPointerException from committing the pending fragment transaction is
        // swallowed; any other exception still propagates.
        try {
            super.finishUpdate(container);
        } catch (NullPointerException ex) {
            // 忽略更新时的空指针异常
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);

        // Only HomeFeedFragment pages become primary; other page types leave primaryFragment
        // unchanged.
        if (object instanceof HomeFeedFragment) {
            HomeFeedFragment current = (HomeFeedFragment) object;
            if (primaryFragment == null) {
                primaryFragment = current;
            } else if (current != primaryFragment) {
                primaryFragment = current;
            } else {
                // Same page as before: returning here means setHolderCallback runs once per page
                // change rather than on every call from the pager.
                return;
            }
            refreshPrimary(container.getContext());
        }
    }

    /**
     * Hands the context to the primary page's setHolderCallback; the instanceof check also rules
     * out null.
     */
    private void refreshPrimary(Context context) {
        if (primaryFragment != null && primaryFragment instanceof HomeFeedFragment) {
            ((HomeFeedFragment) primaryFragment).setHolderCallback(context);
        }
    }

    @Override
    public PageItem getItem() {
        // Returns null when no page is primary yet or the primary page does not implement
        // PageItem.
        return primaryFragment != null && primaryFragment instanceof PageItem ?
                ((PageItem) primaryFragment) : null;
    }

    @Override
    public void onRelease() {
        // onRelease and onStart2 reach only the primary page, whereas onStop2 and onStateChanged
        // reach every cached HomeFeedFragment.
        if (primaryFragment != null && primaryFragment instanceof LifecycleListener) {
            ((LifecycleListener) primaryFragment).onRelease();
        }
    }

    @Override
    public void onStart2() {
        if (primaryFragment != null && primaryFragment instanceof LifecycleListener) {
            ((LifecycleListener) primaryFragment).onStart2();
        }
    }

    @Override
    public void onStop2() {
        forEachFragment(HomeFeedFragment::onStop2);
    }

    private static void applyLoading(boolean isLoaded, HomeFeedFragment f){
        f.onStateChanged(isLoaded);
    }

    @Override
    public void onStateChanged(boolean isLoaded) {
        forEachFragment(f -> applyLoading(isLoaded, f));
    }

    /**
     * Walks the cached fragments in ascending position order. Entries that are not
     * HomeFeedFragment are skipped, and a null action does nothing.
     */
    private void forEachFragment(FragmentAction action) {
        for (int i = 0, size = fragments.size(); i < size; i++) {
            Fragment fragment = fragments.valueAt(i);
            if (fragment instanceof HomeFeedFragment) {
                if (action != null) {
                    action.Run((HomeFeedFragment) fragment);
                }
            }
        }
    }

    private static void applyItemUpdate(int position, int flag, NewsFeedItem item, HomeFeedFragment f){
        f.onFeedItemBound(position, flag, item);
    }

    /**
     * Every cached feed page receives the same subPosition, flag and item; each page's
     * onFeedItemBound handles it in its own way.
     */
    public void updateItem(int subPosition, int flag, NewsFeedItem item) {
        forEachFragment(f -> applyItemUpdate(subPosition, flag, item, f));
    }

    public interface FragmentAction {
        void Run(HomeFeedFragment fragment);
    }

    /**
     * Replaces the list without clearing fragments, so cached entries stay keyed by their old
     * positions until the pager recreates or destroys them.
     */
    void setTopics(List<HomeTabData> topics) {
        this.topics = topics;
        notifyDataSetChanged();
    }

    void setTopicName(String name) {
        if (fragments != null) {
            // Page 0 decides the outcome: a popular feed gets the name now, an uncreated page
            // stores it in pendingTopic, and any other page type ignores it.
            Fragment fragment = fragments.get(0);
            if (fragment instanceof PopularFeedFragment) {//banner 状态下 手动更换下tab
                ((PopularFeedFragment) fragment).loadTabData(name);
            } else if (fragment == null) {//数据还没准备好，保存下来待之后更新
                pendingTopic = name;
            }
        }
    }

}
