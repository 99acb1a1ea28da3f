package com.valrorix.android.businessentities;

import com.valrorix.android.interfaces.ValroRixType;
import java.io.Serializable;

/** A photo of a gallery, or a gallery in a category's list. */
public class GalleryItem implements ValroRixType, Serializable {

	private static final long serialVersionUID = 1L;

	private String categoryId;
	private String categoryName;
	private String galleryItemId;
	private String itemTitle;
	private String description;
	private String author;
	private String pubDate;
	private String modDate;
	private String views;
	private String smallThumbUrl;
	private String bigThumbUrl;
	private String smallThumbCaption;
	private String bigThumbCaption;

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getGalleryItemId() {
		return galleryItemId;
	}

	public void setGalleryItemId(String galleryItemId) {
		this.galleryItemId = galleryItemId;
	}

	public String getItemTitle() {
		return itemTitle;
	}

	public void setItemTitle(String itemTitle) {
		this.itemTitle = itemTitle;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getPubDate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	public String getModDate() {
		return modDate;
	}

	public void setModDate(String modDate) {
		this.modDate = modDate;
	}

	public String getViews() {
		return views;
	}

	public void setViews(String views) {
		this.views = views;
	}

	public String getSmallThumbUrl() {
		return smallThumbUrl;
	}

	public void setSmallThumbUrl(String smallThumbUrl) {
		this.smallThumbUrl = smallThumbUrl;
	}

	public String getBigThumbUrl() {
		return bigThumbUrl;
	}

	public void setBigThumbUrl(String bigThumbUrl) {
		this.bigThumbUrl = bigThumbUrl;
	}

	public String getSmallThumbCaption() {
		return smallThumbCaption;
	}

	public void setSmallThumbCaption(String smallThumbCaption) {
		this.smallThumbCaption = smallThumbCaption;
	}

	public String getBigThumbCaption() {
		return bigThumbCaption;
	}

	public void setBigThumbCaption(String bigThumbCaption) {
		this.bigThumbCaption = bigThumbCaption;
	}
}
