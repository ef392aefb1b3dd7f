/*
 * Carries one question id through Parcelable, written and read as a single string; there is no
 * public constructor and no getter.
 */
package com.brabefen.zhiancloud.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 试题: a question of a paper (MobileResourceInfoModel.paperQuestion, SubPaperListModel.questionList).
 * Only carried along; nothing reads its fields.
 */
public class PaperQuestionModel implements Parcelable {

    private String id; //试题id

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
    }

    protected PaperQuestionModel(Parcel in) {
        // Reads the one string that writeToParcel wrote.
        this.id = in.readString();
    }

    /**
     * Android uses this to rebuild questions and arrays of questions from a Parcel.
     */
    public static final Parcelable.Creator<PaperQuestionModel> CREATOR = new Parcelable.Creator<PaperQuestionModel>() {
        @Override
        public PaperQuestionModel createFromParcel(Parcel source) {
            return new PaperQuestionModel(source);
        }

        @Override
        public PaperQuestionModel[] newArray(int size) {
            return new PaperQuestionModel[size];
        }
    };
}
