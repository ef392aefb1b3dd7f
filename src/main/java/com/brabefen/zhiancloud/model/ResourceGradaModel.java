package com.brabefen.zhiancloud.model;

/**
 * 学段标签: a gradation's id and name with the tag's check state, built on the client from a
 * ResourceGradationModel (never parsed from JSON).
 */
public class ResourceGradaModel {

    private String id;
    private String gradationName; //学段名称
    private boolean isCheck; //是否选中

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGradationName() {
        return gradationName;
    }

    public void setGradationName(String gradationName) {
        this.gradationName = gradationName;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}
