/*
 * Predicate that decides whether an IncomeData item is kept, returning true to accept it.
 */
package com.DraleRel.income.listener;

import com.DraleRel.income.bean.IncomeData;

public interface IncomeFilter {
    boolean accept(IncomeData data);
}
