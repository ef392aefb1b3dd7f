/*
 * Holds one resource or comment record as plain fields with getters and setters, and moves it
 * between Android components as a Parcelable. writeToParcel writes every field into a Parcel in a
 * fixed sequence, and the Parcel constructor, reached through CREATOR, reads them back in that
 * same sequence. Nested models are rebuilt through their own class loaders or CREATORs. The parcel
 * sequence is not the declaration order, so adding, removing or moving a field needs the same
 * change in both methods. A null subPaperList or resourceInfoList comes back as an empty list, and
 * a null or empty shareUsers comes back as null.
 */
package com.brabefen.zhiancloud.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 资源评论或者资源信息 (我的空间本地资源使用)
 */

public class MobileResourceInfoModel implements Parcelable {

    private String id; //id  评论id和资源id
    private String fileId;  //文件id
    private String typeCode;  //资源目录类型
    private String prepareCover;  //封面
    private String title;  //标题
    private String createTime;  //创建时间
    private String gradeName;  //年级名称
    private String courseName;  //课程
    private String chapterName;  //知识点
    private String createName;  //上传者
    private int auditStatus; //审核状态
    /**
     * Parcelled with writeDouble and read with readDouble; toString prints it without quotes, like
     * the other numbers.
     */
    private double commentScore; //评论分数
    private String suffix; //后缀
    /**
     * A long in the parcel (writeLong/readLong); reading it with readInt would shift every later
     * field by four bytes.
     */
    private long fileSize; //文件大小
    private int downloadCount; //下载数量
    private int commentCount; //评论（我的评论）
    private int collectCount; //收藏（我的收藏）
    private String shareId; //共享id
    private String creatorId; //老师id
    private String browseTime; //浏览时间
    private String browseId; //浏览编号
    private String downloadId; //下载编号
    private int shareType; //共享类型
    private int schoolAudit; //校审核
    private int districtAudit; //区审核
    /**
     * In the parcel, the nested models come after districtAudit in a different order:
     * resourcePrepare, creatorName, paperQuestion, paperListModel, subPaperList, resourceInfoList.
     */
    private PaperQuestionModel paperQuestion;//详情
    /**
     * Declared as List, but after parcel reading it is always a non-null ArrayList, because the
     * constructor creates one before filling it.
     */
    private List<SubPaperListModel> subPaperList;//详情
    private SubPaperListModel paperListModel;//详情
    /**
     * The getter hands this out as List, while the setter accepts only ArrayList.
     */
    private ArrayList<ResourcePackageModel> resourceInfoList;//详情
    private ResourceTeachPackageModel resourcePrepare;//备课包详情
    private String creatorName; //上传人
    /**
     * Selection state travels with the data: it is parcelled as one byte, 1 for true and 0 for
     * false.
     */
    private boolean isCheck; //是否选中
    private boolean isOpen;
    /**
     * A null array and a zero-length array both read back from a parcel as null, never as an empty
     * array.
     */
    private String[] shareUsers;
    private String createAvatar;//上传人头像
    private String groupCode; //年级
    /**
     * The last field in the parcel layout, both written and read as an int after groupCode.
     */
    private int packged;  //是否显示立即打包按钮

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getPrepareCover() {
        return prepareCover;
    }

    public void setPrepareCover(String prepareCover) {
        this.prepareCover = prepareCover;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getCreateName() {
        return createName;
    }

    public void setCreateName(String createName) {
        this.createName = createName;
    }

    public int getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(int auditStatus) {
        this.auditStatus = auditStatus;
    }

    public double getCommentScore() {
        return commentScore;
    }

    public void setCommentScore(double commentScore) {
        this.commentScore = commentScore;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getCollectCount() {
        return collectCount;
    }

    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }

    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getBrowseTime() {
        return browseTime;
    }

    public void setBrowseTime(String browseTime) {
        this.browseTime = browseTime;
    }

    /**
     * The boolean fields use isCheck/setCheck and isOpen/setOpen accessor names rather than
     * get/set.
     */
    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public String getBrowseId() {
        return browseId;
    }

    public void setBrowseId(String browseId) {
        this.browseId = browseId;
    }

    public String getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(String downloadId) {
        this.downloadId = downloadId;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public int getSchoolAudit() {
        return schoolAudit;
    }

    public void setSchoolAudit(int schoolAudit) {
        this.schoolAudit = schoolAudit;
    }

    public int getDistrictAudit() {
        return districtAudit;
    }

    public void setDistrictAudit(int districtAudit) {
        this.districtAudit = districtAudit;
    }

    public PaperQuestionModel getPaperQuestion() {
        return paperQuestion;
    }

    public void setPaperQuestion(PaperQuestionModel paperQuestion) {
        this.paperQuestion = paperQuestion;
    }

    /**
     * Returns the stored list itself, so a caller's changes affect this object; after parcel
     * reading it is an empty list rather than null when none was sent.
     */
    public List<SubPaperListModel> getSubPaperList() {
        return subPaperList;
    }

    public void setSubPaperList(List<SubPaperListModel> subPaperList) {
        this.subPaperList = subPaperList;
    }

    public List<ResourcePackageModel> getResourceInfoList() {
        return resourceInfoList;
    }

    public void setResourceInfoList(ArrayList<ResourcePackageModel> resourceInfoList) {
        this.resourceInfoList = resourceInfoList;
    }

    public SubPaperListModel getPaperListModel() {
        return paperListModel;
    }

    public void setPaperListModel(SubPaperListModel paperListModel) {
        this.paperListModel = paperListModel;
    }

    public ResourceTeachPackageModel getResourcePrepare() {
        return resourcePrepare;
    }

    public void setResourcePrepare(ResourceTeachPackageModel resourcePrepare) {
        this.resourcePrepare = resourcePrepare;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    /**
     * Returns the stored array itself, so element changes made by a caller show up in this object.
     */
    public String[] getShareUsers() {
        return shareUsers;
    }

    public void setShareUsers(String[] shareUsers) {
        this.shareUsers = shareUsers;
    }

    public String getCreateAvatar() {
        return createAvatar;
    }

    public void setCreateAvatar(String createAvatar) {
        this.createAvatar = createAvatar;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public int getPackged() {
        return packged;
    }

    public void setPackged(int packged) {
        this.packged = packged;
    }

    /**
     * Zero means the parcelled contents carry no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes a flat sequence that the Parcel constructor must read field by field in the same
     * order; nothing in the parcel marks which value belongs to which field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.fileId);
        dest.writeString(this.typeCode);
        dest.writeString(this.prepareCover);
        dest.writeString(this.title);
        dest.writeString(this.createTime);
        dest.writeString(this.gradeName);
        dest.writeString(this.courseName);
        dest.writeString(this.chapterName);
        dest.writeString(this.createName);
        dest.writeInt(this.auditStatus);
        dest.writeDouble(this.commentScore);
        dest.writeString(this.suffix);
        dest.writeLong(this.fileSize);
        dest.writeInt(this.downloadCount);
        dest.writeInt(this.commentCount);
        dest.writeInt(this.collectCount);
        dest.writeString(this.shareId);
        dest.writeString(this.creatorId);
        dest.writeString(this.browseTime);
        dest.writeString(this.browseId);
        dest.writeString(this.downloadId);
        dest.writeInt(this.shareType);
        dest.writeInt(this.schoolAudit);
        dest.writeInt(this.districtAudit);
        // A nested parcelable is written with its class name and then its data, or a null marker,
        // so a null resourcePrepare, paperQuestion or paperListModel reads back as null.
        dest.writeParcelable(this.resourcePrepare, flags);
        dest.writeString(this.creatorName);
        dest.writeParcelable(this.paperQuestion, flags);
        dest.writeParcelable(this.paperListModel, flags);
        // writeTypedList writes the element count, or -1 for a null list, and then each element;
        // the constructor's readTypedList treats -1 as no elements.
        dest.writeTypedList(this.subPaperList);
        dest.writeTypedList(this.resourceInfoList);
        // Booleans go in as single bytes because the reader checks for a nonzero byte.
        dest.writeByte((byte) (isCheck ? 1 : 0));
        dest.writeByte((byte) (isOpen ? 1 : 0));
        // Writes the array length, or -1 for null, followed by each string; the constructor reads
        // that length itself instead of calling a matching array reader.
        dest.writeStringArray(shareUsers);
        dest.writeString(createAvatar);
        dest.writeString(groupCode);
        dest.writeInt(packged);
    }

    /**
     * Shows every field; shareUsers goes through Arrays.toString because an array's own toString
     * gives only its type and hash, and auditStatus is printed last even though it is parcelled
     * early.
     */
    @Override
    public String toString() {
        return "MobileResourceInfoModel{" +
                "id='" + id + '\'' +
                ", fileId='" + fileId + '\'' +
                ", typeCode='" + typeCode + '\'' +
                ", prepareCover='" + prepareCover + '\'' +
                ", title='" + title + '\'' +
                ", createTime='" + createTime + '\'' +
                ", gradeName='" + gradeName + '\'' +
                ", courseName='" + courseName + '\'' +
                ", chapterName='" + chapterName + '\'' +
                ", createName='" + createName + '\'' +
                ", commentScore=" + commentScore +
                ", suffix='" + suffix + '\'' +
                ", fileSize=" + fileSize +
                ", downloadCount=" + downloadCount +
                ", commentCount=" + commentCount +
                ", collectCount=" + collectCount +
                ", shareId='" + shareId + '\'' +
                ", creatorId='" + creatorId + '\'' +
                ", browseTime='" + browseTime + '\'' +
                ", browseId='" + browseId + '\'' +
                ", downloadId='" + downloadId + '\'' +
                ", shareType=" + shareType +
                ", schoolAudit=" + schoolAudit +
                ", districtAudit=" + districtAudit +
                ", paperQuestion=" + paperQuestion +
                ", subPaperList=" + subPaperList +
                ", paperListModel=" + paperListModel +
                ", resourceInfoList=" + resourceInfoList +
                ", resourcePrepare=" + resourcePrepare +
                ", creatorName='" + creatorName + '\'' +
                ", isCheck=" + isCheck +
                ", isOpen=" + isOpen +
                ", shareUsers=" + Arrays.toString(shareUsers) +
                ", createAvatar='" + createAvatar + '\'' +
                ", groupCode='" + groupCode + '\'' +
                ", packged=" + packged +
                ", auditStatus=" + auditStatus +
                '}';
    }

    /**
     * Reads values in exactly the sequence writeToParcel wrote them; one skipped or reordered read
     * moves every later value into the wrong field or fails on a type mismatch.
     */
    protected MobileResourceInfoModel(Parcel in) {
        this.id = in.readString();
        this.fileId = in.readString();
        this.typeCode = in.readString();
        this.prepareCover = in.readString();
        this.title = in.readString();
        this.createTime = in.readString();
        this.gradeName = in.readString();
        this.courseName = in.readString();
        this.chapterName = in.readString();
        this.createName = in.readString();
        this.auditStatus = in.readInt();
        this.commentScore = in.readDouble();
        this.suffix = in.readString();
        this.fileSize = in.readLong();
        this.downloadCount = in.readInt();
        this.commentCount = in.readInt();
        this.collectCount = in.readInt();
        this.shareId = in.readString();
        this.creatorId = in.readString();
        this.browseTime = in.readString();
        this.browseId = in.readString();
        this.downloadId = in.readString();
        this.shareType = in.readInt();
        this.schoolAudit = in.readInt();
        this.districtAudit = in.readInt();
        // Each nested model's own class loader is passed so that the class named in the parcel can
        // be loaded to find its CREATOR.
        this.resourcePrepare = in.readParcelable(ResourceTeachPackageModel.class.getClassLoader());
        this.creatorName = in.readString();
        this.paperQuestion = in.readParcelable(PaperQuestionModel.class.getClassLoader());
        this.paperListModel = in.readParcelable(SubPaperListModel.class.getClassLoader());
        // The field has no initializer, so it is still null here and a new empty list is always
        // made; readTypedList then adds the written number of elements, and a count of -1 from a
        // null list leaves it empty.
        if (getSubPaperList() == null) {
            this.subPaperList = new ArrayList<>();
        }
        in.readTypedList(this.subPaperList, SubPaperListModel.CREATOR);

        // As above: always null here on a freshly built object, so a new list is always made.
        if (getResourceInfoList() == null) {
            this.resourceInfoList = new ArrayList<>();
        }
        in.readTypedList(this.resourceInfoList, ResourcePackageModel.CREATOR);

        // Any nonzero byte counts as true, matching the 1 or 0 that writeToParcel stores.
        this.isCheck = in.readByte() != 0;
        this.isOpen = in.readByte() != 0;
        // This is the length written by writeStringArray: -1 for null and 0 for empty. Only a
        // positive length allocates, so both cases leave shareUsers null. For example, ["a","b"]
        // was written as 2 followed by two strings, and the loop reads those two strings.
        int aLenth = in.readInt();
        if (aLenth > 0) {
            this.shareUsers = new String[aLenth];
            for (int i = 0; i < aLenth; i++) shareUsers[i] = in.readString();
        }
        // The last three values follow the string array, in the same order as they were written.
        this.createAvatar = in.readString();
        this.groupCode = in.readString();
        this.packged = in.readInt();
    }

    /**
     * Parcel readers such as readParcelable and readTypedList use this to rebuild instances;
     * newArray supplies correctly typed arrays for array reads.
     */
    public static final Parcelable.Creator<MobileResourceInfoModel> CREATOR = new Parcelable.Creator<MobileResourceInfoModel>() {
        @Override
        public MobileResourceInfoModel createFromParcel(Parcel source) {
            return new MobileResourceInfoModel(source);
        }

        @Override
        public MobileResourceInfoModel[] newArray(int size) {
            return new MobileResourceInfoModel[size];
        }
    };
}
