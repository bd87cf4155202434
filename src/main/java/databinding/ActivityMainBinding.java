/*
 * Inflates the main layout once and resolves every view id into a public final field, so callers
 * reach views through the binding instead of calling findViewById themselves. The static inflate
 * method is the only way to get an instance. The private constructor does all the lookups against
 * the inflated root, and getRoot returns that root for setContentView. Because the fields are
 * final and filled once, they always point at the views of this one inflation; a second inflate
 * makes a separate tree with separate fields.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyvirel.calligraphy.BackCanvas;
import com.cyvirel.calligraphy.R;

/**
 * View binding for res/layout/activity_main.xml, written by hand as the build generates none:
 * a field for each view that MainActivity uses.
 */
public final class ActivityMainBinding {
    /**
     * The layout's root view, kept private and handed out only through getRoot.
     */
    private final FrameLayout rootView;
    /**
     * Fields are listed alphabetically, and each one matches the R.id of the same name.
     */
    public final Button aboutButton;
    public final SeekBar alphaSeekBar;
    public final TextView alphaText;
    public final SeekBar angleSeekBar;
    public final TextView angleText;
    /**
     * The drawing surface is typed as the app's own BackCanvas view, so the layout must use that
     * class for this id.
     */
    public final BackCanvas backCanvas;
    public final GridView backgroundGrid;
    public final Button clearButton;
    public final Button closeSliderButton;
    public final ImageButton colorPreviewButton;
    public final Button dropdownButton;
    public final LinearLayout dropdownPanel;
    public final ImageButton dualPenButton;
    public final ImageButton eraserButton;
    public final ImageButton finePenButton;
    public final Button helpButton;
    public final ImageButton hideButton;
    public final Button infoButton;
    public final LinearLayout leftToolbar;
    public final LinearLayout mainToolbar;
    public final Button menuButton;
    public final LinearLayout menuPanel;
    public final Button newCanvasButton;
    public final Button openImageButton;
    public final Button optionsButton;
    public final ImageButton parallelPenButton;
    public final ImageButton penButton;
    public final ImageButton pencilButton;
    public final Button rateButton;
    public final Button removeAdsButton;
    public final LinearLayout rightToolbar;
    public final Button saveButton;
    public final Button settingsButton;
    public final Button shareButton;
    public final SeekBar sizeSeekBar;
    public final TextView sizeText;
    public final LinearLayout sliderPanel;
    public final GridView textureGrid;
    public final Button tipsButton;
    public final LinearLayout topPanel;
    public final Button topPanelButton;
    public final Button undoButton;
    public final LinearLayout zoomPanel;
    public final TextView zoomText;

    /**
     * Every lookup searches the whole tree under the root. An id missing from the layout leaves
     * its field null instead of failing here, so the null only shows up when the field is used.
     */
    private ActivityMainBinding(FrameLayout rootView) {
        this.rootView = rootView;
        // findViewById is generic, so each result is cast to the field's type; a layout view of
        // another type throws ClassCastException during construction.
        aboutButton = rootView.findViewById(R.id.aboutButton);
        alphaSeekBar = rootView.findViewById(R.id.alphaSeekBar);
        alphaText = rootView.findViewById(R.id.alphaText);
        angleSeekBar = rootView.findViewById(R.id.angleSeekBar);
        angleText = rootView.findViewById(R.id.angleText);
        backCanvas = rootView.findViewById(R.id.backCanvas);
        backgroundGrid = rootView.findViewById(R.id.backgroundGrid);
        clearButton = rootView.findViewById(R.id.clearButton);
        closeSliderButton = rootView.findViewById(R.id.closeSliderButton);
        colorPreviewButton = rootView.findViewById(R.id.colorPreviewButton);
        dropdownButton = rootView.findViewById(R.id.dropdownButton);
        dropdownPanel = rootView.findViewById(R.id.dropdownPanel);
        dualPenButton = rootView.findViewById(R.id.dualPenButton);
        eraserButton = rootView.findViewById(R.id.eraserButton);
        finePenButton = rootView.findViewById(R.id.finePenButton);
        helpButton = rootView.findViewById(R.id.helpButton);
        hideButton = rootView.findViewById(R.id.hideButton);
        infoButton = rootView.findViewById(R.id.infoButton);
        leftToolbar = rootView.findViewById(R.id.leftToolbar);
        mainToolbar = rootView.findViewById(R.id.mainToolbar);
        menuButton = rootView.findViewById(R.id.menuButton);
        menuPanel = rootView.findViewById(R.id.menuPanel);
        newCanvasButton = rootView.findViewById(R.id.newCanvasButton);
        openImageButton = rootView.findViewById(R.id.openImageButton);
        optionsButton = rootView.findViewById(R.id.optionsButton);
        parallelPenButton = rootView.findViewById(R.id.parallelPenButton);
        penButton = rootView.findViewById(R.id.penButton);
        pencilButton = rootView.findViewById(R.id.pencilButton);
        rateButton = rootView.findViewById(R.id.rateButton);
        removeAdsButton = rootView.findViewById(R.id.removeAdsButton);
        rightToolbar = rootView.findViewById(R.id.rightToolbar);
        saveButton = rootView.findViewById(R.id.saveButton);
        settingsButton = rootView.findViewById(R.id.settingsButton);
        shareButton = rootView.findViewById(R.id.shareButton);
        sizeSeekBar = rootView.findViewById(R.id.sizeSeekBar);
        sizeText = rootView.findViewById(R.id.sizeText);
        sliderPanel = rootView.findViewById(R.id.sliderPanel);
        textureGrid = rootView.findViewById(R.id.textureGrid);
        tipsButton = rootView.findViewById(R.id.tipsButton);
        topPanel = rootView.findViewById(R.id.topPanel);
        topPanelButton = rootView.findViewById(R.id.topPanelButton);
        undoButton = rootView.findViewById(R.id.undoButton);
        zoomPanel = rootView.findViewById(R.id.zoomPanel);
        zoomText = rootView.findViewById(R.id.zoomText);
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        // With a null parent and attachToRoot false, the layout's own root comes back and must be
        // a FrameLayout for the cast; with no parent, the root's layout parameters from XML are
        // dropped at inflation.
        return new ActivityMainBinding((FrameLayout) inflater.inflate(R.layout.activity_main, null, false));
    }

    /**
     * Returns the same FrameLayout on every call; pass it to setContentView to show the layout.
     */
    public View getRoot() {
        return rootView;
    }
}
