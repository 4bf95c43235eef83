/*
 * Implements every EventReporter method with an empty body, so a subclass overrides only the
 * reports it cares about; an instance used as is discards everything.
 */
package com.DraleRel.reciver.event;

public class EventReporterAdapter implements EventReporter {
    @Override
    public void reportStart(String topicId, int eventId) {
    }

    @Override
    public void reportStart(String topicId, int eventId, int gid) {
    }

    @Override
    public void reportStart(String topicId, int eventId, int gid, int aid) {
    }

    @Override
    public void reportEnd(String topicId, int eventId) {
    }

    /**
     * The three-argument and four-argument reportEnd are separate overloads, so overriding one
     * does not catch calls to the other.
     */
    @Override
    public void reportEnd(String topicId, int eventId, int status) {
    }

    @Override
    public void reportEnd(String topicId, int eventId, int gid, int aid) {
    }

    @Override
    public void reportTick(String topicId, int eventId) {
    }

    @Override
    public void reportTick(String topicId, int eventId, int gid) {
    }

    @Override
    public void reportUpdate(String topicId, int eventId, int progress) {
    }
}
