/*
 * Holds a server response carrying a live count, valid only when the base checks pass and the data
 * block is present.
 */
package com.DraleRel.openlive;

import com.DraleRel.bean.remotebean.LemonRemoteData;

import java.io.Serializable;

public class LivesRemoteData extends LemonRemoteData {

    private Data data;

    @Override
    public boolean dataIsValid() {
        return super.dataIsValid() && data != null;
    }

    public int getLivesCount() {
        // A missing data block reads as 0 lives.
        if (data == null) {
            return 0;
        }
        return data.num;
    }

    private class Data implements Serializable {
        int num;
    }
}
