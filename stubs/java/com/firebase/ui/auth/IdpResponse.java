package com.firebase.ui.auth;

// UNFINISHED: the sign-in issue completes this stand-in.
public class IdpResponse {
    public boolean isNewUser() { return false; }
}
