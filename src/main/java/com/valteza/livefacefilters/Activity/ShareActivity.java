/*
 * Shows a captured still image or video, stores image previews as a PNG file, and passes the media
 * to other apps through share and view intents. onCreate reads media_path and media_type from the
 * intent, then posts showPreview after one second and AdLoader after three on one shared Handler.
 * showPreview either loads the video into the player or decodes, transforms and rewrites the image
 * through GetBitmap and SaveBitmap, which replaces media_path. Share buttons check that the target
 * package is installed, then scan the file so the media scanner returns a content Uri for an
 * ACTION_SEND intent. The static flags already_loaded and IS_SAVED outlive any one instance, and
 * onDestroy deletes the current image file unless IS_SAVED is set.
 */
package com.valteza.livefacefilters.Activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.valteza.livefacefilters.Constants.Constant;
import com.valteza.livefacefilters.File.FileHandler;
import com.valteza.livefacefilters.Fragments.Fragment_Page_one;
import com.valteza.livefacefilters.Fragments.GPUImageMovieFragment;
import com.valteza.livefacefilters.Preference.MyPreference;
import com.valteza.livefacefilters.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class ShareActivity extends AppCompatActivity implements View.OnClickListener, OnPreparedListener {

    /**
     * Static, so it outlives this activity. It is set once a video preview is shown, and nothing
     * in this class clears it. Later video instances then load the player at once and skip the
     * progress bar and the one-second delay.
     */
    public static boolean already_loaded = false;
    /**
     * Static flag, reset to false in every onCreate and set only by the gallery button. onDestroy
     * reads it to decide whether an image file is kept or deleted.
     */
    public static boolean IS_SAVED = false;
    /**
     * Projections for the static media-store queries below: the thumbnail file path column and the
     * video row id column.
     */
    public static String thumbColumns[] = {MediaStore.Video.Thumbnails.DATA};
    public static String mediaColumns[] = {MediaStore.Video.Media._ID};
    /**
     * Each package name is used twice: for the installed check, and as a substring matched against
     * the handlers of the share intent.
     */
    final String SNAPCHAT_PACKAGE_NAME = "com.snapchat.android";
    final String FACEBOOK_PACKAGE_NAME = "com.facebook.katana";
    final String INSTAGRAM_PACKAGE_NAME = "com.instagram.android";
    final String EMAIL_PACKAGE_NAME = "com.google.android.gm";
    final String YOUTUBE_PACKAGE_NAME = "com.google.android.youtube";
    final String TWITTER_PACKAGE_NAME = "com.twitter.android";
    File file;
    ImageView iv_gallery, iv_snapchat, iv_youtube, iv_instagram, iv_facebook, iv_email, iv_more, iv_rate_us, iv_play, iv_preview;
    TextView tv_back;
    RelativeLayout videoplayer;
    VideoView videoView;
    /**
     * Holds the intent's path, or stays empty when no extra is given. In image mode SaveBitmap
     * overwrites it with the new PNG path, so later shares, plays and the delete in onDestroy all
     * use that file.
     */
    String media_path = "";
    /**
     * Set on every pause and by the play button. The next onPrepared sees it, skips the
     * interstitial once and clears it.
     */
    boolean is_black = false;
    int media_type = GPUImageMovieFragment.MEDIA_TYPE_IMAGE;
    ProgressBar progressBar;
    int count = 0;
    /**
     * Main-thread handler shared by showPreview and AdLoader, so a single
     * removeCallbacksAndMessages(null) cancels both.
     */
    Handler handler = new Handler();
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_share);
        init();
        InitializeAds();
        IS_SAVED = false;
        // Extras are read only when media_path is present. Otherwise media_path stays empty and
        // media_type keeps the image default.
        if (getIntent().hasExtra("media_path")) {
            media_type = getIntent().getIntExtra("media_type", GPUImageMovieFragment.MEDIA_TYPE_IMAGE);
            media_path = getIntent().getStringExtra("media_path");
            Log.e("path", media_path);
        }
        SetListeners();
        // Only MEDIA_TYPE_VIDEO is video; any other value, including a missing extra (default
        // MEDIA_TYPE_IMAGE), takes the still-image path. A video already shown in an earlier
        // instance is reinitialized at once instead of waiting on the delayed start.
        if (media_type == GPUImageMovieFragment.MEDIA_TYPE_VIDEO) {
            // Reinitializes straight away, with no progress bar, because already_loaded is set by
            // an earlier video preview.
            if (already_loaded) {
                InitVideoView();
                SetVisibilty();
            } else {
                progressBar.setVisibility(View.VISIBLE);
                StartShare();
            }

            // The interstitial is scheduled three seconds out in both branches, after the
            // one-second preview, so it appears over a preview that is already shown.
            LoadAd();
        } else {
            progressBar.setVisibility(View.VISIBLE);
            StartShare();
            LoadAd();
        }
    }

    /**
     * Opens the file with MediaMetadataRetriever and asks for time -1. A negative time makes the
     * retriever pick a representative frame. Any exception while opening or decoding is swallowed
     * and gives null.
     */
    private Bitmap GetThumbnail(String path, long position) {
        Bitmap bitmap = null;
        try {
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(path);
            bitmap = mediaMetadataRetriever.getFrameAtTime(-1, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC);
        } catch (Exception ignored) {
        }
        return bitmap;
    }

    /**
     * Creates the interstitial and starts the first load at once, so one is usually ready by the
     * time AdLoader fires. onAdClosed requests a fresh ad so a later ShowAd has one. The other
     * callbacks only call super.
     */
    private void InitializeAds() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.Save_and_Share_Ads_Id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                mInterstitialAd.loadAd(new AdRequest.Builder().build());

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

            }
        });
    }

    /**
     * Does nothing when the preference says ads are removed, or when no ad has finished loading
     * yet. There is no retry, so a call that arrives early is simply dropped.
     */
    private void ShowAd() {
        if (!MyPreference.GetInstance(this).Are_Ads_Removed())
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The delayed preview and ad must not run for a closed screen.
        handler.removeCallbacksAndMessages(null);
        // Only image files are deleted. Video files are kept whatever IS_SAVED is. If the preview
        // already ran, media_path points at the PNG written by SaveBitmap.
        if (!IS_SAVED && media_type == GPUImageMovieFragment.MEDIA_TYPE_IMAGE)
            FileHandler.GetFileHandler().DeleteFile(media_path);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // is_black is set on every pause, so returning from another app or the external player
        // reloads the video view, and onPrepared then skips the interstitial once and clears it.
        if (is_black) {
            InitVideoView();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        is_black = true;
    }

    /**
     * Binds every view field. It must run before SetListeners and before any posted runnable
     * touches these views.
     */
    public void init() {
        tv_back = findViewById(R.id.tv_back);
        iv_gallery = findViewById(R.id.iv_gallery);
        iv_snapchat = findViewById(R.id.iv_snapchat);
        iv_youtube = findViewById(R.id.iv_youtube);
        iv_instagram = findViewById(R.id.iv_instagram);
        iv_facebook = findViewById(R.id.iv_facebook);
        iv_email = findViewById(R.id.iv_mail);
        iv_more = findViewById(R.id.iv_more);
        iv_rate_us = findViewById(R.id.iv_rate_us);
        iv_play = findViewById(R.id.iv_play);
        iv_preview = findViewById(R.id.iv_preview_image);
        progressBar = findViewById(R.id.progressbar);
        videoplayer = findViewById(R.id.videoplayer);
        videoView = findViewById(R.id.videoview);
    }

    /**
     * Image mode decodes the bitmap. On null nothing changes, so the preview is not shown. On
     * success it shows the image, swaps the YouTube button icon to Twitter (onClick branches on
     * media_type the same way) and writes the PNG. Video mode only toggles visibility and records
     * already_loaded.
     */
    private void SetVisibilty() {
        if (media_type == GPUImageMovieFragment.MEDIA_TYPE_IMAGE) {
            Bitmap bitmap = GetBitmap();
            if (bitmap != null) {
                iv_preview.setImageURI(null);
                iv_preview.setImageBitmap(bitmap);
                videoplayer.setVisibility(View.GONE);
                iv_preview.setVisibility(View.VISIBLE);
                iv_youtube.setImageResource(R.drawable.twitter_share);
                SaveBitmap(bitmap);
                Log.e("glide", media_path);
            }
        } else {
            already_loaded = true;
            videoplayer.setVisibility(View.VISIBLE);
            iv_preview.setVisibility(View.GONE);
            iv_youtube.setImageResource(R.drawable.youtube);

        }
    }

    /**
     * The new path from FileHandler is assigned to media_path before the stream opens, so even if
     * writing fails, media_path already names the new file. PNG is lossless, so the quality 100
     * has no effect. The stream is closed in finally on every path.
     */
    private void SaveBitmap(Bitmap bmp) {

        FileOutputStream out = null;
        try {
            media_path = FileHandler.GetFileHandler().GetImageFile();
            out = new FileOutputStream(media_path);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out); // bmp is your Bitmap instance

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Delays showPreview by 1000 ms. While it waits, the progress bar set by onCreate stays
     * visible.
     */
    public void StartShare() {
        handler.postDelayed(showPreview, 1000);
    }

    /**
     * Delays AdLoader by 3000 ms on the same handler.
     */
    public void LoadAd() {
        handler.postDelayed(AdLoader, 3000);
    }


    public void SetListeners() {
        tv_back.setOnClickListener(this);
        iv_gallery.setOnClickListener(this);
        iv_snapchat.setOnClickListener(this);
        iv_youtube.setOnClickListener(this);
        iv_instagram.setOnClickListener(this);
        iv_facebook.setOnClickListener(this);
        iv_email.setOnClickListener(this);
        iv_more.setOnClickListener(this);
        iv_rate_us.setOnClickListener(this);
        iv_play.setOnClickListener(this);
    }

    /**
     * Every app button first checks the package with appInstalledOrNot and shows a toast if it is
     * absent. The gallery button copies nothing; the file is already written, and setting IS_SAVED
     * only stops onDestroy from deleting it. The YouTube button shares to Twitter in image mode.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.iv_facebook:
                boolean is_installed = appInstalledOrNot(FACEBOOK_PACKAGE_NAME);
                if (is_installed)
                    shareData(media_path, FACEBOOK_PACKAGE_NAME);
                else
                    Toast.makeText(ShareActivity.this, "Application not found", Toast.LENGTH_SHORT).show();

                break;
            case R.id.iv_instagram:
                is_installed = appInstalledOrNot(INSTAGRAM_PACKAGE_NAME);
                if (is_installed)
                    shareData(media_path, INSTAGRAM_PACKAGE_NAME);
                else
                    Toast.makeText(ShareActivity.this, "Application not found", Toast.LENGTH_SHORT).show();
                break;
            case R.id.iv_play:
                // Set before leaving for the external player, so the resume reload does not
                // trigger an interstitial.
                is_black = true;
                PlayVideoIntent(media_path);
                break;
            case R.id.iv_gallery:
                Toast.makeText(ShareActivity.this, "Saved", Toast.LENGTH_SHORT).show();
                ShowAd();
                IS_SAVED = true;
                break;
            case R.id.iv_snapchat:
                is_installed = appInstalledOrNot(SNAPCHAT_PACKAGE_NAME);
                if (is_installed)
                    shareData(media_path, SNAPCHAT_PACKAGE_NAME);
                else
                    Toast.makeText(ShareActivity.this, "Application not found", Toast.LENGTH_SHORT).show();
                break;
            case R.id.iv_youtube:
                if (media_type == GPUImageMovieFragment.MEDIA_TYPE_IMAGE) {
                    is_installed = appInstalledOrNot(TWITTER_PACKAGE_NAME);
                    if (is_installed)
                        shareData(media_path, TWITTER_PACKAGE_NAME);
                    else
                        Toast.makeText(ShareActivity.this, "Application not found", Toast.LENGTH_SHORT).show();
                } else {
                    is_installed = appInstalledOrNot(YOUTUBE_PACKAGE_NAME);
                    if (is_installed)
                        shareData(media_path, YOUTUBE_PACKAGE_NAME);
                    else
                        Toast.makeText(ShareActivity.this, "Application not found", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.iv_mail:
                is_installed = appInstalledOrNot(EMAIL_PACKAGE_NAME);
                if (is_installed)
                    shareData(media_path, EMAIL_PACKAGE_NAME);
                else
                    Toast.makeText(ShareActivity.this, "Application not found", Toast.LENGTH_SHORT).show();
                break;
            case R.id.iv_more:
                CreateChooser(getResources().getString(R.string.app_name), media_path);
                break;

            case R.id.iv_rate_us:
                // The market scheme opens the store app's page for this package.
                // ActivityNotFoundException is caught for devices with no app handling that
                // scheme.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(myAppLinkToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "Unable to find market app", Toast.LENGTH_LONG).show();
                }
                break;

        }
    }

    /**
     * scanFile adds the file to the media store and its callback receives a content Uri for
     * EXTRA_STREAM. Every ACTION_SEND handler is listed, and the last one whose lowercased package
     * name contains appName becomes the target. If none match, no package is set and the system
     * resolves the intent normally. Any exception, including a failed start, becomes a toast.
     */
    public void shareData(String imageFile, final String appName) {
        MediaScannerConnection.scanFile(this, new String[]{imageFile}, null, new MediaScannerConnection.OnScanCompletedListener() {

            @Override
            public void onScanCompleted(String path, Uri uri) {
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    if (media_type == GPUImageMovieFragment.MEDIA_TYPE_IMAGE)
                        shareIntent.setType("image/png");
                    else
                        shareIntent.setType("video/mp4");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    PackageManager pm = getPackageManager();
                    List<ResolveInfo> resInfoList = pm.queryIntentActivities(shareIntent, 0);
                    for (ResolveInfo info : resInfoList) {
                        if (info.activityInfo.packageName.toLowerCase().contains(appName)) {
                            shareIntent.setPackage(info.activityInfo.packageName);
                        }
                    }
                    startActivity(shareIntent);

                } catch (Exception e) {
                    // The scan callback runs on a worker thread, and a toast needs the main one.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ShareActivity.this, "Application not found", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });

    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that
     * exception is the only source of false. GET_ACTIVITIES only widens the returned info.
     */
    private boolean appInstalledOrNot(String packageName) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Same scan-then-send flow as shareData, but with no target package. The user picks from a
     * system chooser titled "Share to", and subject fills both EXTRA_SUBJECT and EXTRA_TITLE.
     * Unlike shareData, there is no exception handling around startActivity here.
     */
    public void CreateChooser(final String subject, String fullPathToTheFileToSend) {
        MediaScannerConnection.scanFile(this, new String[]{fullPathToTheFileToSend}, null, new MediaScannerConnection.OnScanCompletedListener() {

            @Override
            public void onScanCompleted(String path, Uri uri) {

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                if (media_type == GPUImageMovieFragment.MEDIA_TYPE_IMAGE)
                    shareIntent.setType("image/png");
                else
                    shareIntent.setType("video/mp4");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                shareIntent.putExtra(Intent.EXTRA_TITLE, subject);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                // Asks the system to clear the launched share activity when this task is reset
                // from the launcher.
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                startActivity(Intent.createChooser(shareIntent, "Share to"));
            }
        });
    }

    /**
     * Passes media_path, parsed as a Uri, to any viewer for video/mp4. If none is installed, it
     * falls back to a toast.
     */
    public void PlayVideoIntent(String path) {
        Uri myVideoUri = Uri.parse(path);
        Intent videoIntent = new Intent();
        videoIntent.setAction(Intent.ACTION_VIEW);
        videoIntent.setDataAndType(myVideoUri, "video/mp4");
        try {
            startActivity(videoIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "Application not found", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Preparation runs asynchronously. The listener set here makes onPrepared run once the player
     * has loaded the path.
     */
    private void InitVideoView() {
        videoView.setVideoPath(media_path);
        videoView.setOnPreparedListener(this);
    }

    /**
     * seekTo(0) shows the first frame in the now visible player. The interstitial is shown only
     * for a fresh load, not for the reload after a pause or the external player.
     */
    @Override
    public void onPrepared() {
        videoView.seekTo(0);
        videoplayer.setVisibility(View.VISIBLE);
        if (!is_black)
            ShowAd();
        else
            is_black = false;
    }

    /**
     * Looks up the media-store id for the Uri, then calls getThumbnail, discarding its result, so
     * the store generates a micro thumbnail if none exists. It then reads that thumbnail's file
     * path from the thumbnails table, or returns null when there is no row. The activity manages
     * the returned cursors.
     */
    public static String getThumbnailPathForLocalFile(Activity context,
                                                      Uri fileUri) {

        long fileId = getFileId(context, fileUri);

        MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(),
                fileId, MediaStore.Images.Thumbnails.MICRO_KIND, null);

        Cursor thumbCursor = context.managedQuery(
                MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                thumbColumns, MediaStore.Video.Thumbnails.VIDEO_ID + " = "
                        + fileId, null, null);

        if (thumbCursor.moveToFirst()) {
            String thumbPath = thumbCursor.getString(thumbCursor
                    .getColumnIndex(MediaStore.Video.Thumbnails.DATA));
            return thumbPath;
        }

        return null;
    }

    /**
     * Returns the _ID of the first row the Uri resolves to. It returns 0 for a null Uri or an
     * empty result.
     */
    public static long getFileId(Activity context, Uri fileUri) {
        if (fileUri != null) {
            Cursor cursor = context.managedQuery(fileUri, mediaColumns, null, null,
                    null);

            if (cursor.moveToFirst()) {
                int columnIndex = cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media._ID);
                int id = cursor.getInt(columnIndex);
                cursor.close();
                return id;
            }
        }

        return 0;
    }

    /**
     * Looks up a row in the video media table by absolute DATA path. A match returns the table Uri
     * with the id appended, e.g. id 42 gives …/video/media/42. An existing file with no row gets a
     * new row inserted, and the insert's Uri is returned. A missing file gives null.
     */
    public static Uri getImageContentUri(Context context, java.io.File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID},
                MediaStore.Video.Media.DATA + "=? ",
                new String[]{filePath},
                null
        );

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
            cursor.close();

            return Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "" + id);
        } else if (imageFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DATA, filePath);
            return context.getContentResolver().insert(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    values
            );
        } else {
            return null;
        }
    }


    /**
     * Decodes from Constant.uri, not from media_path. For the front camera above API 13 it builds
     * a matrix whose preRotate makes the 270-degree rotation apply first, then a horizontal flip
     * (-1 on the x scale). Otherwise the matrix is identity and createBitmap only copies. An
     * IOException while reading yields null.
     */
    public Bitmap GetBitmap() {
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media
                    .getBitmap(getContentResolver(), Constant.uri);
            Matrix matrix = new Matrix();
            // Front camera pictures are mirrored and rotated
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2 && Fragment_Page_one.mCurrentCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                matrix = new Matrix();
                Matrix matrixMirrorY = new Matrix();
                matrixMirrorY.setValues(new float[]{-1, 0, 0, 0, 1, 0, 0,
                        0, 1});
                matrix.postConcat(matrixMirrorY);
                matrix.preRotate(270);

            }
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Posted by LoadAd. It runs ShowAd on the main thread three seconds after onCreate, unless
     * onDestroy cancels it first.
     */
    public Runnable AdLoader = new Runnable() {
        @Override
        public void run() {
            ShowAd();
        }
    };

    /**
     * Posted by StartShare. It hides the progress bar and, for video, loads the player before
     * switching visibility. For images, SetVisibilty alone decodes, shows and saves the picture.
     */
    public Runnable showPreview = new Runnable() {
        @Override
        public void run() {
            progressBar.setVisibility(View.GONE);
            if (media_type == GPUImageMovieFragment.MEDIA_TYPE_VIDEO) {

                InitVideoView();
                SetVisibilty();
            } else {
                SetVisibilty();
            }
        }
    };


}
