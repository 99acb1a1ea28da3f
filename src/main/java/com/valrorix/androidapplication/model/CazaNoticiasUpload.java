/*
 * Describes one user upload of text, photo or video, with its file paths, tags, comment, contact
 * details and a status. A new instance starts as pending with an empty tag list.
 */
package com.valrorix.androidapplication.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CazaNoticiasUpload implements Serializable {
	
	/**
	 * Each constant carries an explicit value from 1 to 3 that is separate from its ordinal:
	 * CazaNoticiasUploadTypePhoto has ordinal 1 but getValue() 2.
	 */
	public enum CazaNoticiasUploadType {
		CazaNoticiasUploadTypeText(1),
		CazaNoticiasUploadTypePhoto(2),
		CazaNoticiasUploadTypeVideo(3);
		
		private int value;
		
		private CazaNoticiasUploadType(int v) {
			this.value = v;
		}
		
		public int getValue() {
			return this.value;
		}
	}
	
	/**
	 * Values run from 1 to 3 like the type enum, so CazaNoticiasUploadStatusFailed has getValue()
	 * 3 and ordinal 2.
	 */
	public enum CazaNoticiasUploadStatus {
		CazaNoticiasUploadStatusPending(1),
		CazaNoticiasUploadStatusUploaded(2),
		CazaNoticiasUploadStatusFailed(3);
		
		private int value;
		
		private CazaNoticiasUploadStatus(int v) {
			this.value = v;
		}
		
		public int getValue() {
			return this.value;
		}
	}
	
	public CazaNoticiasUploadStatus status;
	public CazaNoticiasUploadType type;
	/**
	 * The constructor leaves this null, unlike tags.
	 */
	public List<String> filesPaths;
	public List<String> tags;
	public String identifier;
	public String comment;
	public String userName;
	public String userEmail;
	public String userPhone;
	public String videoPreviewFilePath;
	public boolean wasShown = false;
	
	public CazaNoticiasUpload() {
		super();
		this.status = CazaNoticiasUploadStatus.CazaNoticiasUploadStatusPending;
		this.tags = new ArrayList<String>();
	}
	
	/**
	 * Parses identifier as a decimal int, so "42" gives 42. For "abc", null or "3000000000"
	 * (beyond int range), the NumberFormatException is printed and 0 is returned.
	 */
	public int hash() {
		int hash = 0;
		try {
			hash = Integer.parseInt(this.identifier);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return hash;
	}

}
