package app.experiment;

import com.jme3.math.ColorRGBA;

class RgbColor {
    ColorRGBA color;

    public RgbColor(int r, int g, int b) {
        color = new ColorRGBA(r / 255f, g / 255f, b / 255f, 1f);
    }

    public ColorRGBA toColorRGBA() {
        return color;
    }
}
