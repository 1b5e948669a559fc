/*
 * Lets the logged-in user edit their profile and send it to the server with a PUT request. The
 * editable parts are name, email, location, pin code, company, description, user type and picture.
 * onCreate loads the user from the saved bundle or from the cache, fills the form and wires the
 * listeners. The picture comes from the camera or the gallery, passes through the permission
 * handler and onActivityResult, and is shown with Picasso. Location is picked on a separate state
 * list screen: the static ABUtility.backTrack set to 2 and the shared ABSelectLocation carry the
 * choice back, and onResume reads it. Validate gates both the back button and submission, and
 * performUpdateUserOperation builds and queues the request.
 */
package com.raldeno.asprobeans.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raldeno.asprobeans.app.ABAppController;
import com.raldeno.asprobeans.cache.ABCacheController;
import com.raldeno.asprobeans.model.ABSelectLocation;
import com.raldeno.asprobeans.model.ABUser;
import com.tortatix.helper.ABCache;
import com.tortatix.helper.ABConstants;
import com.tortatix.helper.ABUtility;
import com.tortatix.helper.RoundedTransformation;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import tortatix.com.R;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ABEditProfileActivity extends AppCompatActivity {

    /**
     * User being edited. The form is filled from it in onCreate, and edits are copied back into it
     * before leaving for the location picker and before submitting. onSaveInstanceState serializes
     * this object.
     */
    public ABUser abUser;
    /**
     * One request code serves every permission request here, from both the camera and the gallery
     * path, so onRequestPermissionsResult tells the two apart with isTrueForCamera.
     */
    private static final int MY_CAMERA_PERMISSION_CODE = 100;
    /**
     * Request codes matched in onActivityResult to tell a camera capture from a gallery pick.
     */
    private static final int CAMERA_REQUEST = 1888;
    private static final int PICK_PHOTO_FOR_AVATAR = 2;
    final int PIC_CROP = 3;
    private Uri picUri;
    public ABUser updateuser;
    ABCacheController cacheController;
    ImageView currentImage;
    Button btnSubmit;
    EditText Email;
    String status = null;
    Gson gson;
    /**
     * Copied from the static ABUtility.backTrack when this instance is built, so it holds the
     * value at creation time; onResume reads the static field directly to see later changes.
     */
    final int backTrack = ABUtility.backTrack;
    Context context;
    RadioButton radioButtonOther, radioButtonFarmer, radioButtonAgent, radioButtonTraders, radioButtonRetailer;
    EditText radiobuttonerror;
    EditText edtPinCode,firstName, mobileNo, location, edtDiscription, edtCompanyName;
    ABSelectLocation selectLocation;
    String locationId;
    AutoCompleteTextView edtLocation;
    TextInputLayout inputLayoutEmail;
    ProgressDialog pDialog;
    ProgressBar progressBar;
    /**
     * True when the activity is recreated from a saved bundle; in that case onCreate skips loading
     * the stored profile picture into the image view.
     */
    private boolean gotImageFromIntent;
    /**
     * Records which source the user last tapped in the photo dialog: true for camera, false for
     * gallery. onRequestPermissionsResult uses it to decide which grant results count.
     */
    Boolean isTrueForCamera = true;

    /**
     * Returns a new bitmap of src rotated by degree; createBitmap sizes the result to the rotated
     * bounds, so 90 degrees on a 400x300 image gives 300x400, and the filter flag smooths the
     * resampling.
     */
    public static Bitmap rotateImage(Bitmap src, float degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // create a bitmap object
        Bitmap bitmap = Bitmap.createBitmap(src, 0, 0, src.getWidth(),
                src.getHeight(), matrix, true);
        return bitmap;

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_abedit_profile);

        context = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setTitle(context.getResources().getString(R.string.Edit_Profile));

        gson = new Gson();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // A non-null bundle means the activity is being recreated, so the user comes from the JSON
        // written by onSaveInstanceState, including any edits copied into it, rather than from the
        // cache.
        if (savedInstanceState != null) {
            gotImageFromIntent = true;
            Log.d("ABEDITPROFILE", "THere is something in savedInstanceState");
            String userClass = savedInstanceState.getString("userDataClass");
            abUser = gson.fromJson(userClass, ABUser.class);
            Log.d("ABEDITPROFILE", abUser.toString());
        } else {
            gotImageFromIntent = false;
            // A fresh start takes the logged-in user from the shared cache.
            abUser = ABCache.getInstance().getLoggedInUser(getApplicationContext());
        }

        cacheController = ABCacheController.getInstance(context);

        currentImage = (ImageView) findViewById(R.id.takeImage);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        edtPinCode = (EditText) findViewById(R.id.edtPinCode);
        edtDiscription = (EditText) findViewById(R.id.edtDiscription);
        edtCompanyName = (EditText) findViewById(R.id.edtCompanyName);
        firstName = (EditText) findViewById(R.id.firstName);
        Email = (EditText) findViewById(R.id.Email);
        location = (EditText) findViewById(R.id.location);
        mobileNo = (EditText) findViewById(R.id.mobileNo);
        edtLocation = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView);
        radioButtonOther = (RadioButton) findViewById(R.id.radioButtonOther);
        radioButtonRetailer = (RadioButton) findViewById(R.id.radioButtonRetailer);
        radioButtonTraders = (RadioButton) findViewById(R.id.radioButtonTreaders);
        radioButtonFarmer = (RadioButton) findViewById(R.id.radioButtonOwner);
        radioButtonAgent = (RadioButton) findViewById(R.id.radioButtonAgent);
        radiobuttonerror = (EditText) findViewById(R.id.radiobuttonerror);
        inputLayoutEmail = (TextInputLayout) findViewById(R.id.inputLayoutEmail);


        firstName.setText(abUser.getName());
        // Shows the country code, a dash and a space, then the number, e.g. "+91- 12345".
        mobileNo.setText(abUser.getCountryCode() + "- " + abUser.getPrimaryMobileNumber());
        Email.setText(abUser.getEmailID());
        // An empty location id leaves the field blank, which Validate rejects as shorter than 3
        // characters, so the user has to pick a location.
        if(abUser.getLocationId().isEmpty()) {
            location.setText("");
        }else {
            location.setText(abUser.getLocation());
        }
        // Value 2 means the location picker was opened from this screen; a selection with both
        // district and state set replaces the shown location and the user's location id.
        if (backTrack == 2) {
            ABSelectLocation abSelectLocation = ABUtility.getInstance(context).getABSelectLocation();

            if(!(abSelectLocation.getDistrictName().isEmpty()) && !(abSelectLocation.getStateName().isEmpty()))
            {
                location.setText(abSelectLocation.getDistrictName() + ", " + abSelectLocation.getStateName());
                abUser.setLocationId(String.valueOf(abSelectLocation.getDistrictId()));
            }
        }
        // isEmpty is called directly on each getter's result, so description, company and pin code
        // must be non-null; empty values leave the field as laid out.
        if (!abUser.getDesc().isEmpty()) {
            edtDiscription.setText(abUser.getDesc());
        }
        if (!abUser.getCompany().isEmpty()) {
            edtCompanyName.setText(abUser.getCompany());
        }
        if (!abUser.getPinCode().isEmpty()) {
            edtPinCode.setText(abUser.getPinCode());
        }

        // Checks the radio button for the stored one-letter user type; any other value leaves all
        // five unchecked, which Validate then reports.
        switch (abUser.getUserType()) {

            case "T":
                radioButtonTraders.setChecked(true);
                break;
            case "F":
                radioButtonFarmer.setChecked(true);
                break;
            case "R":
                radioButtonRetailer.setChecked(true);
                break;
            case "A":
                radioButtonAgent.setChecked(true);
                break;

            case "O":
                radioButtonOther.setChecked(true);
                break;

            default:
                break;
        }

        // Each type button clears all five through checkFalse and then checks itself, so exactly
        // one stays checked whichever was set before.
        radioButtonFarmer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkFalse();
                radioButtonFarmer.setChecked(true);
            }
        });
        radioButtonAgent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkFalse();
                radioButtonAgent.setChecked(true);
            }
        });
        radioButtonTraders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkFalse();
                radioButtonTraders.setChecked(true);
            }
        });
        radioButtonRetailer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkFalse();
                radioButtonRetailer.setChecked(true);
            }
        });
        radioButtonOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkFalse();
                radioButtonOther.setChecked(true);
            }
        });

        // Before leaving for the state list, the current form values and user type are copied into
        // abUser so that onSaveInstanceState keeps them if this activity is recreated. The old
        // selection is reset so that onResume does not apply a stale district.
        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                abUser.setName(firstName.getText().toString());
                abUser.setEmailID(Email.getText().toString());
                abUser.setPinCode(edtPinCode.getText().toString());
                abUser.setCompany(edtCompanyName.getText().toString());
                abUser.setDesc(edtDiscription.getText().toString());
                if (radioButtonFarmer.isChecked()) {
                    ABUtility.userType = ABConstants.USER_TYPE.F;
                    abUser.setUserType(String.valueOf(ABUtility.userType));
                }
                if (radioButtonAgent.isChecked()) {
                    ABUtility.userType = ABConstants.USER_TYPE.A;
                    abUser.setUserType(String.valueOf(ABUtility.userType));
                }
                if (radioButtonTraders.isChecked()) {
                    ABUtility.userType = ABConstants.USER_TYPE.T;
                    abUser.setUserType(String.valueOf(ABUtility.userType));
                }
                if (radioButtonRetailer.isChecked()) {
                    ABUtility.userType = ABConstants.USER_TYPE.R;
                    abUser.setUserType(String.valueOf(ABUtility.userType));
                }
                if (radioButtonOther.isChecked()) {
                    ABUtility.userType = ABConstants.USER_TYPE.O;
                    abUser.setUserType(String.valueOf(ABUtility.userType));
                }
                ABUtility.getInstance(context).resetABSelectLocation();
                // Marks a location pick in progress; onBackPressed and a successful update set it
                // back to 0.
                ABUtility.backTrack = 2;
                startActivity(new Intent(context, ABStateListActivity.class));
            }
        });

        // Email is optional for the "+91" country code and required otherwise, matching Validate;
        // the asterisk in the hint marks the required case.
        if (abUser.getCountryCode().equals("+91")) {
            inputLayoutEmail.setHintAnimationEnabled(true);
            inputLayoutEmail.setHint("Email");
            inputLayoutEmail.setHintEnabled(true);
        } else {
            inputLayoutEmail.setHintAnimationEnabled(true);
            inputLayoutEmail.setHint("Email *");
            inputLayoutEmail.setHintEnabled(true);
        }

        try {
            // The Picasso callbacks below hide the bar again on either success or error.
            progressBar.setVisibility(View.VISIBLE);
            //if not taking photo from camera of gallery then set it from user profile picture
            if (!gotImageFromIntent) {
                // An empty picture URL loads the bundled default image instead, through the same
                // resize and rounding.
                if (!abUser.getProfilePic().equals("")) {
                    Picasso.with(context)
                            .load(abUser.getProfilePic())
                            .resize(300, 300)
                            .error(R.mipmap.user_default2)
                            .placeholder(R.mipmap.user_default2)
                            .transform(new RoundedTransformation(200, 0))
                            .placeholder(R.mipmap.user_default2)
                            .into(currentImage, new com.squareup.picasso.Callback() {
                                @Override
                                public void onSuccess() {
                                    progressBar.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError() {
                                    progressBar.setVisibility(View.GONE);
                                    Toast.makeText(context, "Loading Image Error", Toast.LENGTH_SHORT).show();
                                }
                            });
                } else {
                    Picasso.with(context)
                            .load(R.mipmap.user_default2)
                            .resize(300, 300)
                            .error(R.mipmap.user_default2)
                            .placeholder(R.mipmap.user_default2)
                            .transform(new RoundedTransformation(200, 0))
                            .placeholder(R.mipmap.user_default2)
                            .into(currentImage, new com.squareup.picasso.Callback() {
                                @Override
                                public void onSuccess() {
                                    progressBar.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError() {
                                    progressBar.setVisibility(View.GONE);
                                    Toast.makeText(context, "Loading Image Error", Toast.LENGTH_SHORT).show();
                                }
                            });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Tapping the image opens a dialog offering camera or gallery. onRequestPermissionsResult
        // replays this click after a grant, so the dialog appears again.
        currentImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(context);

                dialog.setContentView(R.layout.custom_dialog);
                dialog.setTitle(context.getResources().getString(R.string.Select_Photo_from));

                LinearLayout cameraLayout = (LinearLayout) dialog.findViewById(R.id.llCamera);

                LinearLayout galleryLayout = (LinearLayout) dialog.findViewById(R.id.llGallery);

                cameraLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();

                        isTrueForCamera = true;

                        // Runtime permissions exist only from API 23; before that the camera opens
                        // at once. Camera and both storage permissions are requested together under
                        // one code, whose result handler replays the image click.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                                && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.CAMERA,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_EXTERNAL_STORAGE},
                                    MY_CAMERA_PERMISSION_CODE);
                        } else {
                            Intent captureIntent = new Intent(
                                    android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                            startActivityForResult(captureIntent, CAMERA_REQUEST);
                        }
                    }
                });

                galleryLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();
                        isTrueForCamera = false;

                        // The gallery path needs both storage permissions. With both granted,
                        // ACTION_PICK over external images starts only if some app can handle it;
                        // otherwise nothing happens.
                        if (ActivityCompat.checkSelfPermission(ABEditProfileActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(ABEditProfileActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED) {

                            try {
                                Intent intent = new Intent(Intent.ACTION_PICK,
                                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                intent.setType("image/*");
                                intent.setFlags(0);
                                if (intent.resolveActivity(getPackageManager()) != null) {
                                    startActivityForResult(intent, PICK_PHOTO_FOR_AVATAR);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            // If either storage permission was denied before, a dialog explains
                            // the need and asks again when Grant is tapped; otherwise the request
                            // goes out at once. Both paths use the shared request code.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(ABEditProfileActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) ||
                                    ActivityCompat.shouldShowRequestPermissionRationale(ABEditProfileActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setTitle("Need Multiple Permissions");
                                builder.setMessage("This app  storage permissions");
                                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                        ActivityCompat.requestPermissions(ABEditProfileActivity.this,
                                                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                                                MY_CAMERA_PERMISSION_CODE);
                                    }
                                })
                                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                            }
                                        });
                                builder.show();
                            } else {
                                ActivityCompat.requestPermissions(ABEditProfileActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                                        MY_CAMERA_PERMISSION_CODE);
                            }

                        }

                    }
                });
                dialog.show();
            }
        });

        // Submitting requires Validate to pass; otherwise the error it set on the failing field
        // stays visible.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Validate()) {
                    performUpdateUserOperation();
                }
            }
        });
    }

    private void ReadModeOnly() {
        firstName.setFocusable(false);
        firstName.setClickable(false);
        firstName.setTextColor(getResources().getColor(R.color.darker_gray));

        mobileNo.setFocusable(false);
        mobileNo.setClickable(false);
        mobileNo.setTextColor(getResources().getColor(R.color.darker_gray));

        location.setFocusable(false);
        location.setClickable(false);
        location.setTextColor(getResources().getColor(R.color.darker_gray));
        location.setOnClickListener(null);

        Email.setFocusable(false);
        Email.setClickable(false);
        Email.setTextColor(getResources().getColor(R.color.darker_gray));

        edtPinCode.setFocusable(false);
        edtPinCode.setClickable(false);
        edtPinCode.setTextColor(getResources().getColor(R.color.darker_gray));

        edtCompanyName.setFocusable(false);
        edtCompanyName.setClickable(false);
        edtCompanyName.setTextColor(getResources().getColor(R.color.darker_gray));

        edtDiscription.setFocusable(false);
        edtDiscription.setClickable(false);
        edtDiscription.setTextColor(getResources().getColor(R.color.darker_gray));

        radioButtonTraders.setFocusable(false);
        radioButtonTraders.setClickable(false);
        radioButtonTraders.setTextColor(getResources().getColor(R.color.darker_gray));
        radioButtonTraders.setClickable(false);

        radioButtonAgent.setFocusable(false);
        radioButtonAgent.setClickable(false);
        radioButtonAgent.setTextColor(getResources().getColor(R.color.darker_gray));
        radioButtonAgent.setClickable(false);

        radioButtonFarmer.setFocusable(false);
        radioButtonFarmer.setClickable(false);
        radioButtonFarmer.setTextColor(getResources().getColor(R.color.darker_gray));
        radioButtonFarmer.setClickable(false);

        radioButtonOther.setFocusable(false);
        radioButtonOther.setClickable(false);
        radioButtonOther.setTextColor(getResources().getColor(R.color.darker_gray));
        radioButtonOther.setClickable(false);

    }

    /**
     * Back leaves only when the form is valid; the toolbar arrow also calls this, so an incomplete
     * profile cannot be left either way. Leaving clears the location selection and sets backTrack
     * to 0.
     */
    @Override
    public void onBackPressed() {
        if (Validate()) {
            ABUtility.getInstance(context).resetABSelectLocation();
            ABUtility.backTrack = 0;
            super.onBackPressed();
        }
    }

    /**
     * Rules, in order: the trimmed name has at least 3 characters ("Al" fails, "Ali" passes). The
     * location text has at least 3 characters, untrimmed. The email is non-empty and valid unless
     * the country code is "+91". One of the five user types is checked. Returns true only when all
     * rules pass.
     */
    public boolean Validate() {
        boolean valid = false;

        // only the first failing field is reported
        if (firstName.getText().toString().trim().equals("") || firstName.getText().toString().trim().length() < 3) {
            firstName.requestFocus();
            firstName.setError(getResources().getString(R.string.first_name_validation));
        } else if (location.getText().toString().equals("") || location.getText().toString().length() < 3) {
            location.requestFocus();
            location.setError(getResources().getString(R.string.Location_validation_freeText));
        } else if (!abUser.getCountryCode().equals("+91")
                && (Email.getText().toString().trim().equals("") || !ABUtility.emailValidator(Email.getText().toString().trim()))) {
            Email.requestFocus();
            Email.setError(getResources().getString(R.string.email_validation));
        } else if (!(radioButtonFarmer.isChecked()) && !(radioButtonAgent.isChecked()) && !(radioButtonTraders.isChecked()) && !(radioButtonRetailer.isChecked()) && !(radioButtonOther.isChecked())) {
            radiobuttonerror.requestFocus();
            radiobuttonerror.setError(getResources().getString(R.string.radiobuttonerror));
        } else {
            valid = true;
        }
        return valid;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Every request in this class lists CAMERA, then the two storage permissions: the camera
        // needs the first, the gallery the other two. On a grant, the image click is replayed,
        // which reopens the camera/gallery dialog rather than going straight to the chosen source.
        if (requestCode == MY_CAMERA_PERMISSION_CODE) {
            // With the camera chosen, only grantResults[0] has to be granted; with the gallery,
            // only [1] and [2]. Any other length, such as the empty array of an interrupted
            // request, counts as a denial.
            if (grantResults.length == 3 && (isTrueForCamera ? grantResults[0] == PackageManager.PERMISSION_GRANTED
                    : grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED)) {
                currentImage.callOnClick();
            } else {
                Toast.makeText(this, "Required permission(s) denied by user.", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Starts a generic content chooser for any image type. Its result arrives under the gallery
     * request code and is handled by the same branch in onActivityResult.
     */
    public void pickImage() {
        Intent getIntent = new Intent(Intent.ACTION_GET_CONTENT);
        getIntent.setType("image/*");

        startActivityForResult(getIntent, PICK_PHOTO_FOR_AVATAR);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.d("readched", String.valueOf(requestCode));
        // Without EXTRA_OUTPUT, the camera returns only a small bitmap in the "data" extra. It is
        // written to MediaStore to get a Uri that Picasso can load. When the store refuses it (no
        // storage permission), insertImage returns null and only a toast is shown.
        if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {
            try {
                // A result with no data intent or no extras throws NullPointerException here, and
                // the catch turns it into a toast.
                Bitmap photo = (Bitmap) data.getExtras().get("data");
                cropAndShowBitmap(currentImage, getImageUri(getApplicationContext(), photo));
            } catch (NullPointerException e) {
                Toast.makeText(context, "Failed to get image from camera: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
        // The picked Uri is decoded to a full bitmap and written back to MediaStore through
        // getImageUri, so both sources reach cropAndShowBitmap as a MediaStore Uri. A missing
        // stream or a null value shows a toast.
        if (requestCode == PICK_PHOTO_FOR_AVATAR && resultCode == Activity.RESULT_OK && data != null) {
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(context.getContentResolver().openInputStream(data.getData()));
                cropAndShowBitmap(currentImage, getImageUri(getApplicationContext(), bitmap));
            } catch (FileNotFoundException e) {
                Toast.makeText(context, "Failed to get image from gallery: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            } catch (NullPointerException e) {
                Toast.makeText(context, "Failed to get image from gallery: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on return from the state list. When backTrack is 2 and the shared selection has both
     * district and state, the location text and id are updated; an incomplete selection keeps the
     * previous value.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (ABUtility.backTrack == 2) {
            ABSelectLocation abSelectLocation = ABUtility.getInstance(context).getABSelectLocation();
            if(!(abSelectLocation.getDistrictName().isEmpty()) && !(abSelectLocation.getStateName().isEmpty()))
            {
                location.setText(abSelectLocation.getDistrictName() + ", " + abSelectLocation.getStateName());
                abUser.setLocationId(String.valueOf(abSelectLocation.getDistrictId()));
            }
        }
    }

    /**
     * Sends the profile only when the network is available and the access token has not expired;
     * with no network an error alert is shown instead.
     */
    private void performUpdateUserOperation() {
        if (ABUtility.getInstance(context).isNetworkStatusAvialable(context)) {


            if (!ABUtility.getInstance(context).isAccessTokenExpired()) {
                Bitmap bitmap = null;
                try {
                    // The upload uses the bitmap the image view holds, which is the 300x300
                    // rounded Picasso output. A drawable that is not a BitmapDrawable throws here,
                    // is caught, and leaves bitmap null.
                    bitmap = ((BitmapDrawable) currentImage.getDrawable()).getBitmap();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                pDialog = new ProgressDialog(this);
                // The dialog cannot be cancelled, so the user waits until one of the two response
                // listeners dismisses it.
                pDialog.setMessage("Updating, it will take few sec...");
                pDialog.setCancelable(false);
                pDialog.show();

                // The token is appended as a query parameter; if fetching it throws, the URL is
                // used without it.
                String action_URL = ABUtility.getInstance(context).configureURLForString("updateprofile", false);

                try {
                    action_URL = action_URL + "?access_token=" + ABUtility.getInstance(context).getCurrentAccessToken();
                } catch (Exception e) {
                    e.printStackTrace();
                }


                Map<String, String> params = new HashMap<String, String>();

                abUser.setName(firstName.getText().toString());
                params.put("emailID", Email.getText().toString());
                abUser.setEmailID(Email.getText().toString());
                // The picture is re-encoded only when bitmapCompare reports a difference;
                // otherwise profilePic keeps its current value.
                if (!ABUtility.getInstance(context).bitmapCompare(context,bitmap)) {
                    abUser.setProfilePic(getEncoded64ImageStringFromBitmap(bitmap));
                }
                abUser.setLocation(location.getText().toString());
                abUser.setCompany(edtCompanyName.getText().toString());
                abUser.setDesc(edtDiscription.getText().toString());
                abUser.setPinCode(edtPinCode.getText().toString());
                // The device push token and the installed app's version name travel in the same
                // user object.
                abUser.setDeviceRegistrationId(FirebaseInstanceId.getInstance().getToken());
                try {
                    abUser.setMobileAppVersion(context.getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // The checked type is written to the static ABUtility.userType as well as to the
                // user. If none is checked, which Validate prevents, the stored type stays.
                if (radioButtonFarmer.isChecked()) {
                    ABUtility.userType = ABConstants.USER_TYPE.F;
                    abUser.setUserType(String.valueOf(ABUtility.userType));
                }
                if (radioButtonAgent.isChecked()) {
                    ABUtility.userType = ABConstants.USER_TYPE.A;
                    abUser.setUserType(String.valueOf(ABUtility.userType));
                }
                if (radioButtonTraders.isChecked()) {
                    ABUtility.userType = ABConstants.USER_TYPE.T;
                    abUser.setUserType(String.valueOf(ABUtility.userType));
                }
                if (radioButtonRetailer.isChecked()) {
                    ABUtility.userType = ABConstants.USER_TYPE.R;
                    abUser.setUserType(String.valueOf(ABUtility.userType));
                }
                if (radioButtonOther.isChecked()) {
                    ABUtility.userType = ABConstants.USER_TYPE.O;
                    abUser.setUserType(String.valueOf(ABUtility.userType));
                }

                // The request body is the whole user serialized by Gson and parsed into a
                // JSONObject, because JsonObjectRequest takes one. A parse failure leaves it null.
                String abUserString = (new Gson()).toJson(abUser);
                JSONObject jsonObject = null;

                try {
                    jsonObject = new JSONObject(abUserString);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.PUT, action_URL, jsonObject,
                        new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {
                                // On success the location selection is cleared and the cached user
                                // is reset and reloaded, so later reads of the cache see the
                                // updated profile. The success dialog's confirm button closes this
                                // activity.
                                ABUtility.getInstance(context).resetABSelectLocation();
                                ABCache.getInstance().resetLoggedInUser();
                                ABCache.getInstance().getLoggedInUser(context);
                                ABUtility.backTrack = 0;
                                pDialog.dismiss();
                                try {
                                    new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                                            .setTitleText(context.getResources().getString(R.string.Congratulations))
                                            .setContentText(context.getResources().getString(R.string.Profile_Updated_Successfully))
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    finish();
                                                    sDialog.dismissWithAnimation();
                                                    sDialog.setCancelable(false);
                                                }
                                            })
                                            .show();
                                } catch (Resources.NotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        pDialog.dismiss();
                        // Error display is delegated to the shared helper, and the form stays open
                        // for another attempt.
                        ABUtility.getInstance(context).handleVolleyError(error, context);
                    }
                }) {

                    @Override
                    public String getBodyContentType() {
                        // Declares the body as UTF-8 JSON to match the JSONObject payload.
                        return "application/json; charset=utf-8";
                    }
                };

                // Allows 20000 ms per attempt, with Volley's default retry count and backoff
                // multiplier, so each retry's timeout grows by that multiplier.
                int socketTimeout = 20000;
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                jsonObjReq.setRetryPolicy(policy);
                // Queued on the app-wide Volley queue under the tag "json_obj_req".
                ABAppController.getInstance().addToRequestQueue(jsonObjReq, "json_obj_req");
            }
        } else {

            ABUtility.getInstance(context).showErrorAlertMessage(context, context.getResources().getString(R.string.network_error_message));
        }
    }


    /**
     * Compresses the bitmap to JPEG at quality 70 and Base64-encodes it with NO_WRAP, so the
     * string has no line breaks inside the JSON. A null bitmap throws inside the try, and the
     * method returns null.
     */
    public String getEncoded64ImageStringFromBitmap(Bitmap bitmap) {
        String imgString = null;
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
            byte[] byteFormat = stream.toByteArray();
            imgString = Base64.encodeToString(byteFormat, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imgString;
    }


    private void performCrop() {
        try {

            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            cropIntent.setDataAndType(picUri, "image/*");
            cropIntent.putExtra("crop", "true");
            cropIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            cropIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            cropIntent.putExtra("outputX", 256);
            cropIntent.putExtra("outputY", 256);
            cropIntent.putExtra("aspectX", 1);
            cropIntent.putExtra("aspectY", 1);
            cropIntent.putExtra("scale", true);
            cropIntent.putExtra("return-data", true);
            cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, picUri);

            if (cropIntent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(cropIntent, PIC_CROP);
            }

        } catch (ActivityNotFoundException anfe) {
            anfe.printStackTrace();
            Toast.makeText(this, "Whoops - your device doesn't support the crop action!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Unchecks all five user type buttons; each caller then checks one.
     */
    public void checkFalse() {
        radioButtonAgent.setChecked(false);
        radioButtonFarmer.setChecked(false);
        radioButtonTraders.setChecked(false);
        radioButtonRetailer.setChecked(false);
        radioButtonOther.setChecked(false);
    }

    /**
     * Loads the Uri into currentImage at 300x300 with rounding, the same treatment as the stored
     * picture in onCreate, and hides the progress bar on either outcome.
     */
    public void cropAndShowBitmap(ImageView ImgIntent, Uri imageUri) {

        Picasso.with(context)
                .load(imageUri)
                .resize(300, 300)
                .error(R.mipmap.user_default2)
                .transform(new RoundedTransformation(200, 0))
                .placeholder(R.mipmap.user_default2)
                .into(currentImage, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(context, "Loading Image Error", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Saves the user as JSON under "userDataClass", the key onCreate reads when the activity is
     * recreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("userDataClass", gson.toJson(abUser));
    }

    /**
     * Inserts the bitmap into MediaStore under the title "Title" and returns the Uri parsed from
     * the string that insertImage gives back.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }
}
