/*
 * A process-wide dialog list: addDialog registers each dialog once, dismissAll closes the ones
 * showing, and clearAll forgets them all.
 */
package mobi.zendanix.integrate.util;

import android.app.Dialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the dialogs DialogUtils registers, so that they can all be closed at once.
 */
public class DialogManager {

    private static DialogManager instance;
    /**
     * dismissAll leaves dialogs in the list, so a dismissed dialog stays referenced here until
     * clearAll runs.
     */
    private final List<Dialog> dialogs = new ArrayList<Dialog>();

    public static DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }

    public void addDialog(Dialog dialog) {
        // contains relies on Dialog's equals, which is identity, so adding the same dialog twice
        // keeps it only once.
        if (!dialogs.contains(dialog)) {
            dialogs.add(dialog);
        }
    }

    public void dismissAll() {
        for (Dialog dialog : dialogs) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    public void clearAll() {
        dialogs.clear();
    }
}
