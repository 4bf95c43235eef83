/*
 * Lifecycle contract for an ad: load fetches it with a callback, obtainView returns its view or
 * null, and destroy, pause and resume pass lifecycle events on.
 */
package com.DraleRel.income.provider;

import android.content.Context;
import android.view.View;

import com.DraleRel.income.listener.AdCallback;

public interface AdManager {

    /**
     * 加载广告
     */
    void load (Context context, AdCallback callback);

    /**
     * 获取广告视图
     */
    View obtainView(Context context, AdCallback callback);

    void destroy();

    void pause();

    void resume();
}
