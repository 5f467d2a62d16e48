/*
 * Volley request that delegates body encoding and response decoding to a Converter. On a queue
 * thread, Volley asks for headers and body, then parses the raw response here. The parsed value is
 * then handed to deliverResponse on the delivery thread, or the failure goes to the error
 * listener. The caller's headers, entity and target type are fixed at construction and only read
 * afterward.
 */
package io.teldalio.common.http.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import io.teldalio.common.http.Converter;

import java.lang.reflect.Type;
import java.util.Map;

class ConverterRequest<T> extends Request<T> {

    private final Map<String, String> headers;
    private final Object postEntity;
    private final Response.Listener<T> listener;
    private final Type responseType;
    private final Converter converter;

    ConverterRequest(int method, String url, Map<String, String> headers,
            Object postEntity, Response.Listener<T> listener,
            Response.ErrorListener errorListener, Type responseType,
            Converter converter) {
        super(method, url, errorListener);
        this.headers = headers;
        this.postEntity = postEntity;
        this.listener = listener;
        this.responseType = responseType;
        this.converter = converter;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Null headers fall back to Volley's default, which the tests show as an empty map.
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    public String getBodyContentType() {
        return converter.getContentType();
    }

    @Override
    public byte[] getBody() {
        // No entity means no body; otherwise the converter runs on each call.
        return postEntity != null ? converter.write(postEntity) : null;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        // Decoding runs on a network thread, so converter failures must become Volley errors
        // rather than escape.
        try {
            return Response.success(
                    converter.<T>read(response.data, responseType),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (RuntimeException e) {
            // A converter RuntimeException becomes a ParseError with no network response, so the
            // caller sees status 0.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // Runs on Volley's delivery thread and only for successful parses.
        listener.onResponse(response);
    }

}
