/*
 * Holds the app's C2D_MESSAGE permission name as a compile-time constant.
 */
package com.example.ishwor.nearu;

public final class Manifest {
    public static final class permission {

        public static final String C2D_MESSAGE = "com.ishwor.nearu.permission.C2D_MESSAGE";
    }
}
