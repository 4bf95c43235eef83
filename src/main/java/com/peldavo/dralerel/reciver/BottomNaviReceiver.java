/*
 * Carries bottom-navigation badge updates inside the app through LocalBroadcastManager. A sender
 * calls sendRedDot or sendMsgNum, which put a tab index and a result into an intent under one of
 * two actions. An instance registered with register receives that intent in onReceive and forwards
 * it to its listener as onRedDotChanged or onMsgNumChanged. The listener given to register is the
 * only target, and unregister stops delivery to this instance.
 */
package com.peldavo.dralerel.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class BottomNaviReceiver extends BroadcastReceiver {
    /**
     * Public and set by register; while it is null, onReceive drops every broadcast.
     */
    public BottomNaviListener listener;

    public interface BottomNaviListener{
        public void onRedDotChanged(int index,boolean show);
        public void onMsgNumChanged(int index,int Num);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent == null)
            return;
        String action = intent.getAction();
        if(TextUtils.isEmpty(action))
            return;
        if(listener == null){
            return;
        }
        // Both actions store their value under KEY.BOTTOM.RESULT, a boolean for the red dot and an
        // int for the count, so the action decides which type is read. Missing extras fall back to
        // index 0 and to false or 0.
        if(action.equalsIgnoreCase("COM.DRALEREL.SOCIAL.RECEVIER.BOTTOM_NAVI_SHOW_REDDOT")){
            int index = intent.getIntExtra("KEY.BOTTOM.INDEX",0);
            boolean show = intent.getBooleanExtra("KEY.BOTTOM.RESULT",false);
            listener.onRedDotChanged(index,show);
        }else if(action.equalsIgnoreCase("COM.DRALEREL.SOCIAL.RECEVIER.BOTTOM_NAVI_SHOW_MSGNUM")){
            int index = intent.getIntExtra("KEY.BOTTOM.INDEX",0);
            int Num = intent.getIntExtra("KEY.BOTTOM.RESULT",0);
            listener.onMsgNumChanged(index,Num);
        }
    }

    public void register(Context context, BottomNaviListener listener){
        this.listener = listener;
        IntentFilter filter = new IntentFilter();
        filter.addAction("COM.DRALEREL.SOCIAL.RECEVIER.BOTTOM_NAVI_SHOW_REDDOT");
        filter.addAction("COM.DRALEREL.SOCIAL.RECEVIER.BOTTOM_NAVI_SHOW_MSGNUM");
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        broadcastManager.registerReceiver(this,filter);
    }

    public void unregister(Context context){
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        broadcastManager.unregisterReceiver(this);
    }

    /**
     * If no receiver is registered, sendBroadcast delivers nothing and keeps nothing for later.
     */
    public static void sendRedDot(Context context,int index,boolean show){
        Intent intent = new Intent();
        intent.setAction("COM.DRALEREL.SOCIAL.RECEVIER.BOTTOM_NAVI_SHOW_REDDOT");
        intent.putExtra("KEY.BOTTOM.INDEX",index);
        intent.putExtra("KEY.BOTTOM.RESULT",show);
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        broadcastManager.sendBroadcast(intent);
    }

    public static void sendMsgNum(Context context, int index, int count){
        Intent intent = new Intent();
        intent.setAction("COM.DRALEREL.SOCIAL.RECEVIER.BOTTOM_NAVI_SHOW_MSGNUM");
        intent.putExtra("KEY.BOTTOM.INDEX",index);
        intent.putExtra("KEY.BOTTOM.RESULT",count);
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        broadcastManager.sendBroadcast(intent);
    }
}
