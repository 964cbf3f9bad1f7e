/*
 * Shared helpers for the SDK's activities that read CommonUtils and BrivetorConfig state on each
 * call, so a language change applies to the next text looked up.
 */
package com.brivetor.android.sdk;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.brivetor.android.sdk.constant.LocalizedStrings;
import com.brivetor.android.sdk.util.CommonUtils;
import com.brivetor.android.sdk.util.StringUtils;

import java.util.Locale;

/**
 * Base of the SDK's activities: dp conversion, localized texts and timed toasts.
 */
public class BrivetorBaseActivity extends AppCompatActivity {

    public int dpToPx(int dp) {
        return CommonUtils.dpToPx(this, dp);
    }

    /**
     * Same language order as the fragments: SDK language, BrivetorConfig, then the device's
     * (Chinese of Taiwan, Hong Kong and Macau as "tw").
     */
    public String getLocalizedString(String key) {
        String language = CommonUtils.getSdkLanguage();
        if (StringUtils.isEmpty(language)) {
            language = BrivetorConfig.getLanguage();
        }
        if (StringUtils.isEmpty(language)) {
            language = Locale.getDefault().getLanguage();
            // Lower-cased to match the codes below: zh with TW gives "tw", while zh with CN stays
            // "zh".
            String country = Locale.getDefault().getCountry().toLowerCase();
            if (language.equals("zh") && (country.equals("tw") || country.equals("hk") || country.equals("mo"))) {
                language = "tw";
            }
        }
        return LocalizedStrings.getString(this, key, language);
    }

    /**
     * Shows the text for about the given time.
     */
    public void showToast(String text, int durationMs) {
        // LENGTH_LONG is the longest the toast can stay; the delayed cancel only shortens it, so a
        // durationMs beyond that length has no further effect.
        final Toast toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
        toast.show();
        // Posted to the main looper so the cancel runs on the UI thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
            }
        }, durationMs);
    }
}
