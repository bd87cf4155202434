/*
 * Builds a dialog around a GradientView that shares this fragment's three GradientLayer objects,
 * so edits made through the view change the same layers that apply later passes to BrushGradient.
 * Tapping a thumbnail selects the layer the view edits. The colour buttons open a LobsterPicker
 * dialog whose result goes to the current layer, and the radio buttons switch between linear and
 * radial mode. On OK, the view is drawn into a bitmap that becomes the pen shader, and the main
 * activity refreshes its brush preview.
 */
package com.cyvirel.calligraphy.gradient;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.cyvirel.calligraphy.MainActivity;
import com.cyvirel.calligraphy.R;
import com.larswerkman.lobsterpicker.LobsterPicker;
import com.larswerkman.lobsterpicker.sliders.LobsterOpacitySlider;
import com.larswerkman.lobsterpicker.sliders.LobsterShadeSlider;

import model.GradientLayer;

/**
 * The gradient editor: three layers, each with two colours, placed by a drag on the view. OK makes
 * the gradient the brush texture.
 */
public class GradientDialog extends DialogFragment {
    private GradientView gradientView;
    /**
     * Only layer one starts active, so a BrushGradient made before any layer is chosen takes black
     * and white.
     */
    private final GradientLayer[] layers = {
            new GradientLayer(Color.BLACK, Color.WHITE, true),
            new GradientLayer(Color.RED, Color.BLUE, false),
            new GradientLayer(Color.YELLOW, Color.GREEN, false)
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_gradient, null);
        gradientView = dialogView.findViewById(R.id.gradientView);
        gradientView.setGradientLayer1(layers[0]);
        gradientView.setGradientLayer2(layers[1]);
        gradientView.setGradientLayer3(layers[2]);
        gradientView.setImglayergrad1(layerImage(dialogView, R.id.imglayergrad1, 1));
        gradientView.setImglayergrad2(layerImage(dialogView, R.id.imglayergrad2, 2));
        gradientView.setImglayergrad3(layerImage(dialogView, R.id.imglayergrad3, 3));
        gradientView.refreshAllShaders();

        dialogView.findViewById(R.id.btncolor1).setOnClickListener(v -> pickColor(1));
        dialogView.findViewById(R.id.btncolor2).setOnClickListener(v -> pickColor(2));
        dialogView.findViewById(R.id.btnswap).setOnClickListener(
                v -> gradientView.swapColors(layers[gradientView.getNumGradientLayout() - 1]));
        dialogView.findViewById(R.id.radioLinear).setOnClickListener(v -> setMode(0));
        dialogView.findViewById(R.id.radioRadial).setOnClickListener(v -> setMode(1));

        return new AlertDialog.Builder(getActivity())
                .setView(dialogView)
                .setPositiveButton(R.string.ok, (dialog, which) -> apply())
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    /** Choosing a layer makes it active and the one that the editor changes. */
    private ImageView layerImage(View dialogView, int id, final int number) {
        ImageView image = dialogView.findViewById(id);
        image.setOnClickListener(v -> {
            // The number is 1-based, so thumbnail 3 maps to layers[2]; the other layers keep their
            // active flags as they were.
            layers[number - 1].setActive(true);
            gradientView.setNumGradientLayout(number);
            gradientView.refreshPreviews();
        });
        return image;
    }

    private void setMode(int mode) {
        // The view takes the new mode, and refreshPreviews redraws the thumbnails so they show it.
        gradientView.setMode(mode);
        gradientView.refreshPreviews();
    }

    private void pickColor(final int colorNumber) {
        View pickerView = getActivity().getLayoutInflater().inflate(R.layout.color_picker, null);
        final LobsterPicker picker = pickerView.findViewById(R.id.lobsterpicker);
        // The shade and opacity sliders are attached as decorators, so the colour read on OK
        // includes the chosen shade and alpha.
        picker.addDecorator((LobsterShadeSlider) pickerView.findViewById(R.id.shadeslider));
        picker.addDecorator((LobsterOpacitySlider) pickerView.findViewById(R.id.opacityslider));
        new AlertDialog.Builder(getActivity())
                .setView(pickerView)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    // colorNumber 1 or 2 picks which of the current layer's two colours receives
                    // the picked value.
                    gradientView.setCurrentLayerValue(colorNumber, picker.getColor());
                    gradientView.refreshPreviews();
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /** The brush gets the gradient as drawn by the editor, at the editor's size. */
    private void apply() {
        // The cast needs the dialog to be hosted by MainActivity; any other host throws
        // ClassCastException here.
        MainActivity main = (MainActivity) getActivity();
        // BrushGradient reads the active layer's colours at this moment, when OK is pressed.
        main.getBrush().setGradient(new BrushGradient(layers));
        // The texture takes the size the view reports, and draw renders the view into it as it
        // appears on screen, so the pen shader matches the editor.
        Bitmap texture = Bitmap.createBitmap(gradientView.getSizeX(), gradientView.getSizeY(), Bitmap.Config.ARGB_8888);
        gradientView.draw(new Canvas(texture));
        main.getBackcanvas().getThread().setShaderPen(texture);
        main.updateBrushPreview();
    }
}
