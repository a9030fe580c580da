/*
 * Simulates a U-tube differential manometer drawn as an overlay. setPressure stores the pressure
 * difference plus a random zero bias, clamps it to plus or minus maxPressure and sets the range
 * flag. step turns that value into liquid levels in pixels, and drawOverlay turns it into a height
 * in mm using the densities from setDensities. Both densities start at zero, so setDensities
 * should be called before drawOverlay. isHit toggles a zero-hold state. startRecord and startPlay
 * copy five state fields to their saved copies and back.
 */
package app.experiment;

import com.jme3.math.Vector3f;

/**
 * 显示 U 型压差计的类。
 * 可以设置显示的位置，压力和最大压力。
 * 压力值大于给定的最大值时，示数被限制为最大值，并标记为不在量程内。
 * 应通过 setDensities 设置气体和指示液的密度。
 * 排空按钮位于标题文字中间的位置，半径 8。
 * setPressure：设置两侧被测气压的差值。
 * setDensities：设置当前的气体密度和指示液密度。
 * drawOverlay：绘制读数标签。
 * onStart：绘制管中的液柱和排空按钮。
 * onClose：恢复保存的状态
 * onExit：保存当前状态
 * onEnter：重置为缺省状态
 */
class UTubeManometer extends OverlayPanel {
    /**
     * 保存的数据：压力值。
     */
    double savedPressure;
    /**
     * 保存的数据：随机偏置。
     */
    double savedOffset;
    /**
     * 保存的数据：量程状态。
     */
    boolean savedRange;
    /**
     * 保存的数据：排空按钮的亮暗状态。
     */
    boolean savedClearOn;
    /**
     * 保存的数据：排空按钮是否被按下的状态。
     */
    boolean savedZeroDown;
    /**
     * 压力计指示液液面高度差：单位 mm。
     */
    double heightMm;
    /**
     * 压力计指示液密度：单位 kg/m^3。
     */
    double fluidDensity;
    /**
     * 压力计中的气体密度：单位 kg/m^3。
     */
    double gasDensity;
    int tubeHeight;
    int tubeWidth;
    /**
     * 液面相对零点的偏移：单位像素。
     */
    int levelDelta;
    /**
     * 右侧管下部（指示液）段的长度。
     */
    int rightBottomY;
    /**
     * 左侧管下部（指示液）段的长度。
     */
    int rightTopY;
    /**
     * 右侧管上部段的长度，同时决定右侧管下部段的起点。
     */
    int leftBottomY;
    /**
     * 左侧管上部段的长度，同时决定左侧管下部段的起点。
     */
    int leftTopY;
    /**
     * 指示液颜色，通过 colorIndex 选择。
     */
    RgbColor[] colors = new RgbColor[]{new RgbColor(240, 61, 0), new RgbColor(140, 165, 170)};
    /**
     * 压力计的标签。
     */
    String label = "U型压差计";
    /**
     * 在颜色数组中当前要显示的颜色。
     */
    int colorIndex = 0;
    /**
     * 线宽。
     */
    int lineWidth = 2;
    /**
     * 排空按钮是否处于被按下的状态。
     */
    boolean zeroDown = false;
    /**
     * 当前显示是否在量程内。
     */
    boolean range = true;
    /**
     * 排空时按钮是否以亮色显示，每次绘制交替切换。
     */
    boolean clearOn = true;
    /**
     * 当前显示的压力差：单位 Pa。
     */
    double pressure = 0;
    /**
     * 显示面板。
     */
    UiPanel painter = null;
    /**
     * 左侧管的 x 坐标。
     */
    int leftX;
    /**
     * 右侧管的 x 坐标。
     */
    int rightX;
    /**
     * 右侧管顶端的 y 坐标。
     */
    int tubeBaseY;
    /**
     * 左侧管顶端的 y 坐标。
     */
    int baseY;
    /**
     * 零压差时液面的 y 坐标。
     */
    int tubeTopY;
    /**
     * 管底的 y 坐标。
     */
    int tubeBottomY;
    /**
     * 量程上限：单位 Pa。
     */
    double maxPressure;
    /**
     * 压力差换算为液面像素偏移时使用的范围（液面可变范围的两倍）。
     */
    int pixelRange;
    /**
     * 随机的零点偏置：单位 Pa。
     */
    double randomOffset;

    /**
     * 实例化一个 U 型压差计，并根据给定位置进行初始化。
     * 同时产生一个随机的零点偏置。
     * @param painter     所有控件要使用的绘图界面
     * @param offset      位置偏移（x, y）
     * @param border      左侧管 x、右侧管 x、管顶 y、零点 y、管底 y
     * @param type        指示液颜色序号
     * @param maxPressure 量程上限，单位 Pa
     * @param label       标签前缀
     */
    public UTubeManometer(UiPanel painter, int[] offset, int[] border, int type, double maxPressure, String label) {
        this.painter = painter;
        leftX = offset[0] + border[0];
        rightX = offset[0] + border[1];
        baseY = offset[1] + border[2];
        tubeBaseY = baseY;
        tubeTopY = offset[1] + border[3];
        tubeBottomY = offset[1] + border[4];
        colorIndex = type;
        this.maxPressure = maxPressure;
        // In step the pressure ratio is scaled by this value and then halved, so a full-scale
        // pressure moves each level by tubeBottomY - tubeTopY pixels.
        pixelRange = 2 * (tubeBottomY - tubeTopY);
        int dColorX = leftX + 1;
        boxLeft = dColorX - 2;
        // The label box starts 18 px above the tube tops, which leaves room for the title; the
        // clear button is centred 4 px below this edge.
        boxTop = baseY - 18;
        boxRight = rightX + 1;
        boxBottom = tubeBottomY + 1;
        this.label = label + this.label;
        // The bias is uniform within half a percent of full scale on either side, e.g. within ±50
        // Pa when maxPressure is 10000.
        randomOffset = 0.01 * (Math.random() - 0.5) * maxPressure;
        textBox.configure(boxLeft, boxTop, boxRight, boxBottom, 0, true, this.label, painter);
    }

    /**
     * 恢复保存的状态。
     */
    @Override
    public void startPlay() {
        // If no startRecord has run yet, the saved fields still hold Java defaults, so this
        // restores zeroDown, range and clearOn as false and pressure and offset as 0.
        zeroDown = savedZeroDown;
        range = savedRange;
        clearOn = savedClearOn;
        pressure = savedPressure;
        randomOffset = savedOffset;
    }

    /**
     * 保存当前状态。
     */
    @Override
    public void startRecord() {
        savedZeroDown = zeroDown;
        savedRange = range;
        savedClearOn = clearOn;
        savedPressure = pressure;
        savedOffset = randomOffset;
    }

    /**
     * 重置为缺省状态，并重新产生随机的零点偏置。
     */
    @Override
    public void reset() {
        // Unlike startPlay, this draws a fresh bias, so each reset gives a new zero error.
        zeroDown = false;
        range = true;
        clearOn = true;
        pressure = 0;
        randomOffset = 0.01 * (Math.random() - 0.5) * maxPressure;
    }

    /**
     * 设置压力计的压力值。
     * 此处的值已经是两端压力的差值。
     * @param pressure 实际压力值。
     */
    public void setPressure(double pressure) {
        // The bias is added first, and the zero-hold check then overrides the whole sum with 0
        // whatever the input is.
        this.pressure = this.randomOffset + pressure;
        if (this.zeroDown)
            this.pressure = 0;
        if (this.pressure > maxPressure) {
            this.pressure = maxPressure;
            range = false;
        } else if (this.pressure < -maxPressure) {
            this.pressure = -maxPressure;
            range = false;
        } else {
            range = true;
        }
    }

    /**
     * 检查鼠标点击的位置是否是排空按钮位置。如果是，切换排空状态并清除零点偏置。
     * @param x 鼠标位置 x
     * @param y 鼠标位置 y
     * @return 选中了按钮则返回 true
     */
    @Override
    public boolean isHit(int x, int y, int cx, int cy) {
        // The button centre is 4 px below the box top and midway across it; a click counts when
        // its squared distance is at most 64, i.e. a radius of 8. cx and cy are not used.
        int cenY = 4 + boxTop;
        int cenX = (boxLeft + boxRight) / 2;
        if ((cenX - x) * (cenX - x) + (cenY - y) * (cenY - y) > 64)
            return false;
        else {
            zeroDown = !zeroDown;
            // Clearing the bias here means later setPressure calls read without it until reset
            // draws a new one.
            randomOffset = 0;
            return true;
        }
    }

    /**
     * 设置当前的气体和指示液的密度。
     * @param gasDensity   气体当前的密度，单位 kg/m^3
     * @param fluidDensity 压力计指示液当前的密度，单位 kg/m^3
     */
    public void setDensities(double gasDensity, double fluidDensity) {
        this.gasDensity = gasDensity;
        this.fluidDensity = fluidDensity;
    }

    /**
     * 根据压力差计算液面高度差并显示读数。
     */
    @Override
    public void drawOverlay(int startX, int startY, Vector3f eye, Vector3f look) {
        // The height is Δp / ((ρfluid − ρgas)·g) in metres, times 1000; e.g. 981 Pa with water at
        // 1000 and gas at 0 gives 100 mm.
        heightMm = pressure / ((fluidDensity - gasDensity) * 9.81) * 1000.;
        // The cast truncates toward zero at one decimal place, so 12.37 shows as 12.3 and -12.37
        // as -12.3.
        textBox.setText(label + "(指示液" + fluidDensity + "kg/m3)：" + (((long) (heightMm * 10)) / 10.) + "mm ");
        textBox.draw(startX, startY, eye, look);
    }

    /**
     * 绘制两侧管中的气体段和指示液段；排空时绘制闪烁的排空按钮。
     */
    @Override
    public void step() {
        int cenY = 4 + boxTop;
        int cenX = (boxLeft + boxRight) / 2;
        // For full scale 10000 Pa and a pixelRange of 120, 5000 Pa gives (int)60.5 = 60 and then
        // 30 px. For negative values, adding 0.5 and casting truncates toward zero rather than
        // rounding.
        levelDelta = ((int) (pressure / maxPressure * pixelRange + 0.5)) / 2;
        // The left column is gas from baseY down to the zero level plus delta, with liquid below
        // it to tubeBottomY. The right column uses minus delta, so a positive pressure lowers the
        // left level and raises the right one.
        leftTopY = tubeTopY + levelDelta - baseY;
        rightTopY = tubeBottomY - (tubeTopY + levelDelta);
        leftBottomY = (tubeTopY - levelDelta - baseY);
        rightBottomY = tubeBottomY - (tubeTopY - levelDelta);
        painter.setTint(new RgbColor(68, 205, 238));
        painter.fillRect(leftX, baseY, lineWidth, leftTopY);
        painter.fillRect(rightX, tubeBaseY, lineWidth, leftBottomY);
        // colorIndex comes straight from the constructor's type and must be 0 or 1 for this array.
        painter.setTint(colors[colorIndex]);
        painter.fillRect(leftX, baseY + leftTopY, lineWidth, rightTopY);
        painter.fillRect(rightX, tubeBaseY + leftBottomY, lineWidth, rightBottomY);
        if (zeroDown) {
            // On alternate frames the tint is left as the liquid colour, so the button blinks
            // while zeroDown is set.
            if (clearOn)
                painter.setTint(UiPanel.GREEN);
            painter.drawPicture(cenX - 2, cenY - 3, 6, 6);
            clearOn = !clearOn;
        }
    }
}
