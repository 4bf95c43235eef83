package com.sdk.imp.banner;

/**
 * Creates a banner renderer from its class name (a public class with a no-argument constructor).
 */
public final class AdFactory {

    private AdFactory() {
    }

    public static AdRenderer createRenderer(String className) throws Exception {
        Class<?> cls = Class.forName(className);
        return (AdRenderer) cls.getDeclaredConstructor().newInstance();
    }
}
