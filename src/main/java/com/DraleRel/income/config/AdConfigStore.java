/*
 * Holds per-group ad display settings parsed from the remote config entry ad_conf and loads them
 * lazily into a concurrent map on first lookup. getStyle and getPosition look a group up and fall
 * back to a default when there is no data. A failed parse is sent as a stat event, and any lookup
 * that finds the map empty tries the load again.
 */
package com.DraleRel.income.config;

import android.text.TextUtils;

import com.DraleRel.R;
import com.DraleRel.config.remoteconfig.RemoteConfigHelper;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdConfigStore {

    private ConcurrentHashMap<String, IncomeConfig> configs;
    private final int defaultStyle = 6;

    public AdConfigStore() {
        configs = new ConcurrentHashMap<>();
    }

    /**
     * 根据 group 获取广告显示的 style
     */
    public int getStyle(String group) {
        IncomeConfig data = findConfig(group);
        // A style of 0 or less counts as unset and yields the default 6; optInt gives 0 when
        // "type" is missing.
        if (data != null && data.getStyle() > 0) {
            return data.getStyle();
        }
        return defaultStyle;
    }

    /**
     * 根据 group 获取广告显示的位置
     */
    public int getPosition(String group) {
        IncomeConfig data = findConfig(group);
        if (data != null) {
            return data.getPosition();
        }

        return defaultStyle;
    }

    /**
     * 获取对应的广告显示的 style配置，首次使用时加载配置
     */
    private IncomeConfig findConfig(String group) {
        // An empty map is the only trigger for loading, so a config with no usable groups is
        // re-read on every lookup.
        if (configs.size() == 0) {
            boolean ret = loadConfigs(configs);
            if (!ret) {
                // report error
                StatDispatcher.dispatch("abtest", new StatEntity("err", "conf"));
                return null;
            }
        }

        return configs.get(group);
    }

    private boolean loadConfigs(ConcurrentHashMap<String, IncomeConfig> configs) {
        if (configs == null) {
            return false;
        }

        String config = null;

        config = RemoteConfigHelper.getString3(R.string.ad_conf);

        try {
            // A null or malformed string throws inside the try, and loadConfigs then returns
            // false.
            JSONObject root = new JSONObject(config);
            JSONArray array = root.optJSONArray("ad_conf");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (item != null) {
                        IncomeConfig data = new IncomeConfig();
                        // Missing fields read as "" or 0. Entries without a group are skipped, and
                        // when a group repeats, the last entry wins.
                        data.setGroup(item.optString("group"));
                        data.setPosition(item.optInt("position"));
                        data.setStyle(item.optInt("type"));
                        if (!TextUtils.isEmpty(data.getGroup())) {
                            configs.put(data.getGroup(), data);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }
}
