/*
 * Declares two methods: an int background colour and a String name.
 */
package ge.tanadgoma.mycalendar.fragments.functional;

public interface UnicoinFragmentHeader {

    int backgroundColor();
    String getName();
}
