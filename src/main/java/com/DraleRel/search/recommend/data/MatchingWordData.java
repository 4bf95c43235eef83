/*
 * Response wrapper for search suggestions; RecommendLoader reads data.sug_data only when
 * dataIsValid returns true.
 */
package com.DraleRel.search.recommend.data;

import com.DraleRel.bean.remotebean.LemonRemoteData;

import java.io.Serializable;
import java.util.ArrayList;

public class MatchingWordData extends LemonRemoteData{

    public MatchingWordItem data;

    @Override
    public boolean dataIsValid() {
        if (!super.dataIsValid()){
            return false;
        }

        // An empty sug_data list fails the check, same as a null one.
        return data != null && data.sug_data != null && !data.sug_data.isEmpty();
    }

    public class MatchingWordItem implements Serializable{

        public ArrayList<KeyWord> sug_data;
    }
}
