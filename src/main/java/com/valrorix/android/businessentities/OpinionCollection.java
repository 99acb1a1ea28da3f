package com.valrorix.android.businessentities;

import com.valrorix.android.interfaces.ValroRixType;

import java.util.ArrayList;

/**
 * A typed list of Opinion, so it can be passed as an ValroRixType.
 */
public class OpinionCollection extends ArrayList<Opinion> implements ValroRixType{
	private static final long serialVersionUID = 1L;
	
}
