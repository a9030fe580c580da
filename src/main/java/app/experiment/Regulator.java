/*
 * Models an opening from 0 to 100 percent, controlled by two round knobs on a fixed 51x24 box.
 * isHit lowers the opening for a press near the left knob and raises it for one near the right
 * knob. drawOverlay shows which knob the pointer is over and the current percentage. While the
 * opening is positive, step blinks a bar beside the last-used knob, and it counts pulse down by
 * one each call. startRecord and startPlay save and restore the five state fields, and reset
 * zeroes them.
 */
package app.experiment;

import com.jme3.math.Vector3f;

class Regulator extends OverlayPanel {
    int savedSide;
    long savedLastHitTime;
    int savedOpening;
    boolean savedBlinkPhase;
    int savedPulse;
    RgbColor amberColor = new RgbColor(170, 85, 0);
    RgbColor darkAmberColor = new RgbColor(128, 85, 0);
    RgbColor redColor = new RgbColor(216, 64, 64);
    String label = "";
    int pulse = 0;
    String name = "调节器";
    boolean blinkPhase = true;
    int opening = 0;
    long lastHitTime = 0L;
    int side = 0;
    UiPanel canvas;
    int originX;
    int originY;
    int width;
    int height;
    int right;
    int top;
    int innerX;
    int innerY;
    int innerRight;
    int innerBottom;

    /**
     * Only the first two entries of size are read, because width and height are fixed. Both knob
     * centres sit 12 px in from the sides at the vertical middle; e.g. originX 100 and originY 200
     * put them at (112,188) and (139,188).
     */
    public Regulator(UiPanel panel, int[] origin, int[] size, String prefix) {
        this.canvas = panel;
        this.originX = size[0] + origin[0];
        this.originY = size[1] + origin[1];
        this.label = prefix + this.label;
        // name keeps the bare prefix, and label also equals the prefix because its initial value
        // is empty.
        this.name = prefix;
        this.width = 51;
        this.height = 24;
        this.right = this.originX + this.width;
        this.top = this.originY - this.height;
        this.innerX = this.originX + 12;
        this.innerY = this.top + 12;
        this.innerRight = this.right - 12;
        this.innerBottom = this.innerY;
        this.boxLeft = this.originX - 1;
        this.boxTop = this.top - 1;
        this.boxRight = this.right + 1;
        this.boxBottom = this.originY + 1;
        this.textBox.build(this.boxLeft, this.boxTop, this.boxRight, this.boxBottom, 0, true, this.label, this.canvas);
    }

    @Override
    public void startPlay() {
        this.blinkPhase = this.savedBlinkPhase;
        this.opening = this.savedOpening;
        this.side = this.savedSide;
        this.pulse = this.savedPulse;
        this.lastHitTime = this.savedLastHitTime;
    }

    @Override
    public void startRecord() {
        this.savedBlinkPhase = this.blinkPhase;
        this.savedOpening = this.opening;
        this.savedSide = this.side;
        this.savedPulse = this.pulse;
        this.savedLastHitTime = this.lastHitTime;
    }

    @Override
    public void reset() {
        this.blinkPhase = true;
        this.opening = 0;
        this.side = 0;
        this.pulse = 0;
        this.lastHitTime = 0L;
    }

    @Override
    public boolean isHit(int x, int y, int x2, int y2) {
        boolean hit = true;
        // Presses within 8 px of the left knob lower the opening, of the right knob raise it
        int dxLeft = (this.innerX - x) * (this.innerX - x);
        // Squared distances avoid a square root, and 64 is 8 squared. For example, a press at
        // (115,192) against the left knob at (112,188) gives 9+16 = 25, which is in range.
        int distLeft = (this.innerY - y) * (this.innerY - y) + dxLeft;
        int dxRight = (this.innerRight - x) * (this.innerRight - x);
        int distRight = (this.innerBottom - y) * (this.innerBottom - y) + dxRight;
        long now = System.currentTimeMillis();
        long hold = now - this.lastHitTime;
        if (distLeft <= 64) {
            --this.opening;
            this.side = 0;
        } else if (distRight <= 64) {
            ++this.opening;
            this.side = 1;
            // lastHitTime is updated only in this branch, so hold measures the gap between
            // right-knob presses. Presses under 500 ms apart add 5 to pulse; after reset
            // lastHitTime is 0, so the first press never does.
            if (hold < 500L) {
                this.pulse += 5;
            }
            this.lastHitTime = now;
        } else {
            hit = false;
        }
        // Clamping after the change keeps opening within 0..100, so presses at either limit leave
        // it unchanged.
        if (this.opening > 100) {
            this.opening = 100;
        }
        if (this.opening <= 0) {
            this.opening = 0;
        }
        return hit;
    }

    @Override
    public void drawOverlay(int x, int y, Vector3f min, Vector3f max) {
        int dxLeft = (this.innerX - x) * (this.innerX - x);
        int distLeft = (this.innerY - y) * (this.innerY - y) + dxLeft;
        int dxRight = (this.innerRight - x) * (this.innerRight - x);
        int distRight = (this.innerBottom - y) * (this.innerBottom - y) + dxRight;
        String hint = "";
        // This is the same 8 px test as isHit, so the hint matches what a press at that point
        // would do; outside both knobs the hint is empty.
        if (distLeft <= 64) {
            hint = "(调小)";
        } else if (distRight <= 64) {
            hint = "(调大)";
        }
        this.textBox.addText(this.label + "：" + hint + "开度" + this.opening + "%");
        this.textBox.drawOverlay(x, y, min, max);
    }

    @Override
    public void step() {
        if (this.opening > 0) {
            if (this.blinkPhase) {
                this.canvas.setTint(UiPanel.GREEN);
            } else {
                this.canvas.setTint(this.amberColor);
            }
            // side holds the last knob pressed (0 left, 1 right) and decides which knob gets the
            // 5x10 bar, while blinkPhase alternates green and amber each step.
            if (this.side == 0) {
                this.canvas.fillRect(this.innerX - 1, this.innerY - 4, 5, 10);
            }
            if (this.side == 1) {
                this.canvas.fillRect(this.innerRight - 5, this.innerBottom - 4, 5, 10);
            }
            this.blinkPhase = !this.blinkPhase;
        }
        // pulse decays by one per step and stops at zero, so each quick repeat press adds five
        // steps of pulse.
        if (this.pulse > 0) {
            --this.pulse;
        }
    }
}
