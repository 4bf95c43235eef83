/*
 * Picker filter that holds back images larger than a byte limit. The one-argument a lists every
 * image MIME type. The two-argument a returns null to let an item through, or a b entity with code
 * 1 and the error_file message, which contains the limit formatted by d.a.
 */
package com.DraleRel.circle.chat.action;

import android.content.Context;

import com.DraleRel.R;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.Item;

import java.util.HashSet;
import java.util.Set;

public class ImageSizeFilter extends com.zhihu.matisse.b.a {
    private int maxSize;

    public ImageSizeFilter(int maxSizeInBytes) {
        maxSize = maxSizeInBytes;
    }

    @Override
    protected Set<MimeType> a() {
        return new HashSet<MimeType>() {{
            addAll(MimeType.ofImage());
        }};
    }

    @Override
    public com.zhihu.matisse.internal.entity.b a(Context context, Item item) {
        // When b returns false for the item, the size check is skipped and null is returned.
        if (!b(context, item)) {
            return null;
        }

        // The comparison is strict, so an image of exactly maxSize bytes passes.
        if (item.size > maxSize) {
            return new com.zhihu.matisse.internal.entity.b(1, context.getString(R.string.error_file,
                    String.valueOf(com.zhihu.matisse.internal.c.d.a(maxSize))));
        }

        return null;
    }
}
