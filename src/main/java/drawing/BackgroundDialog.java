/*
 * Builds a yes/no AlertDialog whose yes button asks the hosting MainActivity to launch its photo
 * picker; no closes the dialog and does nothing else.
 */
package drawing;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.cyvirel.calligraphy.MainActivity;
import com.cyvirel.calligraphy.R;

/**
 * Offers a photo from the gallery as the background; yes opens the photo picker.
 */
public class BackgroundDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The activity is read once and captured by the lambda; the cast needs MainActivity as the
        // host, or it throws.
        final MainActivity main = (MainActivity) getActivity();
        return new AlertDialog.Builder(main)
                .setTitle("Background")
                .setMessage("Use a photo from the gallery as the background?")
                .setPositiveButton(R.string.yes, (dialog, which) -> main.launchPhotoPicker())
                .setNegativeButton(R.string.no, null)
                .create();
    }
}
