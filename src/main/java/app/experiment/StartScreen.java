/*
 * Two-button dialog at 62% scale, centred like the other confirmation dialogs. Its first button
 * toggles selections 0 then 1 on either the login dialog or the start menu, depending on
 * host.loginMode. It also sets start_play to false and reloadFlag to 1, then toggles selection 0
 * on several host dialogs and the side panel. Its second button resets this dialog, clears the
 * side panel, sends a fixed press to host.sc_mouse_prs and toggles the board canvas selections
 * when a canvas exists.
 */
package app.experiment;

import com.jme3.asset.AssetManager;

class StartScreen extends ButtonPanel {
    String[] buttonKeys = { /* 按钮图片关键字 */
            _ChemLabResources.spaceTga, _ChemLabResources.spaceTga
    };
    String titleKey = _ChemLabResources.returnPic; /* 标题图片关键字 */
    int[][] buttonLayout = { /* 按钮定位参数 */
            {1, 94, 276, 98, 50},
            {1, 286, 276, 98, 50}
    };
    String[] buttonTexts = new String[0]; /* 标签文字内容 */
    int[][] textLayout6 = new int[0][]; /* 标签定位参数 */

    public StartScreen(AssetManager assetManager, String path, Applet applet) {
        super(assetManager, path, applet);
        int height = host.appSettings.getHeight(); /* 当前屏幕高度 */
        int width = host.appSettings.getWidth();
        float rateX = (width * 0.62f) / 480, rateY = (height * 0.62f) / 322;
        float uiScale = Math.min(rateX, rateY);
        /* 创建图文界面 */
        build(applet.getMenuNode(), /* 挂接结点 */
                uiScale,          /* 缩放系数 */
                titleKey,         /* 标题前缀 */
                buttonKeys,       /* 图像关键字 */
                this,             /* 回调接口 */
                buttonLayout,     /* 按钮布局 */
                buttonTexts,      /* 文字内容 */
                textLayout6       /* 文字布局 */
        );
        /* 标题在窗口中心定位 */
        panelNode.setLocalTranslation((width - baseWidth) / 2, (height - baseHeight) / 2 + 32, 0);
    }

    @Override
    public MenuItemView pressItemAt(int x, int y) { /* 处理鼠标点击事件 */
        MenuItemView item = super.pressItemAt(x, y);
        if (item != null) { /* 计算触发响应的节点号 */
            if (item.equals(pictureItems[0])) {
                // A loginMode of 10 selects the login dialog; any other value selects the start
                // menu. Either way, selection 0 is toggled and then selection 1.
                if (host.loginMode == 10) {
                    host.loginDialog.toggleSelection(0);
                    host.loginDialog.toggleSelection(1);
                } else {
                    host.startMenu.toggleSelection(0);
                    host.startMenu.toggleSelection(1);
                }
                host.start_play = false;
                host.reloadFlag = 1;
                // This branch does not call reset, so lastIndex stays 0 afterwards, unlike the
                // second button's path.
                lastIndex = 0;
                host.restartDialog.toggleSelection(0);
                host.viewSettings.toggleSelection(0);
                host.conditionDialog.toggleSelection(0);
                host.recordDialog.toggleSelection(0);
                // The side panel has selection 0 toggled before it is cleared and hidden.
                host.sidePanel.toggleSelection(0);
                host.sidePanel.clearSelection();
                host.sidePanel.hideAll();
            } else if (item.equals(pictureItems[1])) {
                lastIndex = 1;
                // Here reset runs first, before the side panel is cleared and the host press is
                // sent, which is the reverse of the order in the other dialogs.
                reset();
                host.sidePanel.clearSelection();
                host.sidePanel.hideAll();
                host.sc_mouse_prs(134, 91, 0, true);
                // boardCanvas may be null, so its selections are toggled only when it exists.
                if (host.boardCanvas != null) {
                    host.boardCanvas.toggleSelection(0);
                    host.boardCanvas.toggleSelection(1);
                }
            }
        }
        return item;
    }

    @Override
    public void buildChildren() {
    }

    /**
     * Sets lastIndex to -1, then clears the selection, hides everything and toggles selection 0,
     * in that order.
     */
    public void reset() {
        lastIndex = -1;
        clearSelection();
        hideAll();
        toggleSelection(0);
    }
}
