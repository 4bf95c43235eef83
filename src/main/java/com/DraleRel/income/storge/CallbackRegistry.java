/*
 * Holds IncomeFilter listeners, newest first, and offers each IncomeData to them until one accepts
 * it. Every listener that was tried is then removed, so each listener handles at most one
 * dispatch. All access is synchronized on the registry.
 */
package com.DraleRel.income.storge;

import com.DraleRel.income.bean.IncomeData;
import com.DraleRel.income.listener.IncomeFilter;

import java.util.ArrayList;
import java.util.List;

public class CallbackRegistry {

    private List<IncomeFilter> items;

    public CallbackRegistry() {
        ensureList();
    }

    private void ensureList() {
        if(items == null) {
            items = new ArrayList<>();
        }
    }

    public synchronized void addCallback(IncomeFilter item) {
        ensureList();
        // Inserting at index 0 makes the most recently added filter the first one tried.
        items.add(0, item);
    }

    public synchronized void removeCallback(IncomeFilter data) {
        ensureList();
        if(items.isEmpty()) {
            return ;
        }

        if(items.contains(data)) {
            items.remove(data);
        }
    }

    public synchronized boolean dispatchIncome(IncomeData data) {
        if(items == null || items.isEmpty()) {
            return false;
        }

        // Example: with items [C, B, A] and B accepting, C and B are tried and removed, A stays,
        // and true is returned; if none accepts, all are removed and false is returned.
        boolean succ = false;
        List<IncomeFilter> copy = new ArrayList<>();
        for(IncomeFilter item : items) {
            copy.add(item);
            if (item.accept(data)) {
                succ = true;
                break;
            }
        }

        // 只删除本次已经执行过的元素，而不是items.clear();
        for(IncomeFilter item : copy) {
            items.remove(item);
        }

        return succ;
    }
}
