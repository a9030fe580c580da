/*
 * Shows a single picture page in the screen area to the right of the side panel, scaled to that
 * area's width, and lets it scroll vertically between a lower limit and 0 through scrollBy, with
 * scrollOffset holding the current position.
 */
package app.experiment;

import com.jme3.asset.AssetManager;

class ScrollPanel extends ButtonPanel {
    String caption = AssetPaths.hpPicPath;
    String[] buttonLabels = {
            AssetPaths.spaceTga
    };

    int[][] buttonBounds = {
            { 0, 0, 0, 0, 0 }
    };

    String[] buttonTags = new String[] {
    };

    int[][] hitBounds = new int[][] {
    };

    int scrollOffset = 0;

    public ScrollPanel(AssetManager assets, String id, Applet display, String caption) {
        super(assets, id, display);
        this.caption = caption;

        int screenWidth = host.appSettings.getWidth() - ExperimentScreen.sidePanelWidth;
        int menuWidth = 620;
        // the page fills the room's width
        float scaleX = (float) screenWidth / menuWidth;

        build(display.getMenuNode(), scaleX, this.caption, this.buttonLabels, this, this.buttonBounds,
                this.buttonTags, this.hitBounds);

        int screenHeight = host.appSettings.getHeight();
        // The lowest offset is the height difference divided by the scale, clamped to at most 0;
        // for an area 1240 wide the scale is 2.0, and with a screen height of 720 and a base
        // height of 1000 the result is (720 - 1000) / 2 = -140, which is also where the page
        // starts.
        int menuHeight = (int) ((screenHeight - baseHeight) / scaleX);
        if (menuHeight > 0)
            menuHeight = 0;

        this.panelNode.setLocalTranslation(ExperimentScreen.sidePanelWidth + (screenWidth - baseWidth) / 2, 0.0f, 0.0f);
        this.frameItem.picture.setPosition(0.0f, menuHeight);

        this.scrollOffset = menuHeight;
    }

    @Override
    public void buildChildren() {
    }

    public void scrollBy(int offset) {
        int newOffset = scrollOffset + offset;

        int screenHeight = host.appSettings.getHeight();
        int menuHeight = (int) ((screenHeight - baseHeight) / scaleY);
        // Clamps the offset into the range from the lower limit to 0, so scrollBy(200) from -140
        // lands on 0.
        if (newOffset < menuHeight)
            newOffset = menuHeight;
        if (newOffset > 0)
            newOffset = 0;

        this.frameItem.picture.setPosition(0.0f, newOffset);
        scrollOffset = newOffset;

    }
}
