/*
 * Runs the calligraphy drawing screen. onCreate inflates the view binding, builds the helpers,
 * wires the toolbar buttons to onClick, sets up the size, alpha and angle sliders and the two
 * image grids, restores the brush, and then highlights the pen tool. Clicks change the pen mode on
 * the BackCanvas and its drawing thread, or open dialogs and panels, and each click adds to
 * clickCount, which the interstitial-ad checks read. All angled pens share one angle slider, so
 * penProgress and fineProgress remember each group's position and write it back when that mode is
 * picked again. Rewarded ads pass through requestPurchase to applyPendingPreference, which unlocks
 * features by key, and onStop saves the brush through Prefs.
 */
package com.cyvirel.calligraphy;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.cyvirel.calligraphy.gradient.GradientDialog;

import adapters.ImageAdapters;
import ads.AdManager;
import databinding.ActivityMainBinding;
import drawing.AdEvents;
import drawing.BackgroundDialog;
import pen.PenMode;
import util.ImageImporter;
import util.Prefs;
import util.SettingsStore;

import java.io.IOException;
import java.util.Random;
import java.util.Set;

/**
 * Implements View.OnClickListener so that one onClick handles most toolbar buttons, choosing the
 * action by view id.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    final int initialValue = 7;
    /**
     * clickCount goes up on each onClick and goes back to 0 only when an interstitial actually
     * shows, and the maybeShowAd methods compare it with their thresholds. penProgress holds the
     * angle-slider position for pen and dual pen, and fineProgress holds it for the other modes.
     * Both start at 180, the slider's midpoint. The two dialog counters give each dialog fragment
     * that is shown a tag unlike the ones before it.
     */
    int clickCount = 0,
            penProgress = 180, fineProgress = 180, sizeValue = 20, penAngle = 0,
            shadowDialogCount = 0, galleryDialogCount = 0;

    private BackCanvas canvas;
    private ActivityMainBinding binding;
    private AdManager adManager;
    private MyApplication myApplication;
    DialogHelper dialogs;

    private boolean firstRun = true;
    /**
     * Read from the show-tips preference in every onResume, with true as the default, and exposed
     * through isShowTips.
     */
    private boolean showTips = true;
    /**
     * Set when the launch-count dialog opens in onCreate, so the next showInterstitialAd call
     * returns without showing an ad. That call also clears the flag.
     */
    private boolean skipAdCheck = false;
    /**
     * False until the rewarded "dualPen" flow completes. It is an instance field, so it belongs to
     * this activity object and not to MyApplication.
     */
    private boolean dualPenEnabled = false;
    /**
     * Switches to dual pen. It highlights tool 6, opens the slider panel if it is GONE, sets the
     * mode, and then restores penProgress. The mode must be set before setProgress so that the
     * angle listener takes its pen/dual-pen branch and divides by 4, for example turning 180 into
     * 45. The label is written directly because setProgress does not call the listener when the
     * value is unchanged.
     */
    private Runnable dualPenAction = new Runnable() {
        @Override
        public void run() {
            selectTool(6);
            if (binding.sliderPanel.getVisibility() == View.GONE)
                setSliderPanelVisible(true);
            canvas.setModePen(PenMode.DUAL_PEN);
            binding.angleSeekBar.setProgress(penProgress);
            binding.angleText.setText("" + (binding.angleSeekBar.getProgress() / 4));
        }
    };

    private ImageImporter imageLoader;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Installs the insets listener before the content view exists. The listener pads the
        // content root each time insets are dispatched.
        applyWindowInsets();

        myApplication = (MyApplication) getApplication();
        // requestWindowFeature has to run before setContentView, so the window setup comes before
        // the binding is inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        binding = ActivityMainBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        setContentView(view);

        settingsStore = new SettingsStore(this);
        imageLoader = new ImageImporter(this);

        // canvas must be assigned before setupSliders, updateBrushPreview and
        // restoreBrushSettings, because they reach canvas.getThread() or canvas.currentState.
        canvas = binding.backCanvas;
        dialogs = new DialogHelper(this);

        // drawingState must be loaded before restoreBrushSettings and onResume read its colour and
        // alpha.
        drawingState = Prefs.loadBrushPreferences(this);

        // Dialog 14 opens on each creation until Prefs reports it as already shown.
        if(!Prefs.isWelcomeShown(this)){
            dialogs.createDialog(14).show();
        }

        // Collects the optional title, mess and notes extras as strings, and any key that is
        // missing stays "". The message dialog opens only when title or mess is non-empty, so a
        // notes extra by itself opens nothing.
        if (this.getIntent().getExtras() != null) {
            String title = "";
            String mess = "";
            String notes = "";
            Set<String> keys = this.getIntent().getExtras().keySet();
            for (String key : keys) {

                if (key.equals("title"))
                title = this.getIntent().getExtras().get(key).toString();

                if (key.equals("mess"))
                mess = this.getIntent().getExtras().get(key).toString();

                if (key.equals("notes"))
                notes = this.getIntent().getExtras().get(key).toString();
            }

            if (!title.equals("") || !mess.equals("")) {
                dialogs.createMessageDialog(title, mess, notes).show();
            }
        }

        // The order matters here. The click setup hides the panels, and setupSliders attaches the
        // alpha listener before restoreBrushSettings sets the alpha progress, so that setting the
        // progress reaches the listener.
        this.setupClickListeners();
        this.setupSliders();
        this.setupBackgroundGrid();
        this.setupTextureGrid();
        this.updateBrushPreview();

        this.restoreBrushSettings();

        // Reads the installed version name for the one-time launch check below.
        String versionName = null;
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException exception) {
            exception.printStackTrace();
        }

        // Fires when the stored launch count is exactly 3 and the version name is "2.3". Writing 4
        // keeps the check from matching again. Dialog 4 opens, and skipAdCheck stops the next
        // interstitial.
        int appLaunchTimes = Prefs.getLaunchCount(this);
        if(appLaunchTimes == 3 && versionName.equals("2.3")){
            Prefs.setLaunchCount(this, 4);
            skipAdCheck = true;
            dialogs.createDialog(4).show();
        }

        // adManager can be null because MyApplication creates it only in the main process.
        // showInterstitialAd checks for that.
        adManager = ((MyApplication) getApplication()).getAdManager();

        // selectTool changes only the icons, so the canvas pen mode is not set here.
        selectTool(3);
    }


    /**
     * Pads android.R.id.content by the system-bar insets on every dispatch. Returning the insets
     * without consuming them leaves them available to child views. If the content view is not
     * found, no listener is installed.
     */
    private void applyWindowInsets() {
        View root = getWindow().getDecorView().findViewById(android.R.id.content);
        if (root != null) {
            ViewCompat.setOnApplyWindowInsetsListener(root, new OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                    Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                    v.setPadding(
                            systemBars.left,
                            systemBars.top,
                            systemBars.right,
                            systemBars.bottom
                    );
                    return insets;
                }
            });
        }
    }

    /**
     * Hides the five floating panels so that each toggle starts from GONE, then sends the buttons
     * to onClick, while settings gets its own lambda. The hide button starts at 30% opacity until
     * onResume applies the stored alpha.
     */
    private void setupClickListeners() {
        binding.zoomPanel.setVisibility(View.GONE);
        binding.topPanel.setVisibility(View.GONE);
        binding.sliderPanel.setVisibility(View.GONE);
        binding.dropdownPanel.setVisibility(View.GONE);
        binding.menuPanel.setVisibility(View.GONE);

        binding.zoomText.setOnClickListener(this);
        binding.optionsButton.setOnClickListener(this);
        binding.dropdownButton.setOnClickListener(this);
        binding.infoButton.setOnClickListener(this);
        binding.eraserButton.setOnClickListener(this);
        binding.closeSliderButton.setOnClickListener(this);
        binding.menuButton.setOnClickListener(this);
        binding.finePenButton.setOnClickListener(this);
        binding.penButton.setOnClickListener(this);
        binding.dualPenButton.setOnClickListener(this);
        binding.pencilButton.setOnClickListener(this);
        binding.parallelPenButton.setOnClickListener(this);
        binding.shareButton.setOnClickListener(this);
        binding.clearButton.setOnClickListener(this);
        binding.saveButton.setOnClickListener(this);
        binding.dualPenButton.setOnClickListener(this);
        binding.topPanelButton.setOnClickListener(this);
        binding.undoButton.setOnClickListener(this);
        binding.colorPreviewButton.setOnClickListener(this);
        binding.removeAdsButton.setOnClickListener(this);
        binding.newCanvasButton.setOnClickListener(this);
        binding.rateButton.setOnClickListener(this);
        binding.helpButton.setOnClickListener(this);
        binding.openImageButton.setOnClickListener(this);
        binding.aboutButton.setOnClickListener(this);
        binding.tipsButton.setOnClickListener(this);
        binding.hideButton.setOnClickListener(this);
        binding.settingsButton.setOnClickListener(v -> onSettingsClick(v));
        binding.hideButton.setAlpha(0.3f);
    }

    private void onSettingsClick(View v) {
        startActivity(new Intent(MainActivity.this, SettingsActivity.class));
    }

    private void setupSliders() {
        binding.sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // A progress of 0 is raised to 1, so the thread never receives size 0. The label
                // and sizeValue show the raised value.
                if (progress == 0) progress = 1;
                binding.sizeText.setText(progress + " ");
                sizeValue = progress;
                canvas.getThread().setPenSize(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        // Alpha runs from 0 to 255, and the thread starts fully opaque at 255.
        binding.alphaSeekBar.setMax(255);
        canvas.getThread().setAlpha(255);
        binding.alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // The lowest alpha passed on is 3, even when the slider sits at 0, 1 or 2.
                if (progress < 3) progress = 3;
                // Integer division: 128 gives 12800 / 255 = 50, 255 gives 100, and the floor of 3
                // gives 1.
                binding.alphaText.setText((progress * 100) / 255 + "%");
                canvas.getThread().setAlpha(progress);
                // Writing the alpha into drawingState lets onStop save it and onResume apply it
                // again.
                drawingState.setAlpha(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        // The range is 0..360, starting at 180. With PEN_PEN and DUAL_PEN the angle is progress / 4,
        // which is 0..90, so 180 becomes 45. With other modes it is progress - 180, which is
        // -180..180, so 180 becomes 0.
        binding.angleSeekBar.setMax(360);
        binding.angleSeekBar.setProgress(180);
        binding.angleSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // The branch follows the pen mode at the moment of the change. Any code that
                // switches mode must set the mode first and the progress second, or the value is
                // stored into the wrong field with the wrong scale.
                if (canvas.getModePen() == PenMode.PEN_PEN || canvas.getModePen() == PenMode.DUAL_PEN){
                    penAngle = progress / 4;
                    penProgress = progress;
                    binding.angleText.setText(penAngle + " ");
                }
                else {
                    fineProgress = progress;
                    penAngle = progress - 180;
                    binding.angleText.setText(penAngle + " ");
                }
                sizeValue = progress;
                canvas.getThread().setAngle(penAngle);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
    }

    private void setupBackgroundGrid() {
        // Grid positions index straight into ImageAdapters.BACKGROUNDS in onGridItemClick, so the
        // adapter and that array must keep the same order.
        binding.backgroundGrid.setAdapter(ImageAdapters.backgroundAdapter(this));
        binding.backgroundGrid.setOnItemClickListener((parent, v, position, id) -> onGridItemClick(parent, v, position, id));
    }

    private void setupTextureGrid() {
        binding.textureGrid.setAdapter(ImageAdapters.textureAdapter(this));
        binding.textureGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View v,
                                    int position, long id) {

                // Decodes the TEXTURES entry at the tapped position at full resolution (sample
                // size 1) and hands it to the thread as the pen shader. The textureAdapter and
                // TEXTURES must list items in the same order.
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inSampleSize = 1;
                Bitmap bmp = BitmapFactory.decodeResource(getResources(),
                        ImageAdapters.TEXTURES[position], opts);
                canvas.getThread().setShaderPen(bmp);
            }
        });
    }

    /**
     * Starts by resetting the toolbar tint to the default for this position (red for 8, 12 and 20,
     * black otherwise), which also snaps alpha to 255. Position 0 opens a BackgroundDialog under a
     * new tag. Position 1 turns off the photo flag and calls setTransparency. Any other position
     * decodes that BACKGROUNDS entry as the background texture shader.
     */
    private void onGridItemClick(AdapterView parent, View v, int position, long id) {
        setPanelColor(position, -1);

        if (position == 0) {
            BackgroundDialog dialog = new BackgroundDialog();
            dialog.show(getSupportFragmentManager(),
                    "" + galleryDialogCount);
            galleryDialogCount++;

        } else if (position == 1){
            canvas.currentState.setMyPhotoBoolean(false);
            canvas.currentState.setTransparency();
        } else {
            canvas.currentState.setBackgroundTextureShader(BitmapFactory.decodeResource(getResources(),
                    ImageAdapters.BACKGROUNDS[position]));
        }
    }

    @Override
    protected void onResume() {
    super.onResume();
        // Applies the preference-backed values again every time the activity comes to the
        // foreground: hide-button alpha, the tips flag, brush colour and alpha on the thread,
        // maximum brush size, and the remove-ads button, which is hidden once adsDisabled is true.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);

        binding.hideButton.setAlpha(Prefs.getHideButtonAlpha(this));

        showTips = sp.getBoolean(this.getString(R.string.pref_show_tips_key), true);

        canvas.getThread().setPresetCol(drawingState.getColorPen());
        canvas.getThread().setAlpha(drawingState.getAlpha());

        binding.sizeSeekBar.setMax(Prefs.getMaxBrushSize(this));
        binding.removeAdsButton.setVisibility(myApplication.adsDisabled ? View.GONE : View.VISIBLE);
    }

    public void trackPromo(String title) {
    }

    /**
     * Sets the static orientationLocked flag and then asks for the opposite orientation. Any
     * current orientation other than portrait leads to a request for portrait.
     */
    public void toggleOrientation() {
        MyApplication.orientationLocked = true;
        int currentOrientation = this.getResources().getConfiguration().orientation;
        if (currentOrientation ==  Configuration.ORIENTATION_PORTRAIT) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void updateZoomLabel() {
        // Takes the zoom from scaleX and rounds to the nearest whole percent, so 1.5 shows "150%"
        // and 0.755 shows "76%".
        int zoom = Math.round(canvas.getThread().getZoom().getScaleX() * 100);
        binding.zoomText.setText(zoom + "%");
    }

    /**
     * Returns early when adManager is null or skipAdCheck is set, and clears skipAdCheck either
     * way. clickCount resets only when showInterstitial reports that an ad was shown, so a request
     * that shows nothing keeps the count growing.
     */
    public void showInterstitialAd() {
        if (adManager == null || skipAdCheck) {
            skipAdCheck = false;
            return;
        }
        if (adManager.showInterstitial(this)) {
            clickCount = 0;
        }
    }

    /**
     * Only mainToolbar's visibility decides the direction. Hiding also closes every secondary
     * panel, while showing brings back just the three toolbars.
     */
    public void togglePanel() {
        if (binding.mainToolbar.getVisibility() != View.VISIBLE) {
            binding.hideButton.setImageResource(R.drawable.toolbars_shown);
            binding.mainToolbar.setVisibility(View.VISIBLE);
            binding.leftToolbar.setVisibility(View.VISIBLE);
            binding.rightToolbar.setVisibility(View.VISIBLE);

        } else {
            binding.hideButton.setImageResource(R.drawable.toolbars_hidden);
            binding.mainToolbar.setVisibility(View.GONE);
            binding.leftToolbar.setVisibility(View.GONE);
            binding.rightToolbar.setVisibility(View.GONE);
            binding.sliderPanel.setVisibility(View.GONE);
            binding.dropdownPanel.setVisibility(View.GONE);
            binding.menuPanel.setVisibility(View.GONE);
            binding.topPanel.setVisibility(View.GONE);
            binding.zoomPanel.setVisibility(View.GONE);
        }
    }

    /**
     * The comparison is strict. Because onClick counts the click before acting, this first passes
     * on the ninth counted click since the last ad.
     */
    public void maybeShowAdAfterEight() {
        if (clickCount > 8)
            showInterstitialAd();
    }

    /**
     * Used by the clear button. Counting from 0, the eighth click makes clickCount 8, which is
     * greater than 7, so the ad is tried.
     */
    public void maybeShowAdAfterSeven() {
        if (clickCount > 7)
            showInterstitialAd();
    }

    public void maybeShowAdRandomHalf() {
        // A new Random each call. nextInt(2) returns 0 half the time, and in the quarter version
        // nextInt(4) returns 0 one time in four.
        Random random = new Random();
        if (random.nextInt(2) == 0)
            showInterstitialAd();
    }
    public void maybeShowAdRandomQuarter() {
        Random random = new Random();
        if (random.nextInt(4) == 0)
            showInterstitialAd();
    }

    public BackCanvas getBackcanvas() {
        return canvas;
    }

    /**
     * Returns the canvas's currentState, which onGridItemClick and updateBrushPreview also use
     * directly.
     */
    public CurrentState getBrush() {
        return canvas.currentState;
    }

    public MyApplication getMyApplication() {
        return myApplication;
    }

    public ImageImporter getImageLoader() {
        return imageLoader;
    }

    public SettingsStore getSettingsStore() {
        return settingsStore;
    }

    public PainterSettings getDrawingState() {
        return drawingState;
    }

    /**
     * These return raw slider positions, not the clamped values the listeners pass on, so alpha
     * can read below 3 and size can read 0.
     */
    public int getAlphaProgress() {
        return binding.alphaSeekBar.getProgress();
    }

    public int getSizeProgress() {
        return binding.sizeSeekBar.getProgress();
    }

    /**
     * Returns the same drawingState object as getDrawingState.
     */
    public PainterSettings getPainterSettings() {
        return drawingState;
    }

    /**
     * Draws a 100x100 swatch. A black-to-white diagonal gradient fills the whole bitmap as a
     * border. A rect inset by 2 pixels is then drawn with the brush gradient's start and end
     * colours, or with the same black-to-white gradient when the brush has none. update() is
     * called before the colours are read. Inside this method the local Canvas hides the canvas
     * field.
     */
    public void updateBrushPreview() {
        Bitmap bmp = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        Shader shader;
        if (getBrush().getGradient() != null) {
            getBrush().getGradient().update();
            shader = new LinearGradient(0, 20, 80, 80,
                    new int[] { getBrush().getGradient().getStartColor(), getBrush().getGradient().getEndColor() }, null, Shader.TileMode.CLAMP);
        } else {
            shader = new LinearGradient(0, 20, 80, 80, new int[] {
                    Color.BLACK, Color.WHITE }, null, Shader.TileMode.CLAMP);
        }

        Paint p = new Paint();
        Shader shader1 = new LinearGradient(0, 20, 80, 80, new int[] {
                Color.BLACK, Color.WHITE }, null, Shader.TileMode.CLAMP);
        p.setShader(shader1);

        Canvas canvas = new Canvas(bmp);
        paint.setShader(shader);
        canvas.drawRect(0, 0, 100, 100, p);
        canvas.drawRect(2, 2, 98, 98, paint);
        binding.colorPreviewButton.setImageBitmap(bmp);
    }

    /**
     * Starts a blank paper: 0 is 1.5 times the screen, 1 the screen, 2 three quarters of it, the
     * sizes that dialog 8 offers. The undo history starts again from the blank paper.
     */
    public void newPapers(int size) {
        // Any size other than 0 or 2 keeps the screen dimensions. For size 2 the division comes
        // first, so a width of 1080 gives 1080 / 4 * 3 = 810. For size 0 the same width gives
        // round(1620.0) = 1620.
        int w = BackCanvas.screenWidth, h = BackCanvas.screenHeight;
        if (size == 0) {
            w = (int) Math.round(w * 1.50);
            h = (int) Math.round(h * 1.50);
        } else if (size == 2) {
            w = w / 4 * 3;
            h = h / 4 * 3;
        }
        canvas.currentState.setMainBitmap(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
        canvas.getThread().setBitmap(false);
        canvas.getThread().clearBuffer();
        canvas.getThread().clearBitmap();
        updateZoomLabel();
    }

    public boolean isLandscape() {
        return this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public boolean isShowTips() {
        return showTips;
    }

    /**
     * A color of -1 picks the default tint for the given item. Any other colour, including one
     * with alpha of 128 or above (a negative int), is applied as given.
     */
    public void setPanelColor(int index, int color) {
        // Default tints are semi-transparent (alpha 130): red for items 8, 12 and 20, and black
        // for all others. This method also snaps the alpha slider to 255, and through its listener
        // the thread and drawingState become fully opaque.
        if (color == -1) {
            if (index == 8 || index == 12 || index == 20) {
                color = Color.argb(130, 255, 20, 0);
            } else {
                color = Color.argb(130, 0, 0, 0);
            }
        }
        binding.topPanel.setBackgroundColor(color);
        binding.leftToolbar.setBackgroundColor(color);
        binding.rightToolbar.setBackgroundColor(color);
        binding.mainToolbar.setBackgroundColor(color);
        binding.alphaSeekBar.setProgress(255);
        binding.sliderPanel.setBackgroundColor(color);
        binding.zoomPanel.setBackgroundColor(color);
    }

    /**
     * All six icons are reset, then one is highlighted. Ids 1..6 map to pencil, parallel, pen,
     * fine pen, eraser and dual pen. Only pen, fine pen and dual pen keep the angle slider open.
     * This sets icons only; callers set the pen mode.
     */
    public void selectTool(int toolId) {
        binding.pencilButton.setImageResource(R.drawable.pencil);
        binding.parallelPenButton.setImageResource(R.drawable.parallel_pen);
        binding.penButton.setImageResource(R.drawable.pen);
        binding.eraserButton.setImageResource(R.drawable.eraser);
        binding.finePenButton.setImageResource(R.drawable.fine_pen);
        binding.dualPenButton.setImageResource(R.drawable.dual_pen);
        // Tools 3, 4 and 6 leave the slider panel as it is. Every other id slides it out, and the
        // menu and dropdown close in all cases.
        if (toolId != 3 && toolId != 4 && toolId != 6) {
            setSliderPanelVisible(false);
        }
        binding.menuPanel.setVisibility(View.GONE);
        binding.dropdownPanel.setVisibility(View.GONE);

        // An id outside 1 to 6 leaves all six icons unselected.
        switch (toolId) {
            case 1:
                binding.pencilButton.setImageResource(R.drawable.pencil_selected);
                break;
            case 2:
                binding.parallelPenButton.setImageResource(R.drawable.parallel_pen_selected);
                break;
            case 3:
                binding.penButton.setImageResource(R.drawable.pen_selected);
                break;
            case 4:
                binding.finePenButton.setImageResource(R.drawable.fine_pen_selected);
                break;
            case 5:
                binding.eraserButton.setImageResource(R.drawable.eraser_selected);
                break;
            case 6:
                binding.dualPenButton.setImageResource(R.drawable.dual_pen_selected);
                break;
        }
    }

    public void toggleTopBar() {
        // When hiding, the bar becomes GONE right after the out animation starts. The slider and
        // zoom panels, by contrast, wait for onAnimationEnd.
        if (binding.topPanel.getVisibility() != View.VISIBLE) {
            binding.topPanel.setVisibility(View.VISIBLE);
            Animation slideUp = AnimationUtils.loadAnimation(this, R.anim.top_in);
            binding.topPanel.startAnimation(slideUp);
        } else {
            Animation slideDown = AnimationUtils.loadAnimation(this, R.anim.top_out);
            binding.topPanel.startAnimation(slideDown);
            binding.topPanel.setVisibility(View.GONE);
        }
    }

    /**
     * When hiding, GONE is set only in onAnimationEnd, so the panel stays VISIBLE while it slides
     * out. A visibility check made straight after a hide call still sees VISIBLE.
     */
    public void setSliderPanelVisible(boolean visible) {
        if (visible) {
            binding.sliderPanel.setVisibility(View.VISIBLE);
            Animation slideUp = AnimationUtils.loadAnimation(this, R.anim.slide_in);
            binding.sliderPanel.startAnimation(slideUp);
        } else {
            Animation slideDown = AnimationUtils.loadAnimation(this, R.anim.slide_out);
            slideDown.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    binding.sliderPanel.setVisibility(View.GONE);
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            binding.sliderPanel.startAnimation(slideDown);
        }
    }

    public void setZoomPanelVisible(boolean visible) {
        if (visible) {
            // Showing the zoom panel first slides out a slider panel that is still VISIBLE.
            if (binding.sliderPanel.getVisibility() == View.VISIBLE) setSliderPanelVisible(false);
            binding.zoomPanel.setVisibility(View.VISIBLE);
            Animation slideUp = AnimationUtils.loadAnimation(this, R.anim.slide_in);
            binding.zoomPanel.startAnimation(slideUp);
        } else {
            Animation slideDown = AnimationUtils.loadAnimation(this, R.anim.slide_out);
            slideDown.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    binding.zoomPanel.setVisibility(View.GONE);
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            binding.zoomPanel.startAnimation(slideDown);
        }
    }

    public void launchHelp() {
        DialogHelper.showHelp(this);
    }

    /**
     * Registered in a field initializer because registerForActivityResult must be called before
     * the activity reaches STARTED. The picked Uri, or null, goes to onPhotoPicked.
     */
    ActivityResultLauncher<PickVisualMediaRequest> photoPicker = registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), uri -> onPhotoPicked(uri)
    );

    /**
     * A null uri means the picker closed without a choice, and only a debug log is written. An
     * IOException while reading the image shows a short toast. Otherwise the bitmap goes to
     * ImageImporter.importBitmap.
     */
    private void onPhotoPicked(Uri uri) {
        if (uri != null) {
            try {
                Bitmap image = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                imageLoader.importBitmap(image);
            } catch (IOException e) {
                Toast.makeText(this, "Not opened", Toast.LENGTH_SHORT).show();
            }
        } else {
            Log.d("PhotoPicker", "No media selected");
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
            // Any click outside their toggles closes the top and zoom panels
            if (v.getId() != R.id.topPanelButton && binding.topPanel.getVisibility() == View.VISIBLE) {
                Animation slideDown = AnimationUtils.loadAnimation(this, R.anim.top_out);
                binding.topPanel.startAnimation(slideDown);
                binding.topPanel.setVisibility(View.GONE);
            }
            if (v.getId() != R.id.zoomText && binding.zoomPanel.getVisibility() == View.VISIBLE) setZoomPanelVisible(false);
            // Every click is counted, including ones that only open dialogs, and the ad threshold
            // checks read the value after this increment.
            clickCount++;

            // Each case returns, so exactly one action runs. An id that matches no case only gets
            // the panel closing and counting above.
            switch (v.getId()) {
                case R.id.colorPreviewButton:
                    new GradientDialog().show(getSupportFragmentManager(), "dialogGradient");
                    return;
                case R.id.topPanelButton:
                    // hidePanels closes the menu and dropdown before the top bar toggles.
                    hidePanels();
                    toggleTopBar();
                    return;
                case R.id.rateButton:
                    dialogs.createDialog(3).show();
                    return;
                case R.id.zoomText:
                    if (binding.zoomPanel.getVisibility() == View.VISIBLE) {
                        setZoomPanelVisible(false);
                    } else {
                        setZoomPanelVisible(true);
                    }
                    return;
                case R.id.removeAdsButton:
                    // When confirmed, this starts the rewarded-ad flow, whose callback calls
                    // applyPendingPreference with "disable_ads".
                    dialogs.showConfirmDialog(this, R.string.remove_ads_title, R.string.remove_ads_message, () -> onRemoveAdsConfirmed());
                    return;
                case R.id.helpButton:
                    hidePanels();
                    dialogs.createDialog(7).show();
                    return;
                case R.id.undoButton:
                    canvas.getThread().undo();
                    return;
                case R.id.closeSliderButton:
                    setSliderPanelVisible(false);
                    return;
                case R.id.tipsButton:
                    dialogs.createDialog(6).show();
                    return;
                case R.id.clearButton:
                    maybeShowAdAfterSeven();
                    hidePanels();
                    canvas.getThread().clearBitmap();
                    return;
                case R.id.dualPenButton:
                    // Locked until the rewarded flow sets dualPenEnabled. Until then a confirm
                    // dialog starts that flow, and its reward callback runs dualPenAction itself.
                    if (dualPenEnabled)
                        dualPenAction.run();
                    else
                        dialogs.showConfirmDialog(this, R.string.dual_pen_title, R.string.dual_pen_message, () -> onDualPenConfirmedy());
                    return;
                case R.id.eraserButton:
                    selectTool(5);
                    canvas.setModePen(PenMode.ERASER);
                    return;
                case R.id.finePenButton:
                    selectTool(4);
                    // The mode is set before setProgress so the angle listener writes fineProgress
                    // with the -180 offset, for example 180 shown as "0". The label is set
                    // directly because an unchanged progress does not call the listener.
                    if (binding.sliderPanel.getVisibility() != View.VISIBLE) setSliderPanelVisible(true);
                    canvas.setModePen(PenMode.FINE_PEN);
                    binding.angleSeekBar.setProgress(fineProgress);
                    binding.angleText.setText("" + (binding.angleSeekBar.getProgress() - 180));
                    return;
                case R.id.aboutButton:
                    dialogs.createDialog(5).show();
                    return;
                case R.id.hideButton:
                    togglePanel();
                    return;
                case R.id.openImageButton:
                    // requestCode is set to 5 before the check, and the picker opens only when
                    // hasPermission returns true.
                    requestCode = 5;
                    if (hasPermission())
                        launchPhotoPicker();
                    return;
                case R.id.newCanvasButton:
                    dialogs.createDialog(8).show();
                    return;
                case R.id.parallelPenButton:
                    selectTool(2);
                    canvas.setModePen(PenMode.PARALLEL_PEN);
                    return;
                case R.id.penButton:
                    selectTool(3);
                    if (binding.sliderPanel.getVisibility() != View.VISIBLE) setSliderPanelVisible(true);
                    canvas.setModePen(PenMode.PEN_PEN);
                    // penProgress is shown as progress / 4 with integer division, so the default
                    // 180 reads "45" and 361 would read "90".
                    binding.angleSeekBar.setProgress(penProgress);
                    binding.angleText.setText("" + binding.angleSeekBar.getProgress() / 4);
                    return;
                case R.id.pencilButton:
                    selectTool(1);
                    canvas.setModePen(PenMode.PENCIL);
                    return;
                case R.id.infoButton:
                    dialogs.createDialog(9).show();
                    return;
                case R.id.saveButton:
                    exportDrawing(2);
                    return;
                case R.id.dropdownButton:
                    if (binding.dropdownPanel.getVisibility() != View.VISIBLE) {
                        binding.dropdownPanel.setVisibility(View.VISIBLE);
                    } else {
                        binding.dropdownPanel.setVisibility(View.GONE);
                    }
                    return;
                case R.id.menuButton:
                    if (binding.menuPanel.getVisibility() != View.VISIBLE) {
                        // Opening the menu slides out the slider panel first.
                        setSliderPanelVisible(false);
                        binding.menuPanel.setVisibility(View.VISIBLE);
                    } else {
                        binding.menuPanel.setVisibility(View.GONE);
                    }
                    return;
                case R.id.optionsButton:
                    // The counter goes up before the dialog shows, so these tags start at "1". The
                    // background dialog's counter goes up afterwards, so its tags start at "0".
                    shadowDialogCount++;
                    DialogShadow dialog = new DialogShadow();
                    dialog.show(getSupportFragmentManager(),
                            "" + shadowDialogCount);
                    return;
                case R.id.shareButton:
                    hidePanels();
                    exportDrawing(3);
                    return;
            }
    }

    /**
     * Chooses an action by view id for the promo view, the welcome view and the five zoom presets.
     * The promo opens a store page with ACTION_VIEW and shows a toast if starting that activity
     * throws. Each preset goes through setZoom so the label refreshes.
     */
    public void onClickStart(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        switch (v.getId()) {
            case R.id.promoView:
                trackPromo("CalligrapherPro");
                intent.setData(android.net.Uri.parse("market://details?id=com.example.calligrapherpro"));
                try { startActivity(intent); } catch (Exception e) {
                    Toast.makeText(this, R.string.no_store_app, Toast.LENGTH_SHORT).show();
                }
                return;
            case R.id.welcomeView:
                dialogs.createDialog(14).show();
                return;
            case R.id.zoom100:
                setZoom(1.0f);
                return;
            case R.id.zoom150:
                setZoom(1.5f);
                return;
            case R.id.zoom200:
                setZoom(2.0f);
                return;
            case R.id.zoom50:
                setZoom(0.5f);
                return;
            case R.id.zoom75:
                setZoom(0.75f);
                return;
        }
    }

    /**
     * Both confirm handlers start the rewarded-ad flow and log the request. The unlock itself
     * happens only when the reward callback runs applyPendingPreference.
     */
    private void onRemoveAdsConfirmed() {
        requestPurchase("disable_ads");
        AdEvents.logRewardRequest(this);
    }

    private void onDualPenConfirmedy() {
        requestPurchase("dualPen");
        AdEvents.logRewardRequest(this);
    }

    public void requestPurchase(String productName) {
        // The callback captures productName and applies that key once showRewarded calls it back.
        adManager.showRewarded(this, () -> applyPendingPreference(productName));
    }

    /**
     * "texture_size", "shadow" and "disable_ads" set in-memory flags on MyApplication. "dualPen"
     * sets this activity's flag and switches to the dual pen at once. Any other key is ignored.
     */
    private void applyPendingPreference(String key) {
        switch (key) {
            case "texture_size":
                ((MyApplication) getApplication()).textureEnabled = true;
                break;
            case "shadow":
                ((MyApplication) getApplication()).shadowEnabled = true;
                break;
            case "disable_ads":
                ((MyApplication) getApplication()).adsDisabled = true;
                break;
            case "dualPen":
                dualPenEnabled = true;
                dualPenAction.run();
                break;
            default:
                break;
        }
    }

    /**
     * Runs after setupSliders so the alpha listener is already attached when the progress is set.
     */
    private void restoreBrushSettings() {
        canvas.getThread().setPresetCol(drawingState.getColorPen());
        // The slider's listener hands the alpha on to the thread and drawingState.
        binding.alphaSeekBar.setProgress(drawingState.getAlpha());
    }

    /**
     * Closes only the menu and dropdown panels, without animation.
     */
    private void hidePanels() {
        binding.menuPanel.setVisibility(View.GONE);
        binding.dropdownPanel.setVisibility(View.GONE);
    }

    @Override
    protected void onStart(){
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Saving before super.onStop stores the brush settings each time the screen leaves the
        // foreground.
        Prefs.saveBrushPreferences(this, getDrawingState());
        super.onStop();
    }

    /**
     * Applies a fixed zoom factor to the thread's zoom object and refreshes the percent label.
     */
    private void setZoom(float zoom) {
        canvas.getThread().getZoom().setMyZoom(zoom);
        updateZoomLabel();
    }

    @Override
    public void launchPhotoPicker() {
        // Limits the picker to images, and the result arrives through the photoPicker callback.
        photoPicker.launch(new PickVisualMediaRequest.Builder()
                .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                .build());
    }
}
