package com.valrorix.android.businessentities;

import android.os.Parcel;
import android.os.Parcelable;

import com.valrorix.android.interfaces.ValroRixType;

import java.util.ArrayList;

/**
 * Parcelable list of gallery categories. Each item is written as its two strings, after a leading
 * count.
 */
public class GalleryCategoryCollection extends  ArrayList<GalleryCategoryItem>  implements Parcelable, ValroRixType{

	private static final long serialVersionUID = 1L;
	public GalleryCategoryCollection()
	{
		
	}
	
	public GalleryCategoryCollection(Parcel parcel)
	{
		// Rebuilds the list from the parcel in the same order that writeToParcel used.
		readFromParcel(parcel);
	}
	@Override
	public int describeContents() {
		// 0 means the parcel holds no file descriptors.
		return 0;
	}

	@SuppressWarnings("unchecked")
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		
		@Override
		public GalleryCategoryCollection createFromParcel(Parcel in) {
			return new GalleryCategoryCollection(in);
		}
		
		@Override
		public Object[] newArray(int arg0) {
			
			return null;
		}
	};

	@Override
	public void writeToParcel(Parcel parcel, int flag) {
		
		int len = this.size();
		GalleryCategoryItem galleryCategoryItem = null;
		// Layout: item count, then the category id and name for each item. readFromParcel must
		// read back in this exact order.
		parcel.writeInt(len);
		for(int i = 0;i < len; i++)
		{
			galleryCategoryItem = this.get(i);
			parcel.writeString(galleryCategoryItem.getCategoryId());
			parcel.writeString(galleryCategoryItem.getCategoryName());
		}
		
	}
	
	private void readFromParcel(Parcel parcel)
	{
		// Clears first, so the result holds only what the parcel contains.
		this.clear();
		int len = parcel.readInt();
		GalleryCategoryItem galleryCategoryItem = null;
		for(int i = 0; i < len; i++)
		{
			galleryCategoryItem = new GalleryCategoryItem();
			galleryCategoryItem.setCategoryId(parcel.readString());
			galleryCategoryItem.setCategoryName(parcel.readString());	
			this.add(galleryCategoryItem);
		}
	}


}
