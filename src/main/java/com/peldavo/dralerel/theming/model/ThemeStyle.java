package com.peldavo.dralerel.theming.model;

/**
 * A visual theme as the views that follow themes receive it (the app's themes are
 * {@link com.peldavo.dralerel.callback.theme.AppTheme}s).
 */
public interface ThemeStyle {
}
