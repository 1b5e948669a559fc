package com.raldeno.asprobeans.activity;

import android.content.Intent;
import android.os.Bundle;

import com.raldeno.asprobeans.model.ABStateModel;
import com.raldeno.asprobeans.model.Filter;

/**
 * Location picker for the ads screens: the state list of ABfilterStateActivity, with "India" for the
 * whole country. It sets Filter's location to "stateId=stateName" (or "India") in edit mode 5 and
 * returns to the screen named by the "Activity" extra.
 */
public class AbSearchLocationActivity extends ABfilterStateActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        allStatesName = "India";
        super.onCreate(savedInstanceState);
        setTitle("Select Location");
    }

    @Override
    void picked(int position) {
        ABStateModel state = stateList.get(position);
        Filter.getInstance().setLocation(state.getId() == 0 ? "India" : state.getId() + "=" + state.getName());
        Filter.getInstance().setEditMode(5);
        returnToCaller();
    }

    /**
     * The user ads screen finished itself when it opened this picker, so it is started again; the
     * landing page below reads the location only when created, so it is made anew.
     */
    private void returnToCaller() {
        if ("userActivity".equals(getIntent().getStringExtra("Activity"))) {
            startActivity(new Intent(context, ABNetworkingUserAdsActivity.class));
        } else {
            startActivity(new Intent(context, ABNetworkingLandingPageActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        returnToCaller();
    }
}
