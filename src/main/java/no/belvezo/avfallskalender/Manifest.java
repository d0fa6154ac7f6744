/*
 * Holds the C2D_MESSAGE permission name as a string constant in a nested class.
 */
package no.belvezo.avfallskalender;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "no.belvezo.avfallskalender.permission.C2D_MESSAGE";
    }

}
