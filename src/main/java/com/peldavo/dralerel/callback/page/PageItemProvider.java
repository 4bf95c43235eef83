/*
 * Supplies a single PageItem to callers through its getItem method.
 */
package com.peldavo.dralerel.callback.page;

public interface PageItemProvider
{
    PageItem getItem();
}
