/*
 * Declares callbacks for start, end, tick and progress-update reports, each keyed by a topic id
 * and an event id, with overloads that add gid, aid or status values.
 */
package com.DraleRel.reciver.event;

public interface EventReporter {
    void reportStart(String topicId, int eventId);

    void reportStart(String topicId, int eventId, int gid);

    void reportStart(String topicId, int eventId, int gid, int aid);

    void reportEnd(String topicId, int eventId);

    void reportEnd(String topicId, int eventId, int status);

    void reportEnd(String topicId, int eventId, int gid, int aid);

    void reportTick(String topicId, int eventId);

    void reportTick(String topicId, int eventId, int gid);

    void reportUpdate(String topicId, int eventId, int progress);
}
