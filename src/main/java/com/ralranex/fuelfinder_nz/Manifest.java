/*
 * Exposes a single permission name as a constant string, grouped under a nested permission class.
 */
package com.ralranex.fuelfinder_nz;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String ApplicationEntryActivity = "com.ralranex.fuelfinder_lib.ApplicationEntryActivity";
    }
}
