package com.DraleRel.player.ttplayer;

import android.content.Context;

import com.DraleRel.supplier.player.PlayerProvider;
import com.DraleRel.supplier.player.PlayerView;

import java.util.WeakHashMap;

public class TTPlayerViewManager implements PlayerProvider {

    private static TTPlayerViewManager instance;


    private WeakHashMap<Context, PlayerView> viewCache;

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
        if (viewCache.containsKey(context)) {
            return viewCache.get(context);
        }
        PlayerView view = TTPlayerView.inflateView(context);
        viewCache.put(context, view);
        return view;
    }

    @Override
    public PlayerView getView(Context context) {
        if (viewCache.containsKey(context)) {
            return viewCache.get(context);
        }
        return null;
    }

    @Override
    public void removeView(Context context) {
        PlayerView view = viewCache.remove(context);
        if (view != null) {
            view.release();
        }
    }
}
