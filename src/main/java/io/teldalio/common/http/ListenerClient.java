/*
 * Asynchronous HTTP client contract: each call starts a request and returns at once, and the
 * outcome arrives later through the Listener as a value converted to responseType or as an
 * InvocationError. The returned Cancelable can stop the request before delivery. Overloads without
 * headers send the library's default headers.
 */
package io.teldalio.common.http;

import io.teldalio.common.Cancelable;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * POST, PUT and PATCH take an entity to serialize as the body, while GET, DELETE and HEAD send
 * none; responseType is passed unchanged to the converter, which the tests show may receive null.
 */
public interface ListenerClient {

    <T> Cancelable get(String url, Map<String, String> headers,
            Type responseType, Listener<T> listener);

    <T> Cancelable post(String url, Map<String, String> headers,
            Object postEntity, Type responseType, Listener<T> listener);

    <T> Cancelable delete(String url, Map<String, String> headers,
            Type responseType, Listener<T> listener);

    <T> Cancelable head(String url, Map<String, String> headers,
            Type responseType, Listener<T> listener);

    <T> Cancelable put(String url, Map<String, String> headers,
            Object postEntity, Type responseType, Listener<T> listener);

    <T> Cancelable patch(String url, Map<String, String> headers,
            Object postEntity, Type responseType, Listener<T> listener);

    <T> Cancelable get(String url, Type responseType, Listener<T> listener);

    <T> Cancelable post(String url, Object postEntity, Type responseType,
            Listener<T> listener);

    <T> Cancelable delete(String url, Type responseType,
            Listener<T> listener);

    <T> Cancelable head(String url, Type responseType, Listener<T> listener);

    <T> Cancelable put(String url, Object postEntity, Type responseType,
            Listener<T> listener);

    <T> Cancelable patch(String url, Object postEntity, Type responseType,
            Listener<T> listener);

}
