/*
 * Response wrapper for hot search words; RecommendLoader reads data.hot_data only after
 * dataIsValid returns true.
 */
package com.DraleRel.search.recommend.data;

import com.DraleRel.bean.remotebean.LemonRemoteData;

import java.io.Serializable;
import java.util.ArrayList;

public class HotWordData extends LemonRemoteData {

    public HotWordItem data;

    @Override
    public boolean dataIsValid() {
        if (!super.dataIsValid()) {
            return false;
        }

        // An empty hot_data list fails the check, just like a null one.
        return data != null && data.hot_data != null && !data.hot_data.isEmpty();
    }

    public class HotWordItem implements Serializable {

        public ArrayList<KeyWord> hot_data;
    }
}
