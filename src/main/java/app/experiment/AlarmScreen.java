/*
 * Shows a one-row alarm banner to the right of the side panel that cycles through the active
 * monitored lines. resetAlarm copies each host line whose scroll-map count is positive and whose
 * on flag is set into alarmLines, then restarts the clock. pickItemAt, called with pointer
 * coordinates, moves to the next entry about every 1.1 s and alternates the message colour. When
 * the cycle time runs out it calls resetAlarm again. startTime, lastStepTime, alarmCount and
 * alarmIndex are shared by these two methods.
 */
package app.experiment;

import com.jme3.asset.AssetManager;
import com.jme3.font.BitmapFont;
import com.jme3.math.ColorRGBA;

class AlarmScreen extends ButtonPanel {
    String[] buttonKeys = {_ChemLabResources.spaceTga}; /* 按钮图片关键字 */
    String titleKey = _ChemLabResources.warnInfoPic; /* 标题前缀图片关键字 */
    int[][] buttonLayout = {{0,   0,   0,   0,  0}
    }; /* 按钮定位参数 */
    String[] messageParts = {"", "报警信息： ", ""};
    int[][] textLayout2 = { /* 文字定位参数 */
            {0, 64, 26, 64, 22, 22},
            {0, 128, 26, 96, 22, 22},
            {0, 224, 26, 416, 22, 22},
    };
    /**
     * Times are in milliseconds. A startTime of 0 makes the elapsed check in pickItemAt pass on
     * the next call, which takes a fresh snapshot.
     */
    long startTime = 0, lastStepTime = 0;
    /**
     * Holds 99 fixed slots that resetAlarm fills from index 0; slots past alarmCount stay null.
     */
    String alarmLines[] = new String[99];
    int alarmCount = 0, alarmIndex = 0;
    /**
     * Flip flag for the third row: true paints the next message red, and false paints it
     * normalColor.
     */
    boolean flashOn = true;
    ColorRGBA normalColor = new ColorRGBA(0.3137255f, 0.627451f, 0.15686275f, 1f);

    public AlarmScreen(AssetManager assetManager, String path, Applet applet) {
        super(assetManager, path, applet);
        int height = host.appSettings.getHeight(); /* 当前屏幕高度 */
        int width = host.appSettings.getWidth();
        // Fits the 640x36 artwork into the width right of the side panel and into the screen
        // height. For example, 1280 px of free width and a height of 72 give 2 on each axis, so
        // uiScale is 2.
        float rateX = ((width - ExperimentScreen.sidePanelWidth) * 1f) / 640, rateY = height * 1f / 36;
        //== 图表文件原始尺寸: 640*36
        float uiScale = Math.min(rateX, rateY);
        /* 创建图文界面 */
        build(
                applet.getMenuNode(), /* 挂接结点 */
                uiScale,          /* 缩放系数 */
                titleKey,         /* 标题前缀 */
                buttonKeys,       /* 图像关键字 */
                this,             /* 回调接口 */
                buttonLayout,     /* 按钮布局 */
                messageParts,     /* 文字内容 */
                textLayout2       /* 文字布局 */
        );

        /* 标题在窗口中心定位 */
        panelNode.setLocalTranslation(ExperimentScreen.sidePanelWidth + (width - ExperimentScreen.sidePanelWidth - baseWidth) / 2, height - baseHeight - 1, 0);
        // The number row is right-aligned, the fixed caption centred and the message left-aligned,
        // so the number and the message sit against either side of the caption.
        textItems[0].label.setColor(new ColorRGBA(1f, 0f, 0f, 1f)); //第1行标签字体
        textItems[1].label.setColor(new ColorRGBA(1f, 0f, 0f, 1f)); //第2行标签字体
        textItems[2].label.setColor(new ColorRGBA(1f, 0.2509804f, 0.0627451f, 1f)); //第3行标签字体
        textItems[0].label.setAlignment(BitmapFont.Align.Right); //第1行文字对齐
        textItems[1].label.setAlignment(BitmapFont.Align.Center); //第2行文字对齐
        textItems[2].label.setAlignment(BitmapFont.Align.Left); //第3行文字对齐
    }

    public void resetAlarm() {
        alarmCount = 0;
        alarmIndex = 0;
        lastStepTime = 0;
        startTime = System.currentTimeMillis();
        // Clears the old snapshot first so that text from a longer earlier list cannot remain in
        // the slots.
        for (int i = 0; i < alarmLines.length; i++) {alarmLines[i] = null;}
        for (int i = 0; i < host.lineCount; i++) {
            // A line counts only if it has a positive count in host.scrollMap, is non-null and is
            // switched on; its title and value are joined into one message.
            if (host.scrollMap.counts[i] > 0 && host.lines[i] != null &&
                    host.lines[i].on) {
                alarmLines[alarmCount] = host.lines[i].title +
                        host.lines[i].value;
                alarmCount++;
            }
        }
        // With no alarms, startTime is set to zero and startAlarm is called. Because elapsed is
        // then measured from zero, every later pickItemAt call runs resetAlarm again until an
        // alarm appears.
        if (alarmCount <= 0) {startTime = 0; startAlarm();} /* 无报警复位 */
    }

    @Override
    public MenuItemView pressItemAt(int x, int y) {
        MenuItemView item = super.pressItemAt(x, y);
        if (item != null) { /* 触发响应 */
            if (item.equals(pictureItems[0])) {
                lastIndex = 1;
                startAlarm();
            }
        }
        return item;
    }

    @Override
    public MenuItemView pickItemAt(int x, int y) {
        if (enabled) {
            super.pickItemAt(x, y);
            long now = System.currentTimeMillis();
            long elapsed = now - startTime;
            long spent = now - lastStepTime;
            // A cycle lasts 2*2222*alarmCount+1111 ms. With 3 alarms that is 14443 ms, after which
            // the list is rebuilt from the current host state.
            if (elapsed >= (2 * 2222 * alarmCount + 1111)) {
                resetAlarm();
            } else if (spent >= 1110) { /* 移动标签 */
                // Both imagePath and the label text are set, so the stored text and the displayed
                // text match.
                textItems[0].imagePath = (alarmIndex + 1) + " 号";
                textItems[0].label.setText(textItems[0].imagePath);
                textItems[2].imagePath = alarmLines[alarmIndex];
                textItems[2].label.setText(textItems[2].imagePath);
                if (flashOn) {
                    textItems[2].label.setColor(ColorRGBA.Red);
                } else {
                    textItems[2].label.setColor(normalColor);
                }
                // Flipping after each step makes the message alternate between red and normalColor
                // from one entry to the next.
                flashOn = !flashOn; /* 页灯变换 */
                lastStepTime = now;
                alarmIndex++;
                // Wraps the index back to 0 so it does not reach alarmCount and points at a filled
                // slot.
                if (alarmIndex >= alarmCount) {alarmIndex = 0;}
            }
        }
        // Returns null in every case, so callers get no item from this banner even when the
        // pointer is over it.
        return null;
    }

    @Override
    public void buildChildren() {
    }

    public void startAlarm() {
        // Sets lastIndex to -1, then clears the selection, hides everything and toggles selection
        // 0, in that order.
        lastIndex = -1;
        clearSelection();
        hideAll();
        toggleSelection(0); /* 显示报警面板 */
    }
}
