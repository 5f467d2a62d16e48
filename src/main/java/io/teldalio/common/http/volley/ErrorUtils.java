/*
 * Maps Volley failures to InvocationError, using status 0 when no response exists, such as after a
 * ParseError.
 */
package io.teldalio.common.http.volley;

import com.android.volley.VolleyError;

import io.teldalio.common.http.InvocationError;

final class ErrorUtils {

    static InvocationError toInvocationError(VolleyError error) {
        int statusCode = error.networkResponse != null
                ? error.networkResponse.statusCode : 0;
        return new InvocationError(statusCode, error);
    }

}
