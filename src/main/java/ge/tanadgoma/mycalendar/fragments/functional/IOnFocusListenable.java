/*
 * Declares one callback that takes a boolean focus flag and returns nothing.
 */
package ge.tanadgoma.mycalendar.fragments.functional;

public interface IOnFocusListenable {
    void onWindowFocusChanged(boolean bool);
}
