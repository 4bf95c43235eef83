/*
 * Combines several income sources behind one IncomeSource, kept in the order they were added.
 * Load, destroy and cancel calls go to every source, and getCount sums their counts. pollData and
 * requestData prefer the first source that holds data. The composite reports itself valid whatever
 * its members report.
 */
package com.DraleRel.income.ad;

import com.DraleRel.income.bean.IncomeData;
import com.DraleRel.income.listener.IncomeFilter;

import java.util.ArrayList;
import java.util.List;

public class CompositeIncomeSource implements IncomeSource {

    private List<IncomeSource> sources = new ArrayList<>();

    public void addSource(IncomeSource source) {
        // Null sources are dropped, so the loops need no null checks. A source added twice
        // receives every call twice.
        if (source != null)
            sources.add(source);
    }

    @Override
    public void loadAds(int count) {
        for (IncomeSource source : sources) {
            source.loadAds(count);
        }
    }

    @Override
    public void destroy() {
        for (IncomeSource source : sources) {
            source.destroy();
        }
    }

    @Override
    public IncomeData pollData(boolean autoLoad) {
        IncomeSource source = null;
        // Only the first source with data is polled. For example, with counts [0, 2, 1] the second
        // source answers. When none has data, every source is asked to load one ad and null is
        // returned, whatever autoLoad says.
        for (IncomeSource incomeSource : sources) {
            if (incomeSource.getCount() > 0) {
                source = incomeSource;
                break;
            }
        }
        if (source != null) {
            return source.pollData(autoLoad);
        }
        loadAds(1);
        return null;
    }

    @Override
    public int getCount() {
        int ret = 0;
        for (IncomeSource source : sources) {
            ret += source.getCount();
        }
        return ret;
    }

    @Override
    public void requestData(IncomeFilter callback) {
        // The first source in add order that holds data answers the request alone; when no source
        // has data, the same callback goes to every source.
        for (IncomeSource source : sources) {
            if (source.getCount() > 0) {
                source.requestData(callback);
                return;
            }
        }
        for (IncomeSource source : sources) {
            source.requestData(callback);
        }
    }

    @Override
    public void cancelRequest(IncomeFilter callback) {
        for (IncomeSource source : sources) {
            source.cancelRequest(callback);
        }
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
