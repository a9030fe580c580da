/*
 * A clickable on/off switch. isHit flips enabled for clicks inside a slightly enlarged rectangle,
 * drawOverlay shows the on or off state, and step, while enabled, fills the rectangle alternately
 * green and red on each frame. startRecord and startPlay save and restore enabled and lit, and
 * reset turns the switch off with lit true.
 */
package app.experiment;

import com.jme3.math.Vector3f;

class ToggleSwitch extends OverlayPanel {
    boolean savedLit;
    boolean lit = true;
    boolean savedEnabled;
    boolean enabled = false;
    String label = "开关";
    int height;
    int width;
    int top;
    int right;
    int bottom;
    int left;
    String name = "电源";
    RgbColor greenColor = new RgbColor(0, 255, 0);
    RgbColor redColor = new RgbColor(255, 0, 0);
    UiPanel canvas;

    /**
     * size gives x and y offsets from origin plus width and height, and the y value is the bottom
     * edge. name keeps the bare prefix, while label appends the default suffix to it.
     */
    public ToggleSwitch(UiPanel panel, int[] origin, int[] size, String prefix) {
        this.canvas = panel;
        this.left = size[0] + origin[0];
        this.bottom = size[1] + origin[1];
        this.width = size[2];
        this.height = size[3];
        this.right = this.left + this.width;
        this.top = this.bottom - this.height;
        this.name = prefix;
        this.boxLeft = this.left - 1;
        this.boxTop = this.top - 1;
        this.boxRight = this.right + 1;
        this.boxBottom = this.bottom + 1;
        this.label = prefix + this.label;
        this.textBox.build(this.boxLeft, this.boxTop, this.boxRight, this.boxBottom, 0, true, this.label, this.canvas);
    }

    @Override
    public void startPlay() {
        this.enabled = this.savedEnabled;
        this.lit = this.savedLit;
    }

    @Override
    public void startRecord() {
        this.savedEnabled = this.enabled;
        this.savedLit = this.lit;
    }

    @Override
    public void reset() {
        this.enabled = false;
        this.lit = true;
    }

    @Override
    public boolean isHit(int x, int y, int x2, int y2) {
        boolean hit = true;
        // Clicks within a 4 px margin around the switch toggle it
        if (x > this.left - 4 && x < this.right + 4 && y > this.top - 4 && y < this.bottom + 4) {
            // Each qualifying click toggles the switch once and returns true; a click outside the
            // area leaves the state unchanged and returns false.
            this.enabled = !this.enabled;
        } else {
            hit = false;
        }
        return hit;
    }

    @Override
    public void drawOverlay(int x, int y, Vector3f min, Vector3f max) {
        this.textBox.addText(this.label + "：" + (this.enabled ? "开" : "关") + "状态");
        this.textBox.drawOverlay(x, y, min, max);
    }

    @Override
    public void step() {
        if (this.enabled) {
            if (this.lit) {
                this.canvas.setTint(this.greenColor);
            } else {
                this.canvas.setTint(UiPanel.RED);
            }
            this.canvas.fillRect(this.left, this.top, this.width, this.height);
            // lit toggles only while enabled, so when the switch is turned back on the colour
            // continues from where it stopped rather than restarting at green.
            this.lit = !this.lit;
        }
    }
}
