/*
 * A flat row view of an upload: its status, its type, one file path and its tags.
 */
package com.valrorix.androidapplication.model;

import java.util.List;

public class CazaNoticiasUploadAdapterItem {
	public CazaNoticiasUpload.CazaNoticiasUploadStatus status;
	public CazaNoticiasUpload.CazaNoticiasUploadType type;
	public String path;
	public List<String> tags;
}
