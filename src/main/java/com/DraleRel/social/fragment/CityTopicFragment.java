/*
 * Topic creation screen that gives a LocationPostHandler to the parent fragment, which inserts its
 * view and reruns its setup after the location settings screen returns.
 */
package com.DraleRel.social.fragment;

import com.DraleRel.social.posttype.LocationPostHandler;
import com.DraleRel.social.posttype.PostTypeHandler;

public class CityTopicFragment extends CreateLocalTopicFragment implements PostTypeHandler.OnTypeSelectedListener {


    @Override
    protected PostTypeHandler createPresenter() {
        return new LocationPostHandler();
    }
}
