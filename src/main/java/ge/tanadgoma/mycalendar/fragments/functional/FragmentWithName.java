/*
 * Declares one method, getName, that returns an int rather than text.
 */
package ge.tanadgoma.mycalendar.fragments.functional;

public interface FragmentWithName {
    int getName();
}
