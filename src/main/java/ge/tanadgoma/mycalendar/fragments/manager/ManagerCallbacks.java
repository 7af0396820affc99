/*
 * What a fragment host offers its fragments: login state, navigation, back and logout.
 */
package ge.tanadgoma.mycalendar.fragments.manager;

import android.os.Bundle;

public interface ManagerCallbacks {

    boolean isLoggedIn();

    void addFragment(Class cls, Bundle args);

    void backPressed();

    void logOut();

    void requestLogin();
}
