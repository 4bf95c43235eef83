// Stand-in for Matisse (com.zhihu.matisse, not served): a plain media picker. Filter that may reject an item (obfuscated name the app uses).
package com.zhihu.matisse.b;

import android.content.Context;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.Item;

import java.util.Set;

public abstract class a {
    public static final int MIN = 0;
    public static final int MAX = Integer.MAX_VALUE;
    public static final int K = 1024;

    /** Types this filter looks at. */
    protected abstract Set<MimeType> a();

    /** Null when the item may be picked, else the reason. */
    public abstract com.zhihu.matisse.internal.entity.b a(Context context, Item item);

    /** Whether this filter applies to the item's type. */
    protected boolean b(Context context, Item item) {
        MimeType type = MimeType.forMimeType(item.mimeType);
        return type != null && a().contains(type);
    }
}
