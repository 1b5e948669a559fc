/*
 * Supplies up to three image pages to a ViewPager, each showing a bitmap, a remote URL loaded by
 * Picasso, or an add-photo placeholder. In edit mode, tapping an image first works through the
 * camera and storage permissions and then opens a dialog to take a photo or pick one from the
 * gallery. The cross button asks the hosting IntFruitActivity to delete that image, and the
 * activity receives the new photo through its own activity result. Outside edit mode, a tap hides
 * the screen's scroll content, toolbar and footer and shows the full-image layout. Returning
 * POSITION_NONE makes every data change rebuild all pages.
 */
package com.raldeno.asprobeans.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.raldeno.asprobeans.model.ABImage;
import com.raldeno.asprobeans.utils.IntFruitActivity;
import com.raldeno.asprobeans.utils.UserPreference;
import com.tortatix.helper.LocalLog;
import com.squareup.picasso.Picasso;

import tortatix.com.R;

import java.io.File;
import java.util.ArrayList;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

public class ABCustomImagePagerAdapter extends PagerAdapter {
    /**
     * Request codes sent with the camera and gallery intents, so the hosting activity can tell the
     * two results apart.
     */
    private static int CAMERA_IMAGE = 1, GALLERY_IMAGE = 2;

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private ArrayList<ABImage> mImages;
    /**
     * Views of the hosting screen that a non-edit tap hides, plus the full-image layout it
     * reveals; only the long constructor sets them.
     */
    private LinearLayout LytFullImage,footer_layout_call_chat;
    private NestedScrollView nstdScroll;
    private AppBarLayout mAppBarLayout;
    private Toolbar mToolbar;
    private ImageView userProfileImage;
    /**
     * Chooses for every page between editing behaviour (picker dialog, visible cross button) and
     * viewing behaviour (full-image tap).
     */
    private Boolean edit = false;



    public ABCustomImagePagerAdapter(Context context, ArrayList<ABImage> image, LinearLayout fullImageLayout, NestedScrollView nestedScrollView, AppBarLayout mAppBar, Toolbar mToolbar_, ImageView profileImage,LinearLayout footer_layout_call_chat, Boolean edit_) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mImages = image;
        LytFullImage = fullImageLayout;
        nstdScroll = nestedScrollView;
        mAppBarLayout = mAppBar;
        mToolbar = mToolbar_;
        userProfileImage = profileImage;
        this.footer_layout_call_chat=footer_layout_call_chat;
        edit = edit_;
    }

    /**
     * Sets only what edit mode needs. The hosting-screen views stay null, and only the non-edit
     * tap handler reads them.
     */
    public ABCustomImagePagerAdapter(Context context, ArrayList<ABImage> imageArraylist,Boolean edit_) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mImages = imageArraylist;
        edit = edit_;
    }

    @Override
    public int getCount() {

        // Caps the page count at three: with five images only indices 0 to 2 get pages, and the
        // rest are never instantiated.
        if (mImages.size() <= 3){
            return mImages.size();
        }else{
            return 3;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so comparing by identity is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView = mLayoutInflater.inflate(R.layout.image_pager_item, container, false);


        ImageView imageView = itemView.findViewById(R.id.imageView);
        Button crossBtn = itemView.findViewById(R.id.crossBtn);
        ABImage image = mImages.get(position);

        // A local bitmap wins over a URL, so a freshly picked image shows even when the item also
        // carries a remote address. With neither, the add-photo placeholder is shown.
        if(image.getImageBitmap() != null){
            imageView.setImageBitmap(image.getImageBitmap());
        }else if(image.getImageURL() != null){
            Picasso.with(mContext).load(image.getImageURL()).error(android.R.drawable.ic_dialog_alert).into(imageView);
        }else{
            imageView.setImageResource(R.mipmap.add_photo);
        }

        container.addView(itemView);

        if (edit){
            imageView.setClickable(true);
            crossBtn.setVisibility(View.VISIBLE);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    LocalLog.i("ImagePagerAdapter",view.toString());

                    // A new dialog is built on every tap, and each of its two rows dismisses it
                    // before acting.
                    final Dialog dialog = new Dialog(mContext);
                    dialog.setContentView(R.layout.custom_dialog);
                    dialog.setTitle("Select Photo from....");

                    LinearLayout camera = dialog.findViewById(R.id.llCamera);
                    LinearLayout gallery = dialog.findViewById(R.id.llGallery);

                    camera.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            // The Activity and IntFruitActivity casts require the context to be
                            // such an activity. A failed cast or any other error is caught and
                            // only printed.
                            try {
                                // Checks camera permission first and storage second, requesting at
                                // most one per tap. The capture starts only on a tap where both
                                // are already granted, so after granting the user taps again.
                                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PERMISSION_GRANTED) {
                                    // The saved flag separates a first request from a repeat.
                                    // shouldShowRequestPermissionRationale is false both before
                                    // the first ask and after the user chose not to be asked
                                    // again. So when the flag is set, the app settings screen is
                                    // opened instead of a request that would show no dialog.
                                    if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.CAMERA)) {
                                        ActivityCompat.requestPermissions(((Activity) mContext), new String[]{Manifest.permission.CAMERA}, 101);
                                    } else if (UserPreference.getInstance(mContext).LoadPreferencesBoolean(Manifest.permission.CAMERA, false)) {
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
                                        intent.setData(uri);
                                        ((Activity) mContext).startActivityForResult(intent, 102);
                                        Toast.makeText(mContext, "Go to Permissions to Grant Phone", Toast.LENGTH_LONG).show();
                                    } else {
                                        ActivityCompat.requestPermissions(((Activity) mContext), new String[]{Manifest.permission.CAMERA}, 101);
                                    }
                                    // Marks the permission as asked, whichever branch ran, so the
                                    // next denied tap without a rationale goes to settings.
                                    UserPreference.getInstance(mContext).SavePreferencesBoolean(Manifest.permission.CAMERA, true);
                                } else if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PERMISSION_GRANTED) {
                                    if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                        ActivityCompat.requestPermissions(((Activity) mContext), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
                                    } else if (UserPreference.getInstance(mContext).LoadPreferencesBoolean(Manifest.permission.WRITE_EXTERNAL_STORAGE, false)) {
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
                                        intent.setData(uri);
                                        ((Activity) mContext).startActivityForResult(intent, 102);
                                        Toast.makeText(mContext, "Go to Permissions to Grant Phone", Toast.LENGTH_LONG).show();
                                    } else {
                                        ActivityCompat.requestPermissions(((Activity) mContext), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
                                    }
                                    UserPreference.getInstance(mContext).SavePreferencesBoolean(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
                                } else {
                                    // Both permissions are granted. The camera app writes to
                                    // image.jpg at the external storage root through the app's
                                    // FileProvider, so each capture replaces the previous file.
                                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    File imageFile = new File(Environment.getExternalStorageDirectory() + File.separator + "image.jpg");
                                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(mContext, "tortatix.com.provider", imageFile));
                                    ((IntFruitActivity) mContext).startActivityForResult(cameraIntent, CAMERA_IMAGE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    gallery.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            try {
                                // The gallery needs only the storage permission and follows the
                                // same rationale, settings or first-ask steps as the camera path.
                                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PERMISSION_GRANTED) {
                                    if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                        ActivityCompat.requestPermissions(((Activity) mContext), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
                                    } else if (UserPreference.getInstance(mContext).LoadPreferencesBoolean(Manifest.permission.WRITE_EXTERNAL_STORAGE, false)) {
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
                                        intent.setData(uri);
                                        ((Activity) mContext).startActivityForResult(intent, 102);
                                        Toast.makeText(mContext, "Go to Permissions to Grant Phone", Toast.LENGTH_LONG).show();
                                    } else {
                                        ActivityCompat.requestPermissions(((Activity) mContext), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
                                    }
                                    UserPreference.getInstance(mContext).SavePreferencesBoolean(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
                                } else {
                                    // Picks from the shared image collection; the result returns
                                    // to the activity tagged with GALLERY_IMAGE.
                                    Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                    ((IntFruitActivity) mContext).startActivityForResult(galleryIntent, GALLERY_IMAGE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    dialog.show();

                }
            });
        }else{
            // Viewing mode: the cross button is hidden, and a tap switches the screen to the
            // full-image layout by hiding the footer, profile image, toolbar, app bar and scroll
            // view.
            imageView.setClickable(false);
            crossBtn.setVisibility(View.GONE);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    footer_layout_call_chat.setVisibility(View.GONE);
                    userProfileImage.setVisibility(View.GONE);
                    mToolbar.setVisibility(View.GONE);
                    mAppBarLayout.setVisibility(View.GONE);
                    nstdScroll.setVisibility(View.GONE);
                    LytFullImage.setVisibility(View.VISIBLE);
                }
            });
        }

        // Set in both modes but reachable only while the button is visible. The activity removes
        // the image at the position this page was created with.
        crossBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LocalLog.i("crossBtnClicker",view.toString());
                        ((IntFruitActivity) mContext).deleteImageForPosition(position);
            }
        });
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view instantiateItem added; the cast fails if the page layout's root is
        // not a FrameLayout.
        container.removeView((FrameLayout) object);
    }
    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes notifyDataSetChanged destroy and rebuild all pages. A
        // deleted or replaced image is then drawn at its current index instead of a stale page
        // being kept.
        return PagerAdapter.POSITION_NONE;
    }

}
