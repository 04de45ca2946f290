/*
 * Carries a VPN configuration across binder as a single JSON string. writeToParcel writes that
 * string and CREATOR reads it back, so the two must stay in the same order. describeContents is 0
 * because no file descriptors travel.
 */
package com.torletra;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The VPN configuration handed to ISystemVpnService.start: the JSON that
 * {@link com.torletra.vpn.VpnConfigData#fromJson} reads.
 */
public class VpnConfig implements Parcelable {

    /**
     * May be null: writeString and readString carry null through unchanged.
     */
    public final String json;

    public VpnConfig(String json) {
        this.json = json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(json);
    }

    public static final Creator<VpnConfig> CREATOR = new Creator<VpnConfig>() {
        @Override
        public VpnConfig createFromParcel(Parcel source) {
            return new VpnConfig(source.readString());
        }

        @Override
        public VpnConfig[] newArray(int size) {
            return new VpnConfig[size];
        }
    };
}
