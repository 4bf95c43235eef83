/*
 * Supplies a title string to callers through its single getTitle method.
 */
package com.peldavo.dralerel.callback;

public interface TitleProvider
{
    String getTitle();
}
