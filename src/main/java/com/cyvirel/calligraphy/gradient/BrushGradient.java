/*
 * Copies the colours out of the layers it is given, so update must run again after a layer changes
 * for the new colours to show.
 */
package com.cyvirel.calligraphy.gradient;

import model.GradientLayer;

/**
 * The brush gradient that the gradient editor hands to CurrentState. Its colours are those of the
 * last active layer, the one on top that the brush paints.
 */
public class BrushGradient {
    private final GradientLayer[] layers;
    private int startColor;
    private int endColor;

    public BrushGradient(GradientLayer... layers) {
        this.layers = layers;
        update();
    }

    /**
     * Scans every layer without stopping, so a later active layer overwrites an earlier one; if
     * none is active, the colours keep their last values, zero right after construction.
     */
    public void update() {
        for (GradientLayer layer : layers) {
            if (layer.isActive()) {
                startColor = layer.getColor1();
                endColor = layer.getColor2();
            }
        }
    }

    public int getStartColor() {
        return startColor;
    }

    public int getEndColor() {
        return endColor;
    }
}
