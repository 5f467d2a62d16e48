/*
 * Factory for Volley-backed ListenerClients; the second overload gives every request the supplied
 * RetryPolicy, which a test confirms by identity.
 */
package io.teldalio.common.http.volley;

import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;

import io.teldalio.common.http.Converter;
import io.teldalio.common.http.ListenerClient;

public final class VolleyClients {

    private VolleyClients() {
    }

    public static ListenerClient newListenerClient(Converter converter,
            RequestQueue queue) {
        return new VolleyListenerClient(converter, queue);
    }

    public static ListenerClient newListenerClient(Converter converter,
            RequestQueue queue, RetryPolicy retryPolicy) {
        return new VolleyListenerClient(converter, queue, retryPolicy);
    }

}
