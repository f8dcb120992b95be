// Stand-in for Google Play services' com.google.android.gms.common.api.GoogleApiClient: connects on the
// main looper as the player signed in on the stand-in device (GamesService), or fails with a resolution.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.GamesService;
import com.google.android.gms.games.Player;

public final class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(android.os.Bundle connectionHint);
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private ConnectionCallbacks callbacks;
        private OnConnectionFailedListener failedListener;

        public Builder(Context context) { }
        public Builder addConnectionCallbacks(ConnectionCallbacks c) { callbacks = c; return this; }
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener l) { failedListener = l; return this; }
        /**
         * This stub ignores the context, API, options, scope and popup view, while the Play
         * services builder uses them to set up the client it builds.
         */
        public Builder addApi(Object api, Object options) { return this; }
        public Builder addScope(String scope) { return this; }
        public Builder setViewForPopups(View view) { return this; }
        public GoogleApiClient build() { return new GoogleApiClient(callbacks, failedListener); }
    }

    private final ConnectionCallbacks callbacks;
    private final OnConnectionFailedListener failedListener;
    private Player player;

    private GoogleApiClient(ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
        this.callbacks = callbacks;
        this.failedListener = failedListener;
    }

    public void connect() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (player != null) return;
            player = GamesService.get().signedIn;
            if (player != null) callbacks.onConnected(null);
            else failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED));
        });
    }

    public void disconnect() {
        player = null;
    }

    public boolean isConnected() {
        return player != null;
    }

    /** The player this client acts for while connected. */
    public Player getPlayer() {
        return player;
    }
}
