/*
 * Stand-in for Google Play services' OnCompleteListener (not served by any registry).
 * See README, "stubs/".
 */
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
