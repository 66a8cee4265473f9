/*
 * The hook through which HttpApi hands each request's parsed reply back to its caller.
 */
package com.app.model.net;

/**
 * Receives the result of one request, once, on the main thread; null when the request failed.
 */
public interface RequestDataCallback<T> {

    void dataCallback(T data);
}
