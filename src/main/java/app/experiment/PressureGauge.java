package app.experiment;

import com.jme3.math.Vector3f;

/**
 * 显示压力表的类。
 * 可以设置显示的位置，以及压力值。
 * 压力值大于给定的最大值时，示数被限制为最大值，并标记为不在量程内。
 * setPressure：设置压力表指示的压力值
 * drawOverlay：绘制压力表标签，显示的示数为 setPressure 确定的值。
 * onClose：恢复保存的状态
 * onExit：保存当前状态
 * onEnter：重置为缺省状态
 */
class PressureGauge extends OverlayPanel {
    /**
     * 保存的压力值。
     */
    double savedPressure;
    /**
     * 保存的量程状态。
     */
    boolean savedVisible;
    /**
     * 压力表颜色。
     */
    RgbColor color = null;
    /**
     * 报警颜色（红色）。
     */
    RgbColor alarmColor = new RgbColor(255, 0, 0);
    /**
     * 当前显示的压力表标签。
     */
    String label = "表";
    /**
     * 压力值是否在量程内。
     */
    boolean visible = true;
    /**
     * 当前显示的用以绘制压力表示数的压力值：单位 Pa。
     */
    double pressure = 0;
    /**
     * 显示面板。
     */
    UiPanel painter = null;
    /**
     * 标签区域左上角 x 坐标：单位像素。
     */
    int originX;
    /**
     * 标签区域左上角 y 坐标：单位像素。
     */
    int originY;
    /**
     * 标签区域右下角 x 坐标：单位像素。
     */
    int endX;
    /**
     * 标签区域右下角 y 坐标：单位像素。
     */
    int endY;
    /**
     * 量程上限：单位 Pa。
     */
    double maxPressure;

    /**
     * 实例化一个压力表，并初始化标签文本框。
     * @param painter     所有控件要使用的绘图界面
     * @param offset      位置偏移（x, y）
     * @param border      标签区域（左, 上, 右, 下）
     * @param maxPressure 量程上限，单位 Pa
     * @param type        标签前缀
     */
    public PressureGauge(UiPanel painter, int[] offset, int[] border, double maxPressure, String type) {
        // Label area is the border rectangle shifted by offset; the text box is then grown by one
        // pixel on every side.
        this.painter = painter;
        originX = offset[0] + border[0];
        originY = offset[1] + border[1];
        label = type + label;
        endX = border[2] + offset[0];
        endY = border[3] + offset[1];
        this.maxPressure = maxPressure;
        int dColorX = originX + 1;
        boxLeft = dColorX - 2;
        int dColorY = originY + 1;
        boxTop = dColorY - 2;
        boxRight = endX + 1;
        boxBottom = endY + 1;
        textBox.configure(boxLeft, boxTop, boxRight, boxBottom, 0, true, label, painter);
    }

    /**
     * 恢复保存的状态。
     */
    @Override
    public void startPlay() {
        // Restores what startRecord saved; before any startRecord this is pressure 0 and out of
        // range.
        visible = savedVisible;
        pressure = savedPressure;
    }

    /**
     * 保存当前状态。
     */
    @Override
    public void startRecord() {
        savedVisible = visible;
        savedPressure = pressure;
    }

    /**
     * 重置为缺省状态。
     */
    @Override
    public void reset() {
        visible = true;
        pressure = 0;
    }

    /**
     * 压力表没有额外的图形需要绘制。
     */
    @Override
    public void step() {
    }

    /**
     * 设置当前的压力表示数。
     * @param pressure 压力值，单位为 Pa
     */
    public void setPressure(double pressure) {
        // Only the upper limit is clamped; negative values pass through unchanged and count as in
        // range.
        if ((this.pressure = pressure) > maxPressure) {
            this.pressure = maxPressure;
            visible = false;
        } else {
            visible = true;
        }
    }

    /**
     * 绘制压力表标签，示数单位为 kPa。
     */
    @Override
    public void drawOverlay(int startX, int startY, Vector3f eye, Vector3f look) {
        // Pa to kPa, truncated toward zero to two decimals: 12345 Pa gives (long)1234.5 = 1234,
        // shown as 12.34kpa.
        textBox.setText(label + "：" + ((long) (pressure * 0.1)) / 100. + "kpa");
        textBox.draw(startX, startY, eye, look);
    }
}
