/*
 * Relays red-dot show or hide requests for bottom navigation tabs over the in-process
 * LocalBroadcastManager. sendRedDotBroadcast packs a tab index and a flag into an intent with one
 * fixed action. A receiver set up through register unpacks them and hands them to its single
 * listener. register must run before broadcasts are to be seen, and unregister takes the same
 * instance off the manager.
 */
package com.DraleRel.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;

public class BottomNaviReceiver extends BroadcastReceiver {
      public static final String ACTION_BOTTOM_NAVI_SHOW_REDDOT = "COM.DRALEREL.SOCIAL.RECEVIER.BOTTOM_NAVI_SHOW_REDDOT";
      public static final String KEY_BOTTOM_INDEX = "KEY.BOTTOM.INDEX";
      public static final String KEY_BOTTOM_RESULT = "KEY.BOTTOM.RESULT";

      public interface RedDotListener {
          void onRedDotChanged(int index, boolean isShow);
      }
      public RedDotListener listener;

      @Override
      public void onReceive(Context context, Intent intent) {
          // Intents with no action are dropped without effect, and so are any that arrive while no
          // listener is set.
          if (intent == null) return;
          String action = intent.getAction();
          if (TextUtils.isEmpty(action)) return;
          if (listener == null) return;

          if (action.equalsIgnoreCase(ACTION_BOTTOM_NAVI_SHOW_REDDOT)) {
              // Missing extras fall back to index 0 and false, so an intent carrying only the
              // action hides the dot at index 0.
              int index = intent.getIntExtra(KEY_BOTTOM_INDEX, 0);
              boolean isShow = intent.getBooleanExtra(KEY_BOTTOM_RESULT, false);
              listener.onRedDotChanged(index, isShow);
          }

      }

      public void register(Context context, RedDotListener listener) {
           this.listener = listener;
           IntentFilter filter = new IntentFilter();
           filter.addAction(ACTION_BOTTOM_NAVI_SHOW_REDDOT);
           LocalBroadcastManager.getInstance(context).registerReceiver(this, filter);
       }

       public void unregister(Context context) {
           LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
       }

       public static void sendRedDotBroadcast(Context context, int index, boolean isShow) {
            Intent intent = new Intent();
            intent.setAction(ACTION_BOTTOM_NAVI_SHOW_REDDOT);
            intent.putExtra(KEY_BOTTOM_INDEX, index);
            intent.putExtra(KEY_BOTTOM_RESULT, isShow);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
       }
}
