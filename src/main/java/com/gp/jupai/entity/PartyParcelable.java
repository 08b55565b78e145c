/*
 * Wraps one PartyInfo so that it can be passed through a Parcel, for example in an Intent.
 * writeToParcel writes the single field, and the Parcel constructor reads it back in the same
 * order.
 */
package com.gp.jupai.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PartyParcelable implements Parcelable {

    public PartyInfo partyInfo;

    public PartyInfo getPartyInfo() {
        return partyInfo;
    }

    public void setPartyInfo(PartyInfo partyInfo) {
        this.partyInfo = partyInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable also accepts null, and a null partyInfo is read back as null.
        dest.writeParcelable(this.partyInfo, flags);
    }

    public PartyParcelable() {
    }

    protected PartyParcelable(Parcel in) {
        // The PartyInfo class loader lets the nested object be rebuilt in any process that
        // receives the parcel.
        this.partyInfo = in.readParcelable(PartyInfo.class.getClassLoader());
    }

    /**
     * Android looks up this static field by name to rebuild instances, so it must stay public
     * static final.
     */
    public static final Parcelable.Creator<PartyParcelable> CREATOR = new Parcelable.Creator<PartyParcelable>() {
        @Override
        public PartyParcelable createFromParcel(Parcel source) {
            return new PartyParcelable(source);
        }

        @Override
        public PartyParcelable[] newArray(int size) {
            return new PartyParcelable[size];
        }
    };
}
