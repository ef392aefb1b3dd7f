package com.brabefen.zhiancloud.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 资源类型: a node of the resource type tree (code, name and its child types), also the flat
 * type list where parentId marks the children.
 */
public class ResourceType implements Parcelable {

    private String id; //类型id, which the children's parentId names
    private String code; //类型编码 (typeCode)
    private String name; //类型名称
    private String parentId; //上级id, empty for a top-level type
    private String innerCode; //内部编码
    private List<ResourceType> resourceTypes; //子类型
    private boolean isCheck; //是否选中

    public ResourceType(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getParentId() {
        return parentId;
    }

    public String getInnerCode() {
        return innerCode;
    }

    public List<ResourceType> getResourceTypes() {
        return resourceTypes;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Read back in the same order by the Parcel constructor.
        dest.writeString(this.id);
        dest.writeString(this.code);
        dest.writeString(this.name);
        dest.writeString(this.parentId);
        dest.writeString(this.innerCode);
        dest.writeTypedList(this.resourceTypes);
        dest.writeByte((byte) (isCheck ? 1 : 0));
    }

    protected ResourceType(Parcel in) {
        this.id = in.readString();
        this.code = in.readString();
        this.name = in.readString();
        this.parentId = in.readString();
        this.innerCode = in.readString();
        this.resourceTypes = in.createTypedArrayList(ResourceType.CREATOR);
        this.isCheck = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ResourceType> CREATOR = new Parcelable.Creator<ResourceType>() {
        @Override
        public ResourceType createFromParcel(Parcel source) {
            return new ResourceType(source);
        }

        @Override
        public ResourceType[] newArray(int size) {
            return new ResourceType[size];
        }
    };
}
