/*
 * Base serializable list item for the ad data types, carrying only the isLoaded flag.
 */
package com.DraleRel.income.bean;

import com.DraleRel.supplier.ListItem;

import java.io.Serializable;

public class IncomeData implements ListItem, Serializable {

    public boolean isLoaded;
}
