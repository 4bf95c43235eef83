package com.DraleRel.share.platform;

/**
 * The places a feed can be shared to. PLATFORM_MORE is the system share sheet.
 */
public enum SharePlatform {
    WHATS_APP,
    FACEBOOK,
    INSTAGRAM,
    TWITTER,
    PLATFORM_MORE
}
