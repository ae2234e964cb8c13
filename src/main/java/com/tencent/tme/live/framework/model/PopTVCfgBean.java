package com.tencent.tme.live.framework.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Configuration of the pop-up TV screen, handed to TMESPopTvActivity as the "PopTVCfgBean" extra.
 */
public class PopTVCfgBean implements Parcelable {

    public PopTVCfgBean() {
    }

    protected PopTVCfgBean(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PopTVCfgBean> CREATOR = new Creator<PopTVCfgBean>() {
        @Override
        public PopTVCfgBean createFromParcel(Parcel in) {
            return new PopTVCfgBean(in);
        }

        @Override
        public PopTVCfgBean[] newArray(int size) {
            return new PopTVCfgBean[size];
        }
    };
}
