/*
 * Asks for write access to external storage when it is not granted, showing a ClausesDialog before
 * the system prompt on the first call in the process and going straight to the prompt on later
 * calls.
 */
package app.media;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.widget.ClausesDialog;

public class StoragePermissionHelper {
    /**
     * Static, so it is true again only after the process restarts.
     */
    public static boolean isFirst = true;

    public static void requestStoragePermission(Activity activity) {
        String[] strings = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
        for (String str : strings) {
            int permission = ContextCompat.checkSelfPermission(activity.getApplicationContext(), str);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                if (isFirst) {
                    // Cleared before the dialog appears, so closing the dialog without confirming
                    // still skips it next time.
                    isFirst = false;
                    ClausesDialog clausesDialog = new ClausesDialog(activity);
                    clausesDialog.confirmView.setOnClickListener(v -> {
                        ActivityCompat.requestPermissions(activity, strings, 100);
                        clausesDialog.dismiss();
                    });
                    clausesDialog.show();
                } else {
                    ActivityCompat.requestPermissions(activity, strings, 100);
                }
            }
        }
    }
}
