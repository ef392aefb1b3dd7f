/*
 * Carries one page of results: paging numbers, a single MobileResourceResGradeModel and a list of
 * them. They are parcelled in the order totalPages, number, size, single model, list, and the
 * Parcel constructor, reached through CREATOR, reads them in that same order.
 */
package com.brabefen.zhiancloud.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的评论使用
 */
public class SimpleCommentModel implements Parcelable {
    private int totalPages; //总页数
    private int number; //页码
    private int size; //一页多少条数据
    /**
     * This field has no getter or setter in this class; it is written and read as a nullable
     * parcelable between size and the list.
     */
    private MobileResourceResGradeModel mobileResourceInfoModel;
    private List<MobileResourceResGradeModel> aaData;//返回列表数据

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public List<MobileResourceResGradeModel> getAaData() {
        return aaData;
    }

    public void setAaData(List<MobileResourceResGradeModel> aaData) {
        this.aaData = aaData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.totalPages);
        dest.writeInt(this.number);
        dest.writeInt(this.size);
        dest.writeParcelable(this.mobileResourceInfoModel, flags);
        dest.writeTypedList(this.aaData);
    }

    protected SimpleCommentModel(Parcel in) {
        this.totalPages = in.readInt();
        this.number = in.readInt();
        this.size = in.readInt();
        this.mobileResourceInfoModel = in.readParcelable(MobileResourceResGradeModel.class.getClassLoader());
        // The field is still null at this point, so a new list is made and then filled by
        // readTypedList; a list written as null therefore comes back empty, not null.
        if (getAaData() == null) {
            this.aaData = new ArrayList<MobileResourceResGradeModel>();
        }
        in.readTypedList(this.aaData, MobileResourceResGradeModel.CREATOR);

    }

    public static final Parcelable.Creator<SimpleCommentModel> CREATOR = new Parcelable.Creator<SimpleCommentModel>() {
        @Override
        public SimpleCommentModel createFromParcel(Parcel source) {
            return new SimpleCommentModel(source);
        }

        @Override
        public SimpleCommentModel[] newArray(int size) {
            return new SimpleCommentModel[size];
        }
    };

}
