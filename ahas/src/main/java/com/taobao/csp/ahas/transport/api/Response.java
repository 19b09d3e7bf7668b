/*
 * Holds a success flag with either a result or an error message. The implicit public constructor
 * leaves the flag false and both fields null, the same state failure() gives apart from its error.
 */
package com.taobao.csp.ahas.transport.api;

/**
 * The answer to a request, sent as JSON.
 */
public class Response<T> {
    private boolean success;
    private String error;
    private T result;

    /**
     * A null result still gives a successful response; only the flag tells success apart.
     */
    public static <T> Response<T> success(T result) {
        Response<T> response = new Response<T>();
        response.success = true;
        response.result = result;
        return response;
    }

    /**
     * The flag stays at its default false, so even a null error reads as a failure.
     */
    public static <T> Response<T> failure(String error) {
        Response<T> response = new Response<T>();
        response.error = error;
        return response;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getError() {
        return error;
    }

    public T getResult() {
        return result;
    }
}
