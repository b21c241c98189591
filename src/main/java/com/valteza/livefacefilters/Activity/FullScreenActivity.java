/*
 * Hosts the full-screen camera screen: it gets permissions, then builds the UI around a
 * GPUImageMovieFragment that records video or takes photos through a chosen filter. Tapping a
 * filter in the horizontal strip sets Filter_Code and calls SetFilter, which stores a new filter
 * object in GpuFilter.gpuImageFilter and hands it to the fragment. A BillingProcessor is created
 * in onCreate, before the screen is built. It records purchases in MyPreference, and those flags
 * decide which filters are locked and whether interstitial ads show. Recording mode hides the
 * controls and runs a chronometer plus a blinking dot driven by DotHandler, and onDestroy releases
 * billing, the fragment and the blink.
 */
package com.valteza.livefacefilters.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.PermissionChecker;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.valteza.livefacefilters.Constants.Constant;
import com.valteza.livefacefilters.Constants.Filters;
import com.valteza.livefacefilters.CustomEffects.AlienFaceFilter;
import com.valteza.livefacefilters.CustomEffects.BlackandWhiteFilter;
import com.valteza.livefacefilters.CustomEffects.BlockHeadFilter;
import com.valteza.livefacefilters.CustomEffects.ChipmunkColouredFilter;
import com.valteza.livefacefilters.CustomEffects.CreepyFaceFilter;
import com.valteza.livefacefilters.CustomEffects.DevilColouredFilter;
import com.valteza.livefacefilters.CustomEffects.DraculaFaceFilter;
import com.valteza.livefacefilters.CustomEffects.EmbossFilter;
import com.valteza.livefacefilters.CustomEffects.ImageDarkSketch;
import com.valteza.livefacefilters.CustomEffects.ImageSketchFilter;
import com.valteza.livefacefilters.CustomEffects.KuwaharaFilter;
import com.valteza.livefacefilters.CustomEffects.LightBulb;
import com.valteza.livefacefilters.CustomEffects.MirrorFilter;
import com.valteza.livefacefilters.CustomEffects.MonsterColouredFilter;
import com.valteza.livefacefilters.CustomEffects.NormalImageFilter;
import com.valteza.livefacefilters.CustomEffects.PencilSketch;
import com.valteza.livefacefilters.CustomEffects.PigNoseFilter;
import com.valteza.livefacefilters.CustomEffects.PosterizedFilter;
import com.valteza.livefacefilters.CustomEffects.PuppyColouredFilter;
import com.valteza.livefacefilters.CustomEffects.SwirlFilter;
import com.valteza.livefacefilters.CustomEffects.ToonFilter;
import com.valteza.livefacefilters.CustomEffects.VintageFilter;
import com.valteza.livefacefilters.CustomEffects.XrayFilter;
import com.valteza.livefacefilters.Fragments.GPUImageMovieFragment;
import com.valteza.livefacefilters.Model.FilterModel;
import com.valteza.livefacefilters.Preference.MyPreference;
import com.valteza.livefacefilters.R;
import com.valteza.livefacefilters.utils.GpuFilter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FullScreenActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String APP_FOLDER = "FaceFilters";
    private static final String LOG_TAG = "iabv3";
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    /**
     * Set from the default display's width and height each time ShowScreen runs; they stay 0 until
     * then.
     */
    public static int PHOTO_HEIGHT_THRESHOLD = 0;
    public static int PHOTO_WIDTH_THRESHOLD = 0;
    private static final String REMOVE_ADS = "com.valteza.live.unlockads";
    private static final String REMOVE_ALL = "com.valteza.live.unlockeverything";
    private static final String UNLOCK_FACE_FILTERS = "com.valteza.live.unclockface";
    private static final String UNLOCK_SOUND_FILTERS = "com.valteza.live.unlocksound";
    /**
     * Reassigned on every GetFile call; checkSize reads it, so checkSize must not run before
     * GetFile has set it at least once.
     */
    public static File mediaStorageDir = null;
    public static int resolution = 0;
    Handler DotHandler;
    private BillingProcessor bp;
    Chronometer chronometer;
    FrameLayout container;
    FFmpeg ffmpeg;
    GPUImageMovieFragment gpuImageMovieFragment;
    ImageView iv_background_bottom;
    ImageView iv_camera_switch;
    ImageView iv_capture;
    ImageView iv_filters;
    ImageView iv_picture_camera;
    ImageView iv_settings;
    ImageView iv_sounds;
    ImageView iv_toggle;
    ImageView iv_video_camera;
    List<FilterModel> list_filters;
    private InterstitialAd mInterstitialAd;
    RecyclerView recyclerView;
    RelativeLayout relative_bottom_bar;
    FrameLayout relative_timer;
    FrameLayout toolbar;
    TextView tv_round_dot;
    /**
     * Refresh and Filter_Code are static, so they live as long as the process and are shared by
     * all instances; SetFilter uses the pending code only while Refresh is true.
     */
    public static boolean Refresh = false;
    public static int Filter_Code = 0;
    boolean Is_Dot_visible = false;
    /**
     * Milliseconds between dot toggles, so the dot completes one on-off cycle every 3 seconds.
     */
    public final long BLINK_TIME = 1500;
    private String TAG = "FULL_SCREEN_ACTIVITY";
    boolean is_recycler_visible = false;
    /**
     * Request code for the single permission request made in CheckPermission.
     */
    public final int REQUEST_CODE = 777;
    int click_count = 0;
    private boolean readyToPurchase = false;
    String checkRemoveAdsPurchase = "NO";
    String checkAllPurchase = "NO";
    SkuDetails sku_all = null;
    SkuDetails sku_face = null;
    SkuDetails sku_sound = null;
    /**
     * Static mode flag that onClick, onBackPressed and LoadFragment read or write; LoadFragment
     * resets it to video.
     */
    public static int MEDIA_TYPE = MEDIA_TYPE_VIDEO;
    // Toggles the recording dot on and off while recording runs
    Runnable mRunnableDotSwitch = new Runnable() {
        @Override
        public void run() {
            if (FullScreenActivity.this.Is_Dot_visible) {
                FullScreenActivity.this.tv_round_dot.setVisibility(View.INVISIBLE);
                FullScreenActivity.this.Is_Dot_visible = false;
            } else {
                FullScreenActivity.this.tv_round_dot.setVisibility(View.VISIBLE);
                FullScreenActivity.this.Is_Dot_visible = true;
            }
            // Rescheduling itself keeps the blink going until removeCallbacks is called in
            // StopChronometer, onBackPressed or onDestroy.
            FullScreenActivity.this.DotHandler.postDelayed(FullScreenActivity.this.mRunnableDotSwitch, FullScreenActivity.this.BLINK_TIME);
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The blink is stopped here only in video mode, which is the mode that records.
        if (MEDIA_TYPE == MEDIA_TYPE_VIDEO && this.DotHandler != null) {
            this.DotHandler.removeCallbacks(this.mRunnableDotSwitch);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both must be applied before any setContentView, which happens only later in ShowScreen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Billing is set up before the permission check, so bp exists even if the screen is never
        // built and onActivityResult can always use it.
        INAPPPURCHASE();
        CheckPermission();
    }

    public void ShowScreen() {
        // The order of steps matters: views must be found before listeners are set, list_filters
        // must be filled before the adapter reads its size, and the ad object must exist before
        // ShowAd reads it.
        setContentView(R.layout.activity_full_view);
        // Dialog type 1 makes the next tap on a locked filter show only the purchase dialog.
        MyPreference.GetInstance(this).Set_Dialog_Type(1);
        PHOTO_WIDTH_THRESHOLD = getWindowManager().getDefaultDisplay().getWidth();
        PHOTO_HEIGHT_THRESHOLD = getWindowManager().getDefaultDisplay().getHeight();
        // Runs before the fragment is created, so GpuFilter.gpuImageFilter already holds the
        // starting filter when the fragment is loaded.
        SetFilter();
        this.gpuImageMovieFragment = new GPUImageMovieFragment();
        init();
        SetListeners();
        LoadFragment(this.gpuImageMovieFragment);
        this.ffmpeg = FFmpeg.getInstance(this);
        loadFFMpegBinary();
        SetList();
        InitializeRecyclerView();
        InitializeAds();
        // The ad shows here only if it has already loaded by this point, since loadAd was called
        // just before.
        ShowAd();
    }

    private void CheckPermission() {
        // If even one of the four permissions is missing, all four are requested together under
        // REQUEST_CODE, and ShowScreen runs later from onRequestPermissionsResult.
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA) == PermissionChecker.PERMISSION_DENIED || PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PermissionChecker.PERMISSION_DENIED || PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PermissionChecker.PERMISSION_DENIED || PermissionChecker.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PermissionChecker.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, REQUEST_CODE);
        } else {
            ShowScreen();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The screen is built only when the camera and both storage permissions are granted. The
        // fourth result, RECORD_AUDIO, is not looked at. On any other outcome no layout is set.
        if (grantResults.length > 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
            ShowScreen();
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void init() {
        this.iv_settings = findViewById(R.id.iv_settings);
        this.iv_video_camera = findViewById(R.id.iv_video);
        this.iv_picture_camera = findViewById(R.id.iv_image_camera);
        this.iv_camera_switch = findViewById(R.id.iv_switch_camera);
        this.iv_capture = findViewById(R.id.iv_capture);
        this.iv_toggle = findViewById(R.id.iv_toggle);
        this.iv_filters = findViewById(R.id.iv_filters);
        this.container = findViewById(R.id.container);
        this.toolbar = findViewById(R.id.toolbar);
        this.recyclerView = findViewById(R.id.recyclerview);
        this.relative_bottom_bar = findViewById(R.id.relative_bottom_bar);
        this.iv_background_bottom = findViewById(R.id.iv_bottom_background);
        this.relative_timer = findViewById(R.id.relative_timer);
        this.tv_round_dot = findViewById(R.id.tv_round_dot);
        this.chronometer = findViewById(R.id.chronometer);
        this.iv_sounds = findViewById(R.id.iv_sounds);
        // The capture button starts disabled; ChangeClickState is public so other code can turn it
        // on.
        ChangeClickState(false);
    }

    private void SetListeners() {
        this.iv_settings.setOnClickListener(this);
        this.iv_capture.setOnClickListener(this);
        this.iv_camera_switch.setOnClickListener(this);
        this.iv_toggle.setOnClickListener(this);
        this.iv_filters.setOnClickListener(this);
        this.iv_sounds.setOnClickListener(this);
    }

    /**
     * ShowScreen always passes the field it has just created, so the null branch is not reached
     * from there; a fragment made in that branch would not be the one held in
     * gpuImageMovieFragment.
     */
    private void LoadFragment(Fragment fragment) {
        if (fragment == null) {
            getSupportFragmentManager().beginTransaction().replace(this.container.getId(), new GPUImageMovieFragment()).commitAllowingStateLoss();
            MEDIA_TYPE = MEDIA_TYPE_VIDEO;
            return;
        }
        // commitAllowingStateLoss lets the replace go through even if the activity's state has
        // already been saved, instead of throwing.
        getSupportFragmentManager().beginTransaction().replace(this.container.getId(), fragment).commitAllowingStateLoss();
        MEDIA_TYPE = MEDIA_TYPE_VIDEO;
    }

    private void loadFFMpegBinary() {
        try {
            // Both ways of failing, the callback and the thrown FFmpegNotSupportedException, end
            // in the same dialog.
            this.ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                    FullScreenActivity.this.showUnsupportedExceptionDialog();
                }
            });
        } catch (FFmpegNotSupportedException e) {
            showUnsupportedExceptionDialog();
        }
    }

    private void showUnsupportedExceptionDialog() {
        // The dialog cannot be cancelled, so the only way out is OK, which finishes the activity.
        new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(getString(R.string.device_not_supported)).setMessage(getString(R.string.device_not_supported_message)).setCancelable(false).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FullScreenActivity.this.finish();
            }
        }).create().show();
    }

    public void SetList() {
        // Builds one FilterModel per drawable. The index is later used directly as the SetFilter
        // case number, so drawable i pairs with case i.
        int[] filter_drawable_ids = Filters.GetIntance().Get_Drawables();
        this.list_filters = new ArrayList<>();
        this.list_filters.clear();
        for (int i = 0; i < filter_drawable_ids.length; i++) {
            FilterModel model = new FilterModel();
            model.setIs_selected(false);
            // Indices 0 to 7 are free. For example, with 23 drawables and no face purchase, models
            // 0 to 7 are marked purchased and 8 to 22 are not.
            if (i <= 7 || MyPreference.GetInstance(this).Is_Face_Filters_Purchased()) {
                model.setIs_purchased(true);
            } else {
                model.setIs_purchased(false);
            }
            model.setDrawable_id(filter_drawable_ids[i]);
            this.list_filters.add(model);
        }
    }

    public void InitializeRecyclerView() {
        // A fresh adapter is made on each call, and its selection memory (last_position) starts
        // over at 777.
        ImageFiltersAdapters adapter = new ImageFiltersAdapters();
        // The filters form a single scrolling row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        this.recyclerView.setAdapter(adapter);
    }

    private void InitializeAds() {
        this.mInterstitialAd = new InterstitialAd(this);
        this.mInterstitialAd.setAdUnitId(getString(R.string.In_App_Ads_Id));
        this.mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // The listener is set after loadAd is called, so it still receives the result of this
        // first load.
        this.mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Each close loads the next ad and resets the dialog type to 1, restarting the
                // lock-tap cycle in MyViewViewHolder's frame listener.
                FullScreenActivity.this.mInterstitialAd.loadAd(new AdRequest.Builder().build());
                MyPreference.GetInstance(FullScreenActivity.this).Set_Dialog_Type(1);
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

    private void ShowAd() {
        // Skipped when ads were removed by purchase, or when no ad is loaded at the moment of the
        // call; nothing is queued for later.
        if (!MyPreference.GetInstance(this).Are_Ads_Removed() && this.mInterstitialAd.isLoaded()) {
            this.mInterstitialAd.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public static Display getDeviceDimension(Context con) {
        // The context is cast to Activity, so passing any other kind of Context throws
        // ClassCastException.
        return ((Activity) con).getWindowManager().getDefaultDisplay();
    }

    public File GetFile(int type) {
        File mediaFile = null;
        // The folder sits at the root of external storage and is created on demand.
        mediaStorageDir = new File(Environment.getExternalStorageDirectory() + File.separator + APP_FOLDER);
        // When space is short, a toast is shown and mediaFile is still null, so this method
        // returns null in three cases: low space, a folder that can't be made, or an unknown type.
        if (checkSize()) {
            if (mediaStorageDir.exists() || mediaStorageDir.mkdirs()) {
                // Names have one-second precision, so two files of the same type made within the
                // same second get the same path.
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                // MEDIA_TYPE_IMAGE gives a .png and MEDIA_TYPE_VIDEO gives a .mp4. Any other type
                // returns null.
                if (type == MEDIA_TYPE_IMAGE) {
                    mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".png");
                } else if (type == MEDIA_TYPE_VIDEO) {
                    mediaFile = new File(mediaStorageDir.getPath() + File.separator + "VID_" + timeStamp + ".mp4");
                } else {
                    return null;
                }
            } else {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        } else {
            Toast.makeText(this, "Space is not enough in your device.Please delete some files to save this Video", Toast.LENGTH_LONG).show();
        }
        return mediaFile;
    }

    public boolean checkSize() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Free space in whole MB. For example, a block size of 4096 bytes and 262144 free blocks
        // gives 1073741824 bytes, or 1024 MB.
        long megAvailable = ((long) stat.getBlockSize() * stat.getAvailableBlocks()) / 1048576;
        File file = new File(mediaStorageDir.getAbsolutePath());
        // File.length of the folder path, divided down to whole MB with truncation (for example
        // 1.5 MB becomes 1). The result is true only if free space is strictly larger.
        long lengthinMB = file.length() / 1048576;
        return megAvailable > lengthinMB;
    }

    @Override
    public void onClick(View view) {
        // The default case sits in the middle of the switch, but it only catches ids not matched
        // by any case.
        switch (view.getId()) {
            case R.id.iv_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                return;
            case R.id.iv_capture:
                if (MEDIA_TYPE == MEDIA_TYPE_VIDEO) {
                    CaptureMedia(MEDIA_TYPE_VIDEO);
                    return;
                } else {
                    CaptureMedia(MEDIA_TYPE_IMAGE);
                    return;
                }
            default:
                return;
            case R.id.iv_switch_camera:
                // Both modes switch camera in the same way.
                if (MEDIA_TYPE == MEDIA_TYPE_VIDEO) {
                    this.gpuImageMovieFragment.SwitchCamera();
                    return;
                } else {
                    this.gpuImageMovieFragment.SwitchCamera();
                    return;
                }
            case R.id.iv_toggle:
                // The toggle switches mode: from video it goes to photo and hides the sound button,
                // and from photo it goes back to video.
                if (MEDIA_TYPE == MEDIA_TYPE_VIDEO) {
                    this.iv_toggle.setImageDrawable(getResources().getDrawable(R.drawable.on_blue));
                    onCheckedChanged(true);
                    return;
                } else {
                    this.iv_toggle.setImageDrawable(getResources().getDrawable(R.drawable.off_blue));
                    onCheckedChanged(false);
                    return;
                }
            case R.id.iv_filters:
                // is_recycler_visible tracks only this button; SetUiVisible also changes the
                // strip's visibility without updating the flag.
                if (this.is_recycler_visible) {
                    SetRecyclerVisible(false);
                    this.is_recycler_visible = false;
                    return;
                }
                SetRecyclerVisible(true);
                this.is_recycler_visible = true;
                return;
            case R.id.iv_sounds:
                // The sound picker can only be opened in video mode, because photo mode hides this
                // button.
                startActivity(new Intent(this, SoundSelectionActivity.class));
                return;
        }
    }

    /**
     * MEDIA_TYPE_VIDEO starts video recording in the fragment, and any other value takes a still
     * picture.
     */
    public void CaptureMedia(int Type) {
        if (Type == MEDIA_TYPE_VIDEO) {
            this.gpuImageMovieFragment.StartRecording();
        } else {
            this.gpuImageMovieFragment.Click();
        }
    }

    /**
     * false means recording mode: controls and the filter strip are hidden, and the timer is shown
     * and started. true restores the controls and stops the timer.
     */
    public void SetUiVisible(boolean Is_UIVisible) {
        // Called with false when recording starts and true when it ends, so the chronometer and
        // dot blink follow the recording state.
        if (Is_UIVisible) {
            this.relative_bottom_bar.setVisibility(View.VISIBLE);
            this.toolbar.setVisibility(View.VISIBLE);
            this.iv_background_bottom.setVisibility(View.VISIBLE);
            this.relative_timer.setVisibility(View.GONE);
            this.recyclerView.setVisibility(View.VISIBLE);
            StopChronometer();
            return;
        }
        this.relative_bottom_bar.setVisibility(View.GONE);
        this.toolbar.setVisibility(View.GONE);
        this.iv_background_bottom.setVisibility(View.GONE);
        this.relative_timer.setVisibility(View.VISIBLE);
        this.recyclerView.setVisibility(View.GONE);
        StartChronoMeter();
    }

    public void onCheckedChanged(boolean isChecked) {
        if (isChecked) {
            MEDIA_TYPE = MEDIA_TYPE_IMAGE;
            this.iv_sounds.setVisibility(View.GONE);
            return;
        }
        MEDIA_TYPE = MEDIA_TYPE_VIDEO;
        this.iv_sounds.setVisibility(View.VISIBLE);
    }

    public void StartChronoMeter() {
        // Resetting the base to now makes the chronometer count from 00:00 on each start.
        this.chronometer.setBase(SystemClock.elapsedRealtime());
        this.chronometer.start();
        // The Handler is made on first use and reused after that; each call posts one more blink
        // chain.
        if (this.DotHandler == null) {
            this.DotHandler = new Handler();
            this.DotHandler.postDelayed(this.mRunnableDotSwitch, BLINK_TIME);
            return;
        }
        this.DotHandler.postDelayed(this.mRunnableDotSwitch, BLINK_TIME);
    }

    public void StopChronometer() {
        this.chronometer.stop();
        if (this.DotHandler != null) {
            // removeCallbacks removes every pending post of the runnable, so all blink chains
            // stop.
            this.DotHandler.removeCallbacks(this.mRunnableDotSwitch);
        }
    }

    public void ChangeClickState(boolean isEnable) {
        this.iv_capture.setEnabled(isEnable);
    }

    public void SetRecyclerVisible(boolean isVisible) {
        if (isVisible) {
            this.recyclerView.setVisibility(View.VISIBLE);
        } else {
            this.recyclerView.setVisibility(View.GONE);
        }
    }

    public void SetFilter() {
        // The result is written to the shared static GpuFilter.gpuImageFilter, which the adapter
        // then passes to the fragment.
        int FilterCode = 0;
        // Without a pending Refresh the code stays 0, so ShowScreen always starts with
        // NormalImageFilter, and Filter_Code follows it, so a tap on an earlier pick applies it.
        if (Refresh) {
            FilterCode = Filter_Code;
            Refresh = false;
        }
        Filter_Code = FilterCode;
        switch (FilterCode) {
            case 0:
                GpuFilter.gpuImageFilter = new NormalImageFilter();
                return;
            case 1:
                GpuFilter.gpuImageFilter = new AlienFaceFilter();
                return;
            case 2:
                GpuFilter.gpuImageFilter = new BlockHeadFilter();
                return;
            case 3:
                GpuFilter.gpuImageFilter = new SwirlFilter();
                return;
            case 4:
                GpuFilter.gpuImageFilter = new PigNoseFilter();
                return;
            case 5:
                GpuFilter.gpuImageFilter = new LightBulb();
                return;
            case 6:
                GpuFilter.gpuImageFilter = new MirrorFilter();
                return;
            case 7:
                GpuFilter.gpuImageFilter = new ImageSketchFilter();
                return;
            case 8:
                GpuFilter.gpuImageFilter = new PencilSketch();
                return;
            case 9:
                GpuFilter.gpuImageFilter = new ImageDarkSketch();
                return;
            case 10:
                GpuFilter.gpuImageFilter = new EmbossFilter();
                return;
            case 11:
                GpuFilter.gpuImageFilter = new KuwaharaFilter();
                return;
            case 12:
                GpuFilter.gpuImageFilter = new PosterizedFilter();
                return;
            case 13:
                GpuFilter.gpuImageFilter = new ToonFilter();
                return;
            case 14:
                GpuFilter.gpuImageFilter = new MonsterColouredFilter();
                return;
            case 15:
                GpuFilter.gpuImageFilter = new ChipmunkColouredFilter();
                return;
            case 16:
                GpuFilter.gpuImageFilter = new DevilColouredFilter();
                return;
            case 17:
                GpuFilter.gpuImageFilter = new PuppyColouredFilter();
                return;
            case 18:
                GpuFilter.gpuImageFilter = new XrayFilter();
                return;
            case 19:
                GpuFilter.gpuImageFilter = new CreepyFaceFilter();
                return;
            case 20:
                GpuFilter.gpuImageFilter = new DraculaFaceFilter();
                return;
            case 21:
                GpuFilter.gpuImageFilter = new BlackandWhiteFilter();
                return;
            case 22:
                // The only filter built with an argument; the 2.0f value is passed as it stands.
                GpuFilter.gpuImageFilter = new VintageFilter(2.0f);
                return;
            default:
                // Any code outside 0 to 22 falls back to the unfiltered look.
                GpuFilter.gpuImageFilter = new NormalImageFilter();
                return;
        }
    }

    public class ImageFiltersAdapters extends RecyclerView.Adapter<ImageFiltersAdapters.MyViewHolder> {
        /**
         * 777 is the "nothing selected yet" mark; any real position replaces it on the first tap.
         */
        int last_position = 777;

        public ImageFiltersAdapters() {
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.filters_list_row, parent, false);
            return new MyViewHolder(v);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            FilterModel model = FullScreenActivity.this.list_filters.get(position);
            holder.iv_filter_image.setImageResource(model.getDrawable_id());
            // frameLayout is the lock overlay. It is hidden for every row once face filters are
            // bought, and otherwise shown only from position 8 on, matching the free range in
            // SetList.
            if (MyPreference.GetInstance(FullScreenActivity.this).Is_Face_Filters_Purchased()) {
                holder.frameLayout.setVisibility(View.GONE);
            } else if (position > 7) {
                holder.frameLayout.setVisibility(View.VISIBLE);
            } else {
                holder.frameLayout.setVisibility(View.GONE);
            }
            // The selected filter gets an orange background and the others white; is_selected is
            // set by the click listener below.
            if (model.is_selected()) {
                holder.iv_filter_image.setBackgroundColor(FullScreenActivity.this.getResources().getColor(R.color.orange_A700));
            } else {
                holder.iv_filter_image.setBackgroundColor(FullScreenActivity.this.getResources().getColor(R.color.white));
                model.setIs_selected(false);
            }
        }

        @Override
        public int getItemCount() {
            return FullScreenActivity.this.list_filters.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            FrameLayout frameLayout;
            ImageView iv_filter_image;
            ImageView iv_lock;
            TextView tv_filter_name;

            MyViewHolder(View itemView) {
                super(itemView);
                this.iv_filter_image = itemView.findViewById(R.id.iv_filter);
                this.tv_filter_name = itemView.findViewById(R.id.tv_filter_name);
                this.iv_lock = itemView.findViewById(R.id.iv_lock);
                this.frameLayout = itemView.findViewById(R.id.frame);
                this.frameLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dialog type alternates the lock-tap response. When it is 1, the tap
                        // shows the dialog and sets it to 0. When it is 0, the next tap also shows
                        // an ad first unless ads are removed. Only ShowScreen and a closed ad set
                        // it back to 1.
                        if (MyPreference.GetInstance(FullScreenActivity.this).Get_Dialog_Type() == 0) {
                            if (MyPreference.GetInstance(FullScreenActivity.this).Are_Ads_Removed()) {
                                FullScreenActivity.this.ShowInappPurchaseDialog();
                                return;
                            } else {
                                FullScreenActivity.this.ShowAd();
                                FullScreenActivity.this.ShowInappPurchaseDialog();
                                return;
                            }
                        }
                        FullScreenActivity.this.ShowInappPurchaseDialog();
                        MyPreference.GetInstance(FullScreenActivity.this).Set_Dialog_Type(0);
                    }
                });
                this.iv_filter_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Selection trace: from 777, tapping 3 selects 3. Tapping 5 next clears 3
                        // and selects 5. Tapping 5 again keeps it selected.
                        int pos = MyViewHolder.this.getAdapterPosition();
                        if (ImageFiltersAdapters.this.last_position == 777) {
                            FullScreenActivity.this.list_filters.get(pos).setIs_selected(true);
                            ImageFiltersAdapters.this.last_position = pos;
                        } else if (ImageFiltersAdapters.this.last_position == pos) {
                            FullScreenActivity.this.list_filters.get(ImageFiltersAdapters.this.last_position).setIs_selected(true);
                            ImageFiltersAdapters.this.last_position = pos;
                        } else {
                            FullScreenActivity.this.list_filters.get(ImageFiltersAdapters.this.last_position).setIs_selected(false);
                            FullScreenActivity.this.list_filters.get(pos).setIs_selected(true);
                            ImageFiltersAdapters.this.last_position = pos;
                        }
                        // Re-tapping the filter already in use only redraws the list; no filter
                        // object is rebuilt.
                        if (pos != FullScreenActivity.Filter_Code) {
                            // The tap counter runs only when ads are not removed and face filters
                            // were bought, and every fourth change shows an ad. For example, taps
                            // 1 to 3 only count, and tap 4 shows an ad and resets the count to 0.
                            if (!MyPreference.GetInstance(FullScreenActivity.this).Are_Ads_Removed() && MyPreference.GetInstance(FullScreenActivity.this).Is_Face_Filters_Purchased()) {
                                FullScreenActivity.this.click_count++;
                                if (FullScreenActivity.this.click_count == 4) {
                                    FullScreenActivity.this.ShowAd();
                                    FullScreenActivity.this.click_count = 0;
                                }
                            }
                            FullScreenActivity.Filter_Code = pos;
                            // Setting Refresh makes SetFilter take pos instead of 0. For example,
                            // pos 4 builds PigNoseFilter, which is then handed to the fragment.
                            FullScreenActivity.Refresh = true;
                            FullScreenActivity.this.SetFilter();
                            FullScreenActivity.this.gpuImageMovieFragment.SetFilter(GpuFilter.gpuImageFilter);
                        }
                        // Redraws every row, so the old and new selection backgrounds update
                        // together.
                        ImageFiltersAdapters.this.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    public void ShowInappPurchaseDialog() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.purchase_dialog);
        ImageView iv_close = dialog.findViewById(R.id.iv_close);
        TextView tv_price_all = dialog.findViewById(R.id.tv_price_all);
        TextView tv_price_sound = dialog.findViewById(R.id.tv_price_sound);
        TextView tv_price_face = dialog.findViewById(R.id.tv_price_face);
        // Prices come from the processor's listing details; if a lookup returns null, that text
        // view keeps whatever the layout sets.
        this.sku_all = this.bp.getPurchaseListingDetails(REMOVE_ALL);
        if (this.sku_all != null) {
            tv_price_all.setText(this.sku_all.priceText);
        }
        this.sku_sound = this.bp.getPurchaseListingDetails(UNLOCK_SOUND_FILTERS);
        if (this.sku_sound != null) {
            // An already-bought sound or face pack hides its price, so only the remaining packs
            // can be tapped.
            if (MyPreference.GetInstance(this).Is_Sound_Filters_Purchased()) {
                tv_price_sound.setText("");
                tv_price_sound.setVisibility(View.GONE);
            } else {
                tv_price_sound.setVisibility(View.VISIBLE);
                tv_price_sound.setText(this.sku_sound.priceText);
            }
        }
        this.sku_face = this.bp.getPurchaseListingDetails(UNLOCK_FACE_FILTERS);
        if (this.sku_face != null) {
            if (MyPreference.GetInstance(this).Is_Face_Filters_Purchased()) {
                tv_price_face.setText("");
                tv_price_face.setVisibility(View.GONE);
            } else {
                tv_price_face.setVisibility(View.VISIBLE);
                tv_price_face.setText(this.sku_face.priceText);
            }
        }
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_price_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MyPreference.GetInstance(FullScreenActivity.this).Is_All_Purchased()) {
                    Toast.makeText(FullScreenActivity.this, "Already Purchased", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Starts the purchase flow and closes the dialog. The outcome comes back through
                // onActivityResult to bp and then to onProductPurchased.
                FullScreenActivity.this.bp.purchase(FullScreenActivity.this, FullScreenActivity.REMOVE_ALL);
                dialog.dismiss();
            }
        });
        tv_price_sound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MyPreference.GetInstance(FullScreenActivity.this).Is_Sound_Filters_Purchased()) {
                    Toast.makeText(FullScreenActivity.this, "Already Purchased", Toast.LENGTH_SHORT).show();
                    return;
                }
                FullScreenActivity.this.bp.purchase(FullScreenActivity.this, FullScreenActivity.UNLOCK_SOUND_FILTERS);
                dialog.dismiss();
            }
        });
        tv_price_face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MyPreference.GetInstance(FullScreenActivity.this).Is_Face_Filters_Purchased()) {
                    Toast.makeText(FullScreenActivity.this, "Already Purchased", Toast.LENGTH_SHORT).show();
                    return;
                }
                FullScreenActivity.this.bp.purchase(FullScreenActivity.this, FullScreenActivity.UNLOCK_FACE_FILTERS);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void INAPPPURCHASE() {
        // The toast is only a notice; the processor below is still created either way.
        if (!BillingProcessor.isIabServiceAvailable(this)) {
            showToast("In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16");
        }
        this.bp = new BillingProcessor(this, Constant.LICENSE_KEY, Constant.MERCHANT_ID, new BillingProcessor.IBillingHandler() {
            @Override
            public void onProductPurchased(String productId, TransactionDetails details) {
                Log.e("onProductPurchased", productId + "  " + details);
                // IDs are trimmed before comparison, and each product sets its own MyPreference
                // flag.
                if (productId.toString().trim().equals(FullScreenActivity.REMOVE_ADS)) {
                    MyPreference.GetInstance(FullScreenActivity.this).Remove_Ads(true);
                } else if (productId.toString().trim().equals(FullScreenActivity.REMOVE_ALL)) {
                    MyPreference.GetInstance(FullScreenActivity.this).Set_All_Purchased(true);
                    // The filter list is rebuilt and a new adapter attached, so the lock state
                    // shown in the strip reflects the purchase right away.
                    FullScreenActivity.this.list_filters.clear();
                    FullScreenActivity.this.SetList();
                    FullScreenActivity.this.InitializeRecyclerView();
                } else if (productId.toString().trim().equals(FullScreenActivity.UNLOCK_FACE_FILTERS)) {
                    MyPreference.GetInstance(FullScreenActivity.this).Set_Face_Filters_Purchased(true);
                    FullScreenActivity.this.list_filters.clear();
                    FullScreenActivity.this.SetList();
                    FullScreenActivity.this.InitializeRecyclerView();
                } else if (productId.toString().trim().equals(FullScreenActivity.UNLOCK_SOUND_FILTERS)) {
                    // The sound unlock changes no list here; it only changes what the purchase
                    // dialog shows next time.
                    MyPreference.GetInstance(FullScreenActivity.this).Set_Sound_Filters_Purchased(true);
                }
            }

            @Override
            public void onBillingError(int errorCode, Throwable error) {
                Log.e("onBillingError", "" + Integer.toString(errorCode));
            }

            @Override
            public void onBillingInitialized() {
                // readyToPurchase is set here and is not read by any method in this class.
                FullScreenActivity.this.readyToPurchase = true;
            }

            @Override
            public void onPurchaseHistoryRestored() {
                Log.e(FullScreenActivity.LOG_TAG, "Owned Managed Product: " + FullScreenActivity.this.bp.listOwnedProducts());
                // Restoring only sets preference flags and does not rebuild the filter list, so
                // the strip shows restored unlocks the next time SetList runs.
                for (String sku : FullScreenActivity.this.bp.listOwnedProducts()) {
                    Log.d(FullScreenActivity.LOG_TAG, "Owned Managed Product: " + sku);
                    if (sku.trim().equals(FullScreenActivity.REMOVE_ADS)) {
                        MyPreference.GetInstance(FullScreenActivity.this).Remove_Ads(true);
                    } else if (sku.trim().equals(FullScreenActivity.REMOVE_ALL)) {
                        MyPreference.GetInstance(FullScreenActivity.this).Set_All_Purchased(true);
                    } else if (sku.trim().equals(FullScreenActivity.UNLOCK_FACE_FILTERS)) {
                        MyPreference.GetInstance(FullScreenActivity.this).Set_Face_Filters_Purchased(true);
                    } else if (sku.trim().equals(FullScreenActivity.UNLOCK_SOUND_FILTERS)) {
                        MyPreference.GetInstance(FullScreenActivity.this).Set_Sound_Filters_Purchased(true);
                    }
                }
            }
        });
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDestroy() {
        // Billing, the fragment's data and the blink are released before super.onDestroy; the null
        // checks cover a screen that was never built because permissions were refused.
        if (this.bp != null) {
            this.bp.release();
        }
        if (this.gpuImageMovieFragment != null) {
            this.gpuImageMovieFragment.releaseData();
        }
        if (this.DotHandler != null) {
            this.DotHandler.removeCallbacks(this.mRunnableDotSwitch);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing processor gets the first chance at every result; only results it does not
        // handle reach the default handling.
        if (!this.bp.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
