/*
 * Loads saved statuses from StatusDatabase and turns them into feed rows: a day title followed by
 * a grid of that day's statuses. load starts an asynchronous database read. groupByDay then walks
 * the newest-first list and builds the rows. The rows go to the callback given to setCallback,
 * which must be set before load for anything to arrive. dayLabel names a day as today, yesterday,
 * the day before, or by month and day.
 */
package com.DraleRel.status.detail;

import com.DraleRel.R;
import com.DraleRel.status.data.StatusBean;
import com.DraleRel.status.data.StatusDatabase;
import com.DraleRel.status.data.StatusGridItem;
import com.DraleRel.status.data.StatusItem;
import com.DraleRel.status.data.StatusListCallback;
import com.DraleRel.status.data.StatusTitleItem;
import com.DraleRel.status.detail.StatusContract.ItemsCallback;
import com.DraleRel.status.detail.StatusContract.StatusModel;
import com.peldavo.gids.baselibs.utils.AppContext;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class StatusDetailModel implements StatusModel {
    private ItemsCallback callback;
    private SimpleDateFormat dayFormat;

    public StatusDetailModel() {
        // Turns a timestamp into a year-month-day key, so two times give equal keys exactly when
        // they fall on the same local calendar day.
        dayFormat = new SimpleDateFormat("yyyyMMdd");
    }

    @Override
    public void setCallback(ItemsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void load() {
        StatusDatabase database = new StatusDatabase(AppContext.getContext());
        database.loadStatuses(new StatusListCallback() {
            @Override
            public void onResult(boolean success, ArrayList<StatusBean> result) {
                if (success) {
                    groupByDay(result);
                }
            }
        });
    }

    // the list is sorted by modify time, so a new title and grid start whenever the day changes
    private void groupByDay(ArrayList<StatusBean> result) {
        if (result == null || result.isEmpty()) {
            return;
        }
        // Starts at time 0, so the first status opens a group unless it falls on the same local
        // day as time 0. Example: two statuses from one day and one from the previous day give
        // title, grid of two, title, grid of one.
        long lastDay = 0;
        ArrayList<StatusItem> items = new ArrayList<>();
        StatusGridItem currentGrid = null;
        for (StatusBean status : result) {
            if (!dayFormat.format(new Date(lastDay)).equals(dayFormat.format(new Date(status.modifyTime)))) {
                lastDay = status.modifyTime;
                StatusTitleItem title = new StatusTitleItem();
                title.title = dayLabel(lastDay);
                items.add(title);
                currentGrid = new StatusGridItem(new ArrayList<>());
                items.add(currentGrid);
            }
            if (currentGrid != null) {
                currentGrid.statuses.add(status);
            }
        }
        if (callback != null) {
            callback.onItemsLoaded(items);
        }
    }

    private String dayLabel(long time) {
        String lbl = null;
        Date day = new Date(time);
        // The calendar is set to midnight at the start of today in the default time zone. The two
        // earlier marks are 86,400,000 ms (24 hours) and twice that before it.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Date start = calendar.getTime();
        Date lastDay1 = new Date(start.getTime() - 1000 * 60 * 60 * 24);
        Date lastDay2 = new Date(lastDay1.getTime() - 1000 * 60 * 60 * 24);
        // Example: a time today at 09:00 gives today, yesterday at 23:00 gives yesterday, two days
        // ago at 00:30 gives the day before, and anything earlier gets an MM-dd label. Any time
        // from today's midnight onward, future times included, is labelled today.
        if (day.before(start)) {
            if (day.before(lastDay1)) {
                if (day.before(lastDay2)) {
                    SimpleDateFormat format = new SimpleDateFormat("MM-dd", Locale.getDefault());
                    lbl = format.format(day);
                } else {
                    lbl = AppContext.getContext().getString(R.string.the_day_before);
                }
            } else {
                lbl = AppContext.getContext().getString(R.string.yesterday);
            }
        } else {
            lbl = AppContext.getContext().getString(R.string.today);
        }
        return lbl;
    }
}
