/*
 * Supplies a subtitle string to callers through its single getSubtitle method.
 */
package com.peldavo.dralerel.callback;

public interface SubtitleProvider
{
    String getSubtitle();
}
