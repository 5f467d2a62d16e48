/*
 * Turns entities into body bytes and response bytes into typed values.
 */
package io.teldalio.common.http;

import java.lang.reflect.Type;

public interface Converter {

    String getContentType();

    byte[] write(Object entity);

    <T> T read(byte[] data, Type type);

}
