/*
 * Centred two-button dialog with a title image and no text rows. The constructor scales the
 * artwork to 62% of the screen and centres it 32 units above the middle. pressItemAt finds which
 * picture button was hit and clears and hides the host side panel. For the first button it also
 * sends a fixed press to host.sc_mouse_prs and, when a board canvas exists, toggles that canvas's
 * selections 0 and 1. Both buttons finish by calling reset.
 */
package app.experiment;

import com.jme3.asset.AssetManager;

class ExitConfirmScreen extends ButtonPanel {
    String[] buttonKeys = { /* 按钮图片关键字 */
            _ChemLabResources.spaceTga, _ChemLabResources.spaceTga
    };
    String titleKey = _ChemLabResources.recordPic; /* 标题图片关键字 */
    int[][] buttonLayout = { /* 按钮定位参数 */
            {1, 176, 284, 136, 64},
            {1, 386, 66, 66, 66}
    };
    String[] buttonTexts = new String[0]; /* 标签文字内容 */
    int[][] textLayout7 = new int[0][]; /* 标签定位参数 */

    public ExitConfirmScreen(AssetManager assetManager, String path, Applet applet) {
        super(assetManager, path, applet);
        int height = host.appSettings.getHeight(); /* 当前屏幕高度 */
        int width = host.appSettings.getWidth();
        // Fits 62% of the screen to the 480x322 artwork. At 1280x720, rateX is about 1.65 and
        // rateY about 1.39, so the smaller value, 1.39, keeps the whole dialog on screen.
        float rateX = (width * 0.62f) / 480, rateY = (height * 0.62f) / 322;
        float uiScale = Math.min(rateX, rateY);
        /* 创建图文界面 */
        build(
                applet.getMenuNode(), /* 挂接结点 */
                uiScale,          /* 缩放系数 */
                titleKey,         /* 标题前缀 */
                buttonKeys,       /* 图像关键字 */
                this,             /* 回调接口 */
                buttonLayout,     /* 按钮布局 */
                buttonTexts,      /* 文字内容 */
                textLayout7       /* 文字布局 */
        );
        /* 标题在窗口中心定位 */
        panelNode.setLocalTranslation((width - baseWidth) / 2, (height - baseHeight) / 2 + 32, 0);
    }

    @Override
    public MenuItemView pressItemAt(int x, int y) { /* 处理鼠标点击事件 */
        MenuItemView item = super.pressItemAt(x, y);
        if (item != null) { /* 计算触发响应的节点号 */
            if (item.equals(pictureItems[0])) {
                lastIndex = 0;
                host.sidePanel.clearSelection();
                host.sidePanel.hideAll();
                // The host press comes after the side panel is cleared and hidden, and before this
                // dialog resets.
                host.sc_mouse_prs(134, 68, 0, true);
                reset();
                // boardCanvas may be null, so its selections are toggled only when it exists.
                if (host.boardCanvas != null) {
                    host.boardCanvas.toggleSelection(0);
                    host.boardCanvas.toggleSelection(1);
                }
            } else if (item.equals(pictureItems[1])) {
                lastIndex = 1;
                host.sidePanel.clearSelection();
                host.sidePanel.hideAll();
                reset();
            }
        }
        return item;
    }

    @Override
    public void buildChildren() {
    }

    /**
     * Sets lastIndex to -1, then clears the selection, hides everything and toggles selection 0,
     * in the same order as the other dialogs.
     */
    public void reset() {
        lastIndex = -1;
        clearSelection();
        hideAll();
        toggleSelection(0);
    }
}
