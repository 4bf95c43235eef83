/*
 * Contract for ad income sources: ads are loaded in the background, then consumed by polling or
 * through a registered IncomeFilter, which cancelRequest can withdraw.
 */
package com.DraleRel.income.ad;

import com.DraleRel.income.bean.IncomeData;
import com.DraleRel.income.listener.IncomeFilter;

public interface IncomeSource {
    // 拉取 N 条
    void loadAds(int count);

    //释放资源
    void destroy();

    // 获取
    IncomeData pollData(boolean autoLoad);

    void requestData(IncomeFilter callback);

    int getCount();

    void cancelRequest(IncomeFilter callback);

    boolean isValid();
}
