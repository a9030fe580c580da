/*
 * Models a rectangular tank whose volume sums flows from up to eight pipes. It draws the tank as a
 * white box with a colored fill rising from its base, overlays a region of the room widget image,
 * and labels fill percent and volume. Flows given to setFlow land in savedFlows, which step reads,
 * and reset zeroes them with the volume. drawScene centers the label over the box.
 */
package app.experiment;

import com.jme3.math.Vector3f;

class TankPanel extends OverlayPanel {

    double volume, savedVolume, fillRatio;
    int[] pipeCapacities;
    int pipeCount, maxFlow;
    int flowCount;
    String title;
    double[] savedFlows, flows;
    RgbColor outlineColor, fillColor;
    UiPanel scene;
    int x, y, width, height, leftX, topY;
    Applet applet;
    String label;
    double capacity;

    public TankPanel(Applet applet, UiPanel scene, int[] offset,
            int[] rect, double sideLength0, int[] pipeCaps,
            int pipeCount0, RgbColor outlineColor0, String title0) {
        this.applet = null;
        {
            flowCount = 8;
            pipeCount = 0;
            pipeCapacities = new int[flowCount];
            title = "储槽";
            fillRatio = 0.;
            savedFlows = new double[flowCount];
            flows = new double[flowCount];
            volume = 0.;

            label = title;
        }

        this.applet = applet;
        int save[] = new int[4];
        applet.pixelgrabx(applet, rect, save);
        // The fill color is unpacked from the packed RGB int that pixelgrabx writes into save[0].
        fillColor = new RgbColor((save[0] >> 16) & 0xFF, (save[0] >> 8) & 0xFF, (save[0]) & 0xFF);

        this.scene = scene;
        x = offset[0] + rect[0];
        y = offset[1] + rect[1];
        width = rect[2];
        height = rect[3];
        // leftX and topY leave out offset: they address the source region inside the widget image,
        // while x and y place the tank on screen.
        leftX = rect[0];
        topY = rect[1] - rect[3];

        {
            this.outlineColor = outlineColor0;
            pipeCount = pipeCount0;
            // The sideLength argument is used directly as the tank's full volume.
            capacity = sideLength0;
            // pipeCount must not exceed flowCount (8), the length of pipeCapacities and the flow
            // arrays.
            for (int i = 0; i < pipeCount; i++) {
                pipeCapacities[i] = pipeCaps[i];
            }
            this.label = title0;
        }

        boxLeft = x;
        boxTop = y - height;
        boxRight = x + width;
        boxBottom = y;
        title = title0 + title;
        textBox.configure(boxLeft, boxTop, boxRight, boxBottom, 0, true, title, scene);
    }

    @Override
    public void startPlay() {
        volume = savedVolume;
        for (int i = 0; i < flowCount; i++) {
            savedFlows[i] = flows[i];
        }
    }

    @Override
    public void startRecord() {
        savedVolume = volume;
        for (int i = 0; i < flowCount; i++) {
            flows[i] = savedFlows[i];
        }
    }

    @Override
    public void reset() {
        volume = 0.;
        for (int i = 0; i < flowCount; i++) {
            savedFlows[i] = 0.;
        }
    }

    public void setFlow(double flowRate, int index) {
        savedFlows[index] = flowRate;
    }

    @Override
    public void drawOverlay(int centerX, int centerY, Vector3f camLeft, Vector3f camUp) {
        // Decimal places follow capacity, not volume: capacity 0.05 keeps four, so volume 0.012345
        // shows as 0.0123.
        double temp = (capacity >= 1.) ? ((int) (volume * 100.) / 100.)
                : ((capacity >= 0.1) ? ((int) (volume * 1000.) / 1000.)
                : ((capacity >= 0.01) ? ((int) (volume * 10000.) / 10000.)
                : ((capacity >= 0.001) ? ((int) (volume * 100000.) / 100000.)
                : ((int) (volume * 1000000.) / 1000000.))));
        textBox.setText(title + "：液位 " + (int) (fillRatio * 100) + "%"
                + "  体积 " + temp + "m3");
        textBox.draw(centerX, centerY, camLeft, camUp);
    }

    @Override
    public void drawScene(Vector3f camLeft, Vector3f camUp) {
        drawOverlay(x + this.width / 2, this.topY + height / 2, camLeft, camUp);
    }

    @Override
    public void step() {
        for (int i = 0; i < pipeCount; i++) {
            volume += pipeCapacities[i] * savedFlows[i] * timeStep;
        }
        // Volume is held within 0 and capacity, with remainders below 1e-8 snapped to zero.
        if (volume > capacity) {
            volume = capacity;
        }
        if (volume < 0.00000001) {
            volume = 0.;
        }

        fillRatio = volume / capacity;
        // Fill height in pixels: capacity 2, volume 0.5 and height 80 give fillRatio 0.25 and a
        // 20-pixel fill drawn up from y.
        maxFlow = (int) (fillRatio * height);
        scene.setTint(UiPanel.WHITE);
        scene.fillRect(x, y - height, width, height);
        scene.setTint(outlineColor);
        scene.fillRect(x, y - maxFlow, width, maxFlow);
        // Copies the widget region at leftX, topY onto the tank box; drawn last, so it sits over
        // the fill.
        scene.drawWidget(applet.room.widget, x, y - height, x + width, y, leftX, topY, leftX + width, topY + height, null);
    }
}
