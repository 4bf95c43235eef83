/*
 * Declares two asynchronous media list requests, each returning a Future and reporting to a
 * CompletionHandler. The first takes media type, count, offset and rating. The second also takes a
 * query string, a language and a random id.
 */
package com.giphy.sdk.core.network.a;

import com.giphy.sdk.core.models.enums.LangType;
import com.giphy.sdk.core.models.enums.MediaType;
import com.giphy.sdk.core.models.enums.RatingType;

import java.util.concurrent.Future;

public interface c {
    Future<?> a(MediaType mediaType, Integer number, Integer offsetInt, RatingType rating, com.giphy.sdk.core.network.api.CompletionHandler<? super com.giphy.sdk.core.network.response.ListMediaResponse> resultCallback);

    Future<?> a(String query, MediaType mediaType, Integer number, Integer offsetInt, RatingType rating, LangType langType, String randomId, com.giphy.sdk.core.network.api.CompletionHandler<? super com.giphy.sdk.core.network.response.ListMediaResponse> resultCallback);
}
