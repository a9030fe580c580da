/*
 * Draws a small indicator square that blinks green and red while switched on, labels it with the
 * title plus a settable value, and can drive a HoverSound over the same square. setOn and setValue
 * feed in state, step draws and updates the sound, and drawOverlay highlights the label while on.
 * startRecord and startPlay save and restore the on and blink flags.
 */
package app.experiment;

import com.jme3.math.Vector3f;

class SwitchPanel extends OverlayPanel {

    boolean active, on;
    boolean savedActive, savedOn;
    RgbColor onColor, offColor;
    String value;
    HoverSound recorder;
    int columnCount, tableWidth, bounds[];
    UiPanel scene;
    String title;
    int x, y, right, bottom;

    public SwitchPanel(UiPanel scene, int[] position, String title,
            boolean initEnable, int stopMillis,
            Applet applet, String paths) {
        active = true;
        on = false;
        onColor = new RgbColor(0, 255, 0);
        offColor = new RgbColor(255, 0, 0);
        value = "";
        recorder = null;
        columnCount = 12;
        tableWidth = 11;
        // Width 12 and height 11, with x and bottom filled in below; this array goes to HoverSound
        // as the square's bounds.
        bounds = new int[]{0, 0, columnCount, tableWidth};
        this.scene = scene;
        x = position[0];
        y = position[1];
        bounds[0] = x;
        right = x + columnCount;
        bottom = y - tableWidth;
        bounds[1] = bottom;
        boxLeft = x - 1;
        boxTop = bottom - 1;
        boxRight = right + 1;
        boxBottom = y + 1;
        this.title = title;
        textBox.configure(boxLeft, boxTop, boxRight, boxBottom, 0, false, this.title, scene);
        // Without paths no HoverSound is made, and step then skips the sound update.
        if (paths != null) {
            recorder = new HoverSound();
            recorder.init(initEnable, bounds, stopMillis, applet, paths);
        }
    }

    @Override
    public void startPlay() {
        on = savedOn;
        active = savedActive;
    }

    @Override
    public void startRecord() {
        savedOn = on;
        savedActive = active;
    }

    @Override
    public void reset() {
        on = false;
        active = true;
    }

    public void setOn(boolean ison) {
        on = ison;
    }

    @Override
    public void step() {
        if (on) {
            if (active) {
                scene.setTint(onColor);
            } else {
                scene.setTint(UiPanel.RED);
            }
            scene.fillRect(x, bottom, columnCount, tableWidth);
            // active flips only while on, so the first on step is green and later ones alternate;
            // when off it keeps its last value.
            active = (active) ? (false) : (true);
        }
        if (recorder != null) {
            recorder.active = on;
            // The sound gets the current on state and the square's x and bottom as pointer
            // position every step.
            recorder.onPointerMove(x, bottom);
        }
    }

    public void setValue(String val) {
        value = val;
    }

    @Override
    public void drawOverlay(int centerX, int centerY, Vector3f camLeft, Vector3f camUp) {
        String text = title + value;
        textBox.textLength = text.length();
        // The label is focused exactly while the switch is on.
        if (on) {
            textBox.focused = true;
        } else {
            textBox.focused = false;
        }
        textBox.setText(text);
        textBox.draw(centerX, centerY, camLeft, camUp);
    }
}
