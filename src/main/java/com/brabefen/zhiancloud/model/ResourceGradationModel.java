/*
 * Holds one school stage with its id, name and grade list, and moves it between Android components
 * as a Parcel: writeToParcel writes the id, the name, then the grades as a typed list, and the
 * Parcel constructor, reached through CREATOR, reads them back in that same order, rebuilding each
 * grade with ResourceGradeModel.CREATOR.
 */
package com.brabefen.zhiancloud.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 学段 (school stage) with its grades.
 */
public class ResourceGradationModel implements Parcelable {

    private String id;
    private String gradationName; //学段名称
    private List<ResourceGradeModel> baseGrades; //年级

    public String getId() {
        return id;
    }

    public String getGradationName() {
        return gradationName;
    }

    public List<ResourceGradeModel> getBaseGrades() {
        return baseGrades;
    }

    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Read back in the same order by the Parcel constructor.
        dest.writeString(this.id);
        dest.writeString(this.gradationName);
        dest.writeTypedList(this.baseGrades);
    }

    protected ResourceGradationModel(Parcel in) {
        this.id = in.readString();
        this.gradationName = in.readString();
        // A null list written by writeTypedList is read back as null, so baseGrades can be null
        // after a round trip.
        this.baseGrades = in.createTypedArrayList(ResourceGradeModel.CREATOR);
    }

    public static final Parcelable.Creator<ResourceGradationModel> CREATOR = new Parcelable.Creator<ResourceGradationModel>() {
        @Override
        public ResourceGradationModel createFromParcel(Parcel source) {
            return new ResourceGradationModel(source);
        }

        @Override
        public ResourceGradationModel[] newArray(int size) {
            return new ResourceGradationModel[size];
        }
    };
}
