/*
 * Loads one image from the "image_url" extra into a zoomable view and offers a menu item that
 * saves it as a JPEG and registers it with the media scanner. Picasso first loads into a plain
 * ImageView that shows a placeholder. On success the bitmap is copied into the TouchImageView, and
 * the plain view and progress bar are hidden. Download takes the zoomable view's drawing cache,
 * saves it through saveBitmap and createImageFile, and broadcasts the new path for scanning.
 */
package com.evvezo.smartschool.elseschools;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.evvezo.smartschool.elseschools.util.ConnectionDetector;
import com.evvezo.smartschool.elseschools.util.TouchImageView;
import com.evvezo.smartschool.shivsagar.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;

public class FullScreenPhotoViewerActivity extends AppCompatActivity {
    TouchImageView photoView;
    ConnectionDetector connection;
    String imageUrl;
    ProgressBar progressBar;
    ImageView loadingImage;


    public static void notifyMediaScanner(Context context, String newFilePath )
    {
        Intent scanFileIntent = new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE );
        scanFileIntent.setData( Uri.fromFile( new File( newFilePath ) ) );
        context.sendBroadcast( scanFileIntent );
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fullscreen_image);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("");
        // initViews runs first because it reads imageUrl and finds the views that loadImage uses.
        initViews();
        loadImage();
    }


    private void initViews() {
        connection = new ConnectionDetector(this);
        imageUrl = getIntent().getStringExtra("image_url");
        photoView = (TouchImageView) findViewById(R.id.imag_news_phpto);
        loadingImage = (ImageView) findViewById(R.id.imag_phpto);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        // The load starts here only when connected; otherwise the detector shows its no-connection
        // alert.
        if (connection.isConnected()) {
            loadImage();
        } else {
            connection.showNoConnectionAlert();
        }
    }

    private void loadImage() {
        Log.e("photo_url", "" + imageUrl);
        // The placeholder and error drawables appear only in loadingImage. The zoomable view is
        // filled only in onSuccess.
        Picasso.with(this).load(imageUrl).placeholder(R.drawable.loading).error(R.drawable.noimageavailable)
                .into(loadingImage, new Callback() {

                    @Override
                    public void onSuccess() {
                        progressBar.setVisibility(View.GONE);
                        // Copies the loaded bitmap out of loadingImage, then swaps visibility so
                        // only the zoomable view shows it.
                        Bitmap bitmapImage = ((BitmapDrawable) loadingImage.getDrawable()).getBitmap();
                        loadingImage.setVisibility(View.GONE);
                        photoView.setVisibility(View.VISIBLE);
                        photoView.setImageBitmap(bitmapImage);

                    }

                    @Override
                    public void onError() {
                        // On failure loadingImage keeps the error drawable and the zoomable view
                        // is not made visible.
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(FullScreenPhotoViewerActivity.this, "Image Loading Failed!", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_download, menu);
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_download:
                // The drawing cache is the view as currently drawn, including zoom and pan, not
                // the bitmap as downloaded.
                photoView.setDrawingCacheEnabled(true);
                Bitmap _bitmap = photoView.getDrawingCache();
                try {
                    String path = saveBitmap(_bitmap);
                    // saveBitmap returns "" on any failure, so an empty path means nothing was
                    // saved and no scan is requested.
                    if (path.length() > 0) {
                        notifyMediaScanner(this, path);
                        Toast.makeText(this, "Download Success", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(this, "Download Failed", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning true marks the item as handled, so the superclass is not called for
                // it.
                return true;

            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Writes a JPEG at quality 100 and returns its absolute path, or "" if creating or writing the
     * file throws.
     */
    public String saveBitmap(Bitmap bitmap) {
        try {
            File imagePath = createImageFile();

            try (FileOutputStream fos = new FileOutputStream(imagePath)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            }

            return imagePath.getAbsolutePath();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }


    public File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(System.currentTimeMillis());
        String appName = getResources().getString(R.string.app_name);
        // The folder is named after the app under the public Pictures directory and is created if
        // absent.
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + appName + "/");

        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }

        return File.createTempFile(
                timeStamp,  /* prefix */
                ".jpeg",         /* suffix */
                storageDir      /* directory */
        );

    }

}
