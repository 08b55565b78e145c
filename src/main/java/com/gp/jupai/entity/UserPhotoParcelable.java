/*
 * Bundles what a photo viewer needs into one Parcelable: the list of photo strings, the index to
 * open at and whether deleting is allowed. writeToParcel and the Parcel constructor must handle
 * the three fields in the same order. Passing this object through an intent delivers a rebuilt
 * copy, not the sender's instance.
 */
package com.gp.jupai.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 图片浏览的参数：图片列表、当前位置、是否允许删除
 */
public class UserPhotoParcelable implements Parcelable {

    private List<String> photoList;
    /**
     * Index into photoList; nothing here checks it against the list size.
     */
    private int position;
    private boolean isDelete;

    public List<String> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(List<String> photoList) {
        this.photoList = photoList;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads in this same order.
        dest.writeStringList(this.photoList);
        dest.writeInt(this.position);
        dest.writeByte(this.isDelete ? (byte) 1 : (byte) 0);
    }

    public UserPhotoParcelable() {
    }

    protected UserPhotoParcelable(Parcel in) {
        // createStringArrayList builds a new ArrayList from the written strings, or returns null
        // when a null list was written.
        this.photoList = in.createStringArrayList();
        this.position = in.readInt();
        // Any nonzero byte reads as true, matching the 1 or 0 written above.
        this.isDelete = in.readByte() != 0;
    }

    public static final Parcelable.Creator<UserPhotoParcelable> CREATOR = new Parcelable.Creator<UserPhotoParcelable>() {
        @Override
        public UserPhotoParcelable createFromParcel(Parcel source) {
            return new UserPhotoParcelable(source);
        }

        @Override
        public UserPhotoParcelable[] newArray(int size) {
            // Slots in the new array start null.
            return new UserPhotoParcelable[size];
        }
    };
}
