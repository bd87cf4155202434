/*
 * Base for the drawing activity. Every creation bumps a stored launch count, and subclasses supply
 * the canvas, the orientation toggle and the photo picker that the export flow calls back into.
 * exportDrawing stores its mode in requestCode before checking storage access. When access has to
 * be requested, the result handler can then rerun the same mode or open the picker. An export
 * renders the thread's bitmap to a PNG in the cache, copies it into the Pictures folder and
 * records the path in drawingState, then finishes, reports, shares or rotates.
 */
package com.cyvirel.calligraphy;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import util.Prefs;
import util.SettingsStore;

/**
 * Holds the settings and brush state, counts launches, asks for storage access where the system
 * needs it and exports the drawing as a PNG.
 */
public abstract class BaseActivity extends FragmentActivity {

    protected SettingsStore settingsStore;
    /**
     * Must be set by the subclass before an export succeeds, because the saved path is written
     * into it.
     */
    protected PainterSettings drawingState;
    /** What to resume once storage access is granted: 1..4 an export mode, 5 the photo picker. */
    protected int requestCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every onCreate, so a recreated activity counts as another launch.
        Prefs.setLaunchCount(this, Prefs.getLaunchCount(this) + 1);
    }

    public abstract BackCanvas getBackcanvas();

    public abstract void toggleOrientation();

    public abstract void launchPhotoPicker();

    /**
     * Below API 29 writing pictures needs WRITE_EXTERNAL_STORAGE; it is asked for under
     * requestCode, and the grant resumes the action.
     */
    protected boolean hasPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            return true;
        // The stored requestCode travels with the request and comes back as code in
        // onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, requestCode);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int code, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(code, permissions, grantResults);
        // A denied or cancelled request, which gives an empty result array, drops the pending
        // action.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
            return;
        if (code == 5)
            launchPhotoPicker();
        else
            exportDrawing(code);
    }

    /**
     * Saves the drawing as a PNG in the app's Pictures folder under the first free name, then
     * 1 finishes, 2 shows the path, 3 shares the file and 4 rotates the screen.
     */
    public void exportDrawing(int mode) {
        // Stored first so that a permission request made inside hasPermission can resume this
        // mode.
        requestCode = mode;
        if (!hasPermission())
            return;
        String path;
        try {
            // The PNG is written to the cache and only then copied, so an exception while writing
            // skips the copy entirely.
            File temp = new File(getCacheDir(), "export.png");
            FileOutputStream out = new FileOutputStream(temp);
            // PNG is lossless, so the quality of 100 has no effect.
            getBackcanvas().getThread().getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            dir.mkdirs();
            path = FileSystem.copyFile(temp.getPath(), new File(dir, "calligraphy.png").getPath());
        } catch (IOException e) {
            // Any I/O failure ends in the Not saved message, and no mode action runs.
            path = null;
        }
        if (path == null) {
            Toast.makeText(this, "Not saved", Toast.LENGTH_SHORT).show();
            return;
        }
        drawingState.setLastpicture(path);
        switch (mode) {
            case 1:
                finish();
                break;
            case 2:
                Toast.makeText(this, path, Toast.LENGTH_LONG).show();
                break;
            case 3:
                // The authority is the package name plus .fileprovider, and it must match the
                // provider declared for the app.
                Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(path));
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/png");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                // Lets the chosen receiver read the file through the URI.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(share, null));
                break;
            case 4:
                toggleOrientation();
                break;
        }
    }
}
