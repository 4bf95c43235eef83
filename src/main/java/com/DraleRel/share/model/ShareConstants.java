package com.DraleRel.share.model;

/**
 * Shared share-text values.
 */
public class ShareConstants {

    /** The app's store page, as every share text links it ({@link ShareItem#googlePlayUrl}). */
    public static final String APP_URL = ShareItem.googlePlayUrl;
}
