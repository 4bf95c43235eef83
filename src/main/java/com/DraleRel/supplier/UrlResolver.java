package com.DraleRel.supplier;

/**
 * Turns the url of a video into the one the player opens (e.g. through a local cache proxy).
 */
public interface UrlResolver {

    String resolve(String id, String url);
}
