// Stand-in for Remote Config's settings: only developer mode, which is off.
package com.google.firebase.remoteconfig;

public final class FirebaseRemoteConfigSettings {
    private final boolean developerModeEnabled;

    private FirebaseRemoteConfigSettings(boolean developerModeEnabled) {
        this.developerModeEnabled = developerModeEnabled;
    }

    public boolean isDeveloperModeEnabled() {
        return developerModeEnabled;
    }

    /**
     * Firebase's Builder has setDeveloperModeEnabled; this one can't enable it.
     */
    public static final class Builder {
        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(false);
        }
    }
}
