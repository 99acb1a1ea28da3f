// Stand-in for ActiveAndroid's com.activeandroid.Model (not served): the older model classes extend it but never save
// or query, so the base is empty.
package com.activeandroid;

public abstract class Model {
}
