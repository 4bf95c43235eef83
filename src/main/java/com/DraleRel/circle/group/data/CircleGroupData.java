/*
 * Response body for one page of topic members. dataIsValid requires a non-empty users list, and
 * isLastPage is the inverse of the more flag. getItems copies users into a new ListItem list,
 * which is empty when data or users is null.
 */
package com.DraleRel.circle.group.data;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.supplier.ListItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CircleGroupData extends LemonRemoteData {
    public CircleGroupBean data;

    @Override
    public boolean dataIsValid() {
        return super.dataIsValid() && data != null && data.users != null && !data.users.isEmpty();
    }

    @Override
    public boolean isLastPage() {
        return !data.more;
    }

    @Override
    public List<ListItem> getItems() {
        List<ListItem> result = new ArrayList<>();
        if (data != null && data.users != null) {
            result.addAll(data.users);
        }
        return result;
    }

    /**
     * Payload of the response; of its fields, only more and users are read here.
     */
    public class CircleGroupBean implements Serializable {
        public boolean more;
        public int count;
        public int page_count;
        public List<CircleGroupMember> users;
    }
}
