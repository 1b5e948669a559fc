/*
 * Binds news items into RecyclerView cards and handles each card's "see more" tap according to the
 * item's attachment type: a PDF to download and open, a link to open in another app, or text to
 * show in place of the description. For a PDF, the click handler stores the title and URL in
 * fields, checks storage permission, and either opens a saved file or calls downloadPdf.
 * downloadPdf queues a Volley byte request with this adapter as listener. onResponse saves the
 * bytes under mandiapp and opens them, and either callback dismisses the shared dialog.
 */
package com.raldeno.asprobeans.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.raldeno.asprobeans.app.ABAppController;
import com.raldeno.asprobeans.model.ABNewsModel;
import com.raldeno.asprobeans.utils.UserPreference;
import com.tortatix.helper.ABUtility;
import com.squareup.picasso.Picasso;

import tortatix.com.R;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ABNewsSingalView extends RecyclerView.Adapter<ABNewsSingalView.ABNewsHolder>
        implements Response.Listener<byte[]>,Response.ErrorListener {

    private List<ABNewsModel> itemlist;
    private Context ctx;
    private ProgressDialog pDialog;
    /**
     * Set by the PDF branch of the click handler and read later by downloadPdf and onResponse; a
     * second PDF tap before the first response arrives replaces them, so the bytes are saved under
     * the newer title.
     */
    private String fileName,aUrl;

    public ABNewsSingalView(List<ABNewsModel> itemlist, Context ctx) {
        this.itemlist = itemlist;
        this.ctx = ctx;
    }

    @Override
    public ABNewsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(ctx).inflate(R.layout.news_view, parent, false);
        return new ABNewsHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ABNewsHolder holder, final int position) {
        holder.txtTitle.setText(itemlist.get(position).getTitle());
        holder.txtDesc.setText(itemlist.get(position).getDescription());
        // A reused row may have hidden its link after a type-3 tap.
        holder.txtSeeMore.setVisibility(View.VISIBLE);
        try {
            Picasso.with(ctx)
                    .load(itemlist.get(position).getUrlToImage())
                    .into(holder.imgNews);
        } catch (Exception e){
            e.printStackTrace();
        }

        holder.txtSeeMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the row's adapter position at tap time, not the bound position. parseInt
                // runs outside any try, so a non-numeric type throws, and numbers other than 1, 2
                // and 3 do nothing.
                int attachType=Integer.parseInt(itemlist.get(holder.getAdapterPosition()).getAttachmentType());
                switch (attachType){
                    case 1:
                        try {
                            // Without write permission nothing is downloaded on this tap; the user
                            // has to tap again once it is granted.
                            if (ActivityCompat.checkSelfPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                // Should we show an explanation?
                                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                                    ActivityCompat.requestPermissions((Activity) ctx,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            101);

                                } else {
                                    // The stored flag marks that permission was asked for before.
                                    // If it was asked before and no rationale is due, the system
                                    // won't prompt again, so the app's settings screen opens
                                    // instead, with code 102.
                                    if (UserPreference.getInstance(ctx).LoadPreferencesBoolean(Manifest.permission.WRITE_EXTERNAL_STORAGE,false)) {
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        Uri uri = Uri.fromParts("package",
                                                ctx.getPackageName(), null);
                                        intent.setData(uri);
                                        ((Activity)ctx).startActivityForResult(intent, 102);
                                        Toast.makeText(ctx, "Go to Permissions to Grant Phone", Toast.LENGTH_LONG).show();
                                    } else {
                                        /// Permission not granted, for first time
                                        ActivityCompat.requestPermissions((Activity) ctx,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                101);

                                    }
                                }

                                // Set after every denied branch, so a later denied tap takes the
                                // settings path unless a rationale is due.
                                UserPreference.getInstance(ctx).SavePreferencesBoolean(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
                            } else {
                                /// Permission granted already

                                fileName = itemlist.get(holder.getAdapterPosition()).getTitle();
                                aUrl = itemlist.get(holder.getAdapterPosition()).getAttachmentUrl();

                                // Example: title "Rates" maps to <external
                                // storage>/mandiapp/Rates.pdf; if that file exists it opens with
                                // no network request.
                                String path = Environment.getExternalStorageDirectory() + "/mandiapp/" + fileName + ".pdf";
                                File file = new File(path);
                                if (file.exists()) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setDataAndType(Uri.fromFile(file), "application/pdf");
                                    ctx.startActivity(intent);
                                } else
                                    downloadPdf();
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }

                        break;

                    case 2:
                        // Type 2 hands the attachment URL to whatever app handles ACTION_VIEW for
                        // it.
                        Intent newsLink=new Intent(Intent.ACTION_VIEW, Uri.parse(itemlist.get(holder.getAdapterPosition()).getAttachmentUrl()));
                        ctx.startActivity(newsLink);
                        break;

                    case 3:
                        // Type 3 reads the attachment URL field as plain text and shows it in
                        // place of the description, hiding the link that was tapped.
                        holder.txtSeeMore.setVisibility(View.GONE);
                        holder.txtDesc.setText(itemlist.get(holder.getAdapterPosition()).getAttachmentUrl());
                        break;
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return itemlist.size();
    }

    class ABNewsHolder extends RecyclerView.ViewHolder {
        private TextView txtTitle;
        private TextView txtDesc, txtSeeMore;
        private ImageView imgNews;

        private ABNewsHolder(View itemView) {
            super(itemView);
            txtTitle = (TextView) itemView.findViewById(R.id.banner_price_text);
            txtDesc = (TextView) itemView.findViewById(R.id.txtDesc);
            txtSeeMore = (TextView) itemView.findViewById(R.id.txtSeeMore);
            imgNews = (ImageView) itemView.findViewById(R.id.imgNews);
        }
    }

    /**
     * Shows a dialog that cannot be cancelled and fetches aUrl. Either onResponse or
     * onErrorResponse dismisses it.
     */
    private void downloadPdf(){
        pDialog = new ProgressDialog(ctx);
        pDialog.setCancelable(false);
        pDialog.setMessage("Loading...");
        pDialog.show();
        // Request takes only an error listener, so this adapter is passed there and success is
        // routed through deliverResponse.
        ABAppController.getInstance().addToRequestQueue(new Request<byte[]>(Request.Method.GET, aUrl, this) {
            @Override
            protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
                // Keeps the body as raw bytes, with cache entries built from the response headers.
                return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            protected void deliverResponse(byte[] response) {
                ABNewsSingalView.this.onResponse(response);
            }
        });
    }

    @Override
    public void onResponse(byte[] response) {
        // Dismissed first, so the dialog closes even if the write below fails.
        pDialog.dismiss();
        try {
            String path = Environment.getExternalStorageDirectory() + "/mandiapp/";

            File dir = new File(path);
            // The result is ignored; if the directory is still missing, FileOutputStream throws an
            // IOException and the catch handles it.
            dir.mkdirs();
            File file = new File(dir, fileName + ".pdf");
            // The title becomes part of the path, so a title such as "../x" resolves outside
            // mandiapp; in that case nothing is written and nothing opens.
            if (!isInsideDir(dir, file)) {
                return;
            }
            InputStream inputStream = new ByteArrayInputStream(response);
            BufferedOutputStream outputStream = new BufferedOutputStream(
                    new FileOutputStream(file));
            int read;
            // Copies the in-memory bytes in 1024-byte chunks; a 2500-byte response takes writes of
            // 1024, 1024 and 452.
            byte[] bytes = new byte[1024];

            while ((read = inputStream.read(bytes)) != -1) {
                outputStream.write(bytes, 0, read);
            }
            outputStream.flush();
            outputStream.close();
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            // Nothing was saved, so there is nothing to open.
            ABUtility.getInstance(ctx).showErrorAlertMessage(ctx, ctx.getResources().getString(R.string.something_wrong_error_message));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Rebuilds the same path used for the write in order to open the saved PDF.
        intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/mandiapp/", fileName + ".pdf")), "application/pdf");
        ctx.startActivity(intent);
    }

    /**
     * Canonical paths resolve ".." and links first, and the added separator makes a sibling such
     * as mandiapp2/x.pdf fail the prefix test against mandiapp/.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Closes the dialog opened by downloadPdf and leaves reporting the failure to ABUtility.
        pDialog.dismiss();
        ABUtility.getInstance(ctx).handleVolleyError(error, ctx);
    }
}
