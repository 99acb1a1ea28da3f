package com.valrorix.android.parsers;

import com.valrorix.android.interfaces.ValroRixType;
import com.valrorix.android.interfaces.Parser;

import org.json.JSONException;

/**
 * Class used for holding commong functionality and data of classes that extend from it
 */
public abstract class AbstractParser <T extends ValroRixType> implements Parser<T> {

    public AbstractParser() {
    }

    /**
     * Default returns null, so a subclass that does not override parse yields null for every
     * input.
     */
    @Override
    public T parse(String jsonString) throws JSONException {
        return null;
    }
}
