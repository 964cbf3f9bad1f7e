/*
 * Loads drawables and streams bundled with the SDK and looks up app resource ids by name. Files
 * under assets/mobi/zendanix/sdk/ are read through the class loader, from the classpath rather
 * than the app's AssetManager. loadAssetDrawable uses the AssetManager of the constructor's
 * Context instead. Load failures are logged and turned into null.
 */
package mobi.zendanix.integrate.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.io.InputStream;

import mobi.zendanix.integrate.resource.NinePatchHelper;
import mobi.zendanix.integrate.resource.ResourceLoader;

public class ResourceHelper {
	InputStream inputStream;
	Context appContext;

	public ResourceHelper(Context context) {
		appContext = context;
	}

	/**
	 * getResourceAsStream returns null instead of throwing when the file is absent, so callers
	 * must check for null and close any stream they get.
	 */
	public static InputStream openSdkStream(String path) {
		String filePath = "assets/mobi/zendanix/sdk/" + path;
		InputStream is = null;
		try {
			is = ResourceHelper.class.getClassLoader().getResourceAsStream(
					filePath);
		} catch (Exception e) {
			Log.e("getInputStream", "no resource file:" + filePath);
		} catch (OutOfMemoryError e) {
			Log.e("getInputStream", "out of memory:" + filePath);
		}
		return is;
	}

	/**
	 * 读参数是sdk assets路径下的图片，返回一个drawable
	 * 
	 * @param path
	 * @return
	 */
	public static Drawable loadSdkDrawable(String path) {
		String filePath = "assets/mobi/zendanix/sdk/" + path;
		Drawable drawable = null;
		try {
			drawable = BitmapDrawable.createFromStream(
					ResourceHelper.class.getClassLoader().getResourceAsStream(
							filePath), filePath);
		} catch (Exception e) {
			Log.e("getBitmapDrawable", "no resource file:" + filePath);
		} catch (OutOfMemoryError e) {
			Log.e("getBitmapDrawable", "out of memory:" + filePath);
		}
		return drawable;
	}

	/**
	 * The SDK's images under assets/mobi/zendanix/integrate/res/ (ResourceLoader).
	 */
	public static Drawable loadDrawable(String path) {
		return ResourceLoader.loadDrawable(path);
	}

	/**
	 * getIdentifier returns 0 when the app package has no layout of that name.
	 */
	static public int getLayoutId(Context context, String name) {
		return context.getResources().getIdentifier(name, "layout",
				context.getPackageName());
	}

	public static Drawable loadTestDrawable(String name) {
		// No separator follows the prefix, so name must bring its own: "/bg.png" becomes
		// "test/sucai/bg.png".
		String filePath = "test/sucai" + name;
		Drawable drawable = null;
		try {
			drawable = BitmapDrawable.createFromStream(
					ResourceHelper.class.getClassLoader().getResourceAsStream(
							filePath), filePath);
		} catch (Exception e) {
			Log.e("getBitmapDrawable", "no resource file:" + filePath);
		} catch (OutOfMemoryError e) {
			Log.e("getBitmapDrawable", "out of memory:" + filePath);
		}
		return drawable;
	}

	public Drawable loadAssetDrawable(String filePath) {
		Drawable drawable = null;
		try {

			// The stream is kept in the inputStream field, which each call overwrites.
			inputStream = appContext.getAssets().open(filePath);

			drawable = BitmapDrawable.createFromStream(inputStream, null);
		} catch (Exception e) {
			Log.e("getBitmapDrawable", "no resource file:" + filePath);
		} catch (OutOfMemoryError e) {
			Log.e("getBitmapDrawable", "out of memory:" + filePath);
		}
		return drawable;
	}

	public static View findViewByName(Context context, View rootView,
			String viewName) {
		// An unknown name yields id 0, which is handed to findViewById unchanged.
		int viewId = getResourceId(context, viewName);
		return rootView.findViewById(viewId);
	}

	public static int getResourceId(Context context, String viewName) {
		return context.getResources().getIdentifier(viewName, "id",
				context.getPackageName());
	}

	public static Drawable decodeDrawable(Context context, String drawableName) {
		String filePath = "assets/mobi/zendanix/sdk/" + drawableName;
		Drawable drawable = null;
		try {
			InputStream is = ResourceHelper.class.getClassLoader()
					.getResourceAsStream(filePath);
			drawable = NinePatchHelper.createDrawable(context, is);
		} catch (Exception e) {
			DebugLog.logException(e);
		}
		return drawable;
	}

	/**
	 * 得到contentView的rootView
	 * 
	 * @param activity
	 * @return
	 */
	public static View getContentView(Activity activity) {
		// android.R.id.content is the frame that holds the layout given to setContentView, so its
		// first child is that layout's root; before any content is set, getChildAt returns null.
		return (((ViewGroup) activity.findViewById(android.R.id.content))
				.getChildAt(0));
	}
}
