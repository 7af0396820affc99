package ge.tanadgoma.mycalendar.util;

/**
 * One-shot result of an operation: whether it succeeded, and its data (may be null).
 */
public interface DataCallback<T> {
    void onDone(boolean success, T data);
}
