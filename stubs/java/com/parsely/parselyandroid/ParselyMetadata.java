// Stand-in for the Parse.ly Android SDK's com.parsely.parselyandroid.ParselyMetadata (not served by any registry).
package com.parsely.parselyandroid;

public class ParselyMetadata {
}
