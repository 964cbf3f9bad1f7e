/*
 * Provides the shared base for the SDK's dialog fragments: dialog theme and sizing, unit
 * conversion, localized strings, prefixed preference storage and payment selection. Two static
 * fields are shared by every instance of every subclass: activityRef, which selectPayment uses to
 * start a payment, and countries, which findCountryName and subclasses read. onActivityCreated
 * starts a CountriesLoadTask and copies the pending PayRequest from CommonUtils, so selectPayment
 * can only work after that callback has run. showAllowingStateLoss adds the dialog through a
 * FragmentManager even after the host has saved its state.
 */
package com.brivetor.android.sdk.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivetor.android.sdk.BrivetorActivity;
import com.brivetor.android.sdk.BrivetorConfig;
import com.brivetor.android.sdk.constant.LocalizedStrings;
import com.brivetor.android.sdk.model.CountryItem;
import com.brivetor.android.sdk.model.PayRequest;
import com.brivetor.android.sdk.model.PopularPayment;
import com.brivetor.android.sdk.model.PrefsStore;
import com.brivetor.android.sdk.util.CommonUtils;
import com.brivetor.android.sdk.util.LayoutUtils;
import com.brivetor.android.sdk.util.StringUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;

public class BrivetorBaseFragment extends DialogFragment {

    /**
     * getDeclaredField searches only the class it is called on, so this must be DialogFragment
     * itself, not a subclass, to reach its private fields.
     */
    private static final Class dialogClass = DialogFragment.class;

    /**
     * Held weakly so this static field does not keep an activity alive; selectPayment checks get()
     * before each use.
     */
    protected static WeakReference<BrivetorActivity> activityRef;

    /**
     * Static, so all fragments share one list; findCountryName and SelectCountryFragment iterate
     * it and rely on it being set by then.
     */
    protected static List<CountryItem> countries;

    SparseArray cachedViews = new SparseArray();

    /**
     * Set in onActivityCreated from CommonUtils; selectPayment writes the chosen method into it.
     */
    protected PayRequest payRequest;

    public FragmentActivity getLifecycleActivity() {
        return getActivity();
    }

    /**
     * Passes the host activity, which getActivity() returns only while the fragment is attached;
     * spToPx has the same requirement.
     */
    public int dpToPx(float dp) {
        return CommonUtils.dpToPx(getLifecycleActivity(), dp);
    }

    /**
     * Returns the bitmap made by createBitmap with a postScale matrix over the whole source, so a
     * 50x50 source with scaleX 2 and scaleY 2 gives a 100x100 result.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, float scaleX, float scaleY) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        int width = output.getWidth();
        int height = output.getHeight();
        Canvas canvas = new Canvas(output);
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        canvas.drawBitmap(scaled, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0, width, height), null);
        return scaled;
    }

    /**
     * Returns a country name. It matches by substring on the lowercased code. When
     * several codes contain the query, the last one in list order wins. If nothing matches, it
     * returns "".
     */
    public String findCountryName(String code) {
        String name = "";
        for (CountryItem countryItem : countries) {
            // The loop never breaks, so every country is checked: with query "us", codes "US" and
            // "AUS" both match and whichever comes later supplies the name.
            if (countryItem.getCode().toLowerCase(Locale.ENGLISH).contains(code.toLowerCase(Locale.ENGLISH))) {
                name = countryItem.getName();
            }
        }
        return name;
    }

    protected void loadCountries(Context context) {
        // Each onActivityCreated starts a new CountriesLoadTask, given this fragment and the
        // context.
        new CountriesLoadTask(this, context).execute(new Void[0]);
    }

    public void showAllowingStateLoss(FragmentManager fragmentManager, String tag) {
        // Set DialogFragment's private show flags by reflection, then commit allowing state loss
        try {
            // Setting mDismissed false and mShownByMe true mirrors what DialogFragment.show sets
            // before adding itself; the fields are private, hence setAccessible.
            Field dismissedField = dialogClass.getDeclaredField("mDismissed");
            dismissedField.setAccessible(true);
            dismissedField.set(this, false);
        } catch (NoSuchFieldException e) {
            // A missing or inaccessible field only prints a stack trace; the transaction below
            // still runs, so the dialog is added without that flag set.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        try {
            Field shownByMeField = dialogClass.getDeclaredField("mShownByMe");
            shownByMeField.setAccessible(true);
            shownByMeField.set(this, true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(this, tag);
        // Unlike commit, this does not throw IllegalStateException after the activity has saved
        // its state; the add may then be lost if that state is later restored.
        transaction.commitAllowingStateLoss();
    }

    protected void selectPayment(PopularPayment popularPayment) {
        // The id is recorded in CommonUtils' recent list before the request is changed or the
        // payment starts.
        CommonUtils.getRecentPaymentIds().add(popularPayment.getPMId());
        // payRequest must already have been set by onActivityCreated; setPMId returns the request,
        // which lets setPMName be chained.
        this.payRequest.setPMId(popularPayment.getPMId()).setPMName(popularPayment.getName());
        // If the activity has been collected, the id stays recorded but no payment starts.
        if (activityRef.get() != null) {
            activityRef.get().startPayment(this.payRequest, false);
        }
    }

    /**
     * Every key gets the "BRIVETOR_" prefix, so save and load must be passed the same raw key.
     */
    public void saveString(String key, String value) {
        PrefsStore.getInstance(getLifecycleActivity()).putString("BRIVETOR_" + key, value);
    }

    public void saveBoolean(String key, boolean value) {
        PrefsStore.getInstance(getLifecycleActivity()).putBoolean("BRIVETOR_" + key, value);
    }

    public int spToPx(float sp) {
        return CommonUtils.spToPx(getLifecycleActivity(), sp);
    }

    /**
     * Lookup order is the SDK language, then the BrivetorConfig language, then the device locale.
     * Device Chinese in Taiwan, Hong Kong or Macau maps to "tw": zh_HK gives "tw", while zh_CN
     * stays "zh".
     */
    protected String getLocalizedString(String key) {
        // Only the device-locale branch applies the Chinese region mapping; a language taken from
        // CommonUtils or the config is passed on unchanged.
        String language;
        if (StringUtils.isEmpty(CommonUtils.getSdkLanguage())) {
            if (StringUtils.isEmpty(BrivetorConfig.getLanguage())) {
                language = Locale.getDefault().getLanguage();
                if (language.equals("zh")) {
                    // Lowercased so "TW" from the locale compares equal; a zh locale with no
                    // country, or any other country, keeps "zh".
                    String country = Locale.getDefault().getCountry().toLowerCase();
                    if (country.equals("tw") || country.equals("hk") || country.equals("mo")) {
                        language = "tw";
                    }
                }
                return LocalizedStrings.getString(getLifecycleActivity(), key, language);
            }
            language = BrivetorConfig.getLanguage();
        } else {
            language = CommonUtils.getSdkLanguage();
        }
        return LocalizedStrings.getString(getLifecycleActivity(), key, language);
    }

    public int getThemeColor() {
        return CommonUtils.getThemeColor();
    }

    public String loadString(String key) {
        return PrefsStore.getInstance(getLifecycleActivity()).getString("BRIVETOR_" + key);
    }

    protected View createEmptyView() {
        // Placeholder for an empty method list; its text is fixed English rather than looked up
        // with getLocalizedString, and its padding is converted with spToPx.
        TextView textView = new TextView(getLifecycleActivity());
        LinearLayout.LayoutParams params = LayoutUtils.linearParamsWithGravity(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        textView.setTextSize(16.0f);
        textView.setTextColor(Color.BLACK);
        textView.setPadding(0, spToPx(50.0f), 0, spToPx(20.0f));
        textView.setText("\nNo support for payment methods\n");
        textView.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        textView.setLayoutParams(params);
        return textView;
    }

    public boolean loadBoolean(String key) {
        return PrefsStore.getInstance(getLifecycleActivity()).getBoolean("BRIVETOR_" + key);
    }

    /**
     * Configuration.getLayoutDirection exists only from API 17, so older devices count as
     * left-to-right.
     */
    public boolean isRtl() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return false;
        }
        return getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public boolean isJellyBeanMr1OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        // Countries loading and payRequest are both set up before super runs, so they are in place
        // for any code that runs once onActivityCreated returns.
        loadCountries(getLifecycleActivity());
        this.payRequest = CommonUtils.getPayRequest();
        super.onActivityCreated(bundle);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Chooses the Material light dialog theme on API 21 and later and the Holo light dialog
        // theme on older devices.
        setStyle(STYLE_NORMAL, Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? android.R.style.Theme_Material_Light_Dialog : android.R.style.Theme_Holo_Light_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // No title. It must be requested before any content is set on the dialog.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Taps outside the dialog do not close it; the back button is not affected by this call.
        getDialog().setCanceledOnTouchOutside(false);
        return super.onCreateView(layoutInflater, viewGroup, bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dialog spans the full display width with content height.
        int width = ((WindowManager) getLifecycleActivity().getSystemService("window")).getDefaultDisplay().getWidth();
        Window window = getDialog().getWindow();
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }
}
