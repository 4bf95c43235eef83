/*
 * List item describing a load row: a type, a tag, the HttpLoadPos to load from and the listener
 * told about retries; all fields are public and filled by the constructor.
 */
package com.peldavo.gids.baselibs.UI.recyclerview.model;

import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.listener.RetryLoadListener;
import com.peldavo.gids.baselibs.network.HttpLoader;

public class LoadRequest implements ListItem {

  public LoadRequest(int type, String tag, HttpLoader.HttpLoadPos loadPos,
      RetryLoadListener retryListener) {
    this.type = type;
    this.tag = tag;
    this.loadPos = loadPos;
    this.retryListener = retryListener;
  }

  public int type;
  public String tag;
  public HttpLoader.HttpLoadPos loadPos;
  public RetryLoadListener retryListener;

}
