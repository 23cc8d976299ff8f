// Stand-in for the Crashlytics kit that Fabric starts: it reports nothing.
package com.crashlytics.android;

public final class Crashlytics {
}
