/*
 * Lets search fragments ask the host activity to search or report visibility.
 */
package com.DraleRel.search;

import com.DraleRel.search.recommend.data.KeyWord;

public interface SearchHost {
    void setMatchingVisible(boolean visible);

    void performSearch(KeyWord data, int index, int type);

}
