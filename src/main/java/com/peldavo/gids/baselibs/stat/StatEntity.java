/*
 * Holds one stat event as a string map that survives being sent in an Intent. Positional
 * constructor values go to the KEYS in order. Each entity built this way is stamped with its
 * creation time and with the launch source set at that moment. The Parcel form writes the map size
 * and then key/value pairs, and the Parcel constructor reads them back in that same order.
 */
package com.peldavo.gids.baselibs.stat;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * One stat event's fields. The constructor's values fill, in order, action, label, refer,
 * extra, extra1, extra2 (the keys StatDispatcher passes on to its handlers); every entity also
 * carries its creation time and the launch source last set through {@link #setLaunchSource}.
 */
public class StatEntity implements Parcelable {
    /**
     * The order matters: the constructor's i-th value goes to KEYS[i].
     */
    private static final String[] KEYS = {"action", "label", "refer", "extra", "extra1", "extra2"};

    /**
     * Shared by all threads; volatile so that a source set on one thread is seen by entities
     * created on another.
     */
    private static volatile String sLaunchSource;

    private HashMap<String, String> params = new HashMap<>();

    public StatEntity(Object... values) {
        if (values != null) {
            // Null values are skipped, and values past the sixth are ignored. new
            // StatEntity("click", null, "home") gives action=click and refer=home, with no label.
            for (int i = 0; i < values.length && i < KEYS.length; i++) {
                if (values[i] != null) {
                    params.put(KEYS[i], String.valueOf(values[i]));
                }
            }
        }
        // Only this constructor adds createTime and activitefrom. An entity read from a Parcel
        // keeps the values it was sent with.
        params.put("createTime", String.valueOf(System.currentTimeMillis()));
        if (sLaunchSource != null) {
            params.put("activitefrom", sLaunchSource);
        }
    }

    protected StatEntity(Parcel in) {
        // Reads what writeToParcel wrote: the count, then that many key/value pairs.
        int n = in.readInt();
        for (int i = 0; i < n; i++) {
            params.put(in.readString(), in.readString());
        }
    }

    /** Where the app was opened from (app, gcm, yx, a shortcut...); stamped on later entities. */
    public static void setLaunchSource(String source) {
        sLaunchSource = source;
    }

    public static String getLaunchSource() {
        return sLaunchSource;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    /**
     * A null key is ignored, and a null value removes the key. It returns this, so calls can be
     * chained.
     */
    public StatEntity put(String key, String value) {
        if (key != null) {
            if (value == null) {
                params.remove(key);
            } else {
                params.put(key, value);
            }
        }
        return this;
    }

    public String get(String key) {
        return params.get(key);
    }

    public void setAction(String action) {
        put("action", action);
    }

    public void setLabel(String label) {
        put("label", label);
    }

    public void setSource(String source) {
        put("refer", source);
    }

    public void setValue(String value) {
        put("extra", value);
    }

    /**
     * setValue and setDuration both write "extra", so whichever is called last wins.
     */
    public void setDuration(String duration) {
        put("extra", duration);
    }

    public void setSessionId(String sessionId) {
        put("extra1", sessionId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(params.size());
        for (java.util.Map.Entry<String, String> e : params.entrySet()) {
            dest.writeString(e.getKey());
            dest.writeString(e.getValue());
        }
    }

    public static final Creator<StatEntity> CREATOR = new Creator<StatEntity>() {
        @Override
        public StatEntity createFromParcel(Parcel in) {
            return new StatEntity(in);
        }

        @Override
        public StatEntity[] newArray(int size) {
            return new StatEntity[size];
        }
    };

    @Override
    public String toString() {
        return "StatEntity" + params;
    }
}
