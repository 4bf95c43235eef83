package com.peldavo.gids.baselibs.UI.recyclerview;

/**
 * The holder factory {@link MatchFragment} under the name the comment providers give their
 * adapters.
 */
public interface BaseRecyclerAdapter extends MatchFragment {
}
