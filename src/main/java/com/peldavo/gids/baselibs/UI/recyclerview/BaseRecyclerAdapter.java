package com.peldavo.gids.baselibs.UI.recyclerview;

/**
 * The holder factory {@link ListHolderFactory} under the name the comment providers give their
 * adapters.
 */
public interface BaseRecyclerAdapter extends ListHolderFactory {
}
