/*
 * Declares an empty interface with no methods, usable only as a type marker.
 */
package ge.tanadgoma.mycalendar.fragments.functional;

public interface FragmentWithBalance {

}
