/*
 * Pairs a display name with a code, plus a mutable selection flag that starts out false.
 */
package com.brabefen.zhiancloud.model;

public class ResourceConditionModel {
    public String name;
    public String code;
    public boolean isCheck;

    public ResourceConditionModel(String name, String code) {
        this.name = name;
        this.code = code;
    }
}
