/*
 * Common share payload contract; googlePlayUrl is formatted once from a resource template and the
 * app's package name.
 */
package com.DraleRel.share.model;

import com.DraleRel.R;
import com.peldavo.gids.baselibs.utils.AppContext;

public interface ShareItem {
    String googlePlayUrl=String.format(AppContext.getResources().getString(R.string.googleplay_url),AppContext.getContext().getPackageName());
    boolean isValid();
}
