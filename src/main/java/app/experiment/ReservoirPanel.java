/*
 * Models a sloped-wall reservoir whose level sums the flows of up to eight pipes, draws its fill
 * as horizontal lines and labels level percent and volume. Callers set per-pipe flows with setFlow
 * and the open flag with setOpen. Each step adds flow times pipe capacity times timeStep, clamps
 * the sum and redraws, and drawScene then labels the box. startRecord copies level, open and all
 * eight flows into saved fields, and startPlay copies them back.
 */
package app.experiment;

import com.jme3.math.Vector3f;

class ReservoirPanel extends OverlayPanel {

    boolean open, savedOpen;
    double[] flows;
    double level, savedLevel, ratio;
    int pipeCount, maxSpread;
    int count;
    String title;
    RgbColor outlineColor, fillColor;
    UiPanel scene;
    int x, y, width, height, r, right, bottom;
    double wallSlope, capacity, maxLevel;
    int percent, pipeCaps[];
    double savedFlows[], r_;

    public ReservoirPanel(Applet applet, UiPanel scene, int[] offset,
            int[] rect, int[] pipeCaps, int pipeCount,
            RgbColor outlineColor0, double sideLength, String title0) {
        count = 8;
        this.pipeCount = 0;
        this.pipeCaps = new int[count];
        title = "储槽";
        ratio = 0.;
        open = true;
        level = 0.;
        flows = new double[count];
        savedFlows = new double[count];

        int save[] = new int[4];

        this.outlineColor = outlineColor0;
        applet.pixelgrabx(applet, rect, save);
        // The fill color is unpacked from the packed RGB int that pixelgrabx writes into save[0].
        fillColor = new RgbColor((save[0] >> 16) & 0xFF, (save[0] >> 8) & 0xFF, (save[0]) & 0xFF);

        this.scene = scene;
        x = offset[0] + rect[0];
        y = offset[1] + rect[1];
        width = rect[2];
        height = rect[3];
        r = rect[4];
        this.title = title0 + title;
        r_ = r * Math.PI / 180.0;
        // Tangent of the wall angle rect[4] in degrees; the small addend keeps the divisor nonzero
        // at 90 degrees.
        wallSlope = Math.sin(r_) / (Math.cos(r_) + 0.00001); //斜边坡度
        //容量计算.
        maxSpread = ((int) (height * wallSlope) > width)
                ? ((int) (height * wallSlope)) : (width);
        right = x + width;
        bottom = y - height;
        // Capacity grows with the square of the wider of slanted spread and width: width 40,
        // height 50, angle 0 and sideLength 10 give maxSpread 40 and capacity 16, and then
        // maxLevel 16*50/100 = 8.
        capacity = maxSpread * maxSpread * sideLength / 1000.;
        this.pipeCount = pipeCount;
        maxLevel = capacity * height / 100.;
        // pipeCount must not exceed count (8), the length of pipeCaps and flows.
        for (int i = 0; i < pipeCount; i++) {
            this.pipeCaps[i] = pipeCaps[i];
        }
        boxLeft = x;
        boxTop = bottom - 4;
        boxRight = right;
        boxBottom = y + 4;
        textBox.configure(boxLeft, boxTop, boxRight, boxBottom, 0, true, this.title, scene);
    }

    @Override
    public void startPlay() {
        level = savedLevel;
        open = savedOpen;
        for (int i = 0; i < count; i++) {
            flows[i] = savedFlows[i];
        }
    }

    @Override
    public void startRecord() {
        savedLevel = level;
        savedOpen = open;
        for (int i = 0; i < count; i++) {
            savedFlows[i] = flows[i];
        }
    }

    @Override
    public void reset() {
        level = 0.;
        open = true;
        for (int i = 0; i < count; i++) {
            flows[i] = 0.;
        }
    }

    public void setOpen(boolean isopen) {
        open = isopen;
    }

    public void setFlow(double flow, int index) {
        flows[index] = flow;
    }

    public double getFlow(int index) {
        return flows[index];
    }

    @Override
    public void drawScene(Vector3f camLeft, Vector3f camUp) {
        drawOverlay(x + this.width / 2, this.bottom + height / 2, camLeft, camUp);
    }

    @Override
    public void drawOverlay(int centerX, int centerY, Vector3f camLeft, Vector3f camUp) {
        // Volume is truncated to 2, 3 or 4 decimals as level falls past 1 and 0.1: 0.56789 shows
        // as 0.567.
        double temp = (level > 1.) ? ((int) (level * 100.) / 100.)
                : ((level > 0.1) ? ((int) (level * 1000.) / 1000.)
                : ((int) (level * 10000.) / 10000.));
        textBox.setText(title + "：液位 " + (int) (ratio * 100)
                + "%" + "：体积 " + temp + "m3");
        textBox.draw(centerX, centerY, camLeft, camUp);
    }

    @Override
    public void step() {
        // Adds 0 or 2 extra rows at random for a rippling surface, dropped when the reservoir is
        // empty.
        int incr = (Math.random() > 0.5) ? 2 : 0;
        int percent1 = 0;
        for (int i = 0; i < pipeCount; i++) {
            level += pipeCaps[i] * flows[i] * timeStep;
        }
        if (level > maxLevel) {
            level = maxLevel;
        }
        // Tiny remainders below 1e-8 snap to zero so an emptied reservoir reads exactly 0.
        if (level < 0.00000001) {
            level = 0.;
        }
        if (level <= 0.) {
            incr = 0;
        }

        // Level over capacity times 100, rounded, then capped at height; since maxLevel is
        // capacity*height/100, a full reservoir draws exactly height rows. Level 4 with capacity
        // 16 gives 25.
        percent = (int) (level / capacity * 100. + 0.5);
        if (percent >= height) {
            percent = height;
        }

        ratio = level / maxLevel;

        scene.setTint(outlineColor);
        // When closed the level still changes but no fill is drawn.
        if (open) {
            while (percent1 < percent + incr) {
                int y0 = y - percent1;
                // Each row sits one unit further from y and shifts right by row times wallSlope,
                // so the lines follow the sloped wall.
                int spread = (int) (percent1 * wallSlope);
                scene.drawLine(x + spread, y0, spread + right, y0);
                percent1++;
            }
        }
    }
}
