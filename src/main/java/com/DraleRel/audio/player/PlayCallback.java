/*
 * Receives playback start, status codes and progress per url.
 */
package com.DraleRel.audio.player;

public interface PlayCallback {
	void onStart(String url);
	void onStatus(String url, int status);
	void onProgress(String url, long progress, long duration);
}
