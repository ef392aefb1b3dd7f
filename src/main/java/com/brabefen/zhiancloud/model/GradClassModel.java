/*
 * Holds a row's id, name and code, plus a check flag kept on the device. It implements Parcelable
 * so rows can be passed between screens. The parcel order is id, name and code, then the flag as
 * one byte.
 */
package com.brabefen.zhiancloud.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 学段/年级/学科: one row of the three linked lists (gradation, grade, subject).
 */
public class GradClassModel implements Parcelable {

    private String id;
    private String name;
    private String code;
    /**
     * The public constructor does not set it, so new rows start unchecked.
     */
    private boolean isCheck; //是否选中

    public GradClassModel(String id, String name, String code) {
        this.id = id;
        this.name = name;
        this.code = code;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public boolean getCheck() {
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
        dest.writeString(this.name);
        dest.writeString(this.code);
        // The flag is written as byte 1 or 0; the constructor reads any nonzero byte back as true.
        dest.writeByte((byte) (isCheck ? 1 : 0));
    }

    protected GradClassModel(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.code = in.readString();
        this.isCheck = in.readByte() != 0;
    }

    /**
     * Android uses this to rebuild single rows and arrays of rows from a Parcel.
     */
    public static final Parcelable.Creator<GradClassModel> CREATOR = new Parcelable.Creator<GradClassModel>() {
        @Override
        public GradClassModel createFromParcel(Parcel source) {
            return new GradClassModel(source);
        }

        @Override
        public GradClassModel[] newArray(int size) {
            return new GradClassModel[size];
        }
    };
}
