/*
 * Carries the pop-up TV settings through a Parcel. writeToParcel writes all fifteen fields in
 * declaration order, and the Parcel constructor, reached through CREATOR, reads them back in that
 * same order. The two methods must change together.
 */
package com.tencent.tme.live.framework.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Configuration of the pop-up TV screen, handed to TMESPopTvActivity as the "PopTVCfgBean" extra:
 * its images, the score bar's teams (shown only with a scoreBarKey), the stream to play (empty
 * while it is offline) and what its reports carry.
 */
public class PopTVCfgBean implements Parcelable {
    public String backgroundUrl;
    public String closeIconUrl;
    public String jumpIconUrl;
    public String playerBorderUrl;
    public String scoreBarKey;
    public String leftIconUrl;
    public String leftName;
    public int leftScore;
    public String rightIconUrl;
    public String rightName;
    public int rightScore;
    public String streamId;
    public String tipText;
    public String extraInfo;
    public String reportKey;

    public PopTVCfgBean() {
    }

    /**
     * A Parcel holds no field names, only a sequence of values, so this order must mirror
     * writeToParcel exactly. Adding a field on one side only shifts every later read; for example,
     * a string would be read where leftScore's int was written.
     */
    protected PopTVCfgBean(Parcel in) {
        backgroundUrl = in.readString();
        closeIconUrl = in.readString();
        jumpIconUrl = in.readString();
        playerBorderUrl = in.readString();
        scoreBarKey = in.readString();
        leftIconUrl = in.readString();
        leftName = in.readString();
        // Each int is paired with writeInt in writeToParcel; a null string written with
        // writeString reads back as null.
        leftScore = in.readInt();
        rightIconUrl = in.readString();
        rightName = in.readString();
        rightScore = in.readInt();
        streamId = in.readString();
        tipText = in.readString();
        extraInfo = in.readString();
        reportKey = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new field must go at the same position here and in the constructor.
        dest.writeString(backgroundUrl);
        dest.writeString(closeIconUrl);
        dest.writeString(jumpIconUrl);
        dest.writeString(playerBorderUrl);
        dest.writeString(scoreBarKey);
        dest.writeString(leftIconUrl);
        dest.writeString(leftName);
        dest.writeInt(leftScore);
        dest.writeString(rightIconUrl);
        dest.writeString(rightName);
        dest.writeInt(rightScore);
        dest.writeString(streamId);
        dest.writeString(tipText);
        dest.writeString(extraInfo);
        dest.writeString(reportKey);
    }

    @Override
    public int describeContents() {
        // 0 because the contents hold no file descriptors.
        return 0;
    }

    /**
     * Parcelable requires a public static CREATOR field to rebuild the object, for example when
     * the activity reads its "PopTVCfgBean" extra.
     */
    public static final Creator<PopTVCfgBean> CREATOR = new Creator<PopTVCfgBean>() {
        @Override
        public PopTVCfgBean createFromParcel(Parcel in) {
            return new PopTVCfgBean(in);
        }

        @Override
        public PopTVCfgBean[] newArray(int size) {
            // Used when an array of this type is unparceled.
            return new PopTVCfgBean[size];
        }
    };
}
