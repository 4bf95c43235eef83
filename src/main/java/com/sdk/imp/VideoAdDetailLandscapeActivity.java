package com.sdk.imp;

/**
 * The ad end card for landscape videos: same screen as VideoAdDetailActivity, registered with a
 * landscape orientation in the manifest.
 */
public class VideoAdDetailLandscapeActivity extends VideoAdDetailActivity {
}
