/*
 * Delivers a status list from a StatusDatabase background task.
 */
package com.DraleRel.status.data;

import java.util.ArrayList;

public interface StatusListCallback {
    void onResult(boolean success, ArrayList<StatusBean> result);
}
