/*
 * Both methods pass the event id and entity straight to StatDispatcher.dispatch. They differ only
 * in name.
 */
package com.peldavo.gids.baselibs.stat;

/**
 * Short form of {@link StatDispatcher#dispatch}.
 */
public class StatReporter {

    public static void report(String eventId, StatEntity entity) {
        StatDispatcher.dispatch(eventId, entity);
    }

    public static void onEvent(String eventId, StatEntity entity) {
        StatDispatcher.dispatch(eventId, entity);
    }
}
