/*
 * Response carrying a list of picture URLs.
 */
package com.DraleRel.vip.bean;

import com.DraleRel.bean.remotebean.LemonRemoteData;

import java.io.Serializable;
import java.util.List;

public class MatchPicData extends LemonRemoteData {

    public MatchPicBean data;

    @Override
    public boolean dataIsValid() {
        // Valid only when the base check passes and the pics list exists and holds at least one
        // entry, so an empty list counts as invalid.
        return super.dataIsValid() && data != null
                && data.pics != null && data.pics.size() > 0;
    }

    public class MatchPicBean implements Serializable {
        public List<String> pics;
    }
}
