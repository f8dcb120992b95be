// Stand-in for Google Play services' com.google.android.gms.games.Player: a player the host defines,
// with the Google account it signs in with.
package com.google.android.gms.games;

public final class Player {
    private final String playerId, displayName, iconImageUrl, hiResImageUrl;
    public final String account;

    public Player(String playerId, String displayName, String account, String iconImageUrl, String hiResImageUrl) {
        this.playerId = playerId;
        this.displayName = displayName;
        this.account = account;
        this.iconImageUrl = iconImageUrl;
        this.hiResImageUrl = hiResImageUrl;
    }

    public String getPlayerId() { return playerId; }
    public String getDisplayName() { return displayName; }
    public String getIconImageUrl() { return iconImageUrl; }
    public String getHiResImageUrl() { return hiResImageUrl; }
}
