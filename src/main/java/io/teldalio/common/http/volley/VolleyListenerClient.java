/*
 * Sends callback-style HTTP calls through a Volley request queue. Each public verb method funnels
 * into doRequest, which wraps the caller's listener in an adapter that serves as both Volley
 * success and error listener. doRequest then builds a ConverterRequest that decodes the response
 * into the requested type with the shared converter, applies the retry policy if one is set, and
 * enqueues the request. The returned Cancelable cancels that queued Volley request. The retry
 * policy is mutable shared state, read once for each new request.
 */
package io.teldalio.common.http.volley;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;

import io.teldalio.common.Cancelable;
import io.teldalio.common.http.Converter;
import io.teldalio.common.http.Listener;
import io.teldalio.common.http.ListenerClient;

import java.lang.reflect.Type;
import java.util.Map;

class VolleyListenerClient extends VolleyClientSupport
        implements ListenerClient {

    /**
     * Null unless supplied at construction or through setRetryPolicy; while null, requests keep
     * whatever retry policy Volley gives them by default.
     */
    private RetryPolicy retryPolicy;

    VolleyListenerClient(Converter converter, RequestQueue queue) {
        super(converter, queue);
    }

    VolleyListenerClient(Converter converter, RequestQueue queue,
            RetryPolicy retryPolicy) {
        // Chained so the base class stores converter and queue before the policy is set.
        this(converter, queue);
        this.retryPolicy = retryPolicy;
    }

    private <T> Cancelable doRequest(int method, String url,
            Map<String, String> headers, Object postEntity, Type responseType,
            Listener<T> listener) {
        // One adapter object is passed as both success and error callback, so either outcome
        // reaches the same caller listener.
        ListenerAdapter<T> adapter = new ListenerAdapter<T>(listener);
        // Final so the anonymous Cancelable below can capture it.
        final Request<T> request = new ConverterRequest<T>(method, url,
                headers, postEntity, adapter, adapter, responseType, converter);
        // Checked per request, so a policy set later through setRetryPolicy applies to requests
        // built after that call.
        if (retryPolicy != null) {
            request.setRetryPolicy(retryPolicy);
        }
        // The request is enqueued before the Cancelable is returned, so it may already be running
        // or finished by the time the caller can cancel it.
        queue.add(request);
        return new Cancelable() {
            @Override
            public boolean cancel() {
                request.cancel();
                // Reports true whether or not the request had already completed or been cancelled.
                return true;
            }
        };
    }

    @Override
    public <T> Cancelable get(String url, Map<String, String> headers,
            Type responseType, Listener<T> listener) {
        // Methods without a body, such as GET, pass null as the entity.
        return doRequest(Request.Method.GET, url, headers, null, responseType,
                listener);
    }

    @Override
    public <T> Cancelable post(String url, Map<String, String> headers,
            Object postEntity, Type responseType, Listener<T> listener) {
        return doRequest(Request.Method.POST, url, headers, postEntity,
                responseType, listener);
    }

    @Override
    public <T> Cancelable delete(String url, Map<String, String> headers,
            Type responseType, Listener<T> listener) {
        return doRequest(Request.Method.DELETE, url, headers, null,
                responseType, listener);
    }

    @Override
    public <T> Cancelable head(String url, Map<String, String> headers,
            Type responseType, Listener<T> listener) {
        return doRequest(Request.Method.HEAD, url, headers, null, responseType,
                listener);
    }

    @Override
    public <T> Cancelable put(String url, Map<String, String> headers,
            Object postEntity, Type responseType, Listener<T> listener) {
        return doRequest(Request.Method.PUT, url, headers, postEntity,
                responseType, listener);
    }

    @Override
    public <T> Cancelable patch(String url, Map<String, String> headers,
            Object postEntity, Type responseType, Listener<T> listener) {
        return doRequest(Request.Method.PATCH, url, headers, postEntity,
                responseType, listener);
    }

    /**
     * These shorter overloads pass null headers and otherwise match the header-taking versions
     * above.
     */
    @Override
    public <T> Cancelable get(String url, Type responseType,
            Listener<T> listener) {
        return doRequest(Request.Method.GET, url, null, null, responseType,
                listener);
    }

    @Override
    public <T> Cancelable post(String url, Object postEntity,
            Type responseType, Listener<T> listener) {
        return doRequest(Request.Method.POST, url, null, postEntity,
                responseType, listener);
    }

    @Override
    public <T> Cancelable delete(String url, Type responseType,
            Listener<T> listener) {
        return doRequest(Request.Method.DELETE, url, null, null, responseType,
                listener);
    }

    @Override
    public <T> Cancelable head(String url, Type responseType,
            Listener<T> listener) {
        return doRequest(Request.Method.HEAD, url, null, null, responseType,
                listener);
    }

    @Override
    public <T> Cancelable put(String url, Object postEntity, Type responseType,
            Listener<T> listener) {
        return doRequest(Request.Method.PUT, url, null, postEntity,
                responseType, listener);
    }

    @Override
    public <T> Cancelable patch(String url, Object postEntity,
            Type responseType, Listener<T> listener) {
        return doRequest(Request.Method.PATCH, url, null, postEntity,
                responseType, listener);
    }

    /**
     * Static, so it keeps no reference to the enclosing client, only to the caller's listener.
     */
    private static class ListenerAdapter<T>
            implements com.android.volley.Response.Listener<T>,
            com.android.volley.Response.ErrorListener {

        private Listener<T> adaptee;

        public ListenerAdapter(Listener<T> listener) {
            adaptee = listener;
        }

        public void onErrorResponse(com.android.volley.VolleyError error) {
            // Volley errors are converted by ErrorUtils before delivery, so the caller's listener
            // gets the converted error rather than the raw VolleyError.
            adaptee.onErrorResponse(ErrorUtils.toInvocationError(error));
        }

        @Override
        public void onResponse(T response) {
            adaptee.onResponse(response);
        }

    }

    @Override
    public void setRetryPolicy(RetryPolicy retryPolicy) {
        // Requests already queued keep the policy they were given when built.
        this.retryPolicy = retryPolicy;
    }

}
