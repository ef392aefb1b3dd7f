package com.brabefen.zhiancloud.model;

/**
 * Response wrapper with a String status code ("0" is success), the server's message and a payload
 * of any type: {"code":"0","message":"…","data":…}.
 */
public class BaseModel<T> {
    public String code;
    public String message;//当前提示信息
    public T data;

    @Override
    public String toString() {
        return "BaseModel{" +
                "code='" + code + '\'' +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
