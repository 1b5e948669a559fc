/*
 * Shows the user's phone contacts that are not registered app users, under a heading with the
 * number of registered friends the server reported. Loading needs READ_CONTACTS: onCreate loads
 * directly, reuses the static lists from an earlier load, or asks for the permission and lets
 * onRequestPermissionsResult load. MyMandiAppNetwork uploads contacts, then fetches the registered
 * friends, sorts them, and indexes them by mobile number in mandiAppUser. Only then does
 * getAllContact run, filtering the phone book against that index. The static fields outlive the
 * activity instance, so a later visit in the same process skips the network.
 */
package com.raldeno.asprobeans.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raldeno.asprobeans.adapter.RegisteredMandiAppFriendsAdapter;
import com.raldeno.asprobeans.app.ABAppController;
import com.raldeno.asprobeans.cache.ABCacheController;
import com.raldeno.asprobeans.model.ABMutualFriend;
import com.raldeno.asprobeans.model.BaseJsonParser;
import com.raldeno.asprobeans.model.ContactInvite;
import com.tortatix.helper.ABCache;
import com.tortatix.helper.ABUtility;

import tortatix.com.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ABMandiAppUserList extends AppCompatActivity {

    Context context = this;
    RegisteredMandiAppFriendsAdapter registeredMandiAppFriendsAdapter;
    /**
     * Static, so shared by every instance; onCreate takes a non-empty list to mean the data is
     * already loaded.
     */
    static ArrayList<ABMutualFriend> abMutualFriends = new ArrayList<ABMutualFriend>();
    /**
     * Reused by getAllContact, which clears it, refills it and returns this same list, so
     * allContactList ends up referring to it.
     */
    static ArrayList<ContactInvite> allContact = new ArrayList<ContactInvite>();
    static ArrayList<ContactInvite> allContactList;
    /**
     * Keys are the country code followed by the primary mobile number; a later friend with the
     * same key replaces the earlier one and keeps its position.
     */
    static LinkedHashMap<String, ABMutualFriend> mandiAppUser = new LinkedHashMap<String, ABMutualFriend>();
    /**
     * Set only after a successful fetch, to the friend count after sorting.
     */
    static int listSize;
    TextView txtCountOfmandiAppFriends;
    ABCacheController cacheController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abmandi_app_user_list);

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

        final ListView listMyNetworkList = (ListView) findViewById(R.id.listMyNetworkList);
        txtCountOfmandiAppFriends = (TextView) findViewById(R.id.txtCountOfmandiAppFriends);

        // Below Android 6 the permission was granted at install, so the check passes there.
        int permissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS);
        try {
            // Loading only starts once READ_CONTACTS is granted. Otherwise the permission is
            // requested with code 123, and onRequestPermissionsResult loads on a grant.
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                // Reuse the cached static lists when they were already loaded
                if (abMutualFriends.size() == 0)
                    MyMandiAppNetwork(listMyNetworkList);
                else {
                    // This path only rebuilds the adapter from the stored allContactList and
                    // mandiAppUser; the phone book is not queried again.
                    registeredMandiAppFriendsAdapter = new RegisteredMandiAppFriendsAdapter(context, allContactList, mandiAppUser);
                    listMyNetworkList.setAdapter(registeredMandiAppFriendsAdapter);
                    txtCountOfmandiAppFriends.setText(String.valueOf(listSize).concat(" MandiApp Friends"));
                }
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 123);
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }

        cacheController = ABCacheController.getInstance(context);

        listMyNetworkList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With 10 friends the count heading shows while the first visible row is 0 to 10,
                // and "My Contacts" from row 11 on.
                if (abMutualFriends.size() >= firstVisibleItem)
                    txtCountOfmandiAppFriends.setText(String.valueOf(listSize).concat(" MandiApp Friends"));
                else
                    txtCountOfmandiAppFriends.setText("My Contacts");
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Loading starts only for request code 123 with a grant in the first result; a denial
        // leaves the list empty and shows no message.
        if (requestCode == 123 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            MyMandiAppNetwork((ListView) findViewById(R.id.listMyNetworkList));
    }

    private void MyMandiAppNetwork(final ListView listMyNetworkList) {
        if (ABUtility.getInstance(context).isNetworkStatusAvialable(context)) {
            String strURL = null;
            // The user cannot cancel it; it is dismissed on error, and on success once parsing is
            // done.
            final ProgressDialog pDialog = new ProgressDialog(context);
            pDialog.setCancelable(false);
            pDialog.setMessage("Loading...");
            pDialog.show();
            try {
                strURL = ABUtility.getInstance(context).configureURLForString("getRegisteredMandiAppFriends", false);
                // The path ends with the logged-in user's id only. If this throws, the trace is
                // printed and the request goes out with whatever strURL holds.
                strURL = strURL + "/" + ABCache.getInstance().getLoggedInUser(context).getId();

            } catch (Exception e) {
                e.printStackTrace();
            }
            final JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    strURL, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        JSONObject json = new JSONObject(response.toString());
                        // Here "data" is the friends array itself; populateListData appends the
                        // friends to the static list.
                        JSONArray contactList = json.getJSONArray("data");
                        populateListData(contactList);
                        pDialog.dismiss();
                        // String.compareTo is case-sensitive, so "Zoe" sorts before "adam"; a null
                        // name throws and the rest of the handler is skipped.
                        Collections.sort(abMutualFriends, new Comparator<ABMutualFriend>() {
                            @Override
                            public int compare(ABMutualFriend m1, ABMutualFriend m2) {
                                return m1.getName().compareTo(m2.getName());
                            }
                        });
                        listSize = abMutualFriends.size();
                        txtCountOfmandiAppFriends.setText(String.valueOf(listSize).concat(" MandiApp Friends"));
                        // Index registered users by full mobile number (country code + number)
                        for (int k = 0; k < abMutualFriends.size(); k++) {
                            // The two parts are joined exactly as returned, so getAllContact only
                            // finds a match when a contact number is normalised to the same form.
                            String mobileNumber = abMutualFriends.get(k).getCountryCode() + abMutualFriends.get(k).getPrimaryMobileNumber();
                            mandiAppUser.put(mobileNumber, abMutualFriends.get(k));
                        }
                        // Must run after the map is filled, because getAllContact drops every
                        // number already present as a key.
                        allContactList = getAllContact();
                        registeredMandiAppFriendsAdapter = new RegisteredMandiAppFriendsAdapter(context, allContactList, mandiAppUser);
                        listMyNetworkList.setAdapter(registeredMandiAppFriendsAdapter);
                        pDialog.dismiss();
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
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                    20000,
                    1,
                    1.0f));
            // The server finds my friends among my phone book's numbers, so these go up first.
            ABUtility.getInstance(context).uploadContacts(context, new Runnable() {
                @Override
                public void run() {
                    ABAppController.getInstance().addToRequestQueue(jsonObjReq, "json_obj_req_grade");
                }
            });
        } else {
            ABUtility.getInstance(context).showErrorAlertMessage(context, context.getResources().getString(R.string.network_error_message));
        }
    }

    public void populateListData(JSONArray jsonArray) {
        if (jsonArray.length() > 0) {
            abMutualFriends.addAll(BaseJsonParser.fromJSON(ABMutualFriend.class, jsonArray));
        }
    }

    // Collects phone contacts, normalised to country-code form, that are not registered users
    public ArrayList<ContactInvite> getAllContact() {
        allContact.clear();
        // A null projection returns all columns. Rows come sorted by display name and each row is
        // one phone number, so a contact with two numbers gives two entries.
        Cursor phones = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        if (phones.moveToFirst()) {
            do {
                String name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                phoneNumber = phoneNumber.replaceAll("\\s", "");
                // After this only digits, commas and plus signs remain; "(020) 7946-0000" becomes
                // "02079460000".
                phoneNumber = phoneNumber.replaceAll("[^0-9,+]", "");
                try {
                    // Numbers that are empty after cleanup are skipped.
                    if (phoneNumber.length() > 0) {
                        // For a user with country code "+44", "02079460000" becomes
                        // "+442079460000", a number starting with "+" is kept as it is, and
                        // "2079460000" becomes "+442079460000".
                        if (String.valueOf(phoneNumber.charAt(0)).equals("0")) {
                            StringBuilder sb = new StringBuilder(phoneNumber);
                            sb.deleteCharAt(0);
                            sb.insert(0, ABCache.getInstance().getLoggedInUser(context).getCountryCode());
                            phoneNumber = String.valueOf(sb);
                        } else if (String.valueOf(phoneNumber.charAt(0)).equals("+")) {

                        } else
                            phoneNumber = ABCache.getInstance().getLoggedInUser(context).getCountryCode() + phoneNumber;
                        // Only numbers absent from the registered-user index are kept.
                        if (!mandiAppUser.containsKey(phoneNumber)) {
                            allContact.add(new ContactInvite(name, phoneNumber, ""));
                        }
                    }
                } catch (Exception e) {
                    // An error on one row, such as failing to read the logged-in user, skips that
                    // row and the loop goes on.
                    e.printStackTrace();
                }
            } while (phones.moveToNext());
        }
        // The cursor is closed after all rows are read and before the shared list is returned.
        phones.close();
        return allContact;
    }
}
