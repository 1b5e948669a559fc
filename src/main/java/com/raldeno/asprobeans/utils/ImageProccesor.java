/*
 * Keeps the caller's list of ABImage slots, shown through a ViewPager adapter, in step with add,
 * capture, pick and delete actions, and turns the list into a JSON array for upload. Create mode
 * starts from an add_photo placeholder and appends a new placeholder after each filled slot while
 * the list holds fewer than three. Edit mode starts from cached images for comma-separated ids and
 * updates slots in place, so their ids survive. The caller owns the list and adapter; the capture
 * and delete methods notify the adapter after changing the list, while Addimage and AddImageEdt
 * leave that to the caller.
 */
package com.raldeno.asprobeans.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.raldeno.asprobeans.adapter.ABCustomImagePagerAdapter;
import com.raldeno.asprobeans.cache.ABCacheController;
import com.raldeno.asprobeans.model.ABImage;
import com.tortatix.helper.ABUtility;

import tortatix.com.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps a Context so that getContentResolver() in the gallery handling resolves through the
 * wrapped base context.
 */
public class ImageProccesor extends ContextWrapper {
    public ImageProccesor(Context base) {
        super(base);
    }

    /**
     * addImage() is to initialise
     * ArrayIist images with +
     * image
     **/
    public void Addimage(Context context, ArrayList<ABImage> images) {
        // Appends the add_photo placeholder flagged unmodified, and that flag keeps
        // imageJsonSumbit from uploading it.
        ABImage image = new ABImage();
        image.setImageBitmap(((BitmapDrawable) context.getResources().getDrawable(R.mipmap.add_photo)).getBitmap());
        image.setIsImageModified(false);
        images.add(image);
    }

    /**
     * AddImageEdt() is to Edit
     * ArrayIist images with +
     * image
     **/
    public void AddImageEdt(Context context,ArrayList<ABImage> images, String imageIdsText, ABCacheController controller, String imageURL) {

        // An empty id text yields one slot with id "0", a null bitmap and the remote URL;
        // imageJsonEdit skips that slot until a capture or pick gives it a bitmap.
        if (imageIdsText.equals("")) {

            ABImage image = new ABImage();
            image.setImageId("0");
            image.setIsImageModified(false);
            image.setImageBitmap(null);
            image.setImageURL(imageURL);
            images.add(image);
        } else {
            // Ids are split on commas and trimmed, so "12, 15" becomes "12" and "15"; each id's
            // cached images are then appended in that order after whatever the list already holds.
            String[] ids = imageIdsText.split(",");
            ArrayList<String> imageIds = new ArrayList<>();

            for (String id : ids) {
                imageIds.add(id.trim());

            }
            for (String id : imageIds) {
                images.addAll(controller.getImagesForId(id));
            }

            if (images.size() < 3) {
                int pos = 0;
                if (images.size() > 0)
                    pos = images.size();
                for (int i = pos; i < images.size(); i++) {
                    ABImage image = new ABImage();
                    image.setImageBitmap(((BitmapDrawable) context.getResources().getDrawable(R.mipmap.login_fruits_image)).getBitmap());
                    image.setImageId("0");
                    image.setIsImageModified(false);
                    images.add(image);
                }
            }
        }
    }

    /**
     * This function handle image paths, store and mange
     * of camera and galarey
     **/
    public void imageCameraForSumbit(Context context,int requestCode, int REQUEST_CAMERA, ViewPager mViewPager, ArrayList<ABImage> images, ABCustomImagePagerAdapter imagePagerAdapter, int SELECT_FILE, Intent data) {
        // The camera result is read back from image.jpg at the root of external storage, so the
        // capture intent must have written there; ABUtility loads it with orientation applied.
        if (requestCode == REQUEST_CAMERA) {
            Bitmap bm;
            try {
                bm = ABUtility.getInstance(context).getOriententionBitmap(Environment.getExternalStorageDirectory() + File.separator + "image.jpg");
                ABImage image = new ABImage();
                image.setImageBitmap(bm);
                image.setIsImageModified(true);
                // The shot replaces whatever slot the pager currently shows, and set leaves the
                // list size unchanged.
                images.set(mViewPager.getCurrentItem(), image);
                // Example: [placeholder] becomes [photo], and since 1 < 3 a fresh placeholder is
                // appended, giving two slots; with [p1, p2, placeholder] the third slot is
                // replaced and nothing is added, so the list stops at three.
                if (images.size() < 3) {
                    ABImage image1 = new ABImage();
                    image1.setImageBitmap(((BitmapDrawable) context.getResources().getDrawable(R.mipmap.add_photo)).getBitmap());
                    image1.setIsImageModified(false);
                    images.add(image1);
                }
                Log.e("listsize", String.valueOf(images.size()));
                imagePagerAdapter.notifyDataSetChanged();
            } catch (Exception e) {

                e.printStackTrace();
            }

        }
        // A gallery pick is turned into a file path by querying the MediaStore DATA column of the
        // returned content URI, then handled like a camera shot.
        if (requestCode == SELECT_FILE) {

            try {
                Uri selectedImageUri = data.getData();

                String[] projection = {MediaStore.MediaColumns.DATA};
                Cursor cursor = getContentResolver().query(selectedImageUri, projection, null, null,
                        null);
                if (cursor != null) {
                    cursor.moveToFirst();
                }
                // Link to the image
                String imageFilePath = cursor.getString(cursor.getColumnIndex(projection[0]));
                cursor.close();
                Bitmap bm = ABUtility.getInstance(context).getOriententionBitmap(imageFilePath);
                ABImage image = new ABImage();
                image.setImageBitmap(bm);
                image.setIsImageModified(true);
                final int position = mViewPager.getCurrentItem();
                Log.e("position", String.valueOf(position));
                images.set(position, image);
                if (images.size() < 3) {
                    ABImage image1 = new ABImage();
                    image1.setImageBitmap(((BitmapDrawable) context.getResources().getDrawable(R.mipmap.add_photo)).getBitmap());
                    image1.setIsImageModified(false);
                    images.add(image1);
                }
                Log.e("listsize", String.valueOf(images.size()));
                imagePagerAdapter.notifyDataSetChanged();
            } catch (
                    Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * replace the current image with the
     * camera or gallery image in edit mode
     **/

    public void imageCameraForEdt(Context context,int requestCode,
                                  int REQUEST_CAMERA, ViewPager mViewPager,
                                  ArrayList<ABImage> images, ABCustomImagePagerAdapter imagePagerAdapter,
                                  int SELECT_FILE, Intent data) {
        try {
            // Edit mode updates the existing ABImage at the current slot in place, so its server
            // id is kept, and it never appends a placeholder.
            if (requestCode == REQUEST_CAMERA) {

                Bitmap bm = ABUtility.getInstance(context).getOriententionBitmap(Environment.getExternalStorageDirectory() + File.separator + "image.jpg");
                int mViewPagerCurrentItem = mViewPager.getCurrentItem();
                // A pager position past the end of the list changes no slot, but the adapter is
                // still refreshed.
                if (mViewPagerCurrentItem < images.size()) {
                    if (images.size() > 0) {
                        ABImage image0 = images.get(mViewPagerCurrentItem);
                        image0.setImageBitmap(bm);
                        image0.setIsImageModified(true);
                        // A slot without an id gets "0", which imageJsonEdit treats as a new image
                        // and sends without an "id" field.
                        if (image0.getImageId() == null)
                            image0.setImageId("0");
                        images.set(mViewPagerCurrentItem, image0);
                    }
                }

                imagePagerAdapter.notifyDataSetChanged();
            } else {
                Uri selectedImageUri = data.getData();
                String[] projection = {MediaStore.MediaColumns.DATA};
                Cursor cursor = getContentResolver().query(selectedImageUri, projection, null, null,
                        null);
                cursor.moveToFirst();
                String imageFilePath = cursor.getString(cursor.getColumnIndex(projection[0]));
                cursor.close();
                Bitmap bm = ABUtility.getInstance(context).getOriententionBitmap(imageFilePath);
                ABImage image1 = new ABImage();
                final int mViewPagerCurrentItem = mViewPager.getCurrentItem();
                if (mViewPagerCurrentItem < images.size()) {
                    if (images.size() > 0) {
                        ABImage image0 = images.get(mViewPagerCurrentItem);
                        image0.setImageBitmap(bm);
                        image0.setIsImageModified(true);
                        if (image0.getImageId() == null)
                            image0.setImageId("0");
                        images.set(mViewPagerCurrentItem, image0);
                    }

                }

                Log.e("mViewPagerCurrentItem", String.valueOf(mViewPagerCurrentItem));

                imagePagerAdapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {

        }

    }

    /**
     * to sumbbit image to server;
     * image compressing logic
     **/
    public JSONArray imageJsonSumbit(Context context,ArrayList<ABImage> images,JSONArray jsonArray) {
        try {
            for (int i = 0; i < images.size(); i++) {
                // A JSONException skips only that image; the remaining images still go into the
                // array.
                try {
                    ABImage image = images.get(i);
                    // Only slots flagged modified are sent, so the placeholders added by Addimage
                    // and deleteImageForPosition are skipped; each sent slot becomes {"imageUrl":
                    // base64 text of the recompressed JPEG}.
                    if (image.getIsImageModified()) {
                        Bitmap bm = image.getImageBitmap();
                        JSONObject jObject = new JSONObject();
                        jObject.put("imageUrl", ABUtility.getInstance(context).getEncoded64ImageStringFromBitmap(imageCompressor(bm)));
                        jsonArray.put(jObject);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {

        }

        // The caller's array is filled and returned as the same instance.
        return jsonArray;
    }
    /**
     * Encodes the bitmap as JPEG at quality 40 and decodes it back, so the returned bitmap carries
     * the reduced detail; ABUtility then encodes that bitmap again for upload.
     */
    public Bitmap imageCompressor(Bitmap bitmap) {

        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        bitmap.compress(Bitmap.CompressFormat.JPEG, 40, stream);
        ByteArrayInputStream bais = new ByteArrayInputStream(stream.toByteArray());
        Bitmap bitmap1 = BitmapFactory.decodeStream(bais);
        int length = stream.toByteArray().length;
        return bitmap1;
    }

    /**
     * To update image in edit mode to server;
     * image compressing logic
     * **/
    public JSONArray imageJsonEdit(Context context,ArrayList<ABImage> images, JSONArray jsonArray) {
        String arrayText = null;
        try {
            for (int i = 0; i < images.size(); i++) {
                try {
                    ABImage image = images.get(i);
                    String id = image.getImageId();
                    // Unlike the submit path, every slot that has an id and a bitmap is sent
                    // whatever its modified flag; the empty slot made by AddImageEdt is skipped
                    // while its bitmap is null.
                    if (id!=null) {
                        Bitmap bm = image.getImageBitmap();
                        if (bm != null) {
                            JSONObject jObject = new JSONObject();
                            jObject.put("imageUrl", ABUtility.getInstance(context).getEncoded64ImageStringFromBitmap(imageCompressor(bm)));
                            // Id "0" marks a new image, so only slots with any other id carry an
                            // "id" field next to "imageUrl".
                            if (!image.getImageId().equalsIgnoreCase("0"))
                                jObject.put("id", image.getImageId());
                            // JSONArray.put returns the same array, so after each addition
                            // arrayText holds the text of the whole array.
                            arrayText = String.valueOf(jsonArray.put(jObject));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {

        }

        // The array is returned only when it has entries and its text does not match the fixed
        // pattern; otherwise the caller gets null.
        if (jsonArray.length() > 0 && !arrayText.toString().matches("(.*)8QAtRAAAgEDAwIEAwUFBAQAAAF9AQIDAAQRBRIhMUEGE1FhByJxFDKBkaEII0KxwRVS0fAkM2JyggkKFhcYGRolJicoKSo0NTY3ODk6Q0RFRkdISUpTVFVWV1hZWmNkZWZnaGlqc3R1dnd4eXqDhIWGh4iJipKTlJWWl5iZmqKjpKWmp6ipqrKztLW2t7i5usLDxMXGx8jJytLT1NXW19jZ2uHi4(.*)"))
            return jsonArray;
        else
            return null;
    }

    /**
     * deleteImageForPositionEdt() used to delete used
     * image in edit mode
     **/
    public void deleteImageForPositionEdt(Context context,int position, ArrayList<ABImage> images, ABCustomImagePagerAdapter mImagePagerAdapter) {
        // In edit mode a deleted slot keeps its place and its id, gets the add_photo picture and
        // is flagged modified, so imageJsonEdit still sends it under that id.
        if (position < images.size()) {

            ABImage image = images.get(position);
            image.setImageBitmap(((BitmapDrawable) context.getResources().getDrawable(R.mipmap.add_photo)).getBitmap());
            image.setIsImageModified(true);
            images.set(position, image);
            mImagePagerAdapter.notifyDataSetChanged();
        }

    }
    /**
     * deleteImageForPosition() used to delete used
     * image in Create mode
     **/
    public void deleteImageForPosition(Context context, int position, ArrayList<ABImage> images, ABCustomImagePagerAdapter mImagePagerAdapter) {
        if (position<images.size()) {

            // In create mode the slot is removed outright; for example, [p1, p2, p3] minus index 1
            // gives [p1, p3], and since 2 < 3 a placeholder is appended, giving three slots again.
            images.remove(position);
            if (images.size() < 3) {
                ABImage image = new ABImage();
                image.setImageBitmap(((BitmapDrawable) context.getResources().getDrawable(R.mipmap.add_photo)).getBitmap());
                image.setIsImageModified(false);
                images.add(image);
            }
            mImagePagerAdapter.notifyDataSetChanged();
        }

    }
}
