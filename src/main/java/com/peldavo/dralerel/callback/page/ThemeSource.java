/*
 * Supplies an AppTheme to callers through its single getTheme method.
 */
package com.peldavo.dralerel.callback.page;

import com.peldavo.dralerel.callback.theme.AppTheme;

public interface ThemeSource
{
    AppTheme getTheme();
}
