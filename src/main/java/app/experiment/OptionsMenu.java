/*
 * Builds a ten-button settings panel whose first nine buttons form three groups of three mutually
 * exclusive choices, and applies each choice to a field or to the host. Multi-select is turned on
 * so that one item per group can stay selected at the same time. Pressing a group member hides the
 * other two members, marks itself selected and lays itself out, then sets zoomLimit, dragSpeed or
 * volume; the volume group also pushes the new level out through applyVolume. The tenth button
 * hides itself and the host's side panel.
 */
package app.experiment;

import com.jme3.asset.AssetManager;

class OptionsMenu extends ButtonPanel {

    String[] buttonLabels = {
            AssetPaths.spaceTga,
            AssetPaths.spaceTga,
            AssetPaths.spaceTga,
            AssetPaths.spaceTga,
            AssetPaths.spaceTga,
            AssetPaths.spaceTga,
            AssetPaths.spaceTga,
            AssetPaths.spaceTga,
            AssetPaths.spaceTga,
            AssetPaths.spaceTga
    };

    String caption = AssetPaths.setInfoPic;

    /**
     * Rows 0 to 2, 3 to 5 and 6 to 8 share an x position, so each choice group forms a column; row
     * 9 is the separate tenth button.
     */
    int[][] buttonBounds = {
            { 1, 68, 156, 80, 36 },
            { 1, 68, 225, 80, 36 },
            { 1, 68, 290, 80, 36 },
            { 1, 202, 156, 80, 36 },
            { 1, 202, 225, 80, 36 },
            { 1, 202, 290, 80, 36 },
            { 1, 330, 158, 80, 36 },
            { 1, 330, 226, 80, 36 },
            { 1, 330, 290, 80, 36 },
            { 1, 386, 66, 66, 66 }
    };

    String[] buttonTags = new String[] {
    };

    int[][] hitBounds = new int[][] {
    };

    /**
     * These defaults match the items the constructor preselects: item 4 gives a dragSpeed of 1.0,
     * item 1 a zoomLimit of 0.7 and item 7 a volume of 0.33.
     */
    float dragSpeed = 1.0f;
    float zoomLimit = 0.7f;
    float volume = 0.33f;

    public OptionsMenu(AssetManager assets, String id, Applet display) {
        super(assets, id, display);

        int screenHeight = host.appSettings.getHeight();
        int screenWidth = host.appSettings.getWidth();

        // Fits 62 percent of the screen against a 480 by 322 reference on each axis and keeps the
        // smaller factor; at 1280 by 720 the factors are about 1.653 and 1.386, so 1.386 is used.
        float scaleX = (float) screenWidth * 0.62F / 480;
        float scaleY = (float) screenHeight * 0.62F / 322;

        float scaleF = Math.min(scaleX, scaleY);

        build(display.getMenuNode(), scaleF, this.caption, this.buttonLabels, this, this.buttonBounds,
                this.buttonTags, this.hitBounds);

        this.panelNode.setLocalTranslation((screenWidth - baseWidth) / 2,
                (screenHeight - baseHeight) / 2 + 32, 0);

        this.setMultiSelect(true);

        // Preselects the middle member of each group so the shown state agrees with the field
        // defaults; each item is marked selected before applyLayout is called for it.
        this.pictureItems[1].selected = true;

        this.applyLayout(1);

        this.pictureItems[4].selected = true;
        this.applyLayout(4);

        this.pictureItems[7].selected = true;
        this.applyLayout(7);
    }

    @Override
    public void buildChildren() {
    }

    @Override
    public MenuItemView pressItemAt(int px, int py) {
        MenuItemView result = super.pressItemAt(px, py);

        if (result != null) {
            if (result.equals(pictureItems[0])) {
                lastIndex = 0;
                hideItem(1);
                hideItem(2);
                pictureItems[0].selected = true;

                applyLayout(0);
                zoomLimit = 0.9f;

            } else if (result.equals(pictureItems[1])) {
                lastIndex = 1;
                hideItem(0);
                hideItem(2);
                pictureItems[1].selected = true;

                applyLayout(1);
                zoomLimit = 0.7f;

            } else if (result.equals(pictureItems[2])) {
                lastIndex = 2;
                hideItem(0);
                hideItem(1);
                pictureItems[2].selected = true;

                applyLayout(2);
                zoomLimit = 0.5f;

            } else if (result.equals(pictureItems[3])) {
                lastIndex = 3;
                hideItem(4);
                hideItem(5);
                pictureItems[3].selected = true;

                applyLayout(3);
                dragSpeed = 2.0f;

            } else if (result.equals(pictureItems[4])) {
                lastIndex = 4;
                hideItem(3);
                hideItem(5);
                pictureItems[4].selected = true;

                applyLayout(4);
                dragSpeed = 1.0f;

            } else if (result.equals(pictureItems[5])) {
                lastIndex = 5;
                hideItem(3);
                hideItem(4);
                pictureItems[5].selected = true;

                applyLayout(5);
                dragSpeed = 0.38f;

            } else if (result.equals(pictureItems[6])) {
                lastIndex = 6;
                hideItem(7);
                hideItem(8);
                pictureItems[6].selected = true;

                applyLayout(6);
                volume = 1.0f;
                applyVolume();

            } else if (result.equals(pictureItems[7])) {
                lastIndex = 7;
                hideItem(6);
                hideItem(8);
                pictureItems[7].selected = true;

                applyLayout(7);
                volume = 0.33f;
                applyVolume();

            } else if (result.equals(pictureItems[8])) {
                lastIndex = 7;
                hideItem(6);
                hideItem(7);
                pictureItems[8].selected = true;

                applyLayout(8);
                volume = 0.0f;
                applyVolume();

            } else if (result.equals(pictureItems[9])) {
                // Hides this button, moves the selection back to item 0 and hides the host's side
                // panel.
                lastIndex = 8;
                hideItem(9);
                toggleSelection(0);

                host.sidePanel.hideAll();
            }
        }

        return result;
    }

    /**
     * Sets the sound manager to the stored volume if a sound manager exists, then gives each host
     * button that has an input 62 percent of that volume, skipping null entries; at a volume of
     * 0.33 each input gets about 0.205.
     */
    public void applyVolume() {
        if (host.soundManager != null)
            host.soundManager.setVolume(this.volume);

        if (host.buttons != null) {
            for (int i = 0; i < host.buttons.length; i++) {
                if (host.buttons[i] != null && host.buttons[i].input != null) {

                    host.buttons[i].input.setVolume(0.62f * volume);
                }
            }
        }
    }

    /**
     * Unlike the game-over panel's reset, this only clears lastIndex and toggles item 0; hidden
     * items and the chosen option values stay as they are.
     */
    public void resetSelection() {
        lastIndex = -1;
        toggleSelection(0);
    }

}
