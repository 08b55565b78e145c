package com.tencent.mapsdk.a;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.mapsdk.raster.model.CameraPosition;
import com.tencent.mapsdk.raster.model.LatLng;

/**
 * Stand-in for Tencent's raster map SDK (internal type ac): the map options E keeps in a Bundle; not the SDK.
 * a: camera; a_5: zoom controls shown; c: panning; b: zooming; a_4: taps; d: compass (not drawn); f: map style.
 */
public final class ac implements Parcelable {
    CameraPosition a;
    boolean a_4 = true;
    boolean a_5 = true;
    boolean b = true;
    boolean c = true;
    boolean d = true;
    int f;

    ac() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(a == null ? 0 : 1);
        if (a != null) {
            out.writeDouble(a.getTarget().getLatitude());
            out.writeDouble(a.getTarget().getLongitude());
            out.writeFloat(a.getZoom());
        }
        out.writeBooleanArray(new boolean[] {a_4, a_5, b, c, d});
        out.writeInt(f);
    }

    public static final Creator<ac> CREATOR = new Creator<ac>() {
        @Override
        public ac createFromParcel(Parcel in) {
            ac options = new ac();
            if (in.readInt() == 1) {
                options.a = new CameraPosition(new LatLng(in.readDouble(), in.readDouble()), in.readFloat());
            }
            boolean[] flags = new boolean[5];
            in.readBooleanArray(flags);
            options.a_4 = flags[0];
            options.a_5 = flags[1];
            options.b = flags[2];
            options.c = flags[3];
            options.d = flags[4];
            options.f = in.readInt();
            return options;
        }

        @Override
        public ac[] newArray(int size) {
            return new ac[size];
        }
    };
}
