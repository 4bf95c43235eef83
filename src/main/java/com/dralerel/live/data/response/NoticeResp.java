/*
 * A notice response whose data list holds the notices. filterData keeps the notices active now for
 * the page asked for and returns fresh copies, then marks each kept original as shown today. It
 * merges the shown-today flags from the same day's Hawk cache, drops once-only notices already
 * shown, and saves the full data and a timestamp back to Hawk. The originals are flagged before
 * the save, so a later call on the same day treats those notices as shown.
 */
package com.dralerel.live.data.response;

import com.orhanobut.hawk.Hawk;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.peldavo.gids.baselibs.utils.TimeFormatUtils;
import com.peldavo.dralerel.bean.remote.DgRemoteData;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告实体
 *
 * 公告展示的页面，分为：
 *             1.仅首页展示
 *             2.仅房间页展示
 *             3.所有页面均展示
 */

public class NoticeResp extends DgRemoteData {

    /**
     * notice_id alone decides equality, so notice_id must be non-null on any notice whose equals
     * is called.
     */
    public String notice_id;
    //弹窗页面
    public int popup_page;
    //弹窗频率
    public int popup_frequency;
    //开始时间
    public long start_time;
    //结束时间
    public long end_time;
    public int release;
    public String url;
    /**
     * Holds the notice list when this object is the response itself; the copies made by setNewData
     * leave it null.
     */
    public List<NoticeResp> data;
    /**
     * Not part of the notice data sent by the server. It marks a notice as handed out earlier
     * today, is copied onto same-day cache matches, and drives removeAlreadyShow.
     */
    public boolean isTodayShow = false;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof NoticeResp) {
            // Only notice_id is compared, which is what lets retainAll, removeAll and the cache
            // matching below treat a fresh copy and a cached notice as the same.
            return notice_id.equals(((NoticeResp) obj).notice_id);
        }
        return false;
    }

    /**
     * 是否展示公告
     */
    private boolean isShowLiveListNotice() {
        // popup_page 2 is left out of the list page. The time window is open at both ends: with
        // start 100 and end 200, a current time of 100 or 200 hides the notice and 150 shows it.
        if (popup_page == 2) {
            return false;
        }
        long currentTime = TimeFormatUtils.getCurrentTime();
        return currentTime > start_time && currentTime < end_time;
    }

    private boolean isShowLiveRoomNotice() {
        // popup_page 1 is left out of the room page; the window check is the same open interval as
        // above.
        if (popup_page == 1) {
            return false;
        }
        long currentTime = TimeFormatUtils.getCurrentTime();
        return currentTime > start_time && currentTime < end_time;
    }

    /**
     * Ignores popup_page completely and checks only the time window.
     */
    private boolean isShowH5Notice() {
        long currentTime = TimeFormatUtils.getCurrentTime();
        return currentTime > start_time && currentTime < end_time;
    }

    /**
     * 对比数据是否展示过
     */
    private void comparisonData(List<NoticeResp> list) {
        // Runs only when the previous data read from Hawk is non-empty and its time is on the same
        // day. Otherwise list is left as it is.
        long cacheTime = Hawk.get("notice_data_time", -1L);
        List<NoticeResp> cacheResp = Hawk.get("notice_data", null);
        //在缓存时间在同一天，则需要将缓存数据和当前数据做对比
        if (TimeFormatUtils.isSameDay(cacheTime, TimeFormatUtils.getTimestamp())
                && cacheResp != null && cacheResp.size() != 0) {
            // commonList ends up with the current notices whose notice_id also appears in the
            // cached list.
            List<NoticeResp> commonList = new ArrayList<>(list);
            commonList.retainAll(cacheResp);
            if (commonList.size() > 0) {
                // Brings the cached shown-today flags onto those common entries before any of them
                // is removed.
                assignment(commonList, cacheResp);
            }
            // removeAll matches by notice_id, then addAll appends the same entries again. New
            // notices keep their order first and the already-cached ones move to the end.
            list.removeAll(commonList);
            list.addAll(commonList);
            // Runs after the flags are copied, so a once-only notice shown earlier today is
            // dropped here.
            removeAlreadyShow(list);
        }
    }

    private void assignment(List<NoticeResp> commonList, List<NoticeResp> cacheResp) {
        // Every cached entry is compared with every common entry. Each match copies the cache's
        // isTodayShow onto the current copy, and the print calls log both sides on each pass.
        for (NoticeResp cache : cacheResp) {
            LogUtils.print("HomeLiveFragment", "cache=" + cache.notice_id);
            LogUtils.print("HomeLiveFragment", "cache=" + cache.isTodayShow);
            for (NoticeResp liveData : commonList) {
                LogUtils.print("HomeLiveFragment", "resp=" + liveData.notice_id);
                LogUtils.print("HomeLiveFragment", "resp=" + liveData.isTodayShow);
                if (cache.equals(liveData)) {
                    liveData.isTodayShow = cache.isTodayShow;
                }
            }
        }
    }

    /**
     * 去除已经展示过的数据
     */
    private void removeAlreadyShow(List<NoticeResp> list) {
        // Walks from the end so removing an item does not shift an entry that has not been checked
        // yet.
        for (int i = list.size() - 1; i >= 0; i--) {
            NoticeResp noticeResp = list.get(i);
            if (!noticeResp.isTodayShow) {
                continue;
            }
            // Only popup_frequency 1 notices are removed once shown; others already flagged stay
            // in the list.
            if (noticeResp.popup_frequency == 1) {
                list.remove(noticeResp);
            }
        }
    }

    /**
     * 重新赋值数据
     */
    private NoticeResp setNewData(NoticeResp noticeResp) {
        // The copy takes every notice field except the data list. The returned list therefore
        // holds separate objects, and changes to them do not touch the originals saved to Hawk.
        NoticeResp newNoticeResp = new NoticeResp();
        newNoticeResp.notice_id = noticeResp.notice_id;
        newNoticeResp.popup_page = noticeResp.popup_page;
        newNoticeResp.popup_frequency = noticeResp.popup_frequency;
        newNoticeResp.start_time = noticeResp.start_time;
        newNoticeResp.end_time = noticeResp.end_time;
        newNoticeResp.release = noticeResp.release;
        newNoticeResp.url = noticeResp.url;
        newNoticeResp.isTodayShow = noticeResp.isTodayShow;
        return newNoticeResp;
    }

    /**
     * data must be non-null, since its size is read first. isLiveRoom picks the room rule or the
     * list rule for each notice.
     */
    public List<NoticeResp> filterData(boolean isLiveRoom) {
        int size = data.size();
        List<NoticeResp> resultList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            NoticeResp noticeResp = data.get(i);
            if (isLiveRoom ? noticeResp.isShowLiveRoomNotice() : noticeResp.isShowLiveListNotice()) {
                // The copy is taken before the original is flagged, so the returned copy keeps the
                // earlier isTodayShow while the saved original records true.
                resultList.add(setNewData(noticeResp));
                noticeResp.isTodayShow = true;
            }
        }
        // On the first call of a day there is no same-day cache, so comparisonData changes nothing
        // and every active notice is returned.
        comparisonData(resultList);
        //记录请求的所有数据,保存对应请求时间
        Hawk.put("notice_data", data);
        Hawk.put("notice_data_time", TimeFormatUtils.getTimestamp());
        return resultList;
    }

    /**
     * Same flow as the other filterData, but uses the time window only, whatever page the notice
     * is set for.
     */
    public List<NoticeResp> filterData() {
        int size = data.size();
        List<NoticeResp> resultList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            NoticeResp noticeResp = data.get(i);
            if (noticeResp.isShowH5Notice()) {
                resultList.add(setNewData(noticeResp));
                noticeResp.isTodayShow = true;
            }
        }
        comparisonData(resultList);
        //记录请求的所有数据,保存对应请求时间
        Hawk.put("notice_data", data);
        Hawk.put("notice_data_time", TimeFormatUtils.getTimestamp());
        return resultList;
    }

}
