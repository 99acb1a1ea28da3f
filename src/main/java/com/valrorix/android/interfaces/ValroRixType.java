package com.valrorix.android.interfaces;

/**
 * This interface is implemented by types returned by the API parsers
 *
 */
public interface ValroRixType {
}
