/*
 * Declares this package's C2D_MESSAGE permission name as a string constant.
 */
package com.welvilor;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.welvilor.permission.C2D_MESSAGE";
    }
}
