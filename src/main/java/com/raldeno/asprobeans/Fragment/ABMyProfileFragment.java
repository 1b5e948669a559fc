/*
 * Shows the logged-in user's profile, meaning the avatar, name, email and location, together with
 * rows that open related screens. onAttach stores the Context that every click handler and
 * onResume use. onCreateView inflates the layout, wires the rows and takes over the back key.
 * onResume fills the header from ABCache each time the fragment returns to the foreground, so
 * changes made on the edit screen appear on return. The My Ads and My Contacts rows open the same
 * ads activity and differ only in the edit mode and title they put on the shared Filter singleton
 * first.
 */
package com.raldeno.asprobeans.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raldeno.asprobeans.activity.ABEditProfileActivity;
import com.raldeno.asprobeans.activity.ABFavoriteActivity;
import com.raldeno.asprobeans.activity.ABMandiAppUserList;
import com.raldeno.asprobeans.activity.ABNetworkingLandingPageActivity;
import com.raldeno.asprobeans.activity.ABNetworkingUserAdsActivity;
import com.raldeno.asprobeans.model.Filter;
import com.tortatix.helper.ABCache;
import com.tortatix.helper.RoundedTransformation;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import tortatix.com.R;

public class ABMyProfileFragment extends Fragment {

    /**
     * Set in onAttach and used to build every Intent, to load the avatar and to look up the cached
     * user, so it must be attached before the views are used.
     */
    Context context;
    TextView txtName, txtEmailId, txtLocation;
    ImageView takeImage;
    /**
     * lytEmail and lytLocation are shown or hidden in each onResume, depending on whether the
     * cached user has a usable value.
     */
    LinearLayout ViewPrimeDetails, lytEmail, lytLocation;
    ProgressBar progressBar;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_ableft_menu_profile, container, false);

        LinearLayout lytMandiAppContact = (LinearLayout) view.findViewById(R.id.lytMandiAppContact);
        LinearLayout lytMyFav = (LinearLayout) view.findViewById(R.id.lytMyFav);
        LinearLayout lytMyAds = (LinearLayout) view.findViewById(R.id.lytMyAds);
        LinearLayout lytADMyContact = (LinearLayout) view.findViewById(R.id.lytADMyContact);
        LinearLayout lytEditProfile = (LinearLayout) view.findViewById(R.id.lytEditProfile);
        ViewPrimeDetails = (LinearLayout) view.findViewById(R.id.ViewPrimeDetails);
        lytLocation = (LinearLayout) view.findViewById(R.id.lytLocation);
        lytEmail = (LinearLayout) view.findViewById(R.id.lytEmail);

        takeImage = (ImageView) view.findViewById(R.id.takeImage);
        txtName = (TextView) view.findViewById(R.id.txtName);
        txtEmailId = (TextView) view.findViewById(R.id.txtEmailId);
        txtLocation = (TextView) view.findViewById(R.id.txtLocation);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        // The edit-profile row and the ViewPrimeDetails header both open the same edit screen.
        lytEditProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, ABEditProfileActivity.class));
            }
        });

        ViewPrimeDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, ABEditProfileActivity.class));
            }
        });

        lytMyAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Edit mode 4 makes ABNetworkAdsFragment skip its scroll-driven paging and bar
                // hiding, so this list shows only what the first request returns.
                Filter.getInstance().setEditMode(4);
                Filter.getInstance().setTitleName("My Ads");
                startActivity(new Intent(context, ABNetworkingUserAdsActivity.class));
            }
        });

        lytMyFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, ABFavoriteActivity.class));
            }
        });

        lytADMyContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Mode 1 with this title opens the same ads activity as My Ads, but leaves paging
                // on in ABNetworkAdsFragment.
                Filter.getInstance().setEditMode(1);
                Filter.getInstance().setTitleName("Posts From My Contacts");
                startActivity(new Intent(context, ABNetworkingUserAdsActivity.class));
            }
        });

        lytMandiAppContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, ABMandiAppUserList.class));

            }
        });

        // The root view has to be focusable in touch mode and hold focus, otherwise its
        // OnKeyListener receives no key events.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of the back key is acted on and consumed. The press and every
                // other key return false and fall through to default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    Log.i("Log", "onKey Back listener is working!!!");
                    getFragmentManager().popBackStack();
                    // After this fragment is popped, the landing activity is started with
                    // task-clearing flags in place of a plain back navigation.
                    Intent intent = new Intent(context, ABNetworkingLandingPageActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    return true;
                } else {
                    return false;
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Any exception while building the image request is printed and does not stop the text
        // fields below from being filled.
        try {
            // The spinner is shown before the load starts. The success and error callbacks both
            // hide it, so it ends either way.
            progressBar.setVisibility(View.VISIBLE);

            // The picture is resized to 300 by 300 before the rounding transform. The same default
            // drawable serves as placeholder and as error image, so a failed load still shows an
            // avatar.
            Picasso.with(context).load(ABCache.getInstance().getLoggedInUser(context).getProfilePic())
                    .resize(300, 300)
                    .transform(new RoundedTransformation(200, 0)).placeholder(R.mipmap.user_default2).error(R.mipmap.user_default2).into(takeImage, new Callback() {
                @Override
                public void onSuccess() {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                    progressBar.setVisibility(View.GONE);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The name is set as returned, with no filtering of empty or "null" text, unlike the email
        // and location rows.
        txtName.setText(ABCache.getInstance().getLoggedInUser(context).getName());

        // Null, empty and the literal text "null" all hide the row. The else-if repeats the
        // negated test, so any other value shows the row again.
        if (ABCache.getInstance().getLoggedInUser(context).getEmailID() == null || ABCache.getInstance().getLoggedInUser(context).getEmailID().equals("") || ABCache.getInstance().getLoggedInUser(context).getEmailID().equals("null")) {
            lytEmail.setVisibility(View.GONE);
        } else if (ABCache.getInstance().getLoggedInUser(context).getEmailID() != null && !ABCache.getInstance().getLoggedInUser(context).getEmailID().equals("") && !ABCache.getInstance().getLoggedInUser(context).getEmailID().equals("null")) {
            lytEmail.setVisibility(View.VISIBLE);
            txtEmailId.setText(ABCache.getInstance().getLoggedInUser(context).getEmailID());
        }

        // Location follows the same rule as the email row above: the row is hidden, or shown with
        // its text, on every resume.
        if (ABCache.getInstance().getLoggedInUser(context).getLocation() == null || ABCache.getInstance().getLoggedInUser(context).getLocation().equals("") || ABCache.getInstance().getLoggedInUser(context).getLocation().equals("null")) {
            lytLocation.setVisibility(View.GONE);
        } else if (ABCache.getInstance().getLoggedInUser(context).getLocation() != null && !ABCache.getInstance().getLoggedInUser(context).getLocation().equals("") && !ABCache.getInstance().getLoggedInUser(context).getLocation().equals("null")) {
            lytLocation.setVisibility(View.VISIBLE);
            txtLocation.setText(ABCache.getInstance().getLoggedInUser(context).getLocation() );
        }

    }
}
