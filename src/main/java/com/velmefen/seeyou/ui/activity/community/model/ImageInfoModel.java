/*
 * Carries an image's size, url and type, and can be passed through both Java serialization and an
 * Android Parcel.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class ImageInfoModel implements Serializable, Parcelable {
	public int width;
	public int height;
	public String image_url;
	public int image_type;

	/**
	 * A public no-arg constructor lets JSON mappers build an empty instance and then fill its
	 * fields.
	 */
	public ImageInfoModel(){}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
		// Writes width, height, url, type; the Parcel constructor must read them in this same
		// order, or values land in the wrong fields.
		dest.writeInt(this.width);
		dest.writeInt(this.height);
		dest.writeString(this.image_url);
		dest.writeInt(this.image_type);
	}

	protected ImageInfoModel(Parcel in) {
		this.width = in.readInt();
		this.height = in.readInt();
		this.image_url = in.readString();
		this.image_type = in.readInt();
	}

	/**
	 * Android looks up this static CREATOR to rebuild instances and arrays from a Parcel.
	 */
	public static final Creator<ImageInfoModel> CREATOR = new Creator<ImageInfoModel>() {
		@Override
		public ImageInfoModel createFromParcel(Parcel source) {return new ImageInfoModel(source);}

		@Override
		public ImageInfoModel[] newArray(int size) {return new ImageInfoModel[size];}
	};

}
