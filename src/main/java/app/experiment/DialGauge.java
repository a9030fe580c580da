/*
 * Draws a dial readout for a numeric value on a shared UiPanel. The constructor fixes the geometry
 * from an origin-plus-offset pair and a mode, and setValue clamps the value to maxValue. Each step
 * formats the value as text and, in mode 1, draws a red needle whose angle follows value over
 * maxValue. startRecord copies the visibility flag into savedVisible and startPlay copies it back,
 * while reset forces it true.
 */
package app.experiment;

import com.jme3.math.Vector3f;

class DialGauge extends OverlayPanel {
    boolean savedVisible;
    double value;
    RgbColor greenColor = new RgbColor(0, 255, 0);
    RgbColor redColor = new RgbColor(255, 0, 0);
    int mode;
    double maxValue;
    String label;
    boolean visible;
    RgbColor frameColor;
    String text;
    UiPanel canvas;
    int originX;
    int originY;
    int right;
    int top;
    int width;
    int offset;
    int labelY;
    int labelX;

    /**
     * The absolute origin is origin plus size on each axis, e.g. origin {100, 200} and size {10,
     * 20} give originX 110 and originY 220. Only the first two entries of each array are read.
     * Mode 1 selects the 56x37 dial layout and any other mode the 54x29 one.
     */
    public DialGauge(UiPanel panel, int[] origin, int[] size, String prefix, double max, int modeValue) {
        this.mode = 1;
        this.maxValue = 9999.99;
        this.label = " ";
        this.visible = true;
        this.frameColor = new RgbColor(120, 90, 60);
        this.text = "";
        this.canvas = panel;
        this.originX = size[0] + origin[0];
        this.originY = size[1] + origin[1];
        this.mode = modeValue;
        this.maxValue = max;
        if (this.mode == 1) {
            this.width = 56;
            this.offset = 37;
            this.top = this.originY - this.offset;
            this.right = this.originX + this.width;
            this.labelX = this.originX + 3;
            this.labelY = this.originY - 2;
        } else {
            this.width = 54;
            this.offset = 29;
            this.top = this.originY - this.offset;
            this.right = this.originX + this.width;
            this.labelX = this.originX + 4;
            this.labelY = this.originY - 12;
        }
        // The hover box is one pixel larger than the gauge on every side, and it must be set
        // before textBox.build, which receives these bounds.
        this.boxLeft = this.originX - 1;
        this.boxTop = this.top - 1;
        this.boxRight = this.right + 1;
        this.boxBottom = this.originY + 1;
        // label starts as a single space, so the prefix ends up followed by a space.
        this.label = prefix + this.label;
        this.textBox.build(this.boxLeft, this.boxTop, this.boxRight, this.boxBottom, 0, true, this.label, this.canvas);
    }

    @Override
    public void startPlay() {
        this.visible = this.savedVisible;
    }

    @Override
    public void startRecord() {
        this.savedVisible = this.visible;
    }

    @Override
    public void reset() {
        this.visible = true;
    }

    /**
     * Values above maxValue are clamped to it and mark the gauge invisible; values at or below it,
     * negatives included, make it visible again.
     */
    public void setValue(double newValue) {
        this.value = newValue;
        if (this.value > this.maxValue) {
            this.value = this.maxValue;
            this.visible = false;
        } else {
            this.visible = true;
        }
    }

    public String getText() {
        return this.text;
    }

    @Override
    public void step() {
        this.canvas.setFont(this.font12);
        this.canvas.setTint(new RgbColor(144, 248, 248));
        // Zero-padded reading: four integer digits and two decimals
        this.text = "" + ((int)(this.value / 1000.0) % 10) + ((int)(this.value / 100.0) % 10) + ((int)(this.value / 10.0) % 10) + ((int)this.value % 10) + "." + ((int)(this.value * 10.0) % 10) + ((int)(this.value * 100.0) % 10);
        if (this.mode == 1) {
            // Needle sweeps a half circle from the left at zero to the right at the maximum
            double uRad = (1.0 - this.value / this.maxValue) * Math.PI;
            // Needle length is 20 at both ends of the sweep, where |cos| is 1, and 15 at half
            // scale; e.g. value = maxValue/2 gives uRad = π/2 and a 15 px needle pointing straight
            // up.
            double len = (1.5 + Math.abs(Math.cos(uRad)) * 0.5) * 10.0;
            // The pivot sits one pixel left of the horizontal middle and 14 px above labelY, which
            // is 16 px above originY in mode 1.
            int centerX = (this.originX + this.right) / 2 - 1;
            int centerY = this.labelY - 14;
            // Adding 0.5 before the int cast rounds non-negative coordinates to the nearest pixel;
            // y is subtracted because screen y grows downward.
            int px = (int)(centerX + Math.cos(uRad) * len + 0.5);
            int py = (int)(centerY - Math.sin(uRad) * len + 0.5);
            this.canvas.setTint(UiPanel.RED);
            this.canvas.drawLine(centerX, centerY, px, py);
        } else if (this.mode == 0) {
        }
    }

    @Override
    public void drawOverlay(int x, int y, Vector3f min, Vector3f max) {
        // The label is pushed into textBox on every draw, just before textBox draws itself.
        this.textBox.addText(this.label);
        this.textBox.drawOverlay(x, y, min, max);
    }
}
