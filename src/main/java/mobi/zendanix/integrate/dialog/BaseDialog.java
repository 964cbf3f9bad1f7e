/*
 * A dialog base class that lets outside taps cancel the dialog and forces the font scale back to
 * 1.0 on creation, so text sized in sp is not enlarged by the system font setting. Subclasses can
 * report button actions through the stored DialogActionListener.
 */
package mobi.zendanix.integrate.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

/**
 * 对话框基类，创建时重置字体缩放
 */

public class BaseDialog extends Dialog {

    /**
     * Listener for handling Dialog actions
     */
    public interface DialogActionListener {
        void onAction(Dialog dialog, int button);
    }

    /**
     * 监听器
     */
    protected DialogActionListener actionListener;

    public void setActionListener(DialogActionListener listener) {
        this.actionListener = listener;
    }

    public BaseDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(true); // 点击外部可取消
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        setCanceledOnTouchOutside(true); // 设置点击外部可取消
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 重置字体大小
        Resources res = this.getContext().getResources();
        if (res != null) {
            Configuration config = res.getConfiguration();
            // The reset runs before super.onCreate, on the Resources of the dialog's context, so
            // views built from that context afterwards see the 1.0 scale. A scale that is already
            // 1.0 skips the update.
            if (config != null && config.fontScale != 1.0f) {
                config.fontScale = 1.0f;
                res.updateConfiguration(config, res.getDisplayMetrics());
            }
        }
        super.onCreate(savedInstanceState);
    }
}
