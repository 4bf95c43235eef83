/*
 * Response model whose nested serializable data object carries a single int field, view.
 */
package com.DraleRel.player.bean;

import com.DraleRel.bean.remotebean.LemonRemoteData;

import java.io.Serializable;

public class PlayFeedBackRemoteData extends LemonRemoteData {
    public PlayFeedbackData data;
    public class PlayFeedbackData implements Serializable {
        public int view;
    }
}
