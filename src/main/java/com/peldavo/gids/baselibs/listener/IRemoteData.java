/*
 * Lets the network observer judge a server response: validity, error code and message, award task,
 * and whether it is the last page.
 */
package com.peldavo.gids.baselibs.listener;

import android.content.Context;

import java.io.Serializable;

public interface IRemoteData extends Serializable {


    boolean dataIsValid();

    String getErrMsg();

    int getErrCode();

    boolean doTaskAward(Context context, Runnable awardTask);

    boolean isLastPage();

}
