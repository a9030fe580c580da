/*
 * Holds a temperature in kelvin, clamped to a maximum, and shows it to one decimal in a text box;
 * step draws nothing. startRecord and startPlay save and restore the temperature and the in-range
 * flag, and reset returns to 293 K within range.
 */
package app.experiment;

import com.jme3.math.Vector3f;

class ThermometerPanel extends OverlayPanel {

    boolean withinRange, savedWithinRange;
    double temperature, maxTemperature, savedTemperature;
    RgbColor fillColor, alarmColor;
    String title;
    UiPanel scene;
    int x, y, right, bottom;

    public ThermometerPanel(UiPanel scene, int[] offset, int[] rect,
            double maxTemp, String title0) {
        fillColor = null;
        alarmColor = new RgbColor(255, 0, 0);
        title = "温度计";
        withinRange = true;
        temperature = 293.0;
        this.scene = scene;
        x = offset[0] + rect[0];
        y = offset[1] + rect[1];
        title = title0 + title;
        right = x + rect[2];
        bottom = y - rect[3];
        maxTemperature = maxTemp;
        boxLeft = x - 1;
        boxTop = bottom - 1;
        boxRight = right + 1;
        boxBottom = y + 1;
        textBox.configure(boxLeft, boxTop, boxRight, boxBottom, 0, true, title, scene);
    }

    @Override
    public void startPlay() {
        withinRange = savedWithinRange;
        temperature = savedTemperature;
    }

    @Override
    public void startRecord() {
        savedWithinRange = withinRange;
        savedTemperature = temperature;
    }

    @Override
    public void reset() {
        withinRange = true;
        temperature = 293.0;
    }

    public void setTemperature(double temperature) {
        this.temperature = temperature;
        // Values above the maximum are clamped and mark the reading out of range: with max 373,
        // setting 400 stores 373 and withinRange false.
        if (temperature > maxTemperature) {
            this.temperature = maxTemperature;
            withinRange = false;
        } else {
            withinRange = true;
        }
    }

    @Override
    public void drawOverlay(int centerX, int centerY, Vector3f camLeft, Vector3f camUp) {
        // The cast to long truncates to one decimal: 293.56 shows as 293.5K.
        textBox.setText(title + "：" + (long) (temperature * 10.) / 10.0 + "K");
        textBox.draw(centerX, centerY, camLeft, camUp);
    }

    @Override
    public void step() {
    }
}
