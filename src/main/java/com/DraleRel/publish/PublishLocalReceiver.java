/*
 * Carries publish events inside the app process through LocalBroadcastManager: static senders
 * broadcast either a publish action with a PublishParam extra or a bare remove action, and a
 * registered receiver instance forwards them to its single listener. A receiver sees nothing until
 * it has a listener set and has been registered; unregister drops both the registration and the
 * listener.
 */
package com.DraleRel.publish;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.DraleRel.publish.bean.PublishParam;

public class PublishLocalReceiver extends BroadcastReceiver {

  /**
   * Implemented by PublishProgressLayout; onPublish receives the parameters read back from the
   * broadcast extra.
   */
  public interface PublishLocalListener {

    void onPublish(PublishParam param);

    void onRemove();
  }

  private static final String PUBLISH_PARAM = "PUBLISH_PARAM";
  private static final String ACTION_PUBLISH = "ACTION_PUBLISH";
  private static final String ACTION_REMOVE = "ACTION_REMOVE";

  private PublishLocalListener listener;

  public void setListener(PublishLocalListener listener) {
    this.listener = listener;
  }

  public void register(Context context) {
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(ACTION_PUBLISH);
    intentFilter.addAction(ACTION_REMOVE);
    LocalBroadcastManager.getInstance(context).registerReceiver(this, intentFilter);
  }

  public void unregister(Context context) {
    LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
    // Once the listener is cleared, any broadcast still delivered stops at the null check in
    // onReceive.
    listener = null;
  }

  @Override public void onReceive(Context context, Intent intent) {
    if (intent == null || listener == null) {
      return;
    }
    if (TextUtils.equals(intent.getAction(), ACTION_PUBLISH)) {
      Object data = intent.getSerializableExtra(PUBLISH_PARAM);
      // An extra that is missing or of another type is ignored without calling the listener.
      if (data instanceof PublishParam) {
        listener.onPublish((PublishParam) data);
      }
    } else if (TextUtils.equals(intent.getAction(), ACTION_REMOVE)) {
      listener.onRemove();
    }
  }

  public static void sendPublish(Context context, PublishParam params) {
    if (context == null || params == null) {
      return;
    }

    Intent intent = new Intent(ACTION_PUBLISH);
    intent.putExtra(PUBLISH_PARAM, params);
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
  }

  public static void sendRemove(Context context) {
    if (context == null) {
      return;
    }
    Intent intent = new Intent(ACTION_REMOVE);
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
  }
}
