/*
 * Supplies the four named themes that ThemeManager maps to fixed tab ids.
 */
package com.DraleRel.themes.provider;

import com.peldavo.dralerel.callback.theme.AppTheme;

public interface ThemeProvider {
    AppTheme lightTheme();
    AppTheme darkTheme();
    AppTheme blueTheme();
    AppTheme moodTheme();
}
