package com.DraleRel.message.system;

import android.os.Handler;
import android.os.Looper;

import com.DraleRel.api.ApiManager;
import com.DraleRel.message.system.bean.AssistantNewData;
import com.DraleRel.message.system.bean.NoticeRemoteData;
import com.peldavo.dralerel.network.NetworkRequester;
import com.peldavo.gids.baselibs.listener.LoadListenerAdapter;
import com.peldavo.gids.baselibs.listener.RequestTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * Polls the backend for the message centre's counters (message/tab) and for new assistant
 * notices (v1/api/notify/is_new), and hands each answer to the registered listeners.
 */
public class SystemMessageLoader extends NetworkRequester {

    public interface SystemMessageListener {
        void onAssistantNew(AssistantNewData data);

        void onNoticeNew(NoticeRemoteData data);
    }

    /** Time between two polls while someone listens. */
    private static final long POLL_INTERVAL_MS = 60 * 1000L;

    private static SystemMessageLoader instance;

    private final List<SystemMessageListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            poll();
            if (!listeners.isEmpty()) {
                handler.postDelayed(this, POLL_INTERVAL_MS);
            }
        }
    };

    public static synchronized SystemMessageLoader getInstance() {
        if (instance == null) {
            instance = new SystemMessageLoader();
        }
        return instance;
    }

    public void registerListener(SystemMessageListener listener, boolean register) {
        if (listener == null) {
            return;
        }
        if (register) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        } else {
            listeners.remove(listener);
        }
    }

    /** Polls now, then every minute while listeners are registered. */
    public void schedulePoll() {
        handler.removeCallbacks(pollTask);
        handler.post(pollTask);
    }

    public void destroy() {
        handler.removeCallbacks(pollTask);
    }

    private void poll() {
        ApiManager.ApiService service = ApiManager.getInstance().getService();
        if (service == null) {
            return;
        }
        request(service.getMessageTab(), new LoadListenerAdapter<NoticeRemoteData>() {
            @Override
            public void onSuccess(NoticeRemoteData data, RequestTracker tracker) {
                if (data != null && data.dataIsValid()) {
                    for (SystemMessageListener l : new ArrayList<>(listeners)) {
                        l.onNoticeNew(data);
                    }
                }
            }
        });
        request(service.getNewNotifyState(), new LoadListenerAdapter<AssistantNewData>() {
            @Override
            public void onSuccess(AssistantNewData data, RequestTracker tracker) {
                if (data != null && data.dataIsValid()) {
                    for (SystemMessageListener l : new ArrayList<>(listeners)) {
                        l.onAssistantNew(data);
                    }
                }
            }
        });
    }
}
