package com.brabefen.zhiancloud.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Response wrapper whose payload is a list of Parcelable items. Unlike BaseCodeIntModel, code is a
 * String here.
 */
public class BaseListDataModel<T extends Parcelable> implements Parcelable {
    public String code;
    public String message;//当前提示信息
    public String msg;//当前提示信息
    public ArrayList<T> data;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel values have no names, so this write order and the constructor's read order must
        // change together.
        dest.writeString(this.code);
        dest.writeString(this.message);
        dest.writeString(this.msg);
        dest.writeString(this.data == null || this.data.isEmpty() ? null : this.data.get(0).getClass().getName());
        dest.writeList(this.data);
    }

    @Override
    public String toString() {
        return "BaseModel{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    public BaseListDataModel() {
    }

    protected BaseListDataModel(Parcel in) {
        this.code = in.readString();
        this.message = in.readString();
        this.msg = in.readString();
        // The items' class name comes before the list so its class loader can be looked up (none
        // for a null or empty list). If that class is not found, data stays null and the error is
        // only printed.
        String className = in.readString();
        try {
            this.data = in.readArrayList(className == null ? null : Class.forName(className).getClassLoader());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static final Parcelable.Creator<BaseListDataModel> CREATOR = new Parcelable.Creator<BaseListDataModel>() {
        @Override
        public BaseListDataModel createFromParcel(Parcel source) {
            return new BaseListDataModel(source);
        }

        @Override
        public BaseListDataModel[] newArray(int size) {
            return new BaseListDataModel[size];
        }
    };
}
