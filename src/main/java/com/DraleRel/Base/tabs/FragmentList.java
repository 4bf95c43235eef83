/*
 * Keeps an ordered list of tabs, each a tag plus an optionally cached fragment. setItems appends
 * one tab per tag and stores the factory. getFragment returns the cached fragment, or creates one
 * once through the factory and caches it. setFragment lets callers install a fragment directly.
 * Titles are simply the tags.
 */
package com.DraleRel.Base.tabs;

import androidx.fragment.app.Fragment;

import com.DraleRel.bean.FragmentTab;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FragmentList {
    public interface FragmentFactory {
        Fragment NewInstance(String tag);
    }

    private FragmentFactory factory;
    private List<FragmentTab> items;

    public FragmentList() {
        items = new ArrayList<>();
    }

    /**
     * Appends without clearing earlier tabs. A null iterator returns before the factory is
     * replaced.
     */
    public void setItems(Iterator<String> iterator, FragmentFactory factory) {
        if(iterator == null) return;
        while (iterator.hasNext()) {
            String tag = iterator.next();
            FragmentTab fragmentTab = new FragmentTab(tag);
            items.add(fragmentTab);
        }

        this.factory = factory;
    }

    public String getTitle(int index) {
        if (index < 0 || index >= items.size()) return null;
        FragmentTab fragmentTab = items.get(index);
        if (fragmentTab == null) return null;
        return fragmentTab.tag;
    }

    public void setFragment(int index, Fragment fragment) {
        if(fragment == null) return;
        if (index < 0 || index >= items.size()) return;
        FragmentTab fragmentTab = items.get(index);
        if (fragmentTab == null) return;
        fragmentTab.fragment = fragment;
    }

    public Fragment getFragment(int index) {
        if (index < 0 || index >= items.size()) return null;
        FragmentTab fragmentTab = items.get(index);
        if (fragmentTab == null) return null;
        if (fragmentTab.fragment != null) return fragmentTab.fragment;
        // Needs a factory from setItems. The instance created here stays cached, so later calls
        // for the same index return it.
        fragmentTab.fragment = factory.NewInstance(fragmentTab.tag);
        return fragmentTab.fragment;
    }

    public Iterator<FragmentTab> iterator() {
        return items.iterator();
    }

}
