/*
 * Holds one page of resource results (page count, page number, page size and a list of
 * MobileResourceInfoModel items, plus one separate MobileResourceInfoModel) and carries it across
 * an Android Parcel. writeToParcel and the Parcel constructor must handle the fields in the same
 * order. CREATOR is what the Android runtime calls to rebuild instances and arrays of them.
 */
package com.brabefen.zhiancloud.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SimplePageModel implements Parcelable {
    private int totalPages;
    private int number;
    private int size;
    private List<MobileResourceInfoModel> aaData;
    private MobileResourceInfoModel mobileResourceInfoModel;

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

    public List<MobileResourceInfoModel> getAaData() {
        return aaData;
    }

    public void setAaData(List<MobileResourceInfoModel> aaData) {
        this.aaData = aaData;
    }

    /**
     * Writes the three ints, then the single model, then the list. The constructor reads them back
     * in exactly this order, so a new field must go at the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.totalPages);
        dest.writeInt(this.number);
        dest.writeInt(this.size);
        dest.writeParcelable(this.mobileResourceInfoModel, flags);
        dest.writeTypedList(this.aaData);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected SimplePageModel(Parcel in) {
        this.totalPages = in.readInt();
        this.number = in.readInt();
        this.size = in.readInt();
        this.mobileResourceInfoModel = in.readParcelable(MobileResourceInfoModel.class.getClassLoader());
        // On a freshly constructed object aaData is still null at this point, so this creates the
        // list that readTypedList fills. readTypedList adds into an existing list rather than
        // creating one.
        if(getAaData() == null){
            this.aaData = new ArrayList<MobileResourceInfoModel>();
        }
        in.readTypedList(this.aaData, MobileResourceInfoModel.CREATOR);
    }

    public static final Parcelable.Creator<SimplePageModel> CREATOR = new Parcelable.Creator<SimplePageModel>() {
        @Override
        public SimplePageModel createFromParcel(Parcel source) {
            return new SimplePageModel(source);
        }

        @Override
        public SimplePageModel[] newArray(int size) {
            return new SimplePageModel[size];
        }
    };
}
