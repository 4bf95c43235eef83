// Stand-in for the Qihoo LiveCloud SDK (not a public package): LogEntry
package com.qihoo.livecloud.tools;

import java.util.ArrayList;
import java.util.List;

/** Named loggers; each keeps its last lines in memory. */
public class LogEntry {
    private static final int MAX_LINES = 200;
    private static final List<String> names = new ArrayList<>();
    private static final List<List<String>> lines = new ArrayList<>();

    public static synchronized int createLogger(String name) {
        int index = names.indexOf(name);
        if (index >= 0) return index;
        names.add(name);
        lines.add(new ArrayList<String>());
        return names.size() - 1;
    }

    static synchronized void write(int loggerId, int level, String tag, String msg) {
        if (loggerId < 0 || loggerId >= lines.size()) return;
        List<String> list = lines.get(loggerId);
        list.add(level + " " + tag + " " + msg);
        if (list.size() > MAX_LINES) list.remove(0);
    }

    public static synchronized List<String> getLines(int loggerId) {
        if (loggerId < 0 || loggerId >= lines.size()) return new ArrayList<>();
        return new ArrayList<>(lines.get(loggerId));
    }
}
