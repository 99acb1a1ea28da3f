/*
 * Declares a filename-keyed disk store: callers check an entry, read it as a stream or File, store
 * one, invalidate one, or clean up and clear all.
 */
package com.valrorix.android.cache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public interface DiskCache {
	
	public boolean exists(String filename);
	
	public InputStream getInputStream(String filename) throws IOException;
	
	public File getFile(String filename);
	
	public void store(String filename, InputStream stream);
	
	public void invalidate(String filename);

	public void cleanup();
	public void clear();

}
