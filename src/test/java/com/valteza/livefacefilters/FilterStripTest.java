/*
 * Robolectric tests of the filter strip on the camera screen: its 23 rows, free and locked rows,
 * applying a free filter, the purchase dialog for a locked one, unlocking everything through the
 * billing callback, and how often an interstitial shows. setUp resets the static Filter_Code,
 * prepares the phone and opens the screen with the strip shown. Rows are reached through
 * findViewHolderForAdapterPosition, so the strip must be measured and laid out after each change,
 * which layOut does.
 */
package com.valteza.livefacefilters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.valteza.livefacefilters.Activity.FullScreenActivity;
import com.valteza.livefacefilters.CustomEffects.NormalImageFilter;
import com.valteza.livefacefilters.CustomEffects.SwirlFilter;
import com.valteza.livefacefilters.Preference.MyPreference;
import com.valteza.livefacefilters.utils.GpuFilter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class FilterStripTest {
    private FullScreenActivity activity;
    private RecyclerView strip;

    @Before
    public void setUp() {
        // Filter_Code is static and outlives a test; each test starts from code 0.
        FullScreenActivity.Filter_Code = 0;
        Phone.prepare();
        open();
    }

    private void open() {
        activity = Robolectric.buildActivity(FullScreenActivity.class).setup().get();
        strip = activity.findViewById(R.id.recyclerview);
        // Shows the strip; it is laid out right after so its rows get view holders.
        activity.findViewById(R.id.iv_filters).performClick();
        layOut();
    }

    private void layOut() {
        // Runs posted main-thread work first, so adapter updates are applied before measuring.
        shadowOf(Looper.getMainLooper()).idle();
        // An exact 20000 by 200 pixel size leaves room to bind all 23 rows, which the unlock test
        // reads one by one.
        strip.measure(View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 20000, 200);
    }

    private View row(int position, int id) {
        // Throws a NullPointerException if the row at that position has no view holder yet.
        return strip.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private void tapFilter(int position) {
        row(position, R.id.iv_filter).performClick();
        // Lays out again because a tap can rebind rows, for example to move the highlight.
        layOut();
    }

    @Test
    public void freeFilterIsAppliedAndLockedFilterOpensThePurchaseDialog() {
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(23, strip.getAdapter().getItemCount());
        // The frame is shown on locked rows: row 7 is free and row 8 is locked.
        assertEquals(View.GONE, row(7, R.id.frame).getVisibility());
        assertEquals(View.VISIBLE, row(8, R.id.frame).getVisibility());

        tapFilter(3);
        assertEquals(3, FullScreenActivity.Filter_Code);
        assertTrue(GpuFilter.gpuImageFilter instanceof SwirlFilter);
        // The chosen row's background turns to the orange_A700 color.
        assertEquals(activity.getResources().getColor(R.color.orange_A700),
                ((ColorDrawable) row(3, R.id.iv_filter).getBackground()).getColor());

        // Tapping a locked row's frame opens the purchase dialog, while the dialog type stays 0
        // and the chosen filter stays code 3.
        row(8, R.id.frame).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.tv_price_all) != null);
        assertEquals(0, MyPreference.GetInstance(activity).Get_Dialog_Type());
        assertEquals(3, FullScreenActivity.Filter_Code);

        // A new screen starts with NormalImageFilter even though Filter_Code is still 3; tapping
        // row 3 again brings SwirlFilter back.
        open();
        assertTrue(GpuFilter.gpuImageFilter instanceof NormalImageFilter);
        tapFilter(3);
        assertTrue(GpuFilter.gpuImageFilter instanceof SwirlFilter);
    }

    @Test
    public void buyingEverythingUnlocksTheStripAndReadsAsEachPurchase() throws Exception {
        // Reads BillingProcessor's private eventHandler and the activity's private bp field, so
        // the purchase callback can be called as if the store had reported it.
        Field handler = BillingProcessor.class.getDeclaredField("eventHandler");
        handler.setAccessible(true);
        Field bp = FullScreenActivity.class.getDeclaredField("bp");
        bp.setAccessible(true);
        ((BillingProcessor.IBillingHandler) handler.get(bp.get(activity)))
                .onProductPurchased("com.valteza.live.unlockeverything", null);
        // Lays out again so all rows are rebound with their new lock state.
        layOut();

        for (int position = 0; position < 23; position++) {
            assertEquals(View.GONE, row(position, R.id.frame).getVisibility());
        }
        MyPreference preference = MyPreference.GetInstance(activity);
        assertTrue(preference.Is_Face_Filters_Purchased());
        assertTrue(preference.Is_Sound_Filters_Purchased());
        assertTrue(preference.Are_Ads_Removed());
    }

    @Test
    public void adShowsOnEveryFourthChangeOnlyWhenAdsAreOnAndFacesBought() {
        // The ad's close handler sets the dialog type back to 1: that tells an ad was shown.
        MyPreference preference = MyPreference.GetInstance(activity);
        // While face filters are not bought, four filter changes show no ad.
        for (int position = 1; position <= 4; position++) {
            preference.Set_Dialog_Type(0);
            tapFilter(position);
            assertEquals(0, preference.Get_Dialog_Type());
        }

        preference.Set_Face_Filters_Purchased(true);
        // Once face filters are bought, the fourth change in this run shows the ad, and the first
        // three do not.
        for (int position = 1; position <= 4; position++) {
            preference.Set_Dialog_Type(0);
            tapFilter(position);
            assertEquals(position == 4 ? 1 : 0, preference.Get_Dialog_Type());
        }

        preference.Remove_Ads(true);
        // With ads removed, eight changes, two full rounds of four, show none.
        for (int position = 5; position <= 12; position++) {
            preference.Set_Dialog_Type(0);
            tapFilter(position);
            assertEquals(0, preference.Get_Dialog_Type());
        }
    }
}
