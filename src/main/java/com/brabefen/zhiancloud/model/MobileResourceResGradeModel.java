/*
 * Holds the four strings of a comment, read only through getters. It implements Parcelable,
 * writing and reading them in the order createTime, userPhoto, commentContent, creatorName. There
 * are no setters and the only constructor reads a Parcel. So the values are set only by
 * unparceling or by code that assigns the fields directly.
 */
package com.brabefen.zhiancloud.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 资源评论: one comment of a resource, an item of SimpleCommentModel.aaData.
 */
public class MobileResourceResGradeModel implements Parcelable {

    private String createTime; //评论时间 (shown as sent)
    private String userPhoto; //评论人头像文件id
    private String commentContent; //评论内容
    private String creatorName; //评论人

    public String getCreateTime() {
        return createTime;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public String getCreatorName() {
        return creatorName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Read back in the same order by the Parcel constructor.
        dest.writeString(this.createTime);
        dest.writeString(this.userPhoto);
        dest.writeString(this.commentContent);
        dest.writeString(this.creatorName);
    }

    /**
     * A null field is written as null and read back as null, so missing values survive the round
     * trip.
     */
    protected MobileResourceResGradeModel(Parcel in) {
        this.createTime = in.readString();
        this.userPhoto = in.readString();
        this.commentContent = in.readString();
        this.creatorName = in.readString();
    }

    /**
     * Android uses this to rebuild single comments and arrays of comments from a Parcel.
     */
    public static final Parcelable.Creator<MobileResourceResGradeModel> CREATOR = new Parcelable.Creator<MobileResourceResGradeModel>() {
        @Override
        public MobileResourceResGradeModel createFromParcel(Parcel source) {
            return new MobileResourceResGradeModel(source);
        }

        @Override
        public MobileResourceResGradeModel[] newArray(int size) {
            return new MobileResourceResGradeModel[size];
        }
    };
}
