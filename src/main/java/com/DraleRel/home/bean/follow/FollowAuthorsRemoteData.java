/*
 * Remote response that carries follow states for a set of users, and can turn them into a map
 * keyed by user id.
 */
package com.DraleRel.home.bean.follow;

import com.DraleRel.bean.remotebean.LemonRemoteData;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FollowAuthorsRemoteData extends LemonRemoteData {
    public ResultData data;

    @Override
    public boolean dataIsValid() {

        // Valid only when the base check passes and the results list is non-empty.
        if (super.dataIsValid()) {
            if (data != null && data.results != null && !data.results.isEmpty()) {
                return true;
            } else {
                return false;
            }
        }
        return false;

    }


    /**
     * Keys each result by its uid as a string, for example 42 becomes "42". A duplicate uid keeps
     * the later result. An invalid response gives an empty map, never null.
     */
    public Map<String,FollowResult> getFollowResult () {

        Map<String,FollowResult> result_map = new HashMap<>();

        if (!dataIsValid()) {
            return result_map;
        }

        for (FollowResult result : data.results) {
            result_map.put(String.valueOf(result.uid),result);
        }

        return result_map;

    }

    public class ResultData implements Serializable {
        public List<FollowResult> results;
    }
}
