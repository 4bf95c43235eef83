package com.peldavo.gids.baselibs.stat;

import java.util.HashMap;

public interface StatHandler {
    void logEvent(String event, StatEntity statObject, HashMap<String, String> reportedMaps);
    /**
     * Checked per event before logEvent. False skips only this handler.
     */
    public boolean isEnabled(String event);
}
