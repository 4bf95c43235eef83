/*
 * Lifecycle callbacks for stat reporting: an Activity's start, its pause (with whether it is
 * finishing) and its stop.
 */
package com.peldavo.gids.baselibs.stat;

import android.app.Activity;

/**
 * describe:接口 增加一个Activity生命周期的实现类网志上报
 */
public interface ActivityStatListener {
    void onActivityStart(Activity activity);

    void onActivityPause(Activity activity , boolean isFinish);

    void onActivityStop(Activity activity);
}
