package com.peldavo.gids.baselibs.utils;

/**
 * Another name for {@link AppContext}: the application context for code that has none at hand.
 */
public class AppContextProvider extends AppContext {
}
