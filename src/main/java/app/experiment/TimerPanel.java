/*
 * Runs a stopwatch that a click inside its small inner box toggles, formats the elapsed time as a
 * fixed digit string and labels the running state. isHit starts or stops it. step advances elapsed
 * by timeStep while running and rebuilds the text that getText returns, and drawOverlay shows on
 * or off. startRecord and startPlay save and restore elapsed, running, blink and the range flag.
 */
package app.experiment;

import com.jme3.math.Vector3f;

class TimerPanel extends OverlayPanel {

    boolean withinRange, running, blink;
    boolean savedWithinRange, savedRunning, savedBlink;
    double elapsed, savedElapsed, limit;
    RgbColor normalColor, alarmColor, textColor;
    String text;
    String title;
    UiPanel scene;
    int x, y, right, bottom, width, height;
    int innerLeft, innerTop, innerRight, innerBottom;

    public TimerPanel(UiPanel scene, int[] offset,
            int[] rect, String title0) {
        this.normalColor = UiPanel.GREEN;
        this.alarmColor = new RgbColor(255, 0, 0);
        this.limit = 999.9;
        title = "计时器";
        withinRange = true;
        running = false;
        blink = true;
        elapsed = 0.;
        textColor = new RgbColor(200, 210, 200);
        text = "";

        this.scene = scene;
        x = offset[0] + rect[0];
        y = offset[1] + rect[1];
        width = rect[2];
        height = rect[3];
        right = x + width;
        bottom = y - 5;
        title = title0 + title;
        // The inner hit box is 11 by 8, offset 10 from x and y, and the text box frames it by one
        // unit.
        innerLeft = x + 10;
        innerTop = y + 10;
        innerRight = innerLeft + 11;
        innerBottom = innerTop + 8;
        boxLeft = innerLeft - 1;
        boxTop = innerTop - 1;
        boxRight = innerRight + 1;
        boxBottom = innerBottom + 1;
        textBox.configure(boxLeft, boxTop, boxRight, boxBottom, 0, true, title, scene);
    }

    @Override
    public void startPlay() {
        withinRange = savedWithinRange;
        elapsed = savedElapsed;
        running = savedRunning;
        blink = savedBlink;
    }

    @Override
    public void startRecord() {
        savedWithinRange = withinRange;
        savedElapsed = elapsed;
        savedRunning = running;
        savedBlink = blink;
    }

    @Override
    public void reset() {
        withinRange = true;
        elapsed = 0.;
        running = false;
        blink = true;
    }

    @Override
    public boolean isHit(int x, int y, int w, int h) {
        boolean result = false;
        // Strict comparisons leave out the box edges; w and h play no part.
        if ((x > innerLeft) && (x < innerRight) && (y > innerTop) && (y < innerBottom)) {
            running = (!running) ? (true) : (false);
            // Starting restarts elapsed from zero; stopping keeps the last reading.
            if (running) {
                elapsed = 0.;
            }
            result = true;
        }
        return result;
    }

    public String getText() {
        return text;
    }

    @Override
    public void step() {
        scene.setFont(font12);
        if (running) {
            if (limit > 999.) {
                elapsed += timeStep;
            }
        }
        // withinRange goes false once elapsed passes limit, and the shown value then stays at
        // limit.
        if (elapsed > limit) {
            withinRange = false;
        } else {
            withinRange = true;
        }
        double temp = (elapsed > limit) ? (limit) : (elapsed);
        // Builds hundreds, tens, units and tenths digits: elapsed 12.34 gives 012.3, and past the
        // limit it reads 999.9.
        text = "" + (int) (temp / 100.) % 10 + (int) (temp / 10.) % 10
                + (int) (temp / 1.) % 10 + "." + (int) (temp * 10.) % 10;
        if (running) {
            if (blink) {
                scene.setTint(normalColor);
            } else {
                scene.setTint(UiPanel.RED);
            }
            // The tint alternates green and red on every running step.
            blink = (!blink);
        }
    }

    @Override
    public void drawOverlay(int centerX, int centerY, Vector3f camLeft, Vector3f camUp) {
        textBox.setText(title
                + "：" + ((running) ? ("开") : ("关")) + "状态");
        textBox.draw(centerX, centerY, camLeft, camUp);
    }
}
