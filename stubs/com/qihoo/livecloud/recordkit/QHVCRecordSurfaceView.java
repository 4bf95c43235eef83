// Stand-in for the Qihoo LiveCloud record kit (not a public package): the preview view of the record kit: a GLSurfaceView.
package com.qihoo.livecloud.recordkit;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class QHVCRecordSurfaceView extends GLSurfaceView {
    public QHVCRecordSurfaceView(Context context) {
        super(context);
    }

    public QHVCRecordSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
