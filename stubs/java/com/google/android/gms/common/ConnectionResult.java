/*
 * Stand-in for Google Play services' ConnectionResult (Play services is not on these machines).
 * The app only receives it in onConnectionFailed, which this stand-in never calls.
 */
package com.google.android.gms.common;

public class ConnectionResult {
}
