package com.peldavo.gids.baselibs.UI.recyclerview;

/**
 * The holder factory {@link MatchFragment} under the name some lists use.
 */
public interface ItemHolderFactory extends HolderFactory {
}
