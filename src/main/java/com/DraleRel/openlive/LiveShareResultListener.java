package com.DraleRel.openlive;

import com.DraleRel.share.ShareListener;

/**
 * Hears how a share from a live room ended; needReset tells whether the room's state is to be
 * reset afterwards.
 */
public class LiveShareResultListener implements ShareListener {
    private final boolean needReset;

    public LiveShareResultListener(boolean needReset) {
        this.needReset = needReset;
    }

    public boolean isNeedReset() {
        return needReset;
    }
}
