/*
 * Exposes the app's C2D_MESSAGE permission name as a constant in a nested permission class.
 */
package com.velbezo.kunjbihariaarti;

public final class Manifest {
    public Manifest() {
    }

    public static final class permission {
        public static final String C2D_MESSAGE = "com.velbezo.kunjbihariaarti.permission.C2D_MESSAGE";

    }
}
