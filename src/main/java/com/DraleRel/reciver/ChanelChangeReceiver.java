/*
 * Carries two kinds of in-process broadcast through LocalBroadcastManager: a switch of the home
 * channel, and an insert of a NewsFeedItem into a given tab. The static send methods build intents
 * with a fixed action and extras. An instance registered through register receives them, decodes
 * the extras and forwards them to its ChannelListener. Broadcasts reach the listener only between
 * register and unregister.
 */
package com.DraleRel.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.DraleRel.home.bean.feeditem.NewsFeedItem;

/**
 * 频道改变消息接受者
 */
public class ChanelChangeReceiver extends BroadcastReceiver {

    /**
     * Receives the decoded broadcasts. LocalBroadcastManager.sendBroadcast delivers on the main
     * thread, so both methods run there.
     */
    public interface ChannelListener {

        /**
         * 当前频道发生改变
         *
         * @param newChanel
         */
        void onChannelChanged(int newChanel);

        /**
         * 插入一条FEEDITEM
         *
         * @param tabId     要插入的频道ID
         * @param topOffset 插在顶端偏移
         * @param feedItem  插入的数据
         */
        void onFeedInserted(int tabId, int topOffset, NewsFeedItem feedItem);
    }

    /**
     * Set by register. While it is null, onReceive drops every broadcast.
     */
    public ChannelListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        //1.获取ACTION
        final String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        if (listener == null) {
            return;
        }
        // Actions are matched ignoring case, but the senders always use the exact constants.
        if (action.equalsIgnoreCase(CHANGE_HOME_CHANEL)) {
            //改变频道
            //1.改变的频道ID
            int chanel = intent.getIntExtra(KEY_CHANEL, 0);
            // A broadcast without the channel extra reports channel 0.
            listener.onChannelChanged(chanel);
        } else if (action.equalsIgnoreCase(INSERT_FEED_ITEM)) {
            //插入一条数据到指定频道
            int tabId = intent.getIntExtra(KEY_INSERT_TABID, -1);//要插入的频道ID
            // A missing tab id arrives as -1 and a missing offset as 0. Neither value is
            // range-checked here.
            int topOffet = intent.getIntExtra(KEY_INSERT_TOP_OFFSET, 0);
            Parcelable obj = intent.getParcelableExtra(KEY_INSERT_DATA);
            // An extra that is absent or is not a NewsFeedItem is dropped without any callback.
            if (obj != null && obj instanceof NewsFeedItem) {
                listener.onFeedInserted(tabId, topOffet, (NewsFeedItem) obj);
            }
        }
    }

    /**
     * 注册广播
     *
     * @param context
     * @param listener
     */
    public void register(final Context context, final ChannelListener listener) {
        // Replaces any earlier listener. The filter then admits only the two actions this class
        // sends.
        this.listener = listener;
        final IntentFilter filter = new IntentFilter();
        filter.addAction(CHANGE_HOME_CHANEL);
        filter.addAction(INSERT_FEED_ITEM);
        LocalBroadcastManager.getInstance(context).registerReceiver(this, filter);
    }

    /**
     * 取消注册
     *
     * @param context
     */
    public void unregister(final Context context) {
        // The listener field stays set, but no further broadcasts arrive.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
    }

    //==================================================================================================

    //改变频道事件
    private static final String CHANGE_HOME_CHANEL = "COM.DRALEREL.SOCIAL.RECEVIER.CHANGE.HOME.CHANEL";
    private static final String KEY_CHANEL = "KEY.CHANEL";

    //改变频道
    public static void sendChannelChange(final Context context, final int category) {
        final Intent intent = new Intent();
        intent.setAction(CHANGE_HOME_CHANEL);
        intent.putExtra(KEY_CHANEL, category);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    //==================================================================================================

    //字段
    private static final String INSERT_FEED_ITEM = "COM.DRALEREL.SOCIAL.RECEVIER.INSERT.FEEDITEM";
    private static final String KEY_INSERT_TABID = "KEY.INSERT.TABID";
    private static final String KEY_INSERT_TOP_OFFSET = "KEY.INSERT.TOPOFFSET";
    private static final String KEY_INSERT_DATA = "KEY.INSERT.DATA";

    //发送消息
    public static void sendFeedInsert(final Context context, final int tabId, final int topOffet, final NewsFeedItem item) {
        // A null item produces no broadcast at all.
        if (item == null) {
            return;
        }
        final Intent intent = new Intent();
        intent.setAction(INSERT_FEED_ITEM);
        intent.putExtra(KEY_INSERT_TABID, tabId);
        intent.putExtra(KEY_INSERT_TOP_OFFSET, topOffet);
        // The cast picks the Parcelable overload of putExtra, which is what getParcelableExtra
        // reads back. It assumes NewsFeedItem implements Parcelable.
        intent.putExtra(KEY_INSERT_DATA, (Parcelable) item);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
