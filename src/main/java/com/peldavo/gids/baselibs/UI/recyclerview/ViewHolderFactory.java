package com.peldavo.gids.baselibs.UI.recyclerview;

/**
 * The holder factory {@link ListHolderFactory} under the name some lists use.
 */
public interface ViewHolderFactory extends ListHolderFactory {
}
