package com.valrorix.android.businessentities;

import android.os.Parcel;
import android.os.Parcelable;

import com.valrorix.android.interfaces.ValroRixType;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Gallery list that can be both parcelled and serialized. The parcel form carries thirteen strings per
 * item.
 */
public class GalleryCollection extends ArrayList<GalleryItem> implements Parcelable, ValroRixType,Serializable{
	
	private static final long serialVersionUID = 1L;

	public GalleryCollection()
	{
		
	}
	
	public GalleryCollection(Parcel parcel)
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
		public GalleryCollection createFromParcel(Parcel in) {
			return new GalleryCollection(in);
		}
		
		@Override
		public Object[] newArray(int arg0) {
			
			return null;
		}
	};
	
	@Override
	public void writeToParcel(Parcel parcel, int flag) {
		
		int listSize = this.size();
		GalleryItem galleryItem = null;
		// Layout: item count, then for each item the item's thirteen strings in the order below. Adding, removing or reordering a field here
		// requires the same change in readFromParcel.
		parcel.writeInt(listSize);
		for(int i = 0;i < listSize; i++)
		{
			galleryItem = this.get(i);
			parcel.writeString(galleryItem.getCategoryId());
			parcel.writeString(galleryItem.getCategoryName());
			parcel.writeString(galleryItem.getGalleryItemId());
			parcel.writeString(galleryItem.getItemTitle());
			parcel.writeString(galleryItem.getDescription());
			parcel.writeString(galleryItem.getAuthor());
			parcel.writeString(galleryItem.getPubDate());
			parcel.writeString(galleryItem.getModDate());
			parcel.writeString(galleryItem.getViews());
			parcel.writeString(galleryItem.getSmallThumbUrl());
			parcel.writeString(galleryItem.getBigThumbUrl());
			parcel.writeString(galleryItem.getSmallThumbCaption());
			parcel.writeString(galleryItem.getBigThumbCaption());
		}
		
	}
	
	private void readFromParcel(Parcel parcel)
	{
		// Clears first, so a reused instance never keeps old items.
		this.clear();
		int listSize = parcel.readInt();
		GalleryItem galleryItem = null;
		for(int i = 0; i < listSize; i++)
		{
			galleryItem = new GalleryItem();
			galleryItem.setCategoryId(parcel.readString());
			galleryItem.setCategoryName(parcel.readString());
			galleryItem.setGalleryItemId(parcel.readString());
			galleryItem.setItemTitle(parcel.readString());
			galleryItem.setDescription(parcel.readString());
			galleryItem.setAuthor(parcel.readString());
			galleryItem.setPubDate(parcel.readString());
			galleryItem.setModDate(parcel.readString());
			galleryItem.setViews(parcel.readString());
			galleryItem.setSmallThumbUrl(parcel.readString());
			galleryItem.setBigThumbUrl(parcel.readString());
			galleryItem.setSmallThumbCaption(parcel.readString());
			galleryItem.setBigThumbCaption(parcel.readString());
			
			this.add(galleryItem);
		}
	}

}
