/*
 * Tracks a fill that completes once enough speed has accumulated, and draws its state each frame.
 * step adds speed to elapsed while the on flag is false, latches full once elapsed exceeds 0.004,
 * and from then on fills the rectangle in two alternating greens. While on is true, step also
 * animates two small red dots. setSpeed and setOn feed state in, and drawOverlay shows a full or
 * not-full status only when the pointer is near the left edge. startRecord snapshots all six state
 * fields, startPlay restores them, and reset returns them to their initial values.
 */
package app.experiment;

import com.jme3.math.Vector3f;

class FillIndicator extends OverlayPanel {
    double savedElapsed;
    double elapsed;
    double savedSpeed;
    double speed;
    boolean savedPhase;
    boolean savedDirty;
    boolean savedOn;
    boolean savedFull;
    boolean phase = true;
    boolean dirty = false;
    boolean on = false;
    boolean full = false;
    String label = "离心泵充液";
    int height;
    int width;
    int bottom;
    int right;
    int animFrame = 0;
    int innerY;
    int innerX;
    int top;
    int left;
    RgbColor greenColor = new RgbColor(0, 255, 0);
    RgbColor redColor = new RgbColor(255, 0, 0);
    UiPanel canvas;

    /**
     * size supplies six entries: x and y offsets, width, height, and the x, y of the dot
     * animation, each offset by origin. For example, origin {100,200} and size {10,20,30,40,5,6}
     * give left 110, bottom 220, right 140, top 180, innerX 105 and innerY 206.
     */
    public FillIndicator(UiPanel panel, int[] origin, int[] size, String prefix) {
        this.canvas = panel;
        this.left = size[0] + origin[0];
        this.bottom = size[1] + origin[1];
        this.width = size[2];
        this.height = size[3];
        this.right = this.left + this.width;
        this.top = this.bottom - this.height;
        this.innerX = size[4] + origin[0];
        this.innerY = size[5] + origin[1];
        this.boxLeft = this.left - 1;
        this.boxTop = this.top - 1;
        this.boxRight = this.right + 1;
        this.boxBottom = this.bottom + 1;
        this.label = prefix + this.label;
        this.textBox.build(this.boxLeft, this.boxTop, this.boxRight, this.boxBottom, 0, true, this.label, this.canvas);
    }

    @Override
    public void startPlay() {
        this.full = this.savedFull;
        this.on = this.savedOn;
        this.dirty = this.savedDirty;
        this.phase = this.savedPhase;
        this.speed = this.savedSpeed;
        this.elapsed = this.savedElapsed;
    }

    @Override
    public void startRecord() {
        this.savedFull = this.full;
        this.savedOn = this.on;
        this.savedDirty = this.dirty;
        this.savedPhase = this.phase;
        this.savedSpeed = this.speed;
        this.savedElapsed = this.elapsed;
    }

    @Override
    public void reset() {
        this.full = false;
        this.on = false;
        this.dirty = false;
        this.phase = true;
        this.speed = 0.0;
        this.elapsed = 0.0;
    }

    public void setSpeed(double newSpeed) {
        this.speed = newSpeed;
    }

    /**
     * dirty records whether the latest call changed the state: it is true after a change and false
     * after a repeat of the same value.
     */
    public void setOn(boolean value) {
        if (this.on != value) {
            this.dirty = true;
        } else {
            this.dirty = false;
        }
        this.on = value;
    }

    @Override
    public void drawOverlay(int x, int y, Vector3f min, Vector3f max) {
        this.textBox.addText(this.label + "：" + (this.full ? "充满" : "未满") + "状态");
        // The hover zone spans from 12 px left to 10 px right of left and 50 px down from top,
        // independent of the widget's width. Outside it no tooltip is drawn, though the text has
        // already been added.
        int fieldLeft = this.left - 12;
        int fieldRight = this.left + 10;
        int fieldTop = this.top;
        int fieldBottom = this.top + 50;
        if (x > fieldLeft && x < fieldRight && y > fieldTop && y < fieldBottom) {
            // The tooltip is anchored at the widget's top-left corner, not at the pointer.
            this.textBox.drawOverlay(this.left, this.top, min, max);
        }
    }

    @Override
    public void step() {
        // Filling progresses only while switched off
        if (!this.on) {
            this.elapsed += this.speed;
        }
        // full latches, because nothing in step clears it; only reset or startPlay can. With speed
        // 0.003, the second off step reaches 0.006 and sets it.
        if (this.elapsed > 0.004) {
            this.full = true;
        }
        if (this.full) {
            // phase flips on every frame while full, giving a two-tone flicker.
            if (this.phase) {
                this.canvas.setTint(new RgbColor(216, 236, 216));
            } else {
                this.canvas.setTint(new RgbColor(164, 236, 164));
            }
            this.canvas.fillRect(this.left, this.top, this.width, this.height);
            this.phase = !this.phase;
        }
        if (this.on) {
            this.canvas.setTint(UiPanel.RED);
            this.canvas.drawOval(this.innerX - 2, this.innerY + this.animFrame, 2, 2);
            this.canvas.drawOval(this.innerX + 2, this.innerY + this.animFrame, 2, 2);
            // animFrame cycles from 0 to 5, moving the dots down one pixel per step and then back
            // to the top.
            ++this.animFrame;
            if (this.animFrame > 5) {
                this.animFrame = 0;
            }
        }
    }
}
