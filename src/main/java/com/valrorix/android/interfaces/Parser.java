package com.valrorix.android.interfaces;

import org.json.JSONException;

/**
 * Base interface for parsers
 *
 * @param <T>
 */
public interface Parser<T extends ValroRixType> {
	/**
	 * This method is implemented for each API call to return a specific parsed ValroRixType
	 * @param responseStr The string from the server to be parsed and returned as an ValroRixType
	 * @return the ValroRixType associated with the given string
	 * @throws JSONException
	 */
	public T parse(String responseStr) throws JSONException;
}
