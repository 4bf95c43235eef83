package com.DraleRel.badge;

import android.content.Intent;

/**
 * One launcher shortcut to add: its label, icon resource and the intent it opens.
 */
public class ShortcutEntity {

    private final String name;
    private final int icon;
    private final Intent intent;

    public ShortcutEntity(String name, int icon, Intent intent) {
        this.name = name;
        this.icon = icon;
        this.intent = intent;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public Intent getIntent() {
        return intent;
    }
}
