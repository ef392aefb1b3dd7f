package com.brabefen.zhiancloud.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Response wrapper with an int status code, two message fields and a payload of any type.
 */
public class BaseCodeIntModel<T> implements Parcelable {
    public int code;
    public String message;//当前提示信息
    public String msg;//当前提示信息
    public T data;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel values are read back by position, so any change here needs the same change, in
        // the same order, in the Parcel constructor.
        dest.writeInt(this.code);
        dest.writeString(this.message);
        dest.writeString(this.msg);
        dest.writeString(this.data == null ? null : this.data.getClass().getName());
        dest.writeParcelable((Parcelable) this.data, flags);
    }

    @Override
    public String toString() {
        return "BaseModel{" +
                "code='" + code + '\'' +
                ", msg='" + message + '\'' +
                ", data=" + data +
                '}';
    }

    public BaseCodeIntModel() {
    }

    protected BaseCodeIntModel(Parcel in) {
        this.code = in.readInt();
        this.message = in.readString();
        this.msg = in.readString();
        // A class name comes before the payload so its class loader can be looked up (none for a
        // null payload). If that class is not found, data stays null and the error is only printed.
        String className = in.readString();
        try {
            this.data = in.readParcelable(className == null ? null : Class.forName(className).getClassLoader());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static final Creator<BaseCodeIntModel> CREATOR = new Creator<BaseCodeIntModel>() {
        @Override
        public BaseCodeIntModel createFromParcel(Parcel source) {
            return new BaseCodeIntModel(source);
        }

        @Override
        public BaseCodeIntModel[] newArray(int size) {
            return new BaseCodeIntModel[size];
        }
    };
}
