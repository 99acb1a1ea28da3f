// Stand-in for the Engage sign-in library (on no registry): a social activity to publish (not used
// by this stand-in, which publishes nothing).
package com.jalnoza.android.engage.types;

public class JRActivityObject {
}
