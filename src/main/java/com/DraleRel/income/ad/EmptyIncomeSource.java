/*
 * Null-object income source: every method does nothing, it holds no data and returns null or 0,
 * and isValid returns false.
 */
package com.DraleRel.income.ad;

import com.DraleRel.income.bean.IncomeData;
import com.DraleRel.income.listener.IncomeFilter;

/**
 * 空实现，不提供任何广告数据
 */
public class EmptyIncomeSource implements IncomeSource {
    @Override
    public void loadAds(int count) {
    }

    @Override
    public void destroy() {
    }

    @Override
    public IncomeData pollData(boolean autoLoad) {
        return null;
    }

    @Override
    public void requestData(IncomeFilter callback) {
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public void cancelRequest(IncomeFilter callback) {
    }

    @Override
    public boolean isValid() {
        return false;
    }
}
