/*
 * Callback that is handed a PageItem through its single setItem method.
 */
package com.peldavo.dralerel.callback.page;

public interface PageItemListener
{
    void setItem(PageItem item);
}
