// Stand-in for the Google Play services repairable error (Google Play services need Google's servers that this machine cannot reach).
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
