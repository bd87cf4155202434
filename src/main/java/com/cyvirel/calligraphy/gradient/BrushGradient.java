package com.cyvirel.calligraphy.gradient;

import model.GradientLayer;

/**
 * The brush gradient that the gradient editor hands to CurrentState. Its start colour is the first
 * layer's first colour, its end colour the second colour of the last active layer.
 */
public class BrushGradient {
    private final GradientLayer[] layers;
    private int startColor;
    private int endColor;

    public BrushGradient(GradientLayer... layers) {
        this.layers = layers;
        update();
    }

    public void update() {
        startColor = layers[0].getColor1();
        for (GradientLayer layer : layers) {
            if (layer.isActive()) {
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
