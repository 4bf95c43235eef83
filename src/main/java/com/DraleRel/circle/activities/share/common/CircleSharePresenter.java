/*
 * Feeds circle share data into the shared share flow. It reads `CircleShareInfo` from the
 * arguments, wraps it in a `CircleShareAttachment`, and never asks for the share count to be
 * updated.
 */
package com.DraleRel.circle.activities.share.common;

import android.os.Bundle;

import com.DraleRel.circle.activities.share.SharePresenterImpl;
import com.DraleRel.circle.chat.attachment.CircleShareAttachment;
import com.DraleRel.circle.chat.attachment.CustomAttachment;

public class CircleSharePresenter extends SharePresenterImpl {

    private CircleShareInfo shareInfo;

    @Override
    public void loadArguments(Bundle args) {
        // With null args `shareInfo` stays null, so `hasActivity` reports false.
        if (args != null) {
            this.shareInfo = args.getParcelable("share_item");
        }
    }

    @Override
    protected CustomAttachment createAttachment() {
        // `shareInfo` may be null here if no arguments were loaded.
        return new CircleShareAttachment(shareInfo);
    }

    @Override
    protected boolean hasActivity() {
        return this.shareInfo != null;
    }

    @Override
    protected boolean shouldUpdateShareCount() {
        return false;
    }
}
