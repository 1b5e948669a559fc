/*
 * Shows the mutual friends between the logged-in user and another user whose id comes in the
 * launching intent. onCreate wires the views, then MutualFriends sends one Volley GET. Its success
 * callback appends the parsed friends to abMutualFriends through populateListData, and only then
 * builds the adapter. The scroll and click listeners both read abMutualFriends.size() to tell the
 * app-friend rows, which come first, from the rows after them.
 */
package com.raldeno.asprobeans.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raldeno.asprobeans.adapter.MutualFriendsAdapter;
import com.raldeno.asprobeans.app.ABAppController;
import com.raldeno.asprobeans.model.ABMutualFriend;
import com.raldeno.asprobeans.model.BaseJsonParser;
import com.tortatix.helper.ABCache;
import com.tortatix.helper.ABUtility;

import tortatix.com.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ABListOfMutualFriendsActivity extends AppCompatActivity {
    TextView toolbar_title, txtHeader;
    ListView listMutualFriends;
    /**
     * Filled only by populateListData from the server response; its size marks where the
     * app-friend rows end, both for the header text and for which taps open a profile.
     */
    ArrayList<ABMutualFriend> abMutualFriends;
    CoordinatorLayout activity_ablist_of_mutual_friends;
    /**
     * Cleared in the response handler just before the adapter is built, so the adapter receives it
     * empty.
     */
    ArrayList<String> ABMutualCOntactList;
    CardView cardHeader;
    Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ablist_of_mutual_friends);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ABMutualCOntactList = new ArrayList<>();
        abMutualFriends = new ArrayList<>();
        activity_ablist_of_mutual_friends = (CoordinatorLayout) findViewById(R.id.activity_ablist_of_mutual_friends);
        listMutualFriends = (ListView) findViewById(R.id.listMutualFriends);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        txtHeader = (TextView) findViewById(R.id.txtHeader);
        cardHeader = (CardView) findViewById(R.id.cardHeader);

        // The extras must hold the other user's id under "MutualFriend". The request starts before
        // the toolbar title is set, and Volley delivers its result later on the main thread.
        Bundle b = getIntent().getExtras();
        String otherUserId = b.getString("MutualFriend");
        MutualFriends(otherUserId);
        toolbar_title.setText("Mutual Friends");

        listMutualFriends.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            // Header follows the section at the top: app friends first, then contacts
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With 3 friends, a first visible row of 0 to 3 shows the app-friend heading, and
                // row 4 onward shows the contact heading.
                if (abMutualFriends.size() >= firstVisibleItem)
                    txtHeader.setText("Friends from MandiApp");
                else
                    txtHeader.setText("Friends from contact list");
            }
        });

        listMutualFriends.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only positions 0 to size-1 are friend rows; with 3 friends, taps on 0, 1 and 2
                // open a profile and any later row only shows a toast.
                if (i <= abMutualFriends.size() - 1) {
                    ABMutualFriend mutualFriend = (ABMutualFriend) adapterView.getAdapter().getItem(i);
                    // The tapped friend object goes to the full profile screen as the
                    // "K_ADVERTISEMENT" extra, with flag false.
                    startActivity(new Intent(context, ABUserFullProfileActivity.class).putExtra("K_ADVERTISEMENT", mutualFriend).putExtra("flag", false));
                } else {
                    Toast.makeText(context, "Not a MandiApp Friends", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void MutualFriends(String mutualFriend) {
        // When the access token has expired nothing is requested and no message is shown; only a
        // missing network raises the error alert.
        if (ABUtility.getInstance(context).isNetworkStatusAvialable(context)) {
            boolean isAccessTokenExpired = ABUtility.getInstance(context).isAccessTokenExpired();
            if (!isAccessTokenExpired) {
                String strURL = null;
                // The user cannot cancel the dialog; it is dismissed in both the success and the
                // error callbacks.
                final ProgressDialog pDialog = new ProgressDialog(this);
                pDialog.setCancelable(false);
                pDialog.setMessage("Loading...");
                pDialog.show();
                try {
                    strURL = ABUtility.getInstance(context).configureURLForString("getMutualFriendsAndCts", false);
                    // The path is the base URL, the logged-in user id, then the other user's id.
                    // If building it throws, the trace is printed and the request still goes out
                    // with whatever strURL holds.
                    strURL = strURL + "/" + ABCache.getInstance().getLoggedInUser(context).getId() + "/" + mutualFriend;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                        strURL, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        pDialog.dismiss();
                        try {
                            pDialog.dismiss();
                            JSONObject json = new JSONObject(response.toString());
                            // Expects a "data" object holding a "mutualFriendslist" array; a
                            // missing key throws, is caught below, and leaves the list without an
                            // adapter.
                            JSONObject data = json.getJSONObject("data");
                            JSONArray contactList = data.getJSONArray("mutualFriendslist");
                            populateListData(contactList);
                            // An empty array shows a snackbar and leaves the ListView without an
                            // adapter.
                            if (contactList.length() == 0) {
                                Snackbar snackbar = Snackbar.make(activity_ablist_of_mutual_friends, "No mutual friends found", Snackbar.LENGTH_LONG);
                                snackbar.show();
                            } else {
                                ABMutualCOntactList.clear();
                                int i = abMutualFriends.size();
                                // The header card is made visible only when at least one friend
                                // was parsed.
                                if (abMutualFriends.size() > 0)
                                    cardHeader.setVisibility(View.VISIBLE);
                                // The last argument is the friend count plus one, so 4 for 3
                                // friends.
                                MutualFriendsAdapter mutualFriendsAdapter = new MutualFriendsAdapter(context, abMutualFriends, ABMutualCOntactList, i + 1);
                                listMutualFriends.setAdapter(mutualFriendsAdapter);
                            }
                        } catch (Exception exc) {
                            exc.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.dismiss();
                        ABUtility.getInstance(context).handleVolleyError(error, context);
                    }
                }) {
                    @Override
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }
                };
                // 20 s timeout and one retry; with a backoff of 1.0 Volley adds the whole current
                // timeout, so the retry waits 40 s.
                jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                        20000,
                        1,
                        1.0f));
                ABAppController.getInstance().addToRequestQueue(jsonObjReq, "json_obj_req_grade");
            }
        } else {
            ABUtility.getInstance(context).showErrorAlertMessage(context, context.getResources().getString(R.string.network_error_message));
        }
    }


    /**
     * Appends rather than replaces, so each call adds to the friends already held; an empty array
     * leaves the list unchanged.
     */
    public void populateListData(JSONArray jsonArray) {
        if (jsonArray.length() > 0) {
            abMutualFriends.addAll(BaseJsonParser.fromJSON(ABMutualFriend.class, jsonArray));
        }
    }
}
