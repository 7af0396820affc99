/*
 * Package-private enum with two values: not initialised, and done.
 */
package ge.tanadgoma.mycalendar.fragments.information.models;

enum InitState {
    STATE_NOT_INIT,
    STATE_DONE
}
