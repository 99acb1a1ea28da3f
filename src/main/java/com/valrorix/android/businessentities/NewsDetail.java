/*
 * Holds the fields of one news item as a mutable bean: ids, title, introduction, body text,
 * author, date strings, image URLs and image data, a link, and a video id. Every getter returns
 * the stored value as is and every setter overwrites it with no checks, so a null passed in stays
 * null. It implements ValroRixType and Serializable.
 */
package com.valrorix.android.businessentities;

import com.valrorix.android.interfaces.ValroRixType;

import java.io.Serializable;

public class NewsDetail implements ValroRixType, Serializable {
	

	/**
	 * Pinned to 1L so Java serialization still accepts previously written instances after
	 * compatible edits; changing it makes old streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	
	private String newsId;
	private String title;
	private String text;
	private String introduction;
	/**
	 * The date is kept as a raw string with no parsing or format check, so any comparison or
	 * sorting on it is textual unless the caller converts it.
	 */
	private String date;
	private String author;
	private String imageURLsmall;
	
	/**
	 * Image data is a String held apart from the URL fields; nothing in this class fills it or
	 * ties it to imageURLsmall.
	 */
	private String smallImageData;
	
	private String largeImageData;
	
	private String newsUrl;
	
	private String sectionId;
	private String lastUpdate;
	/**
	 * orderIndex is a String, so sorting on it as text puts "10" before "9".
	 */
	private String orderIndex;
	private String imageBig;

	/**
	 * A primitive long, so an item whose video id was never set reads 0 rather than null.
	 */
	private long videoId;
	
	
	/**
	 * imageURLlg and imageBig are separate fields; setting one leaves the other unchanged.
	 */
	private String imageURLlg;
	
	private String imageLgCaption;
	
	


	public void setNewsId(String newsId){
		this.newsId = newsId;
	}
	public String getNewsId(){
		return newsId;
	}
	
	public void setTitle(String title){
		this.title = title;
	}
	public String getTitle(){
		return title;
	}
	
	public void setText(String text) {
		this.text = text;
	}
	public String getText() {
		return text;
	}
	
	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
	public String getIntroduction() {
		return introduction;
	}
	
	public void setDate(String date) {
		this.date = date;
	}
	public String getDate() {
		return date;
	}
	
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getAuthor() {
		return author;
	}
	public void setImageURLsmall(String imageURLsmall) {
		this.imageURLsmall = imageURLsmall;
	}
	public String getImageURLsmall() {
		return imageURLsmall;
	}
	public void setImageURLlg(String imageURLlg) {
		this.imageURLlg = imageURLlg;
	}
	public String getImageURLlg() {
		return imageURLlg;
	}
	public void setImageLgCaption(String imageLgCaption) {
		this.imageLgCaption = imageLgCaption;
	}
	public String getImageLgCaption() {
		return imageLgCaption;
	}
	public void setSmallImageData(String smallImageData) {
		this.smallImageData = smallImageData;
	}
	public String getSmallImageData() {
		return smallImageData;
	}
	public void setLargeImageData(String largeImageData) {
		this.largeImageData = largeImageData;
	}
	public String getLargeImageData() {
		return largeImageData;
	}
	public void setNewsUrl(String newsUrl) {
		this.newsUrl = newsUrl;
	}
	public String getNewsUrl() {
		return newsUrl;
	}
	public void setSectionId(String sectionId) {
		this.sectionId = sectionId;
	}
	public String getSectionId() {
		return sectionId;
	}
	public void setLastUpdate(String lastUpdate) {
		this.lastUpdate = lastUpdate;
	}
	public String getLastUpdate() {
		return lastUpdate;
	}
	public void setOrderIndex(String orderIndex) {
		this.orderIndex = orderIndex;
	}
	public String getOrderIndex() {
		return orderIndex;
	}
	public void setVideoId(long videoId) {
		this.videoId = videoId;
	}
	public long getVideoId() {
		return videoId;
	}
	public void setImageBig(String imageBig) {
		this.imageBig = imageBig;
	}
	public String getImageBig() {
		return imageBig;
	}

}
