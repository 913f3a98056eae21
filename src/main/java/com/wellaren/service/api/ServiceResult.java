package com.wellaren.service.api;

/** A service call's outcome: its data, or the service's message when it refused. */
public class ServiceResult<T> {
    public final boolean isSuccess;
    public final T data;
    public final String message;

    public ServiceResult(boolean isSuccess, T data, String message) {
        this.isSuccess = isSuccess;
        this.data = data;
        this.message = message;
    }
}
