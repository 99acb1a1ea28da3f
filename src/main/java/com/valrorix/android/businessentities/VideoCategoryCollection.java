/*
 * A list of VideoCategoryItem that can be passed between Android components as a Parcelable.
 * writeToParcel writes the item count and then each item's category id and name; the Parcel
 * constructor reads them back in that same order into fresh items.
 */
package com.valrorix.android.businessentities;

import android.os.Parcel;
import android.os.Parcelable;

import com.valrorix.android.interfaces.ValroRixType;

import java.util.ArrayList;

public class VideoCategoryCollection extends  ArrayList<VideoCategoryItem>  implements Parcelable, ValroRixType{

	private static final long serialVersionUID = 1L;
	public VideoCategoryCollection()
	{
		
	}
	
	public VideoCategoryCollection(Parcel parcel)
	{
		// Rebuilds the list from a parcel laid out by writeToParcel.
		readFromParcel(parcel);
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@SuppressWarnings("unchecked")
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		
		@Override
		public VideoCategoryCollection createFromParcel(Parcel in) {
			return new VideoCategoryCollection(in);
		}
		
		@Override
		public Object[] newArray(int arg0) {
			
			return null;
		}
	};

	@Override
	public void writeToParcel(Parcel parcel, int flag) {
		
		int len = this.size();
		VideoCategoryItem videoCategoryItem = null;
		// The count goes first so the reader knows how many id and name pairs follow; two items
		// give int 2, id0, name0, id1, name1.
		parcel.writeInt(len);
		for(int i = 0;i < len; i++)
		{
			videoCategoryItem = this.get(i);
			parcel.writeString(videoCategoryItem.getCategoryId());
			parcel.writeString(videoCategoryItem.getCategoryName());
		}
		
	}
	
	private void readFromParcel(Parcel parcel)
	{
		// Cleared before reading so only the parceled items remain in the list.
		this.clear();
		int len = parcel.readInt();
		VideoCategoryItem videoCategoryItem = null;
		for(int i = 0; i < len; i++)
		{
			videoCategoryItem = new VideoCategoryItem();
			// Reads must mirror the write order, id then name; swapping either side would put
			// names into the id field.
			videoCategoryItem.setCategoryId(parcel.readString());
			videoCategoryItem.setCategoryName(parcel.readString());	
			this.add(videoCategoryItem);
		}
	}


}
