package com.valrorix.android.businessentities;

import com.valrorix.android.interfaces.ValroRixType;
import java.io.Serializable;

/** A video category. */
public class VideoCategoryItem implements ValroRixType, Serializable {

	private static final long serialVersionUID = 1L;

	private String categoryId;
	private String categoryName;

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
}
