/*
 * Draws an animated arrow marker whose stripes swap between a lightened and a darkened shade of a
 * base colour on each step while progress is positive. The constructor derives both shades from
 * base once. setProgress is the only input, and step draws nothing when progress is zero or
 * negative. startRecord and startPlay save and restore progress and the alternate flag, and reset
 * clears them.
 */
package app.experiment;

class FlowArrow extends OverlayPanel {
    double savedProgress;
    boolean savedAlternate;
    RgbColor highlightColor = new RgbColor(235, 254, 250);
    boolean alternate = true;
    double progress = 0.0;
    RgbColor shadowColor;
    int height;
    int width;
    int originY;
    int right;
    int top;
    int left;
    UiPanel canvas;

    /**
     * Four entries of size are read: the x and y offsets added to origin, then width and height.
     * originY is the bottom edge and top = originY - height.
     */
    public FlowArrow(UiPanel panel, int[] origin, int[] size, RgbColor base) {
        this.canvas = panel;
        this.left = size[0] + origin[0];
        this.originY = size[1] + origin[1];
        this.width = size[2];
        this.height = size[3];
        this.right = this.left + this.width;
        this.top = this.originY - this.height;
        // The highlight is base scaled by 1.33 per channel and capped at 1.0; e.g. a channel of
        // 0.6 becomes 0.798, while 0.9 would give 1.197 and is capped to 1.0.
        float r = 1.33F * base.color.r;
        float g = 1.33F * base.color.g;
        float b = 1.33F * base.color.b;
        if (r > 1.0F) {
            r = 1.0F;
        }
        if (g > 1.0F) {
            g = 1.0F;
        }
        if (b > 1.0F) {
            b = 1.0F;
        }
        // The channels overwrite the highlightColor instance created at field initialisation,
        // replacing its initial values.
        this.highlightColor.color.r = r;
        this.highlightColor.color.g = g;
        this.highlightColor.color.b = b;
        this.shadowColor = new RgbColor(235, 254, 250);
        // The shadow scales base by 0.88 under the same caps, so a channel of 0.5 becomes 0.44.
        r = 0.88F * base.color.r;
        g = 0.88F * base.color.g;
        b = 0.88F * base.color.b;
        if (r > 1.0F) {
            r = 1.0F;
        }
        if (g > 1.0F) {
            g = 1.0F;
        }
        if (b > 1.0F) {
            b = 1.0F;
        }
        this.shadowColor.color.r = r;
        this.shadowColor.color.g = g;
        this.shadowColor.color.b = b;
    }

    @Override
    public void startPlay() {
        this.progress = this.savedProgress;
        this.alternate = this.savedAlternate;
    }

    @Override
    public void startRecord() {
        this.savedProgress = this.progress;
        this.savedAlternate = this.alternate;
    }

    @Override
    public void reset() {
        this.progress = 0.0;
        this.alternate = true;
    }

    public void setProgress(double newProgress) {
        this.progress = newProgress;
    }

    @Override
    public void step() {
        if (this.progress <= 0.0) {
        } else {
            // The four bars widen downward (3, 5, 9, 11 px) and are all centred on left+2.5. The
            // first and third bars share one shade and the second and fourth the other, and
            // alternate swaps them each step so the shading appears to move.
            if (this.alternate) {
                this.canvas.setTint(this.shadowColor);
            } else {
                this.canvas.setTint(this.highlightColor);
            }
            this.canvas.fillRect(this.left + 1, this.top, 3, 2);
            this.canvas.fillRect(this.left - 2, this.top + 4, 9, 2);
            if (this.alternate) {
                this.canvas.setTint(this.highlightColor);
            } else {
                this.canvas.setTint(this.shadowColor);
            }
            this.canvas.fillRect(this.left, this.top + 2, 5, 2);
            this.canvas.fillRect(this.left - 3, this.top + 6, 11, 2);
            if (this.alternate) {
                this.canvas.setTint(this.highlightColor);
            } else {
                this.canvas.setTint(this.shadowColor);
            }
            // The two tail lines drop 3 px in one phase and 5 px in the other, so their ends wag
            // as the phase flips.
            int tailHeight = this.alternate ? 3 : 5;
            this.canvas.drawLine(this.left + 1, this.top + this.height - 5, this.left - 2, this.top + this.height - 5 + tailHeight);
            this.canvas.drawLine(this.left + this.width - 3, this.top + this.height - 5, this.left + this.width - 1, this.top + this.height - 5 + tailHeight);
            this.alternate = !this.alternate;
        }
    }
}
