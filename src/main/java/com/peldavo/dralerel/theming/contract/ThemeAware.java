package com.peldavo.dralerel.theming.contract;

import com.peldavo.dralerel.theming.model.ThemeStyle;

/**
 * A screen that re-styles itself when the current theme changes (e.g. another feed tab).
 */
public interface ThemeAware {
    void applyTheme(ThemeStyle theme);
}
