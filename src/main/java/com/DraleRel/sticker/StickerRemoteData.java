/*
 * The response body for one page of sticker packs. getItems copies the page's Play Store link onto
 * every pack and returns the packs as list items. The result is empty when data or the pack list
 * is missing.
 */
package com.DraleRel.sticker;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.supplier.ListItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StickerRemoteData extends LemonRemoteData {
  public StickerData data;

  public boolean isLastPage() {
    // Returns true for every response. The loader's paging relies on current_page and total_page
    // instead.
    return true;
  }

  @Override
  public List<ListItem> getItems() {
    List<ListItem> list = new ArrayList<>();
    if (data != null) {
      if (data.sticker_packs != null) {
        for (StickerPackItem item : data.sticker_packs) {
          // Changes the pack objects in place, so the link stays on them after this call returns.
          item.androidPlayStoreLink = data.android_play_store_link;
        }
        list.addAll(data.sticker_packs);
      }
    }
    return list;
  }

  public class StickerData implements Serializable {
    public int current_page;
    public int total_page;
    public String android_play_store_link;
    public List<StickerPackItem> sticker_packs;
  }
}
