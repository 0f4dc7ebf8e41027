/*
 * Shows album images full screen in a swipeable pager and lets the user save or share the page on
 * screen. onCreate reads the album name and starting index from the intent extras. The menu sends
 * download through a runtime permission request on Android 6.0 and later, and sends share straight
 * to a chooser. Both actions take the bitmap from the current page's TouchImageView and write it
 * as a PNG to external storage. A download then goes to a MediaScannerConnection whose callbacks
 * scan the file and disconnect, using the file field shared between downloadImage and
 * onMediaScannerConnected.
 */
package com.evvezo.smartschool.elseschools;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.evvezo.smartschool.elseschools.adapters.ImagePagerAdapter;
import com.evvezo.smartschool.elseschools.util.MessageHelper;
import com.evvezo.smartschool.elseschools.util.TouchImageView;
import com.evvezo.smartschool.shivsagar.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FullScreenGAlleryAlbum_Activity extends AppCompatActivity implements MediaScannerConnection.MediaScannerConnectionClient {
    ViewPager viewPager;
    File downloadDir;
    ImagePagerAdapter adapter;
    Toolbar toolbar;
    /**
     * Holds the one live scanner connection; it is replaced on each download and disconnected when
     * its scan completes.
     */
    MediaScannerConnection scanner = null;
    /**
     * The last file written by downloadImage. It is read when the scanner connects, so the scan
     * targets the image just saved.
     */
    File file;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_pager);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(getIntent().getExtras().getString("Album_name"));
        // Html.fromHtml renders entities and tags in the album name, so for example "&amp;" shows
        // as "&".
        setTitle(Html.fromHtml(getIntent().getExtras().getString("Album_name")));
        // Pager index of the image to open first; it is passed to setCurrentItem below.
        int id = getIntent().getExtras().getInt("id");

        adapter = new ImagePagerAdapter(this);
        viewPager = (ViewPager) findViewById(R.id.pager);

        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(0);
        // displaying selected image first
        viewPager.setCurrentItem(id);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.fullscreenimage_options, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            case R.id.action_download:
                checkPermissionAndDownload();
                break;

            case R.id.action_share:
                shareImage();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * Finds the page on screen by the tag "myview" plus the pager index, for example "myview2" for
     * the third page, and then takes the bitmap behind its imgDisplay view.
     */
    public void shareImage() {
        Bitmap photo = ((BitmapDrawable) ((TouchImageView) viewPager.findViewWithTag("myview" + viewPager.getCurrentItem())
                .findViewById(R.id.imgDisplay)).getDrawable()).getBitmap();

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("image/*");
        Uri photoFileUri = saveForSharing(photo);
        if (photoFileUri == null) {
            Toast.makeText(this, "Image could not be saved for sharing", Toast.LENGTH_SHORT).show();
            return;
        }
        sharingIntent.putExtra(Intent.EXTRA_TITLE, "Share");
        sharingIntent.putExtra(Intent.EXTRA_STREAM, photoFileUri);
        startActivity(Intent.createChooser(sharingIntent, "Share Image!"));
    }

    /**
     * Writes into the public Downloads folder as the "Title" extra plus ".png", so every share
     * from the same album reuses and overwrites one file. Returns null if the write throws, and
     * shareImage turns that into a toast.
     */
    public Uri saveForSharing(Bitmap bitmap) {
        Uri bmpUri = null;
        try {
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), getIntent().getExtras().getString("Title") + ".png");

            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so compress ignores the quality value 90.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            }
            bmpUri = Uri.fromFile(file);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }

    /**
     * Unlike sharing, names the file with the title and the pager index, for example title "Trip"
     * on page 3 gives "Trip3.png". The file goes in a folder named after the app at the root of
     * external storage. An existing file is never overwritten: the user is told it is already
     * downloaded and no scan runs.
     */
    public void downloadImage() {
        try {
            Bitmap photo = ((BitmapDrawable) ((TouchImageView) viewPager.findViewWithTag("myview" + viewPager.getCurrentItem())
                    .findViewById(R.id.imgDisplay)).getDrawable()).getBitmap();

            downloadDir = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/");
            if (!downloadDir.exists()) {
                downloadDir.mkdirs();
            }
            file = new File(downloadDir, getIntent().getExtras().getString("Title") + viewPager.getCurrentItem() + ".png");
            if (!file.exists()) {
                try (FileOutputStream out = new FileOutputStream(file)) {
                    photo.compress(Bitmap.CompressFormat.PNG, 90, out);
                }
                Toast.makeText(this, "Image Downloaded Successfully", Toast.LENGTH_SHORT).show();
                try {
                    // The scan makes the new file visible to gallery apps. A failure here is only
                    // logged, because the image has already been saved.
                    scanDownloadedFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(this, "Image Already Downloaded", Toast.LENGTH_SHORT).show();

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Disconnects any earlier connection before creating a new one. connect() is asynchronous, and
     * onMediaScannerConnected carries on the work.
     */
    private void scanDownloadedFile() {

        if (scanner != null) {
            scanner.disconnect();
        }
        scanner = new MediaScannerConnection(this, this);
        scanner.connect();
    }


    @Override
    public void onMediaScannerConnected() {
        try {
            // The IllegalStateException that scanFile throws when the service is not connected is
            // caught, so the activity keeps running.
            scanner.scanFile(file.getAbsolutePath(), "image/*");
        } catch (java.lang.IllegalStateException e) {
        }
    }

    @Override
    public void onScanCompleted(String s, Uri uri) {
        // Closes the connection once its single file has been scanned.
        scanner.disconnect();
    }

    /**
     * On API 23 and later it asks for write permission every time, even if already granted, and
     * the download waits for onRequestPermissionsResult. Older versions download at once.
     */
    private void checkPermissionAndDownload() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
        } else {
            downloadImage();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 100 matches the request in checkPermissionAndDownload, and only the first result is
        // checked because one permission is requested. An empty result array goes to the
        // not-enabled message.
        if (requestCode == 100 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            downloadImage();
        } else {
            MessageHelper.show(this, getString(R.string.write_permission_not_enabled));
        }
    }
}
