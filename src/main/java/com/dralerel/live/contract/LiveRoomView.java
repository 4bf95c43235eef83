/*
 * Screen contract that the live room presenters call back into. It covers notices, errors,
 * results, loading state, the gift layout, audience removal and user cards, on top of the message
 * display inherited from MessageView.
 */
package com.dralerel.live.contract;

import com.dralerel.live.data.bean.AudienceBean;
import com.dralerel.live.room.CommentController;

public interface LiveRoomView extends MessageView {
    void showNotice(String msg);

    void reload();

    void showError(String msg);

    void hideLoading();

    void showResult(boolean aes, String msg);

    void resetState();

    void showGiftLayout();

    boolean isLive();

    void removeAudience(String uid);

    CommentController getCommentController();

    void showUserCard(AudienceBean data, boolean userLayoutMode, boolean hasSymbol);
}
