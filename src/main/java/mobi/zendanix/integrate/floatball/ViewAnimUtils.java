/*
 * Static view helpers: a 200 ms fade-out that leaves the view GONE, and a lookup of the system
 * status-bar height.
 */
package mobi.zendanix.integrate.floatball;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

public class ViewAnimUtils {

    private ViewAnimUtils() {
    }

    public static void fadeOut(final View view) {
        // Cancelling and resetting to full opacity and VISIBLE makes every fade start from alpha
        // 1, even if a previous fade was interrupted part-way.
        ViewCompat.animate(view).cancel();
        view.setAlpha(1f);
        view.setVisibility(View.VISIBLE);
        ViewCompat.animate(view).alpha(0f).withLayer().setDuration(200)
                .setInterpolator(new FastOutSlowInInterpolator())
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // Runs only when the fade completes, so a view whose animation is
                        // cancelled never becomes GONE.
                        view.setVisibility(View.GONE);
                    }
                }).start();
    }
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the platform's own dimension. If it does not exist, the id is 0 and
        // getDimensionPixelSize throws Resources.NotFoundException.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }
}
