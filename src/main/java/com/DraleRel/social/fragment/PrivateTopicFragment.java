/*
 * Topic creation screen that gives a PrivateGroupPostHandler to the parent fragment, which inserts
 * its view after the location label and sets it up.
 */
package com.DraleRel.social.fragment;

import com.DraleRel.social.posttype.PostTypeHandler;
import com.DraleRel.social.posttype.PrivateGroupPostHandler;

public class PrivateTopicFragment extends CreateLocalTopicFragment implements PostTypeHandler.OnTypeSelectedListener {
    @Override
    protected PostTypeHandler createPresenter() {
        return new PrivateGroupPostHandler();
    }
}
