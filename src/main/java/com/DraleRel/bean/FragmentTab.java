/*
 * Pairs a tab tag with its fragment; the one-argument constructor leaves the fragment null.
 */
package com.DraleRel.bean;

import androidx.fragment.app.Fragment;

public class FragmentTab {
    public String tag;
    public Fragment fragment;

    public FragmentTab(String tag, Fragment fragment) {
        this.tag = tag;
        this.fragment = fragment;
    }

    public FragmentTab(String tag) {
        this(tag, null);
    }
}
