package com.valteza.livefacefilters.Preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Purchase flags and the purchase-dialog alternation, kept in SharedPreferences so they last
 * across restarts. The "everything" purchase includes face filters, sound filters and ad removal,
 * so each of those reads true when its own flag or the all flag is set.
 */
public class MyPreference {
    private static final String PREFERENCE_NAME = "FaceFiltersPreference";
    private static final String FACE_FILTERS_PURCHASED = "face_filters_purchased";
    private static final String SOUND_FILTERS_PURCHASED = "sound_filters_purchased";
    private static final String ADS_REMOVED = "ads_removed";
    private static final String ALL_PURCHASED = "all_purchased";
    private static final String DIALOG_TYPE = "dialog_type";

    private final SharedPreferences preferences;

    private MyPreference(Context context) {
        preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static MyPreference GetInstance(Context context) {
        // A new wrapper each call, but all read the same named preferences, so values agree.
        return new MyPreference(context);
    }

    public boolean Is_Face_Filters_Purchased() {
        // Clearing this flag does not hide face filters while the all flag is set.
        return preferences.getBoolean(FACE_FILTERS_PURCHASED, false) || Is_All_Purchased();
    }

    public void Set_Face_Filters_Purchased(boolean purchased) {
        // apply writes to disk in the background; reads see the new value at once.
        preferences.edit().putBoolean(FACE_FILTERS_PURCHASED, purchased).apply();
    }

    public boolean Is_Sound_Filters_Purchased() {
        return preferences.getBoolean(SOUND_FILTERS_PURCHASED, false) || Is_All_Purchased();
    }

    public void Set_Sound_Filters_Purchased(boolean purchased) {
        preferences.edit().putBoolean(SOUND_FILTERS_PURCHASED, purchased).apply();
    }

    public boolean Are_Ads_Removed() {
        return preferences.getBoolean(ADS_REMOVED, false) || Is_All_Purchased();
    }

    public void Remove_Ads(boolean removed) {
        preferences.edit().putBoolean(ADS_REMOVED, removed).apply();
    }

    public boolean Is_All_Purchased() {
        return preferences.getBoolean(ALL_PURCHASED, false);
    }

    public void Set_All_Purchased(boolean purchased) {
        preferences.edit().putBoolean(ALL_PURCHASED, purchased).apply();
    }

    /**
     * 1 shows the purchase dialog on the next tap on a lock, 0 shows an ad first. Starts at 1.
     */
    public int Get_Dialog_Type() {
        // 1 when never written, so the first tap shows the purchase dialog.
        return preferences.getInt(DIALOG_TYPE, 1);
    }

    public void Set_Dialog_Type(int type) {
        preferences.edit().putInt(DIALOG_TYPE, type).apply();
    }
}
