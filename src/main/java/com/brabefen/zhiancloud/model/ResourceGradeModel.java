/*
 * Holds one grade (id, name and a selection flag that setCheck can flip) and makes it parcelable,
 * so a ResourceGradationModel can carry its grades as a typed list. The order of the writes in
 * writeToParcel must match the order of the reads in the Parcel constructor, or values land in the
 * wrong fields.
 */
package com.brabefen.zhiancloud.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 年级: one grade of a ResourceGradationModel. Parcelable because the gradation parcels its grades.
 */
public class ResourceGradeModel implements Parcelable {

    private String id;
    private String gradeName; //年级名称
    private boolean isCheck; //是否选中

    public String getId() {
        return id;
    }

    public String getGradeName() {
        return gradeName;
    }

    public boolean isCheck() {
        return isCheck;
    }

    /**
     * The selection state is kept in the model, so it is carried through a parcel round trip.
     */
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
        dest.writeString(this.gradeName);
        // The flag is sent as a byte, 1 for true and 0 for false; the constructor treats any
        // non-zero byte as true.
        dest.writeByte((byte) (isCheck ? 1 : 0));
    }

    protected ResourceGradeModel(Parcel in) {
        this.id = in.readString();
        this.gradeName = in.readString();
        this.isCheck = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ResourceGradeModel> CREATOR = new Parcelable.Creator<ResourceGradeModel>() {
        @Override
        public ResourceGradeModel createFromParcel(Parcel source) {
            return new ResourceGradeModel(source);
        }

        @Override
        public ResourceGradeModel[] newArray(int size) {
            return new ResourceGradeModel[size];
        }
    };
}
