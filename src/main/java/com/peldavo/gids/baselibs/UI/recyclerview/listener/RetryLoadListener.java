/*
 * Reports the result of retrying a load at a given HttpLoadPos.
 */
package com.peldavo.gids.baselibs.UI.recyclerview.listener;

import com.peldavo.gids.baselibs.network.HttpLoader;

public interface RetryLoadListener {

  void OnRetryLoad(HttpLoader.HttpLoadPos loadPos, boolean success);

}
