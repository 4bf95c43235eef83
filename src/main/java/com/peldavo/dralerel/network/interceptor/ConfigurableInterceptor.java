/*
 * OkHttp interceptor type that adds one switch, setEnabled, to Interceptor.
 */
package com.peldavo.dralerel.network.interceptor;

import okhttp3.Interceptor;

public interface ConfigurableInterceptor extends Interceptor {

    void setEnabled(boolean enabled);
}
