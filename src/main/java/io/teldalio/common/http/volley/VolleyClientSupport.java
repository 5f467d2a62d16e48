/*
 * Shared base for Volley clients: holds the converter and the queue that subclasses use for every
 * request.
 */
package io.teldalio.common.http.volley;

import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;

import io.teldalio.common.http.Converter;

abstract class VolleyClientSupport {

    final Converter converter;
    final RequestQueue queue;

    VolleyClientSupport(Converter converter, RequestQueue queue) {
        this.converter = converter;
        this.queue = queue;
    }

    public abstract void setRetryPolicy(RetryPolicy retryPolicy);

}
