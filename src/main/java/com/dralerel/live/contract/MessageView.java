/*
 * Contract for showing a message and answering the send and block checks.
 */
package com.dralerel.live.contract;

import com.dralerel.live.data.bean.MessageBean;

public interface MessageView {

    void showMessage(MessageBean message);

    boolean canSend(String event, String from);

    boolean isBlocked(String msg);
}
