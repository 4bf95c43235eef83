package com.peldavo.gids.baselibs.stat;

import java.util.HashMap;

public interface StatHandler {
    void logEvent2(String event, StatEntity statObject, HashMap<String, String> reportedMaps);
    /**
     * Checked per event before logEvent2. False skips only this handler.
     */
    public boolean isEnabled(String event);
}
