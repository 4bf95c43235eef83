/*
 * One page of interaction messages, with the end of paging taken from the more flag.
 */
package com.DraleRel.message.system.bean;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.supplier.ListItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class IneractiveRemoteData extends LemonRemoteData {
    public IneractiveLocalData data;

    @Override
    public boolean isLastPage() {
        if (data != null) {
            // When more is false, this is the last page.
            return !data.more;
        }
        return super.isLastPage();
    }

    @Override
    public List<ListItem> getItems() {
        // The list is copied whenever present, even if empty. Null data or a null list yields an
        // empty result.
        List locals = new ArrayList<>();
        if (data != null && data.list != null) {
            locals.addAll(data.list);
        }
        return locals;
    }

    public class IneractiveLocalData implements Serializable {
        public String offset;
        public boolean more;
        public List<InteractiveMsg> list;
    }
}
