/*
 * Runs the settings screen and its in-app purchases. onCreate first copies three stored purchase
 * flags from MyPreference, then builds the shared BillingProcessor bp, then attaches one click
 * handler to six text views. Some clicks only navigate: close, tutorial or feedback email. Others
 * start billing through bp, either directly to remove ads, from a full-screen price dialog, or
 * from a restore dialog. Purchase results come back through onActivityResult, which passes them to
 * bp. The billing callbacks then write each matched product ID into MyPreference. bp is released
 * in onDestroy.
 */
package com.valteza.livefacefilters.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.valteza.livefacefilters.Constants.Constant;
import com.valteza.livefacefilters.Preference.MyPreference;
import com.valteza.livefacefilters.R;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String LOG_TAG = "iabv3";
    /**
     * Product IDs passed to bp.purchase and compared, after trim, with the IDs from the billing
     * callbacks and the owned list. Each ID maps to exactly one MyPreference setter.
     */
    private static final String REMOVE_ADS = "com.valteza.live.unlockads";
    private static final String UNLOCK_FACE_FILTERS = "com.valteza.live.unclockface";
    private static final String UNLOCK_SOUND_FILTERS = "com.valteza.live.unlocksound";
    private static final String REMOVE_ALL = "com.valteza.live.unlockeverything";

    TextView tv_done, tv_remove_ads, tv_restore, tv_unlock_all, tv_tutorial, tv_feedback;
    /**
     * Copies of the stored flags, taken once in onCreate. The full-version click tests these
     * copies rather than reading MyPreference again.
     */
    boolean is_face_filter_purchased = false, is_sound_filter_purchased = false, are_ads_removed = false;
    private BillingProcessor bp;
    /**
     * Counts the products matched during a restore pass. It goes back to zero whenever the success
     * toast is shown.
     */
    int restore_count = 0;
    /**
     * Set to true by onBillingInitialized.
     */
    private boolean readyToPurchase = false;
    String checkRemoveAdsPurchase = "NO", checkAllPurchase = "NO";
    /**
     * Filled each time the purchase dialog opens. A value stays null when bp returns no listing
     * details for that product.
     */
    SkuDetails sku_all = null, sku_face = null, sku_sound = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags and feature requests must come before setContentView, because
        // requestFeature throws once content has been added.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_settings);

        is_face_filter_purchased = MyPreference.GetInstance(SettingsActivity.this).Is_Face_Filters_Purchased();
        is_sound_filter_purchased = MyPreference.GetInstance(SettingsActivity.this).Is_Sound_Filters_Purchased();
        are_ads_removed = MyPreference.GetInstance(SettingsActivity.this).Are_Ads_Removed();

        // Creating bp before the listeners exist means the click paths can call bp without
        // checking for null.
        INAPPPURCHASE();
        init();
        SetListeners();
    }

    private void init() {
        tv_done = findViewById(R.id.tv_done);
        tv_remove_ads = findViewById(R.id.tv_remove_ads);
        tv_restore = findViewById(R.id.tv_restore_purchases);
        tv_unlock_all = findViewById(R.id.tv_purchase_full_version);
        tv_tutorial = findViewById(R.id.tv_tutorial);
        tv_feedback = findViewById(R.id.tv_feedback);
    }

    private void SetListeners() {
        tv_done.setOnClickListener(this);
        tv_remove_ads.setOnClickListener(this);
        tv_restore.setOnClickListener(this);
        tv_unlock_all.setOnClickListener(this);
        tv_tutorial.setOnClickListener(this);
        tv_feedback.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_done:
                finish();
                break;
            case R.id.tv_tutorial:
                startActivity(new Intent(SettingsActivity.this, TutorialActivity.class));
                break;
            case R.id.tv_feedback:
                SendEmail();
                break;
            case R.id.tv_purchase_full_version:
                // The dialog opens whenever any one snapshot flag is false. For example, ads
                // removed but sound filters not bought still opens it.
                if(is_face_filter_purchased && is_sound_filter_purchased && are_ads_removed){
                    Toast.makeText(SettingsActivity.this, "Already Purchased", Toast.LENGTH_SHORT).show();
                }
                else{
                    ShowInappPurchaseDialog();
                }
                break;
            case R.id.tv_remove_ads:
                // Reads only the all-purchased flag, fresh from preferences. If it is not set, the
                // REMOVE_ADS flow starts and its result arrives later in onProductPurchased.
                if( MyPreference.GetInstance(SettingsActivity.this).Is_All_Purchased()){
                    showToast("Already Purchased");
                }
                else {
                    bp.purchase(SettingsActivity.this, REMOVE_ADS);
                }
                break;
            case R.id.tv_restore_purchases:
                ShowRestoreDialog();
                break;
        }
    }

    private void SendEmail() {
        // Send Email Intent
        Intent email = new Intent(Intent.ACTION_SEND);
        // EXTRA_EMAIL expects an array of recipient addresses, so the single address from
        // resources is wrapped in one.
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.Email)});
        email.putExtra(Intent.EXTRA_SUBJECT, "Feedback for FaceFilters");

        //need this to prompts email client only
        email.setType("message/rfc822");

        // The chooser lets the user pick an app that handles the rfc822 type, rather than opening
        // one directly.
        startActivity(Intent.createChooser(email, "Choose an Email client :"));
    }

    /**
     * Fills a full-screen dialog with price texts from bp. It hides the price of any pack already
     * recorded as owned. Tapping a price starts that product's purchase, and tapping close
     * dismisses the dialog.
     */
    public void ShowInappPurchaseDialog() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.purchase_dialog);

        ImageView iv_close = dialog.findViewById(R.id.iv_close);
        TextView tv_price_all = dialog.findViewById(R.id.tv_price_all);
        TextView tv_price_sound = dialog.findViewById(R.id.tv_price_sound);
        TextView tv_price_face = dialog.findViewById(R.id.tv_price_face);

        // The all-in-one price is shown whenever listing details exist, whatever is already owned.
        sku_all = bp.getPurchaseListingDetails(REMOVE_ALL);
        if (sku_all != null) {
            tv_price_all.setText(sku_all.priceText);
        }

        sku_sound = bp.getPurchaseListingDetails(UNLOCK_SOUND_FILTERS);
        if (sku_sound != null) {
            // An owned pack's price view is set to GONE, so its purchase listener cannot be
            // reached. If the listing details are null, the view keeps whatever the layout
            // defines.
            if(MyPreference.GetInstance(SettingsActivity.this).Is_Sound_Filters_Purchased()){
                tv_price_sound.setText("");
                tv_price_sound.setVisibility(View.GONE);
            }
            else {
                tv_price_sound.setText(sku_sound.priceText);
                tv_price_sound.setVisibility(View.VISIBLE);
            }
        }

        sku_face = bp.getPurchaseListingDetails(UNLOCK_FACE_FILTERS);
        if (sku_face != null) {
            if(MyPreference.GetInstance(SettingsActivity.this).Is_Face_Filters_Purchased()){
                tv_price_face.setText("");
                tv_price_face.setVisibility(View.GONE);
            }
            else {
                tv_price_face.setText(sku_face.priceText);
                tv_price_face.setVisibility(View.VISIBLE);
            }
        }

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Only closing resets the stored dialog type to 0. The purchase paths below
                // dismiss without touching it.
                MyPreference.GetInstance(SettingsActivity.this).Set_Dialog_Type(0);
            }
        });

        tv_price_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes as soon as the flow starts. Success is recorded in the billing
                // handler, not here.
                bp.purchase(SettingsActivity.this, REMOVE_ALL);
                dialog.dismiss();
            }
        });

        tv_price_sound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bp.purchase(SettingsActivity.this, UNLOCK_SOUND_FILTERS);
                dialog.dismiss();
            }
        });

        tv_price_face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bp.purchase(SettingsActivity.this, UNLOCK_FACE_FILTERS);
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Small dialog that can only be left with its close icon or after a restore, because touches
     * outside do not cancel it.
     */
    public void ShowRestoreDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.restore_dialog);
        dialog.setCanceledOnTouchOutside(false);

        ImageView iv_close = dialog.findViewById(R.id.iv_close);
        TextView tv_restore = dialog.findViewById(R.id.tv_restore_purchases);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tv_restore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e(LOG_TAG, "Owned Managed Product: " + bp.listOwnedProducts());
                // Walks bp's current owned-product list. Each known ID sets its flag and adds to
                // restore_count, and unknown IDs are skipped.
                for (String s : bp.listOwnedProducts()) {
                    Log.d(LOG_TAG, "Owned Managed Product: " + s);
                    if(s.trim().equals(REMOVE_ADS)){
                        MyPreference.GetInstance(SettingsActivity.this).Remove_Ads(true);
                        restore_count++;
                    }
                    else if(s.trim().equals(REMOVE_ALL)){
                        MyPreference.GetInstance(SettingsActivity.this).Set_All_Purchased(true);
                        restore_count++;
                    }
                    else if(s.trim().equals(UNLOCK_FACE_FILTERS)){
                        MyPreference.GetInstance(SettingsActivity.this).Set_Face_Filters_Purchased(true);
                        restore_count++;
                    }
                    else if(s.trim().equals(UNLOCK_SOUND_FILTERS)){
                        MyPreference.GetInstance(SettingsActivity.this).Set_Sound_Filters_Purchased(true);
                        restore_count++;
                    }

                    // This test runs inside the loop, after each product. With owned REMOVE_ADS
                    // and UNLOCK_SOUND_FILTERS, the count reaches 1, the toast shows and the count
                    // resets, then the same happens again, so two toasts appear. An empty list
                    // shows none.
                    if(restore_count>0) {
                        Toast.makeText(SettingsActivity.this, "Restored Successfully", Toast.LENGTH_SHORT).show();
                        restore_count = 0;
                    }
                }
                // The dialog closes after the loop whether or not anything matched.
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Shows a warning if the billing service is unavailable, but builds the processor anyway. Its
     * handler is the only place in this file where completed purchases are written to
     * MyPreference.
     */
    public void INAPPPURCHASE() {
        if (!BillingProcessor.isIabServiceAvailable(this)) {
            showToast("In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16");
        }
        bp = new BillingProcessor(this, Constant.LICENSE_KEY, Constant.MERCHANT_ID, new BillingProcessor.IBillingHandler() {
            @Override
            public void onProductPurchased(String productId, TransactionDetails details) {
                Log.e("onProductPurchased", "" + productId + "  " + details);
                // Uses the same ID-to-setter mapping as the restore paths. An ID that matches none
                // of the four constants only gets logged.
                if (productId.toString().trim().equals(REMOVE_ADS)) {
                    MyPreference.GetInstance(SettingsActivity.this).Remove_Ads(true);
                } else if (productId.toString().trim().equals(REMOVE_ALL)) {
                    MyPreference.GetInstance(SettingsActivity.this).Set_All_Purchased(true);
                } else if (productId.toString().trim().equals(UNLOCK_FACE_FILTERS)) {
                    MyPreference.GetInstance(SettingsActivity.this).Set_Face_Filters_Purchased(true);
                } else if (productId.toString().trim().equals(UNLOCK_SOUND_FILTERS)) {
                    MyPreference.GetInstance(SettingsActivity.this).Set_Sound_Filters_Purchased(true);
                }
            }

            @Override
            public void onBillingError(int errorCode, Throwable error) {
                // Errors are only logged, so the user sees no message and no flag changes.
                Log.e("onBillingError", "" + Integer.toString(errorCode));
            }

            @Override
            public void onBillingInitialized() {
                /*
                 * Called when BillingProcessor was initialized and it's ready to purchase
                 */

                readyToPurchase = true;
            }

            @Override
            public void onPurchaseHistoryRestored() {
                // Applies the same mapping as the restore dialog when bp reports its history
                // restored, but without counting or toasting.
                Log.e(LOG_TAG, "Owned Managed Product: " + bp.listOwnedProducts());
                for (String s : bp.listOwnedProducts()) {
                    Log.d(LOG_TAG, "Owned Managed Product: " + s);
                    if(s.trim().equals(REMOVE_ADS)){
                        MyPreference.GetInstance(SettingsActivity.this).Remove_Ads(true);
                    }
                    else if(s.trim().equals(REMOVE_ALL)){
                        MyPreference.GetInstance(SettingsActivity.this).Set_All_Purchased(true);
                    }
                    else if(s.trim().equals(UNLOCK_FACE_FILTERS)){
                        MyPreference.GetInstance(SettingsActivity.this).Set_Face_Filters_Purchased(true);
                    }
                    else if(s.trim().equals(UNLOCK_SOUND_FILTERS)){
                        MyPreference.GetInstance(SettingsActivity.this).Set_Sound_Filters_Purchased(true);
                    }
                }
            }
        });
    }


    /**
     * Uses the long duration, unlike the short toasts shown elsewhere on this screen.
     */
    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }


    @Override
    public void onDestroy() {
        // The null check covers a destroy that happens before INAPPPURCHASE has assigned bp.
        if (bp != null) {
            bp.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // handleActivityResult returns true when the result belongs to bp's purchase flow. Any
        // other result goes to the superclass.
        if (!bp.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


}
