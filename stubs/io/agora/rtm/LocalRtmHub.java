// Stand-in for the Agora RTM SDK (io.agora.rtm), which is not available here.
// The in-process signalling hub behind the stand-in: logged-in clients by user id and the
// members of each channel. Messages go from a sender to the clients and channel members held here.
package io.agora.rtm;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class LocalRtmHub {
    static final Map<String, RtmClient> clients = new HashMap<>();
    static final Map<String, List<RtmChannel>> channels = new HashMap<>();
    static final Handler main = new Handler(Looper.getMainLooper());

    private LocalRtmHub() {
    }

    static synchronized List<RtmChannel> joined(String channelId) {
        List<RtmChannel> list = channels.get(channelId);
        return list == null ? new ArrayList<RtmChannel>() : new ArrayList<>(list);
    }

    static synchronized void join(RtmChannel channel) {
        List<RtmChannel> list = channels.get(channel.getId());
        if (list == null) {
            list = new ArrayList<>();
            channels.put(channel.getId(), list);
        }
        if (!list.contains(channel)) {
            list.add(channel);
        }
    }

    static synchronized void leave(RtmChannel channel) {
        List<RtmChannel> list = channels.get(channel.getId());
        if (list != null) {
            list.remove(channel);
            if (list.isEmpty()) {
                channels.remove(channel.getId());
            }
        }
    }

    static synchronized RtmClient client(String uid) {
        return uid == null ? null : clients.get(uid);
    }

    static void post(Runnable r) {
        main.post(r);
    }

    static <T> void success(final ResultCallback<T> cb, final T value) {
        if (cb != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    cb.onSuccess(value);
                }
            });
        }
    }

    static void failure(final ResultCallback<?> cb, final int code, final String desc) {
        if (cb != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    cb.onFailure(new ErrorInfo(code, desc));
                }
            });
        }
    }
}
