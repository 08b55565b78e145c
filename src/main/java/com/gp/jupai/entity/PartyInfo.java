/*
 * Carries one party's details between screens. As a Parcelable it can travel in intents and
 * bundles. clone and equals let an editing screen work on a copy and check whether anything
 * changed, comparing every field including the local favorite flag. hashCode covers the same
 * fields, so equal objects hash alike.
 */
package com.gp.jupai.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 聚会信息。Field names mirror the GpJuhui response keys; favorite is local only.
 */
public class PartyInfo implements Parcelable, Cloneable {

    private int id;
    private String plannerId;
    private String plannerName;
    private String plannerHeadurl;
    private String title;
    private String time;
    private String place;
    private String describes;
    /**
     * Stored as received; no meaning is assigned to its values here.
     */
    private int publishstatus;
    private String picurl;
    /**
     * 是否已收藏，不来自服务器
     */
    private boolean favorite;

    public int getId() {
        return id;
    }

    public String getPlannerId() {
        return plannerId;
    }

    public String getPlannerName() {
        return plannerName;
    }

    public String getPlannerHeadurl() {
        return plannerHeadurl;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getDescribes() {
        return describes;
    }

    public void setDescribes(String describes) {
        this.describes = describes;
    }

    public int getPublishstatus() {
        return publishstatus;
    }

    public void setPublishstatus(int publishstatus) {
        this.publishstatus = publishstatus;
    }

    public String getPicurl() {
        return picurl;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    /**
     * 浅拷贝，字段都是不可变的值，修改副本不影响原对象
     */
    @Override
    public Object clone() {
        try {
            // Object.clone succeeds only because the class implements Cloneable, so the catch
            // cannot be reached while that interface stays on the class.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * 比较所有字段，用来判断编辑后的副本是否有改动
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof returns false for null, so equals(null) is false; subclasses also pass this
        // check.
        if (!(o instanceof PartyInfo)) return false;
        PartyInfo that = (PartyInfo) o;
        return id == that.id && publishstatus == that.publishstatus && favorite == that.favorite
                && same(plannerId, that.plannerId) && same(plannerName, that.plannerName)
                && same(plannerHeadurl, that.plannerHeadurl) && same(title, that.title)
                && same(time, that.time) && same(place, that.place)
                && same(describes, that.describes) && same(picurl, that.picurl);
    }

    private static boolean same(String a, String b) {
        // Two nulls count as equal, and a null on one side only counts as a difference, without a
        // NullPointerException.
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode boxes the primitives and accepts null entries; it lists the same fields
        // as equals, so objects that are equal hash the same.
        return java.util.Arrays.hashCode(new Object[]{id, plannerId, plannerName, plannerHeadurl,
                title, time, place, describes, publishstatus, picurl, favorite});
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads in this same order.
        dest.writeInt(this.id);
        dest.writeString(this.plannerId);
        dest.writeString(this.plannerName);
        dest.writeString(this.plannerHeadurl);
        dest.writeString(this.title);
        dest.writeString(this.time);
        dest.writeString(this.place);
        dest.writeString(this.describes);
        dest.writeInt(this.publishstatus);
        dest.writeString(this.picurl);
        // Written as one byte; the Parcel constructor treats any nonzero byte as true.
        dest.writeByte(this.favorite ? (byte) 1 : (byte) 0);
    }

    public PartyInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; a mismatch would shift every
     * later value.
     */
    protected PartyInfo(Parcel in) {
        this.id = in.readInt();
        this.plannerId = in.readString();
        this.plannerName = in.readString();
        this.plannerHeadurl = in.readString();
        this.title = in.readString();
        this.time = in.readString();
        this.place = in.readString();
        this.describes = in.readString();
        this.publishstatus = in.readInt();
        this.picurl = in.readString();
        this.favorite = in.readByte() != 0;
    }

    /**
     * Android looks up a public static field named exactly CREATOR to rebuild the object from a
     * Parcel.
     */
    public static final Parcelable.Creator<PartyInfo> CREATOR = new Parcelable.Creator<PartyInfo>() {
        @Override
        public PartyInfo createFromParcel(Parcel source) {
            return new PartyInfo(source);
        }

        @Override
        public PartyInfo[] newArray(int size) {
            // Used when PartyInfo arrays are read from a Parcel; the slots start null.
            return new PartyInfo[size];
        }
    };
}
