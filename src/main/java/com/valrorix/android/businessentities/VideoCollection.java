/*
 * A list of VideoItem that is both Parcelable and Serializable. writeToParcel writes the size and
 * then seven strings per item; the Parcel constructor calls readFromParcel, which rebuilds each
 * item by reading those seven strings in the same order.
 */
package com.valrorix.android.businessentities;

import android.os.Parcel;
import android.os.Parcelable;

import com.valrorix.android.interfaces.ValroRixType;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoCollection extends ArrayList<VideoItem> implements Parcelable, ValroRixType,Serializable{
	
	/**
	 * Pinned to 1L so previously serialized collections stay readable after compatible edits.
	 */
	private static final long serialVersionUID = 1L;

	public VideoCollection()
	{
		
	}
	
	public VideoCollection(Parcel parcel)
	{
		readFromParcel(parcel);
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@SuppressWarnings("unchecked")
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		
		@Override
		public VideoCollection createFromParcel(Parcel in) {
			return new VideoCollection(in);
		}
		
		@Override
		public Object[] newArray(int arg0) {
			
			return null;
		}
	};
	
	@Override
	public void writeToParcel(Parcel parcel, int flag) {
		
		int listSize = this.size();
		VideoItem videoItem = null;
		// Per item the layout is category id, category item, video id, title, publication date,
		// URL and thumbnail URL, so three items give one int followed by 21 strings.
		parcel.writeInt(listSize);
		for(int i = 0;i < listSize; i++)
		{
			videoItem = this.get(i);
			parcel.writeString(videoItem.getCategoryId());
			parcel.writeString(videoItem.getCategoryItem());
			parcel.writeString(videoItem.getVideoId());
			parcel.writeString(videoItem.getVideoTitle());
			parcel.writeString(videoItem.getVideoPubDate());
			parcel.writeString(videoItem.getVideoUrl());
			parcel.writeString(videoItem.getVideoThumbUrl());
		}
		
	}
	
	private void readFromParcel(Parcel parcel)
	{
		// Cleared first so only the parceled items remain.
		this.clear();
		int listSize = parcel.readInt();
		VideoItem videoItem = null;
		for(int i = 0; i < listSize; i++)
		{
			videoItem = new VideoItem();
			// Order must match writeToParcel field for field; adding a VideoItem field means
			// adding a write and a read at the same position, or later strings shift into the
			// wrong setters.
			videoItem.setCategoryId(parcel.readString());
			videoItem.setCategoryItem(parcel.readString());
			videoItem.setVideoId(parcel.readString());
			videoItem.setVideoTitle(parcel.readString());
			videoItem.setVideoPubDate(parcel.readString());
			videoItem.setVideoUrl(parcel.readString());
			videoItem.setVideoThumbUrl(parcel.readString());
			
			this.add(videoItem);
		}
	}

}
