/*
 * Groups six lists of ResourcePackageModel items and parcels them. writeToParcel writes the lists
 * with writeTypedList in declaration order, and the Parcel constructor, reached through CREATOR,
 * rebuilds them with createTypedArrayList in that same order. createTypedArrayList returns null
 * for a list written as null, so a null list stays null and an empty list stays empty after the
 * trip.
 */
package com.brabefen.zhiancloud.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 备课包数据接受
 */
public class ResourceTeachPackageModel implements Parcelable {

    private ArrayList<ResourcePackageModel> desigList; //教案设计

    private ArrayList<ResourcePackageModel> caseList; //案例分析

    private ArrayList<ResourcePackageModel> coursewareList; //教学课件

    private ArrayList<ResourcePackageModel> materialList; //素材资料

    private ArrayList<ResourcePackageModel> paperQuestionList; //试题

    private ArrayList<ResourcePackageModel> paperExamList; //试卷

    /**
     * Each getter returns the stored list itself, so a caller's changes affect this object.
     */
    public ArrayList<ResourcePackageModel> getDesigList() {
        return desigList;
    }

    public void setDesigList(ArrayList<ResourcePackageModel> desigList) {
        this.desigList = desigList;
    }

    public ArrayList<ResourcePackageModel> getCaseList() {
        return caseList;
    }

    public void setCaseList(ArrayList<ResourcePackageModel> caseList) {
        this.caseList = caseList;
    }

    public ArrayList<ResourcePackageModel> getCoursewareList() {
        return coursewareList;
    }

    public void setCoursewareList(ArrayList<ResourcePackageModel> coursewareList) {
        this.coursewareList = coursewareList;
    }

    public ArrayList<ResourcePackageModel> getMaterialList() {
        return materialList;
    }

    public void setMaterialList(ArrayList<ResourcePackageModel> materialList) {
        this.materialList = materialList;
    }

    public ArrayList<ResourcePackageModel> getPaperQuestionList() {
        return paperQuestionList;
    }

    public void setPaperQuestionList(ArrayList<ResourcePackageModel> paperQuestionList) {
        this.paperQuestionList = paperQuestionList;
    }

    public ArrayList<ResourcePackageModel> getPaperExamList() {
        return paperExamList;
    }

    public void setPaperExamList(ArrayList<ResourcePackageModel> paperExamList) {
        this.paperExamList = paperExamList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each list becomes its element count, or -1 when null, followed by every element's own parcel
     * data. Swapping two lines here without swapping the matching reads in the constructor would
     * put, for example, case items into desigList.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.desigList);
        dest.writeTypedList(this.caseList);
        dest.writeTypedList(this.coursewareList);
        dest.writeTypedList(this.materialList);
        dest.writeTypedList(this.paperQuestionList);
        dest.writeTypedList(this.paperExamList);
    }

    /**
     * Reads the six lists back in the order they were written, building each element through
     * ResourcePackageModel.CREATOR; a count of -1 yields a null field.
     */
    protected ResourceTeachPackageModel(Parcel in) {
        this.desigList = in.createTypedArrayList(ResourcePackageModel.CREATOR);
        this.caseList = in.createTypedArrayList(ResourcePackageModel.CREATOR);
        this.coursewareList = in.createTypedArrayList(ResourcePackageModel.CREATOR);
        this.materialList = in.createTypedArrayList(ResourcePackageModel.CREATOR);
        this.paperQuestionList = in.createTypedArrayList(ResourcePackageModel.CREATOR);
        this.paperExamList = in.createTypedArrayList(ResourcePackageModel.CREATOR);
    }

    public static final Parcelable.Creator<ResourceTeachPackageModel> CREATOR = new Parcelable.Creator<ResourceTeachPackageModel>() {
        @Override
        public ResourceTeachPackageModel createFromParcel(Parcel source) {
            return new ResourceTeachPackageModel(source);
        }

        @Override
        public ResourceTeachPackageModel[] newArray(int size) {
            return new ResourceTeachPackageModel[size];
        }
    };
}
