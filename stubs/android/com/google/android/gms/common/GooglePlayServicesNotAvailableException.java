// Stand-in for the Google Play services availability error (Google Play services need Google's servers that this machine cannot reach).
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
