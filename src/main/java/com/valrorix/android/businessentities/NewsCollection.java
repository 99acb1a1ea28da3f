package com.valrorix.android.businessentities;

import com.valrorix.android.interfaces.ValroRixType;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A list of news items, passed as a Serializable extra.
 */
public class NewsCollection extends ArrayList<NewsDetail> implements ValroRixType, Serializable {

	private static final long serialVersionUID = 1L;
}
