/*
 * Collects timing and event statistics for one video playback and dispatches them as stat events;
 * play duration is also sent to the server through FeedStatsRequester. Callers set the video, feed
 * item and source label, then mark start, resume and pause points. reportStage measures time since
 * the previous stage, recordLoadTime measures time since a pause, and onStop adds the time since
 * the last resume to a running play total. The video must be set before the stage, load-time,
 * replay and play-end reports, which read it directly.
 */
package com.DraleRel.feedops;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.navigation.RemoteConfigManager;
import com.DraleRel.player.bean.PlayFeedBackRemoteData;
import com.DraleRel.supplier.impl.FeedIdEncoder;
import com.DraleRel.supplier.video.VideoItem;
import com.peldavo.gids.baselibs.listener.NoOpResultListener;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;

public class PlayStatsTracker {
    /**
     * Defaults to an empty string and is attached to most events as the source label.
     */
    private String from = "";
    private long playStartTime;
    private long pauseTime; //暂停时间，用于统计加载时长
    private long resumeTime;
    private long accumulatedDuration;
    private VideoItem video;
    private NewsFeedItem feedItem;
    private int lastStage = 0;

    private FeedStatsRequester feedbackSender;

    public PlayStatsTracker() {
        this.feedbackSender = new FeedStatsRequester();
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void markStart() {
        this.playStartTime = System.currentTimeMillis();
    }

    /**
     * Passing started true clears the running total, so counting starts fresh; false keeps adding
     * to the earlier total.
     */
    public void markResume(boolean started) {
        this.resumeTime = System.currentTimeMillis();
        if (!started) return;
        this.accumulatedDuration = 0;
    }

    public void markPause() {
        this.pauseTime = System.currentTimeMillis();
    }

    public void clearPause() {
        this.pauseTime = 0;
    }

    public void setVideo(VideoItem video) {
        this.video = video;
    }

    public void setFeedItem(NewsFeedItem feedItem) {
        this.feedItem = feedItem;
    }

    public void reportDuration(int stage, int time, int topicId, String feedId, String classId, String domain) {
        String position = topicId + "/" + classId;
        StatEntity statEntity = new StatEntity(String.valueOf(stage), String.valueOf(time), position, feedId, this.from, domain);
        StatDispatcher.dispatch("videoplayduration", statEntity);
    }

    /**
     * Each stage reports the time since the previous stage, or since markStart, and then moves the
     * reference point forward, so successive stages cover back-to-back intervals. For example, a
     * start at 0 and stages at 300 ms and 1200 ms report 300 and 900.
     */
    public void reportStage(String event, String message) {
        long now = System.currentTimeMillis();
        long duration = now - playStartTime;
        this.playStartTime = now;
        String feedId = video.getId();
        String from = TextUtils.isEmpty(this.from) ? "" : this.from;
        if (message == null) message = "";
        StatEntity statEntity = new StatEntity(event, from, feedId, String.valueOf(duration), message);
        StatDispatcher.dispatch("play_stage", statEntity);
    }

    public void recordLoadTime() {
        // A pauseTime of 0 means there is no pending pause, either after clearPause or after an
        // earlier report. Resetting it here makes each pause report at most once.
        if (this.pauseTime == 0) return;
        long loadDuration = System.currentTimeMillis() - this.pauseTime;
        this.pauseTime = 0;
        reportLoadTime(loadDuration);
    }

    public synchronized void onStop(Context activity) {
        // The green-mode dialog check runs on every stop, even when no play time is recorded.
        RemoteConfigManager.maybeShowGreenModelDialog(activity, this.feedItem);
        // With no resume since the last stop, resumeTime is 0 and nothing is added.
        if (this.resumeTime == 0) return;
        long duration = System.currentTimeMillis() - this.resumeTime;
        this.accumulatedDuration += duration;
        this.resumeTime = 0;

        // Time is reported only once the total exceeds 1000 ms; shorter totals carry over. For
        // example, spans of 600 ms and 700 ms keep 600 on the first stop, then report 1300 and
        // reset on the second.
        if (this.accumulatedDuration <= 1000) return;

        int realDuration = (int) this.accumulatedDuration;
        this.accumulatedDuration = 0;
        updateStage(realDuration, this.feedItem, this.video);
    }

    public void fetchPlayFeedback(final Context activity) {
        // Skips the request when there is no feed id; on success, the returned view count is
        // broadcast for that feed.
        if (this.feedItem == null || TextUtils.isEmpty(this.feedItem.feed_id)) return;
        final String feedId = this.feedItem.feed_id;
        this.feedbackSender.requestPlayFeedback(feedId, new NoOpResultListener<PlayFeedBackRemoteData>() {
            @Override
            public void onSuccess(PlayFeedBackRemoteData data, RequestTracker request) {
                super.onSuccess(data, request);
                FeedStatsRequester.updateViewCount(activity, feedId, data);
            }
        });
    }

    public void reportError(String when, String reason) {
        String feedId = this.video != null ? this.video.getId() : "";
        StatEntity statEntity = new StatEntity(String.valueOf(when), this.from, feedId, String.valueOf(reason));
        StatDispatcher.dispatch("play_error", statEntity);
    }

    public void reportReplay(boolean auto) {
        String source = auto ? "auto" : "manually";
        reportEvent("play_replay", source);
    }

    public void reportPlayEnd() {
        reportSimpleEvent("play_playend");
    }

    private void reportLoadTime(long time) {
        Uri uri = Uri.parse(this.video.getVideoUrl());
        // Only the host part of the video URL is reported, along with the load time and the
        // video's duration.
        String host = uri != null ? uri.getHost() : "";
        StatEntity statEntity = new StatEntity(this.video.getId(), host, String.valueOf(time), String.valueOf(this.video.getDuration()), this.from);
        StatDispatcher.dispatch("newsloadtime", statEntity);
    }

    private void updateStage(int duration, NewsFeedItem dl, VideoItem video) {
        // A duration equal to the last one reported is skipped, so two stops with the same total
        // produce a single report.
        if (this.lastStage == duration) return;
        this.lastStage = duration;
        int topicId = 0;
        int tt = 0;
        String feedId = "";
        String classId = "";
        // Without a feed item the fields stay 0 or empty. The server report below needs a feed id,
        // but the local stat is dispatched regardless.
        if (dl != null) {
            topicId = dl.topic_id;
            feedId = dl.feed_id;
            tt = dl.vedio.feed_time;
            if (dl.topic_info != null) classId = String.valueOf(dl.topic_info.classId);
        }
        if (!TextUtils.isEmpty(feedId)) {
            this.feedbackSender.reportDuration(duration, tt, topicId, feedId, classId);
        }
        reportDuration(duration, tt, topicId, feedId, classId, video.getFrom());
    }

    private void reportEvent(String event, String from) {
        String feedId = this.video.getId();
        String hash = "";
        if (!TextUtils.isEmpty(feedId)) {
            // The feed id is encoded to an int and sent as its decimal string, widened to long
            // first. An empty id sends empty strings for both id and hash.
            int hashValue = FeedIdEncoder.encode(feedId);
            hash = String.valueOf((long) hashValue);
        } else {
            feedId = "";
        }
        // A null or empty source falls back to the tracker's own label; reportSimpleEvent relies
        // on this by passing null.
        if (TextUtils.isEmpty(from)) from = this.from;
        StatEntity statEntity = new StatEntity("", from, feedId, hash);
        StatDispatcher.dispatch(event, statEntity);
    }

    private void reportSimpleEvent(String event) {
        reportEvent(event, null);
    }
}
