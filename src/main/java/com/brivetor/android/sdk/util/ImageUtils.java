/*
 * Turns a name and folder into the asset path dir/name.png and decodes that file into a bitmap,
 * under three fixed folders.
 */
package com.brivetor.android.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * Images of the payment screens, read from the assets under brivetor/. A missing image gives null.
 */
public class ImageUtils {

    public static Bitmap loadBitmap(Context context, String name) {
        return loadAssetBitmap(context, name, "brivetor");
    }

    public static Bitmap getFlagBitmap(Context context, String name) {
        return loadAssetBitmap(context, name, "brivetor/flag");
    }

    public static Bitmap getPaymentIcon(Context context, String pmId) {
        return loadAssetBitmap(context, pmId, "brivetor/pm");
    }

    public static Bitmap loadAssetBitmap(Context context, String name, String dir) {
        try {
            // getPaymentIcon for id X opens brivetor/pm/X.png. The .png suffix is always added, so
            // names are passed without it.
            InputStream in = context.getAssets().open(dir + "/" + name + ".png");
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // Decode and close errors also land here. Data that cannot be decoded already gives
            // null from decodeStream, so callers must check for null in every case.
            return null;
        }
    }
}
