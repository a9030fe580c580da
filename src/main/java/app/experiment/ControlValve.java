/*
 * Shows a valve whose opening, from 0 to 100 percent, is changed by wheel input on its handle and
 * drawn red when closed and green when open. The constructor derives all drawing and hit geometry
 * from a radius and an orientation code; only codes 0 and 3 set that geometry. isHit() turns
 * pointer and wheel input into percent and opening. step() repaints the valve from opening, and
 * drawOverlay() shows the label and percent when the pointer is near the handle. startRecord() and
 * startPlay() save and restore the opening state.
 */
package app.experiment;

import com.jme3.math.Vector3f;

class ControlValve extends OverlayPanel {
    UiPanel canvas;
    int left;
    int top;
    RgbColor rustBrush;
    RgbColor redBrush;
    RgbColor pinkBrush;
    RgbColor greenBrush;
    int radius;
    int orientation;
    int diameter;
    int outerSize;
    int thickness;
    int bodyX;
    int bodyY;
    int bodyLength;
    int bodyThickness;
    int centerX;
    int centerY;
    int pivotX;
    int pivotY;
    String label;
    String baseName;
    /**
     * Integer opening in 0..100; opening is always recomputed as percent/100 inside isHit.
     */
    int percent;
    int[] endXs;
    int[] endYs;
    double opening;
    boolean isOpen;
    boolean wasOpen;
    /**
     * Time of the last accepted wheel change, saved and restored with the other state.
     */
    long lastClickTime;
    long savedLastClickTime;
    int savedPercent;
    double savedOpening;

    /**
     * size holds x, y, radius and orientation. With radius 8 the result is diameter 16, outerSize
     * 18 and thickness 3.
     */
    public ControlValve(UiPanel uiPanel, int[] offset, int[] size, String prefix) {
        this.rustBrush = new RgbColor(164, 80, 0);
        this.redBrush = new RgbColor(234, 34, 0);
        this.pinkBrush = new RgbColor(216, 64, 64);
        this.greenBrush = new RgbColor(33, 166, 66);
        this.label = "调节阀";
        this.baseName = "调节阀";
        this.percent = 0;
        this.endXs = new int[2];
        this.endYs = new int[2];
        this.opening = 0.0D;
        this.isOpen = true;
        this.lastClickTime = 0L;
        this.canvas = uiPanel;
        this.left = size[0] + offset[0];
        this.top = size[1] + offset[1];
        this.label = prefix + this.label;
        this.baseName = prefix;
        this.radius = size[2];
        this.orientation = size[3];
        this.diameter = this.radius * 2;
        this.outerSize = this.radius * 2 + 2;
        this.thickness = this.radius / 4 + 1;
        // The end points are assigned twice in each case and the second values win, e.g. for
        // orientation 0 with radius 8 the ends sit at left-9 and left+9, both at top-18. Any other
        // orientation leaves all geometry at zero.
        switch (this.orientation) {
            case 0:
                this.endXs[0] = this.left - this.radius - 2;
                this.endXs[1] = this.left + this.radius + 2;
                this.endYs[0] = this.top - this.outerSize;
                this.endYs[1] = this.top - this.outerSize;
                this.bodyX = this.left - this.thickness - 1;
                this.bodyY = this.top - this.outerSize;
                this.bodyLength = this.radius + 1;
                this.bodyThickness = this.outerSize;
                this.centerX = this.left;
                this.centerY = this.top - this.diameter;
                this.pivotX = this.centerX;
                this.pivotY = this.centerY;
                // The text box is a 14-pixel square centred on the handle.
                this.boxLeft = this.centerX - 7;
                this.boxRight = this.centerX + 7;
                this.boxTop = this.centerY - 7;
                this.boxBottom = this.centerY + 7;
                this.endXs[0] = this.left - this.radius - 1;
                this.endXs[1] = this.left + this.radius + 1;
                this.endYs[0] = this.top - this.outerSize;
                this.endYs[1] = this.top - this.outerSize;
                break;
            // Vertical layout: the ends are stacked one outerSize to the right of left, and the
            // handle sits a diameter right of bodyX.
            case 3:
                this.endXs[0] = this.left + this.outerSize;
                this.endXs[1] = this.left + this.outerSize;
                this.endYs[0] = this.top - this.radius - 2;
                this.endYs[1] = this.top + this.radius + 2;
                this.bodyX = this.left;
                this.bodyY = this.top - this.thickness - 1;
                this.bodyLength = this.outerSize;
                this.bodyThickness = this.radius + 1;
                this.centerX = this.bodyX + this.diameter;
                this.centerY = this.top;
                this.pivotX = this.centerX;
                this.pivotY = this.centerY;
                this.boxLeft = this.centerX - 7;
                this.boxRight = this.pivotX + 7;
                this.boxTop = this.centerY - 7;
                this.boxBottom = this.pivotY + 7;
                this.endXs[0] = this.left + this.outerSize;
                this.endXs[1] = this.left + this.outerSize;
                this.endYs[0] = this.top - this.radius - 1;
                this.endYs[1] = this.top + this.radius + 1;
        }

        this.textBox.addBox(this.boxLeft, this.boxTop, this.boxRight, this.boxBottom, 0, true, this.label, this.canvas);
    }

    @Override
    public void reset() {
        this.opening = 0.0D;
        this.isOpen = true;
        this.percent = 0;
        this.lastClickTime = 0L;
    }

    @Override
    public void startRecord() {
        this.savedOpening = this.opening;
        this.wasOpen = this.isOpen;
        this.savedPercent = this.percent;
        this.savedLastClickTime = this.lastClickTime;
    }

    @Override
    public void startPlay() {
        this.opening = this.savedOpening;
        this.isOpen = this.wasOpen;
        this.percent = this.savedPercent;
        this.lastClickTime = this.savedLastClickTime;
    }

    @Override
    public boolean isHit(int x, int y, int wheel, int kind) {
        long now = System.currentTimeMillis();
        int dx = 0;
        int dy = 0;
        // Caps one wheel step at 22 percentage points.
        if (wheel > 22) {
            wheel = 22;
        } else if (wheel < -22) {
            wheel = -22;
        }

        // An open valve shows its handle shifted by one radius.
        if (this.opening > 0.0D) {
            switch (this.orientation) {
                case 0:
                    dx = this.radius;
                    break;
                case 3:
                    dy = this.radius;
            }
        }

        int squareDistance = (this.centerX + dx - x) * (this.centerX + dx - x) + (this.centerY + dy - y) * (this.centerY + dy - y);
        int deltaX = this.centerX + dx - x;
        // Squared offsets from the shifted handle; orientation 0 accepts |dx| ≤ 16 and |dy| ≤ 10,
        // and orientation 3 swaps the limits.
        int horizontal = (dx + this.centerX - x) * deltaX;
        int vertical = (this.centerY + dy - y) * (dy + this.centerY - y);
        int inside = 0;
        if (this.orientation == 0) {
            if (horizontal <= 256 && vertical <= 100) {
                inside = 1;
            }
        } else if (this.orientation == 3 && horizontal <= 100 && vertical <= 256) {
            inside = 1;
        }

        boolean result;
        if (inside != 0) {
            // A hit with a non-matching kind still reports true, so the event is consumed without
            // changing the opening.
            if (kind != this.orientation && kind != 99) {
                result = true;
            } else {
                // e.g. percent 90 with wheel 22 gives 112, which is clamped to 100; a result of 0
                // or less becomes 0, which closes the valve.
                this.percent += wheel;
                this.lastClickTime = now;
                if (this.percent > 100) {
                    this.percent = 100;
                } else if (this.percent <= 0) {
                    this.percent = 0;
                }

                this.opening = (double)this.percent / 100.0D;
                result = true;
            }
        } else {
            // A miss changes nothing except re-clamping percent and resyncing opening, then
            // reports false.
            if (this.percent > 100) {
                this.percent = 100;
            }

            if (this.percent <= 0) {
                this.percent = 0;
            }

            this.opening = (double)this.percent / 100.0D;
            result = false;
        }

        return result;
    }

    @Override
    public void drawScene(Vector3f position, Vector3f direction) {
    }

    @Override
    public void drawOverlay(int x, int y, Vector3f position, Vector3f direction) {
        int dx = 0;
        int dy = 0;
        if (this.opening > 0.0D) {
            switch (this.orientation) {
                case 0:
                    dx = this.radius;
                    break;
                case 3:
                    dy = this.radius;
            }
        }

        // Shows the tooltip only within 12 pixels (144 = 12²) of the handle, which moves by one
        // radius when open.
        boolean inside = (dx + this.centerX - x) * (dx + this.centerX - x) + (dy + this.centerY - y) * (dy + this.centerY - y) <= 144;
        if (inside) {
            this.textBox.setText(this.label + "：开度" + this.percent + "%");
            // The text is anchored at the box centre rather than at the pointer.
            this.textBox.drawAt((this.boxLeft + this.boxRight) / 2, (this.boxTop + this.boxBottom) / 2, position, direction);
        }
    }

    @Override
    public void step() {
        // Closed: both end discs with their centre dots and the body bar are drawn in red.
        if (this.opening <= 0.0D) {
            this.canvas.setTint(this.redBrush);
            this.canvas.drawPicture(this.endXs[0] - this.radius, this.endYs[0] - this.radius, this.diameter, this.diameter);
            this.canvas.drawPicture(this.endXs[0] - 2, this.endYs[0] - 2, 4, 4);
            switch (this.orientation) {
                case 0:
                    this.canvas.fillRect(this.bodyX + 1, this.bodyY, this.bodyLength - 2, this.bodyThickness - 1);
                    break;
                case 3:
                    this.canvas.fillRect(this.bodyX, this.bodyY + 1, this.bodyLength - 1, this.bodyThickness - 2);
            }

            this.canvas.drawPicture(this.endXs[1] - this.radius, this.endYs[1] - this.radius, this.diameter, this.diameter);
            this.canvas.drawPicture(this.endXs[1] - 2, this.endYs[1] - 2, 4, 4);
        } else {
            // Open: the first end disc is drawn one pixel offset and a second bar replaces the
            // second disc, all in green.
            this.canvas.setTint(this.greenBrush);
            switch (this.orientation) {
                case 0:
                    this.canvas.drawPicture(this.endXs[0] - this.radius + 1, this.endYs[0] - this.radius + 1, this.diameter, this.diameter);
                    this.canvas.drawPicture(this.endXs[0] - 2 + 1, this.endYs[0] - 2 + 1, 4, 4);
                    this.canvas.fillRect(this.bodyX + 1, this.bodyY, this.bodyLength - 2, this.bodyThickness - 1);
                    this.canvas.fillRect(this.endXs[1] - this.radius + 1, this.endYs[1] - this.radius + 2, this.bodyThickness + 4, this.bodyLength - 1);
                    break;
                case 3:
                    this.canvas.drawPicture(this.endXs[0] - this.radius - 1, this.endYs[0] - this.radius + 1, this.diameter, this.diameter);
                    this.canvas.drawPicture(this.endXs[0] - 2 - 1, this.endYs[0] - 2 + 1, 4, 4);
                    this.canvas.fillRect(this.bodyX, this.bodyY, this.bodyLength, this.bodyThickness - 1);
                    this.canvas.fillRect(this.endXs[1] - this.radius + 1, this.endYs[1] - this.radius + 1, this.bodyThickness - 1, this.bodyLength + 4);
            }
        }

    }
}
