/*
 * Loads a JSON asset into a list of per-app capability entries and hands out the entry whose
 * pcgname matches the running package. LoadDefaultSetting builds the provider first.
 * getCurrentCapablity then scans the list on every call.
 */
package com.DraleRel.config.capablity;

import android.content.Context;
import android.text.TextUtils;

import com.peldavo.gids.baselibs.utils.AppContext;
import com.peldavo.gids.baselibs.utils.AssetUtils;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class AssetJsonCapablity implements CapablityProvider, Serializable {
    public String version;
    public List<AppCapablity> applist;
    @Override
    public CapablityConfig getCurrentCapablity() {
        // Returns the first match in list order, so a later entry with a duplicate pcgname is
        // never returned. The result is null when the list is missing, empty or has no match.
        if (applist != null && !applist.isEmpty()){
            String pcgNmae = AppContext.getContext().getPackageName();
            for (AppCapablity capablity : applist){
                if (capablity.pcgname != null && capablity.pcgname.equalsIgnoreCase(pcgNmae))
                    return capablity;
            }
        }
        return null;
    }

    public static CapablityProvider LoadDefaultSetting(Context context, String assetsName){
        String capablityJson = AssetUtils.readText(context, assetsName);
        // Empty asset text gives a null provider, not an empty one.
        if (TextUtils.isEmpty(capablityJson))
            return null;

        return new Gson().fromJson(capablityJson, AssetJsonCapablity.class);
    }
}
