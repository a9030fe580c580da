/*
 * Dialog with a close picture, a wide bottom button and five text rows whose contents are set
 * through setButtonText. The constructor scales the 600x680 artwork and places the panel to the
 * right of centre. Rows one and two, rows three and four, and row five each get their own colour.
 * Pressing either button toggles selection 0 on this panel.
 */
package app.experiment;

import com.jme3.asset.AssetManager;
import com.jme3.math.ColorRGBA;

class ListMenuScreen extends ButtonPanel {
    String titleKey = _ChemLabResources.registerPic/* 窗口标题 */;
    String[] buttonKeys = { /* 按钮图片关键字 */
            _ChemLabResources.spaceTga, _ChemLabResources.spaceTga
    };
    int[][] buttonLayout = { /* 按钮定位参数 */
            {0, 454, 162, 62, 56},
            {1, 200, 600, 176, 80}
    };
    String[] buttonTexts = {"", "", "", "", ""}; /* 文字内容 */
    int[][] textLayout4 = { /* 文字定位参数 */
            {0, 84, 238, 430, 36, 48},
            {0, 84, 308, 430, 36, 48},
            {0, 84, 378, 430, 36, 48},
            {0, 84, 448, 430, 36, 48},
            {0, 84, 518, 430, 36, 48},
    };

    public ListMenuScreen(AssetManager assetManager, String path, Applet applet) {
        super(assetManager, path, applet);
        int height = host.appSettings.getHeight(); /* 当前屏幕高度 */
        int width = host.appSettings.getWidth();
        //== 图表文件原始尺寸: 600*680
        float rateX = (width * 1.10f) / 600, rateY = height * 1.0f / 680;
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
                textLayout4       /* 文字布局 */
        );
        /* 对话框定位 */
        panelNode.setLocalTranslation(width * 562 / 940f, (height - baseHeight - height * 108 / 600f) / 2f, 0);
        textItems[0].label.setColor(new ColorRGBA(218f / 255f, 64f / 255f, 32f / 255f, 1f)); //第1行标签字体
        textItems[1].label.setColor(new ColorRGBA(218f / 255f, 64f / 255f, 32f / 255f, 1f)); //第2行标签字体
        textItems[2].label.setColor(new ColorRGBA(32f / 255f, 128f / 255f, 128f / 255f, 1f)); //第3行标签字体
        textItems[3].label.setColor(new ColorRGBA(32f / 255f, 128f / 255f, 128f / 255f, 1f)); //第4行标签字体
        textItems[4].label.setColor(new ColorRGBA(80f / 255f, 138f / 255f, 0f, 1f)); //第5行标签字体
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
    public MenuItemView pressItemAt(int x, int y) { /* 处理对话框鼠标点击事件 */
        MenuItemView item = super.pressItemAt(x, y);
        if (item != null) { /* 计算触发响应的节点号 */
            // Both buttons run the same toggle, and lastIndex is not changed here.
            if (item.equals(pictureItems[0])) {
                toggleSelection(0);
            }
            if (item.equals(pictureItems[1])) {
                toggleSelection(0);
            }
        }
        return item;
    }

    @Override
    public void buildChildren() {
    }
}
