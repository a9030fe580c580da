/*
 * Centred two-button dialog with one green text row, scaled to 62% of the screen like the other
 * confirmation dialogs. setButtonText changes that row's text. pressItemAt records which picture
 * button was hit and clears and hides the host side panel. For the first button it also calls
 * host.sidePanel.resetButtons before the dialog resets itself.
 */
package app.experiment;

import com.jme3.asset.AssetManager;
import com.jme3.math.ColorRGBA;

class SingleButtonScreen extends ButtonPanel {
    String[] buttonKeys = { /* 按钮图片关键字 */
            _ChemLabResources.spaceTga, _ChemLabResources.spaceTga
    };
    String titleKey = _ChemLabResources.uploadPic; /* 标题图片关键字 */
    int[][] buttonLayout = { /* 按钮定位参数 */
            {1, 94, 276, 98, 50},
            {1, 286, 276, 98, 50}
    };
    String[] buttonTexts = {""}; /* 标签文字内容 */
    int[][] textLayout8 = { /* 标签定位参数 */
            {0, 44, 218, 390, 36, 44},
    };

    public SingleButtonScreen(AssetManager assetManager, String path, Applet applet) {
        super(assetManager, path, applet);
        int height = host.appSettings.getHeight(); /* 当前屏幕高度 */
        int width = host.appSettings.getWidth();
        // At 800x600, rateX = 496/480 ≈ 1.03 and rateY = 372/322 ≈ 1.16, so the width decides and
        // uiScale is about 1.03.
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
                textLayout8       /* 文字布局 */
        );
        /* 标题在窗口中心定位 */
        panelNode.setLocalTranslation((width - baseWidth) / 2, (height - baseHeight) / 2 + 32, 0);

        //== 标签默认为绿色
        textItems[0].label.setColor(new ColorRGBA(0.0f, 0.5019608f, 0.0f, 1f));
    }

    /**
     * Updates the visible label and the stored imagePath together; an index at or beyond the
     * number of rows is ignored.
     */
    public void setButtonText(String text, int n) {
        if (n < textItems.length) {
            textItems[n].label.setText(text);
            textItems[n].imagePath = text;
        }
    }

    @Override
    public MenuItemView pressItemAt(int x, int y) { /* 处理鼠标点击事件 */
        MenuItemView item = super.pressItemAt(x, y);
        if (item != null) {
            if (item.equals(pictureItems[0])) {
                lastIndex = 0;
                host.sidePanel.clearSelection();
                host.sidePanel.hideAll();
                // Only the first button resets the side panel's buttons; the second only clears
                // and hides the panel.
                host.sidePanel.resetButtons();
                reset();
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
     * in that order.
     */
    public void reset() {
        lastIndex = -1;
        clearSelection();
        hideAll();
        toggleSelection(0);
    }
}
