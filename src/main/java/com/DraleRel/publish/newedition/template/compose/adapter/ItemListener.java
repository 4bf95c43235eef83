package com.DraleRel.publish.newedition.template.compose.adapter;

import com.DraleRel.bean.video.LemonVideoItem;
import com.DraleRel.publish.newedition.template.compose.data.ComposeData.ComposeInfo;

/**
 * Lets a grid cell pass its download and publish taps to the fragment that owns it.
 */
public interface ItemListener {
     void onDownload(LemonVideoItem item);
     void onPublish(ComposeInfo item);
}
