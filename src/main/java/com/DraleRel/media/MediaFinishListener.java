/*
 * Callback a media page uses to ask its host to close; FullScreenMediaActivity acts on it only for
 * external launches.
 */
package com.DraleRel.media;

public interface MediaFinishListener {
  void onDismissRequested();
}
