/*
 * Picker filter for videos that enforces a byte limit and then a duration limit in milliseconds.
 * The one-argument a lists every video MIME type. The two-argument a returns null to accept an
 * item, or a b entity with code 1 and the message for the first limit broken.
 */
package com.DraleRel.circle.chat.action;

import android.content.Context;

import com.DraleRel.R;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.Item;

import java.util.HashSet;
import java.util.Set;

public class VideoSizeDurationFilter extends com.zhihu.matisse.b.a {
    private int maxDuration;
    private int maxSize;

    public VideoSizeDurationFilter(int maxDurationInMillis, int maxSizeInBytes) {
        maxDuration = maxDurationInMillis;
        maxSize = maxSizeInBytes;
    }

    @Override
    protected Set<MimeType> a() {
        return new HashSet<MimeType>() {{
            addAll(MimeType.ofVideo());
        }};
    }

    @Override
    public com.zhihu.matisse.internal.entity.b a(Context context, Item item) {
        // When b returns false for the item, neither limit is checked.
        if (!b(context, item)) {
            return null;
        }

        long size = item.size;
        long duration = item.duration;

        // Size is checked before duration, so a video that breaks both limits reports only the
        // size message.
        if (size > maxSize) {
            return new com.zhihu.matisse.internal.entity.b(1, context.getString(R.string.error_file,
                    String.valueOf(com.zhihu.matisse.internal.c.d.a(maxSize))));
        }

        if (duration > maxDuration) {
            // The limit is shown in whole seconds by integer division, so 15000 ms shows "15" and
            // 15900 ms also shows "15".
            return new com.zhihu.matisse.internal.entity.b(1, context.getString(R.string.error_duration,
                    String.valueOf(maxDuration / 1000)));
        }

        return null;
    }
}
