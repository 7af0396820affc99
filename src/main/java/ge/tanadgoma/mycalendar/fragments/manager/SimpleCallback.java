/*
 * Single-method callback that delivers one value of type T.
 */
package ge.tanadgoma.mycalendar.fragments.manager;

public interface SimpleCallback<T> {
    void operationCompleted(T indicator);
}
