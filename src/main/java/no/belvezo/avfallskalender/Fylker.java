/*
 * Declares an empty public class with no fields or methods.
 */
package no.belvezo.avfallskalender;

public class Fylker {

}
