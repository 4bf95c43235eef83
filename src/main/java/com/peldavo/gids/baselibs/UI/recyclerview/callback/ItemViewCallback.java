package com.peldavo.gids.baselibs.UI.recyclerview.callback;

/**
 * {@link com.peldavo.gids.baselibs.UI.recyclerview.listener.ItemViewCallback} under the package
 * name some holders use.
 */
public interface ItemViewCallback extends com.peldavo.gids.baselibs.UI.recyclerview.listener.ItemViewCallback {
}
