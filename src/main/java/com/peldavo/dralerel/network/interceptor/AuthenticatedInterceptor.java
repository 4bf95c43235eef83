/*
 * Marker interface for OkHttp interceptors; adds nothing to Interceptor.
 */
package com.peldavo.dralerel.network.interceptor;

import okhttp3.Interceptor;

public interface AuthenticatedInterceptor extends Interceptor {
}
