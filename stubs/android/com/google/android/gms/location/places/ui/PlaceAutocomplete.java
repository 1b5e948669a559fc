// Stand-in for the Google Places autocomplete screen (which needs Google's servers that this machine cannot reach).
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;

/** The picker's result Intent carries the place as the String extras place_id, place_name, place_address (or status_message on RESULT_ERROR). */
public class PlaceAutocomplete {
    public static final int MODE_FULLSCREEN = 1;
    public static final int RESULT_ERROR = 2;

    public static Place getPlace(Context context, Intent intent) {
        return new Place(intent.getStringExtra("place_id"), intent.getStringExtra("place_name"), intent.getStringExtra("place_address"));
    }

    public static Status getStatus(Context context, Intent intent) {
        return new Status(intent.getStringExtra("status_message"));
    }

    public static class IntentBuilder {
        private final int mode;

        public IntentBuilder(int mode) {
            this.mode = mode;
        }

        public Intent build(Activity activity) throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            return new Intent("com.google.android.gms.location.places.ui.PICK_PLACE").putExtra("mode", mode);
        }
    }
}
