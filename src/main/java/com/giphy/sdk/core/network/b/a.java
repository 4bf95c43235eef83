/*
 * Response object holding only a Meta built from the given status code and message.
 */
package com.giphy.sdk.core.network.b;

import com.giphy.sdk.core.models.Meta;

public final class a implements com.giphy.sdk.core.network.response.GenericResponse {
    private final Meta meta;

    public a(int status, String msg) {
        this.meta = new Meta(status, msg);
    }

}
