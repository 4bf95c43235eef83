/*
 * Lets an IncomeSource loader sit in a ListItem list by wrapping it in a serializable holder.
 */
package com.DraleRel.income.bean;

import com.DraleRel.income.ad.IncomeSource;
import com.DraleRel.supplier.ListItem;

import java.io.Serializable;

public class IncomeLoaderWrapper implements ListItem, Serializable {

    public IncomeSource _Loader;

    public IncomeLoaderWrapper(IncomeSource loader) {
        _Loader = loader;
    }
}
