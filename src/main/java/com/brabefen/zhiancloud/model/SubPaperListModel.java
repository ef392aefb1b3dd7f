/*
 * Bundles a list of PaperQuestionModel entries with one QuestionListModel and moves both through
 * an Android Parcel, list first and inner model second. The Parcel constructor reads them in that
 * same order, and CREATOR rebuilds single instances and arrays for the runtime.
 */
package com.brabefen.zhiancloud.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SubPaperListModel implements Parcelable {
    private List<PaperQuestionModel> questionList;

    public List<PaperQuestionModel> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(List<PaperQuestionModel> questionList) {
        this.questionList = questionList;
    }

    public QuestionListModel getInnerModel() {
        return innerModel;
    }

    public void setInnerModel(QuestionListModel innerModel) {
        this.innerModel = innerModel;
    }

    private QuestionListModel innerModel;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.questionList);
        dest.writeParcelable(this.innerModel, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected SubPaperListModel(Parcel in) {
        // createTypedArrayList builds a new list from the parcel, so no list has to exist
        // beforehand. A null list written by writeTypedList comes back as null.
        this.questionList = in.createTypedArrayList(PaperQuestionModel.CREATOR);
        this.innerModel = in.readParcelable(QuestionListModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<SubPaperListModel> CREATOR = new Parcelable.Creator<SubPaperListModel>() {
        @Override
        public SubPaperListModel createFromParcel(Parcel source) {
            return new SubPaperListModel(source);
        }

        @Override
        public SubPaperListModel[] newArray(int size) {
            return new SubPaperListModel[size];
        }
    };
}
