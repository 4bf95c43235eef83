package com.peldavo.gids.baselibs.network;

/**
 * Shared load-position and item-insert modes of the list loaders.
 */
public class HttpLoader {

    /** Where a list load was started from. */
    public enum HttpLoadPos {
        /** No particular position (first load, silent reload). */
        LOAD_POSTION_NONE,
        /** Pull-down refresh at the top of the list. */
        POSTION_UP_REFRESH,
        /** Load more at the bottom of the list. */
        POSTION_BOTTOM_LOADMORE
    }

    /** How loaded items enter an existing list. */
    public enum ItemInsertMode {
        /** Added to the items already shown. */
        INSERT_MODE,
        /** Replace the items shown. */
        REPLACE_MOEE,
        /** Added, replacing the entries they update. */
        INSERT_AND_REPLACE,
        /** Replace a placeholder item. */
        REPLACE_HOLDER_MODEL
    }
}
