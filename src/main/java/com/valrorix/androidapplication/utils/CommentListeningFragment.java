/*
 * Declares a single callback that receives comment text together with a
 * CommentResultActivity.ShareType value.
 */
package com.valrorix.androidapplication.utils;

import com.valrorix.androidapplication.activities.CommentResultActivity;

public interface CommentListeningFragment {
	public void grabComment(String pComments, CommentResultActivity.ShareType pType);
}
