/*
 * Declares one method returning a raw Class object without a type argument.
 */
package ge.tanadgoma.mycalendar.fragments.functional;

public interface FragmentWithBackAction {
    Class getBackFragment();
}
