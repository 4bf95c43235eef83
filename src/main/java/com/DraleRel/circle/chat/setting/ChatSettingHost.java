/*
 * Lets setting fragments share one presenter through the host and ask it to switch pages or leave
 * the chat.
 */
package com.DraleRel.circle.chat.setting;

import com.DraleRel.circle.chat.setting.info.ChatSettingContract;

public interface ChatSettingHost {

    void setPresenter(ChatSettingContract.ChatSettingPresenterApi presenter);

    ChatSettingContract.ChatSettingPresenterApi getPresenter();

    void showMemberList();

    void exitChat();

    void showAnnouncementEditor();

    void showInviteEditor();
}
