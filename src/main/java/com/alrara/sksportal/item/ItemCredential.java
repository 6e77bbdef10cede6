package com.alrara.sksportal.item;

import com.google.gson.annotations.SerializedName;

/**
 * The token response of the server, read by Gson from the whole body, plus the two absolute
 * expiry times kept with it. The whole object is stored as Gson JSON per account, so expiry and
 * refreshExpiry are kept as ordinary fields.
 */
public class ItemCredential {
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("refresh_token")
    private String refreshToken;
    @SerializedName("expires_in")
    private long expiresIn;             // seconds
    @SerializedName("refresh_expires_in")
    private long refreshExpiresIn;      // seconds, 0 = never
    private long expiry;                // epoch ms
    private long refreshExpiry;         // epoch ms, 0 = never

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public long getRefreshExpiresIn() {
        return refreshExpiresIn;
    }

    /**
     * 0 marks the access token expired, so the next background task refreshes it.
     */
    public void setExpiry(long expiry) {
        this.expiry = expiry;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expiry;
    }

    public long getRefreshExpiry() {
        return refreshExpiry;
    }

    public void setRefreshExpiry(long refreshExpiry) {
        this.refreshExpiry = refreshExpiry;
    }

    /**
     * This goes to the log, so it names the expiry times only and leaves the tokens out.
     */
    @Override
    public String toString() {
        return "ItemCredential{" +
                "expiresIn=" + expiresIn +
                ", refreshExpiresIn=" + refreshExpiresIn +
                ", expiry=" + expiry +
                ", refreshExpiry=" + refreshExpiry +
                '}';
    }
}
