/*
 * Common response wrapper: success means code 0, and data may be null in either case.
 */
package net.dravator.handshoot.mvp.model.entity.base;

public class HSBaseResponse<T> {
    private int code;
    private String message;
    private T data;

    public boolean isSuccess() {
        return code == 0;
    }

    public T getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
