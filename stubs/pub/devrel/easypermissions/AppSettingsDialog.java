// Small working replacement for pub.devrel.easypermissions (not served by the registry).
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * A dialog that sends the user to this app's system settings page, where a permanently denied
 * permission can still be granted.
 */
public class AppSettingsDialog {
    private final Activity activity;
    private final String message;

    private AppSettingsDialog(Activity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    /**
     * Shows the dialog. "Settings" opens the app details screen; "Cancel" only closes it.
     */
    public void show() {
        new AlertDialog.Builder(activity)
                .setTitle("Permissions Required")
                .setMessage(message)
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null)));
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    public static class Builder {
        private final Activity activity;
        private String message;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /** Sets the message to the text of the given string resource. */
        public Builder setRationale(int rationaleResId) {
            this.message = activity.getString(rationaleResId);
            return this;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(activity, message);
        }
    }
}
