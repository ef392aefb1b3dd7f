/*
 * Pairs one QuestionListModel with a list of SubPaperListModel items and parcels them.
 * writeToParcel writes the single model first and the list second, and the Parcel constructor,
 * reached through CREATOR, reads them back in that order.
 */
package com.brabefen.zhiancloud.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ResourceWorkModel implements Parcelable {

    private QuestionListModel paperQuestion;
    private List<SubPaperListModel> subPaperList; //分配任务列表

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.paperQuestion, flags);
        dest.writeTypedList(this.subPaperList);
    }

    /**
     * A null paperQuestion or a null subPaperList stays null after reading, because readParcelable
     * and createTypedArrayList both return null for a null marker.
     */
    protected ResourceWorkModel(Parcel in) {
        this.paperQuestion = in.readParcelable(QuestionListModel.class.getClassLoader());
        this.subPaperList = in.createTypedArrayList(SubPaperListModel.CREATOR);
    }

    public static final Parcelable.Creator<ResourceWorkModel> CREATOR = new Parcelable.Creator<ResourceWorkModel>() {
        @Override
        public ResourceWorkModel createFromParcel(Parcel source) {
            return new ResourceWorkModel(source);
        }

        @Override
        public ResourceWorkModel[] newArray(int size) {
            return new ResourceWorkModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public QuestionListModel getPaperQuestion() {
        return paperQuestion;
    }

    public void setPaperQuestion(QuestionListModel paperQuestion) {
        this.paperQuestion = paperQuestion;
    }

    public List<SubPaperListModel> getSubPaperList() {
        return subPaperList;
    }

    public void setSubPaperList(List<SubPaperListModel> subPaperList) {
        this.subPaperList = subPaperList;
    }
}
