/*
 * Models a pump whose pressure drains while two linked levels are both positive, and draws a
 * blinking pump graphic into the shared scene. setLevels feeds in the two levels. step works out
 * the left and right open flags, and lowers pressure and draws only when both levels are positive.
 * startRecord copies pressure and the valve flag into saved fields and startPlay copies them back,
 * so before any startRecord a restore gives zero and false.
 */
package app.experiment;

class Pump extends OverlayPanel {

    boolean leftOpen, rightOpen, valveOpen;
    double pressure, savedPressure;
    boolean savedValveOpen;
    RgbColor paleBlue, lightCyan, cyan, ivory, aqua, mintWhite;
    double levelB, levelA;
    UiPanel scene;
    int originX, originY, width, height, rightX, bottomY;

    public Pump(UiPanel scene, int[] offset, int[] rect, RgbColor palette) {
        leftOpen = rightOpen = valveOpen = true;
        pressure = 150.;
        paleBlue = new RgbColor(0xc6, 0xfb, 0xef);
        lightCyan = new RgbColor(175, 250, 233);
        cyan = new RgbColor(66, 255, 255);
        ivory = new RgbColor(235, 254, 250);
        aqua = new RgbColor(128, 251, 239);
        mintWhite = new RgbColor(235, 254, 250);
        this.scene = scene;
        originX = offset[0] + rect[0];
        originY = offset[1] + rect[1];
        width = rect[2];
        height = rect[3];
        rightX = originX + width;
        // bottomY is originY minus height; fillRect and drawPicture take this corner as their
        // base.
        bottomY = originY - height;
    }

    @Override
    public void startPlay() {
        pressure = savedPressure;
        valveOpen = savedValveOpen;
    }

    @Override
    public void startRecord() {
        savedPressure = pressure;
        savedValveOpen = valveOpen;
    }

    @Override
    public void reset() {
        pressure = 150.;
        valveOpen = true;
    }

    public void setLevels(double levelA, double levelB) {
        this.levelA = levelA;
        this.levelB = levelB;
        // Pressure refills to 150 only when A holds liquid while B is empty.
        if ((levelA > 0.) && (levelB <= 0.)) {
            pressure = 150.;
        }
    }

    @Override
    public void step() {
        // Left closes only while pressure remains, B has liquid and A is empty; right closes only
        // when pressure is spent and both hold liquid.
        if ((pressure > 0.) && (levelB > 0.) && (levelA <= 0.)) {
            leftOpen = false;
        } else {
            leftOpen = true;
        }
        if ((pressure <= 0.) && (levelB > 0.) && (levelA > 0.)) {
            rightOpen = false;
        } else {
            rightOpen = true;
        }
        if ((levelA <= 0.) || (levelB <= 0.)) {
            return;
        } else {
            // Pressure drops by the square root of ten times level A: levelA 2.5 removes 5 per
            // step, so 150 empties in 30 drawn steps, then stays clamped at 0.
            pressure -= Math.pow(10.0 * levelA, 0.5);
            if (pressure < 0.) pressure = 0.;
            if (valveOpen) {
                scene.setTint(paleBlue);
            } else {
                scene.setTint(lightCyan);
            }
            scene.fillRect(originX, bottomY, width, height);
            if (valveOpen) {
                scene.setTint(cyan);
            } else {
                scene.setTint(ivory);
            }
            scene.drawPicture(originX - 2, bottomY + 3, 3, 3);
            scene.drawPicture(originX + width - 1, bottomY + 3, 3, 3);
            // The middle pictures pick aqua or ivory at random each step, a flicker separate from
            // the valve toggle.
            if (Math.random() > 0.5) {
                scene.setTint(aqua);
            } else {
                scene.setTint(ivory);
            }
            scene.drawPicture(originX + width / 2 - 1, bottomY + 4, 3, 3);
            scene.drawPicture(originX + width / 2 - 1, bottomY - 1, 3, 3);
            // Toggling on each drawn step makes the body and side pictures alternate colors.
            valveOpen = (valveOpen) ? (false) : (true);
        }
    }
}
