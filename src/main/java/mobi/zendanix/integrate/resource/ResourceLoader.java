/*
 * Loads images either from a fixed folder on the class path or from the app's AssetManager,
 * returning null and logging under the "GameSDK" tag whenever a lookup fails or memory runs out.
 * loadNinePatchDrawable routes the class-path stream through NinePatchHelper so marker borders are
 * interpreted at runtime.
 */
package mobi.zendanix.integrate.resource;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.InputStream;

public class ResourceLoader {

    /**
     * Prefix added to every name looked up through the class loader; loadAssetDrawable does not
     * use it.
     */
    private static final String RES_FOLDER_PATH = "assets/mobi/zendanix/integrate/res/";

    /**
     * A missing resource yields null from getResourceAsStream rather than an exception, so callers
     * must check the result; the returned stream is the caller's to close.
     */
    public static InputStream openResourceStream(String resourceName) {
        String filePath = RES_FOLDER_PATH + resourceName;
        InputStream is = null;
        try {
            is = ResourceLoader.class.getClassLoader().getResourceAsStream(
                    filePath);
        } catch (Exception e) {
            Log.e("GameSDK", "no resource file:" + filePath);
        } catch (OutOfMemoryError oom) {
            Log.e("GameSDK", "out of memory:" + filePath);
        }
        return is;
    }

    public static Drawable loadDrawable(String filePath) {
        Drawable drawable = null;
        String realPath = RES_FOLDER_PATH + filePath;
        try {
            drawable = BitmapDrawable.createFromStream(
                    ResourceLoader.class.getClassLoader().getResourceAsStream(realPath),
                    realPath);
        } catch (Exception e) {
            Log.e("GameSDK", "no resource file:" + realPath);
        } catch (OutOfMemoryError oom) {
            Log.e("GameSDK", "out of memory:" + realPath);
        }
        return drawable;
    }

    /**
     * The name is relative to the assets root; AssetManager throws for a missing file, which is
     * caught here so null is returned.
     */
    public static Drawable loadAssetDrawable(Context ctx, String asset) {
        Drawable drawable = null;
        try {
            InputStream is = ctx.getAssets().open(asset);
            if (is != null) {
                drawable = BitmapDrawable.createFromStream(is, asset);
            }
        } catch (Exception e) {
            Log.e("GameSDK", "no resource file from assets:" + asset);
        } catch (OutOfMemoryError oom) {
            Log.e("GameSDK", "out of memory:" + asset);
        }
        return drawable;
    }

    /**
     * A missing file gives a null stream, so decoding yields no bitmap and NinePatchHelper throws;
     * that and any other failure is caught and null returned.
     */
    public static Drawable loadNinePatchDrawable(String filePath) {
        Drawable drawable = null;
        String realPath = RES_FOLDER_PATH + filePath;
        try {
            InputStream is = ResourceLoader.class.getClassLoader().getResourceAsStream(realPath);
            drawable = NinePatchHelper.createDrawable(is);
        } catch (Exception e) {
            Log.e("GameSDK", "no resource file:" + realPath);
        } catch (OutOfMemoryError oom) {
            Log.e("GameSDK", "out of memory:" + realPath);
        }

        return drawable;
    }
}
