package com.DraleRel.player.ttplayer;

import android.content.Context;

import com.DraleRel.supplier.player.PlayerProvider;
import com.DraleRel.supplier.player.PlayerView;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public class TTPlayerViewManager implements PlayerProvider {

    private static TTPlayerViewManager instance;


    // The view is held weakly too: it references its context, so a strong value would keep the
    // weak key, and with it the activity and the player engine, for good.
    private WeakHashMap<Context, WeakReference<PlayerView>> viewCache;

    private TTPlayerViewManager() {
        viewCache = new WeakHashMap();
    }

    public static TTPlayerViewManager getInstance() {
        if (instance == null) {
            instance = new TTPlayerViewManager();
        }
        return instance;
    }

    @Override
    public PlayerView createView(Context context, String id) {
        PlayerView view = getView(context);
        if (view != null) {
            return view;
        }
        view = TTPlayerView.inflateView(context);
        viewCache.put(context, new WeakReference<>(view));
        return view;
    }

    @Override
    public PlayerView getView(Context context) {
        if (viewCache.containsKey(context)) {
            return viewCache.get(context).get();
        }
        return null;
    }

    @Override
    public void removeView(Context context) {
        WeakReference<PlayerView> ref = viewCache.remove(context);
        PlayerView view = ref != null ? ref.get() : null;
        if (view != null) {
            view.release();
        }
    }
}
