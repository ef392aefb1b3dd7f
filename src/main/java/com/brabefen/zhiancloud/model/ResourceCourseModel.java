/*
 * Holds a subject's code and name with a check flag kept on the device. It parcels them in the
 * order code, cnName, then the flag as one byte.
 */
package com.brabefen.zhiancloud.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 学科 (subject) of a grade.
 */
public class ResourceCourseModel implements Parcelable {

    private String code; //学科编码
    private String cnName; //学科名称
    /**
     * Starts false and changes only through setCheck or by unparceling.
     */
    private boolean isCheck; //是否选中

    public String getCode() {
        return code;
    }

    public String getCnName() {
        return cnName;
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
        dest.writeString(this.code);
        dest.writeString(this.cnName);
        // Written as 1 when checked and 0 otherwise; the constructor reads any nonzero byte back
        // as true.
        dest.writeByte((byte) (isCheck ? 1 : 0));
    }

    protected ResourceCourseModel(Parcel in) {
        this.code = in.readString();
        this.cnName = in.readString();
        this.isCheck = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ResourceCourseModel> CREATOR = new Parcelable.Creator<ResourceCourseModel>() {
        @Override
        public ResourceCourseModel createFromParcel(Parcel source) {
            return new ResourceCourseModel(source);
        }

        @Override
        public ResourceCourseModel[] newArray(int size) {
            return new ResourceCourseModel[size];
        }
    };
}
