/*
 * Builds a two-button panel sized to the screen and centred on it, then acts on presses of those
 * buttons by calling back into the host. The constructor computes a scale, passes the label,
 * bounds and tag arrays to the inherited build, and then positions the panel. pressItemAt reacts
 * to whichever of the two items the inherited hit test returns, and resetSelection returns the
 * panel to its starting selection.
 */
package app.experiment;

import com.jme3.asset.AssetManager;

class GameOverMenu extends ButtonPanel {
    String[] buttonLabels = {
            AssetPaths.spaceTga,
            AssetPaths.spaceTga
    };

    String caption = AssetPaths.varMenuPic;

    int[][] buttonBounds = {
            { 1, 94, 276, 98, 50 },
            { 1, 286, 276, 98, 50 }
    };

    String[] buttonTags = new String[] {
            "", "", "", "", "", "", "", "", ""
    };

    int[][] hitBounds = new int[][] {
    };

    public GameOverMenu(AssetManager assets, String id, Applet display) {
        super(assets, id, display);

        int screenHeight = host.appSettings.getHeight();
        int screenWidth = host.appSettings.getWidth();

        // Each axis scales the panel to half the screen against a 1024 by 480 reference, and the
        // smaller factor is used so the panel fits both ways; at 1280 by 720 the factors are 0.625
        // and 0.75, giving 0.625.
        float scaleX = (float) screenWidth * 0.5f / 1024.0f;
        float scaleY = (float) screenHeight * 0.5f / 480.0f;

        float scaleF = Math.min(scaleX, scaleY);

        build(display.getMenuNode(), scaleF, this.caption, this.buttonLabels, this, this.buttonBounds,
                this.buttonTags, this.hitBounds);

        this.panelNode.setLocalTranslation((screenWidth - baseWidth) / 2,
                (screenHeight - baseHeight) / 2 + 32, 0);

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
                host.scrollMap.reset();
                // The saved selection and the simulated press happen only when the host has an
                // option panel; the restart and the reset follow in either case.
                if (host.optionPanel != null) {
                    host.optionPanel.saveSelection();
                    host.sc_mouse_prs(134, 91, 0, true);
                }
                host.restart();

                resetSelection();

            } else if (result.equals(pictureItems[1])) {
                lastIndex = 1;
                host.sc_mouse_prs(134, 162, 0, true);
                resetSelection();
            }
        }

        return result;
    }

    public void resetSelection() {
        lastIndex = -1;
        clearSelection();
        hideAll();
        toggleSelection(0);
    }
}
