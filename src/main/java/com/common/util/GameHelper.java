package com.common.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

/**
 * Signs in to Play Games: at start, and when the player asks, where a failed connection is
 * resolved through the screen that the connection result offers.
 */
public class GameHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private static final String TAG = "GameHelper";

    /** The clients flag of the Play Games client. */
    public static final int CLIENT_GAMES = 1;

    /** The request code under which a sign-in resolution comes back to onActivityResult. */
    static final int RC_RESOLVE = 9001;

    private Activity mActivity;
    private final int mRequestedClients;
    private GoogleApiClient mGoogleApiClient = null;
    private GameHelperListener mListener = null;
    private boolean mDebugLog = false;
    private boolean mUserInitiatedSignIn = false;

    public GameHelper(Activity activity, int clientsToUse) {
        mActivity = activity;
        mRequestedClients = clientsToUse;
    }

    public void enableDebugLog(boolean enabled) {
        mDebugLog = enabled;
    }

    private void debugLog(String message) {
        if (mDebugLog)
            Log.d(TAG, message);
    }

    public void setup(GameHelperListener listener) {
        mListener = listener;
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(mActivity, this, this);
        if ((mRequestedClients & CLIENT_GAMES) != 0)
            builder.addApi(Games.API);
        mGoogleApiClient = builder.build();
    }

    public GoogleApiClient getApiClient() {
        return mGoogleApiClient;
    }

    public void onStart(Activity activity) {
        mActivity = activity;
        debugLog("onStart: connecting");
        mGoogleApiClient.connect();
    }

    public void onStop() {
        debugLog("onStop: disconnecting");
        mGoogleApiClient.disconnect();
    }

    public void beginUserInitiatedSignIn() {
        debugLog("beginUserInitiatedSignIn");
        mUserInitiatedSignIn = true;
        mGoogleApiClient.connect();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_RESOLVE)
            return;
        debugLog("onActivityResult: resolution result " + resultCode);
        if (resultCode == Activity.RESULT_OK)
            mGoogleApiClient.connect();
        else
            mListener.onSignInFailed();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        debugLog("onConnected: signed in");
        mUserInitiatedSignIn = false;
        mListener.onSignInSucceeded();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        debugLog("onConnectionFailed: resolution " + result.hasResolution());
        // The player asked to sign in: resolve once, and connect again when that comes back.
        boolean resolve = mUserInitiatedSignIn && result.hasResolution();
        mUserInitiatedSignIn = false;
        if (resolve)
            result.startResolutionForResult(mActivity, RC_RESOLVE);
        else
            mListener.onSignInFailed();
    }
}
