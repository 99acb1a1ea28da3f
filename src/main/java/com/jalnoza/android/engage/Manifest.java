/*
 * Holds a permission name as a compile-time string constant for referencing code.
 */
package com.jalnoza.android.engage;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.valrorix.androidapplication.permission.C2D_MESSAGE";
    }
}
