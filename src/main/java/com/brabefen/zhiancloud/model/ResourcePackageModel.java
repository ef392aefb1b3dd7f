/*
 * Describes one resource file (resource id, file id, group and type codes, title, suffix, size in
 * bytes and a selection flag) and makes it parcelable. After the no-argument constructor, the
 * fields can be filled through setters, except typeCode, which has no setter in this class.
 * writeToParcel writes the eight fields in a fixed order, and the protected Parcel constructor,
 * reached through CREATOR, reads them back in that same order.
 */
package com.brabefen.zhiancloud.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 资源包中的一个资源 (one file of a package or of a teaching package's section). Put into Intents
 * under "item_select_class", so the parcel round trip carries every field.
 */
public class ResourcePackageModel implements Parcelable {

    private String id; //资源id
    private String fileId; //文件id
    private String groupCode; //文件类型 (1 视频, 2 音频, 3 文档, 4 图片 …)
    private String typeCode; //资源目录类型
    private String title; //标题
    private String suffix; //后缀
    private long fileSize; //文件大小
    private boolean isCheck; //是否选中

    /**
     * Leaves every field at its Java default: null strings, a size of 0 and not checked.
     */
    public ResourcePackageModel() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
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
        dest.writeString(this.fileId);
        dest.writeString(this.groupCode);
        dest.writeString(this.typeCode);
        dest.writeString(this.title);
        dest.writeString(this.suffix);
        // The size is written as a long, so byte counts beyond the int range keep their full
        // value.
        dest.writeLong(this.fileSize);
        dest.writeByte((byte) (isCheck ? 1 : 0));
    }

    /**
     * Reads six strings, then the long, then the byte, in the order writeToParcel writes them. A
     * new field must go at the same position in both methods.
     */
    protected ResourcePackageModel(Parcel in) {
        this.id = in.readString();
        this.fileId = in.readString();
        this.groupCode = in.readString();
        this.typeCode = in.readString();
        this.title = in.readString();
        this.suffix = in.readString();
        this.fileSize = in.readLong();
        this.isCheck = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ResourcePackageModel> CREATOR = new Parcelable.Creator<ResourcePackageModel>() {
        @Override
        public ResourcePackageModel createFromParcel(Parcel source) {
            return new ResourcePackageModel(source);
        }

        @Override
        public ResourcePackageModel[] newArray(int size) {
            return new ResourcePackageModel[size];
        }
    };
}
