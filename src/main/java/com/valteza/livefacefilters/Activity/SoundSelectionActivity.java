/*
 * Lets the user pick one voice filter from a list of ten and stores the choice in the static
 * GPUImageMovieFragment.VOICE_TYPE. Taps update that value at once, and the done button writes it
 * back before closing. Rows past index 4 stay locked until the sound-filter purchase flag in
 * MyPreference is set, and tapping a locked row opens a purchase dialog priced from
 * BillingProcessor listing details. Purchase and restore callbacks write flags into MyPreference,
 * and a completed sound purchase rebuilds the list and adapter. An interstitial ad may show before
 * the dialog or after repeated row taps, gated by the ads-removed flag and a dialog-type value
 * kept in MyPreference.
 */
package com.valteza.livefacefilters.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.valteza.livefacefilters.Constants.Constant;
import com.valteza.livefacefilters.Constants.Sound;
import com.valteza.livefacefilters.Fragments.GPUImageMovieFragment;
import com.valteza.livefacefilters.Model.SoundModel;
import com.valteza.livefacefilters.Preference.MyPreference;
import com.valteza.livefacefilters.R;

import java.util.ArrayList;
import java.util.List;

public class SoundSelectionActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String LOG_TAG = "iabv3";

    /**
     * Product ids are matched against purchase and restore callbacks and passed to purchase(); the
     * dialog looks up prices with the same strings for the all, sound and face products.
     */
    private static final String REMOVE_ADS = "com.valteza.live.unlockads";
    private static final String UNLOCK_FACE_FILTERS = "com.valteza.live.unclockface";
    private static final String UNLOCK_SOUND_FILTERS = "com.valteza.live.unlocksound";
    private static final String REMOVE_ALL = "com.valteza.live.unlockeverything";

    /**
     * Created in INAPPPURCHASE, which onCreate calls first, so the dialog and onActivityResult can
     * use it; released in onDestroy.
     */
    private BillingProcessor bp;

    RecyclerView recyclerView;
    List<SoundModel> list_sound;
    SoundAdapter soundAdapter;
    TextView tv_done;

    /**
     * These are parallel arrays: index i gives the voice name and its icon, each with ten entries,
     * so SetList, the adapter and selection all index them by row position.
     */
    String sound[] = {Sound.MOUSE, Sound.LADY, Sound.MEN, Sound.BABY, Sound.CAT, Sound.CHIPMUNK, Sound.ROBOT
            , Sound.ALIEN, Sound.GORILLA, Sound.VILLAIN};
    int icons[] = {R.drawable.mouse, R.drawable.lady, R.drawable.men, R.drawable.baby, R.drawable.cat, R.drawable.chipmunk, R.drawable.robot,
            R.drawable.alien, R.drawable.gorilla, R.drawable.villain};

    /**
     * Holds the voice in effect when this screen was created; each tap on an unlocked row replaces
     * it, and tv_done writes it back to VOICE_TYPE.
     */
    String pitch_value = GPUImageMovieFragment.VOICE_TYPE;

    int click_count = 0;

    private InterstitialAd mInterstitialAd;

    /**
     * Set to true once billing reports it is initialized.
     */
    private boolean readyToPurchase = false;

    String checkRemoveAdsPurchase = "NO";
    String checkAllPurchase = "NO";

    SkuDetails sku_all = null;
    SkuDetails sku_face = null;
    SkuDetails sku_sound = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestFeature must run before setContentView, or Android throws at runtime.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_sound_selection);

        // Billing is set up first, so bp exists before any purchase dialog can open.
        INAPPPURCHASE();

        init();

        // SetList must precede InitializeRecyclerView because the adapter reads list_sound while
        // binding, and init must come earlier still to supply recyclerView and tv_done.
        SetList();

        InitializeRecyclerView();

        SetListener();

        InitializeAds();

    }

    public void init() {
        recyclerView = findViewById(R.id.recyclerview);
        tv_done = findViewById(R.id.tv_done);
    }

    private void InitializeRecyclerView() {
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(linearLayoutManager);

        soundAdapter = new SoundAdapter();
        recyclerView.setAdapter(soundAdapter);

    }

    /**
     * Builds a fresh list with one SoundModel per icon, none of them selected.
     */
    public void SetList() {
        list_sound = new ArrayList<SoundModel>();

        for (int i = 0; i < icons.length; i++) {

            SoundModel soundModel = new SoundModel();
            soundModel.setDrawable_id(icons[i]);
            soundModel.setSoundFilter_name(sound[i]);
            soundModel.setIs_selected(false);

            // Rows 0 to 4 are always free, while rows 5 to 9 are marked not purchased as long as
            // the sound-filter flag is false; for example, row 6 is locked because 6 > 4.
            if (i > 4 && !(MyPreference.GetInstance(SoundSelectionActivity.this).Is_Sound_Filters_Purchased())) {
                soundModel.setIs_purchased(false);
            } else {
                soundModel.setIs_purchased(true);
            }

            list_sound.add(soundModel);
        }
    }


    private void SetListener() {
        tv_done.setOnClickListener(this);
    }

    private void InitializeAds() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.In_App_Ads_Id));

        // Requests the first ad at once; ShowAd only displays it after isLoaded reports true.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();

                // Starts loading the next ad after each close, so a later ShowAd has one ready.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());

                // Dialog type 1 makes the next lock tap open the purchase dialog without trying an
                // ad.
                MyPreference.GetInstance(SoundSelectionActivity.this).Set_Dialog_Type(1);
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
     * Shows an ad only when ads are not removed and one has finished loading; otherwise it returns
     * without effect, so callers need not check either condition.
     */
    private void ShowAd() {
        if (!MyPreference.GetInstance(SoundSelectionActivity.this).Are_Ads_Removed()) {
            if (mInterstitialAd.isLoaded()) {

                mInterstitialAd.show();

            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_done:

                // If no row was tapped, this writes back the voice the screen opened with.
                GPUImageMovieFragment.VOICE_TYPE = pitch_value;
                // finish returns to the previous screen with the chosen voice already in
                // VOICE_TYPE.
                finish();

                break;
        }
    }


    /**
     * Binds list_sound rows and handles lock and check taps; last_position remembers the selected
     * row so the old one can be cleared when another is chosen.
     */
    class SoundAdapter extends RecyclerView.Adapter<SoundAdapter.MyViewHolder> {

        // 777 means no row has been selected yet
        int last_position = 777;

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.sound_selection_row, parent, false);
            return new MyViewHolder(v);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {

            holder.tv_sound_name.setText(list_sound.get(position).getSoundFilter_name());
            holder.iv_sound_image.setImageResource(list_sound.get(position).getDrawable_id());

            final SoundModel s = list_sound.get(position);

            // Once the sound-filter flag is set, every row hides its frame and lock; otherwise
            // only rows past index 4 show the lock, with the frame kept invisible but still taking
            // its space.
            if (MyPreference.GetInstance(SoundSelectionActivity.this).Is_Sound_Filters_Purchased()) {
                holder.iv_frame.setVisibility(View.GONE);
                holder.iv_lock.setVisibility(View.GONE);
            } else {

                if (position > 4) {

                    holder.iv_frame.setVisibility(View.INVISIBLE);
                    holder.iv_lock.setVisibility(View.VISIBLE);
                } else {

                    holder.iv_frame.setVisibility(View.GONE);
                    holder.iv_lock.setVisibility(View.GONE);

                }
            }


            if (s.is_selected()) {
                holder.iv_check.setBackgroundResource(R.drawable.checked);
            } else {
                holder.iv_check.setBackgroundResource(R.drawable.ic_empty);
            }

            // This runs after the is_selected block and sets the background again, so the shown
            // check follows whichever name matches VOICE_TYPE, ignoring case; that keeps the voice
            // chosen before opening marked even though no SoundModel is selected yet.
            if (sound[position].equalsIgnoreCase(GPUImageMovieFragment.VOICE_TYPE)) {
                holder.iv_check.setBackgroundResource(R.drawable.checked);
            } else {
                holder.iv_check.setBackgroundResource(R.drawable.ic_empty);
            }

        }

        @Override
        public int getItemCount() {
            // Counts rows by sound, while list_sound is built over icons; both arrays hold ten
            // entries, and binding indexes both.
            return sound.length;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView iv_sound_image;
            TextView tv_sound_name;
            ImageView iv_check, iv_frame, iv_lock;

            MyViewHolder(View itemView) {
                super(itemView);

                iv_sound_image = itemView.findViewById(R.id.iv_sound_image);
                tv_sound_name = itemView.findViewById(R.id.tv_sound_name);
                iv_check = itemView.findViewById(R.id.iv_check);

                iv_frame = itemView.findViewById(R.id.iv_frame);
                iv_lock = itemView.findViewById(R.id.iv_lock);

                // Alternates ad and dialog through the dialog type: with type 0 and ads on, ShowAd
                // runs and then the dialog opens. Closing the ad sets type 1, so the next lock tap
                // opens only the dialog and resets the type to 0. If no ad had loaded, the type
                // stays 0 and each tap just opens the dialog.
                iv_lock.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (MyPreference.GetInstance(SoundSelectionActivity.this).Get_Dialog_Type() == 0) {
                            if (MyPreference.GetInstance(SoundSelectionActivity.this).Are_Ads_Removed()) {
                                ShowInappPurchaseDialog();
                            } else {
                                ShowAd();
                                ShowInappPurchaseDialog();
                            }
                        } else {
                            ShowInappPurchaseDialog();
                            MyPreference.GetInstance(SoundSelectionActivity.this).Set_Dialog_Type(0);
                        }
                    }
                });

                iv_check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The position is read at tap time from the holder, since rows are rebound
                        // after notifyDataSetChanged.
                        int pos = getAdapterPosition();

                        // Counts every tap on a check, including taps on locked rows. An ad
                        // appears once the count reaches 2 at a purchased row while ads
                        // are on and sound filters are bought. The count then resets to 0, so one
                        // tap in two can trigger it.
                        click_count++;

                        // Locked rows only open the purchase dialog and leave the current
                        // selection unchanged.
                        if (!(list_sound.get(pos).is_purchased())) {

                            ShowInappPurchaseDialog();

                        } else {

                            if (!MyPreference.GetInstance(SoundSelectionActivity.this).Are_Ads_Removed()) {
                                if (MyPreference.GetInstance(SoundSelectionActivity.this).Is_Sound_Filters_Purchased()) {
                                    if (click_count >= 2) {
                                        ShowAd();
                                        click_count = 0;
                                    }
                                }
                            }
                            // On the first selection, this marks the row and publishes its voice
                            // at once.
                            if (last_position == 777) {
                                list_sound.get(pos).setIs_selected(true);

                                pitch_value = sound[pos];
                                GPUImageMovieFragment.VOICE_TYPE = pitch_value;
                                last_position = pos;

                            } else {

                                // When the same row is tapped again, it stays selected.
                                if (last_position == pos) {
                                    list_sound.get(last_position).setIs_selected(true);

                                    pitch_value = sound[pos];
                                    GPUImageMovieFragment.VOICE_TYPE = pitch_value;
                                    last_position = pos;

                                } else {
                                    // When another row is tapped, the old row's flag is cleared
                                    // before the new one is set; for example, going from row 2 to
                                    // row 3 leaves only row 3 selected and last_position at 3.
                                    list_sound.get(last_position).setIs_selected(false);
                                    list_sound.get(pos).setIs_selected(true);

                                    pitch_value = sound[pos];
                                    GPUImageMovieFragment.VOICE_TYPE = pitch_value;
                                    last_position = pos;
                                }
                            }
                        }
                        // Rebinds all rows so check marks and locks reflect the new state.
                        notifyDataSetChanged();
                    }
                });
            }


        }
    }

    /**
     * Opens a full-screen dialog with prices for the all, sound and face products; a price keeps
     * the layout's own text when getPurchaseListingDetails returns null.
     */
    public void ShowInappPurchaseDialog() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.purchase_dialog);

        ImageView iv_close = dialog.findViewById(R.id.iv_close);
        TextView tv_price_all = dialog.findViewById(R.id.tv_price_all);
        TextView tv_price_sound = dialog.findViewById(R.id.tv_price_sound);
        TextView tv_price_face = dialog.findViewById(R.id.tv_price_face);

        // These literals are the same ids as REMOVE_ALL, UNLOCK_SOUND_FILTERS and
        // UNLOCK_FACE_FILTERS.
        sku_all = bp.getPurchaseListingDetails("com.valteza.live.unlockeverything");
        if (sku_all != null) {

            tv_price_all.setText(sku_all.priceText);
        }

        sku_sound = bp.getPurchaseListingDetails("com.valteza.live.unlocksound");
        if (sku_sound != null) {

            tv_price_sound.setText(sku_sound.priceText);
        }

        sku_face = bp.getPurchaseListingDetails("com.valteza.live.unclockface");
        if (sku_face != null) {

            // When face filters are owned, the face price is hidden, so it cannot be tapped.
            if (MyPreference.GetInstance(SoundSelectionActivity.this).Is_Face_Filters_Purchased()) {
                tv_price_face.setText("");
                tv_price_face.setVisibility(View.GONE);
            } else {
                tv_price_face.setVisibility(View.VISIBLE);
                tv_price_face.setText(sku_face.priceText);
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
            public void onClick(View v) {

                if (MyPreference.GetInstance(SoundSelectionActivity.this).Is_All_Purchased()) {

                    Toast.makeText(SoundSelectionActivity.this, "Already Purchased", Toast.LENGTH_SHORT).show();
                } else {

                    // The dialog closes right after the purchase starts; the result comes back
                    // through onActivityResult and then onProductPurchased.
                    bp.purchase(SoundSelectionActivity.this, REMOVE_ALL);

                    dialog.dismiss();

                }

            }
        });

        tv_price_sound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unlike the other two, this starts the purchase without checking an owned flag
                // first.
                bp.purchase(SoundSelectionActivity.this, UNLOCK_SOUND_FILTERS);

                dialog.dismiss();

            }
        });

        tv_price_face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (MyPreference.GetInstance(SoundSelectionActivity.this).Is_Face_Filters_Purchased()) {
                    Toast.makeText(SoundSelectionActivity.this, "Already Purchased", Toast.LENGTH_SHORT).show();
                } else {
                    bp.purchase(SoundSelectionActivity.this, UNLOCK_FACE_FILTERS);

                    dialog.dismiss();

                }

            }
        });


        dialog.show();
    }


    /**
     * Shows a toast when the billing service is unavailable, but still creates the
     * BillingProcessor.
     */
    public void INAPPPURCHASE() {
        if (!BillingProcessor.isIabServiceAvailable(SoundSelectionActivity.this)) {
            showToast("In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16");
        }

        bp = new BillingProcessor(SoundSelectionActivity.this, Constant.LICENSE_KEY, Constant.MERCHANT_ID, new BillingProcessor.IBillingHandler() {
            @Override
            public void onProductPurchased(String productId, TransactionDetails details) {
                Log.e("onProductPurchased", productId + "  " + details);

                // Each product id sets its own preference flag, and trim ignores surrounding
                // spaces in the id.
                if (productId.toString().trim().equals(REMOVE_ADS)) {
                    MyPreference.GetInstance(SoundSelectionActivity.this).Remove_Ads(true);

                } else if (productId.toString().trim().equals(REMOVE_ALL)) {
                    MyPreference.GetInstance(SoundSelectionActivity.this).Set_All_Purchased(true);
                } else if (productId.toString().trim().equals(UNLOCK_FACE_FILTERS)) {
                    MyPreference.GetInstance(SoundSelectionActivity.this).Set_Face_Filters_Purchased(true);
                } else if (productId.toString().trim().equals(UNLOCK_SOUND_FILTERS)) {
                    MyPreference.GetInstance(SoundSelectionActivity.this).Set_Sound_Filters_Purchased(true);
                    // Rebuilding the list with the flag now set unlocks rows 5 to 9, and the new
                    // adapter starts again with last_position 777.
                    list_sound.clear();
                    SetList();
                    InitializeRecyclerView();
                }
            }

            @Override
            public void onBillingError(int errorCode, Throwable error) {
                // Errors are only logged, and no flag changes.
                Log.e("onBillingError", "" + Integer.toString(errorCode));

            }

            @Override
            public void onBillingInitialized() {
                readyToPurchase = true;
            }

            @Override
            public void onPurchaseHistoryRestored() {
                Log.e(LOG_TAG, "Owned Managed Product: " + bp.listOwnedProducts());
                // Restored products set the same flags as a purchase; unlike onProductPurchased,
                // list_sound is not rebuilt here.
                for (String sku : bp.listOwnedProducts()) {

                    Log.d(LOG_TAG, "Owned Managed Product: " + sku);

                    if (sku.trim().equals(REMOVE_ADS)) {
                        MyPreference.GetInstance(SoundSelectionActivity.this).Remove_Ads(true);
                    } else if (sku.trim().equals(REMOVE_ALL)) {
                        MyPreference.GetInstance(SoundSelectionActivity.this).Set_All_Purchased(true);
                    } else if (sku.trim().equals(UNLOCK_FACE_FILTERS)) {
                        MyPreference.GetInstance(SoundSelectionActivity.this).Set_Face_Filters_Purchased(true);
                    } else if (sku.trim().equals(UNLOCK_SOUND_FILTERS)) {
                        MyPreference.GetInstance(SoundSelectionActivity.this).Set_Sound_Filters_Purchased(true);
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
        // Releases the billing connection before the activity is torn down.
        if (bp != null)
            bp.release();

        super.onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // BillingProcessor consumes the results of its own purchase flow; any other result goes to
        // the superclass.
        if (!bp.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }


}
