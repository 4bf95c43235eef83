/*
 * Relays screen-on and screen-off broadcasts to every registered ScreenStateListener. Listeners
 * are added and removed under a shared lock, and register attaches one shared receiver for both
 * actions. onReceive calls the listeners from a copy of the list, so a listener may add or remove
 * listeners during its own callback.
 */
package com.sdk.utils.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

public class ReceiverUtils extends BroadcastReceiver{
	public static List<ScreenStateListener> listeners = new ArrayList<ScreenStateListener>();
	private final static Object lock = new Object();

	public static void addListener(ScreenStateListener listener){
		synchronized (lock) {
			// Duplicates are kept, so a listener added twice is called twice per event;
			// removeListener drops one occurrence.
			listeners.add(listener);
		}
	}
	
	public static void removeListener(ScreenStateListener listener){
		synchronized (lock) {
			listeners.remove(listener);
		}
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		List<ScreenStateListener> snapshot;
		synchronized (lock) {
			snapshot = new ArrayList<ScreenStateListener>(listeners);
		}
		String action = intent.getAction();  
        if(Intent.ACTION_SCREEN_OFF.equals(action)) {  
        	for(ScreenStateListener l:snapshot){
        		l.onScreenOff();
        	}
        }
        else if(Intent.ACTION_SCREEN_ON.equals(action)){
        	for(ScreenStateListener l:snapshot){
        		l.onScreenOn();
        	}
        }
	}

	public interface ScreenStateListener{
		void onScreenOn();
		void onScreenOff();
	}

	private static ReceiverUtils instance;

	public static void register(Context context) {
		// A null context is ignored and nothing is registered.
		if(context == null){
			return;
		}
		IntentFilter filter = new IntentFilter();  
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        if(instance == null){
        	instance = new ReceiverUtils();
        }
        context.registerReceiver(instance, filter);
    }


}
