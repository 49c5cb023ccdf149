package com.common.util;

/** Hears how a sign-in to Play Games ended. */
public interface GameHelperListener {
    void onSignInFailed();

    void onSignInSucceeded();
}
