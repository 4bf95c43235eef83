/*
 * Creates an instance of a class named at runtime through the public constructor whose parameter
 * types match classArray, passing args to it; any failure is rethrown wrapped in a
 * RuntimeException.
 */
package com.peldavo.gids.baselibs.utils;

import java.lang.reflect.Constructor;

public class ReflectUtils {
    public static Object newInstance(String path, Class[] classArray,Object... args) {
        Object result = null;
        try {
            Class c = Class.forName(path);
            Constructor con = c.getConstructor(classArray);
            result = con.newInstance(args);
            return result;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
