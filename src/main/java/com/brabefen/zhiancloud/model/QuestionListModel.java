/*
 * Wraps a paper id, returned by getId, and parcels it as a single string so it can be passed in
 * intents or bundles.
 */
package com.brabefen.zhiancloud.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 试卷: the paper of a question/homework resource. Its id is the paperId the task page needs.
 */
public class QuestionListModel implements Parcelable {

    private String id; //试卷id

    public String getId() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
    }

    /**
     * The only constructor; it reads back the one string that writeToParcel wrote.
     */
    protected QuestionListModel(Parcel in) {
        this.id = in.readString();
    }

    public static final Parcelable.Creator<QuestionListModel> CREATOR = new Parcelable.Creator<QuestionListModel>() {
        @Override
        public QuestionListModel createFromParcel(Parcel source) {
            return new QuestionListModel(source);
        }

        @Override
        public QuestionListModel[] newArray(int size) {
            return new QuestionListModel[size];
        }
    };
}
