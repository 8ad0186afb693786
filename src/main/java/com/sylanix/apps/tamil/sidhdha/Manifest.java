/*
 * Defines the C2D_MESSAGE permission name, scoped to this package, as a string constant.
 */
package com.sylanix.apps.tamil.sidhdha;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.sylanix.apps.tamil.sidhdha.permission.C2D_MESSAGE";
    }
}
