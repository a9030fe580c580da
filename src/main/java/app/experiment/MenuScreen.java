package app.experiment;

import com.jme3.asset.AssetManager;

class MenuScreen extends ButtonPanel {
    String[] buttonLabels = { ChemLabResources.spaceTga,
            ChemLabResources.spaceTga };

    String defaultTitle = ChemLabResources.restartPic;

    int[][] buttonBounds = {
            { 1, 94, 276, 98, 50 },
            { 1, 286, 276, 98, 50 }
    };

    String[] emptyStrings = new String[0];

    int[][] emptyTable = new int[0][];

    public MenuScreen(AssetManager assets, String tooltip,
            Applet applet) {
        super(assets, tooltip, applet);
        int cx = host.appSettings.getHeight();
        int cz = host.appSettings.getWidth();
        float sx = Math.min(cz * 0.5f / 480, cx * 0.5f / 322);
        build(applet.getMenuNode(),
                sx,
                defaultTitle,
                buttonLabels,
                this,
                buttonBounds,
                emptyStrings,
                emptyTable);
        panelNode.setLocalTranslation((cz - baseWidth) / 2,
                (cx - baseHeight) / 2 + 32,
                0.0f);
    }

    public void resetState() {
        lastIndex = -1;
        clearSelection();
        hideAll();
        toggleSelection(0);
    }

    @Override
    public MenuItemView pressItemAt(int screenX, int screenY) {
        MenuItemView view = super.pressItemAt(screenX, screenY);
        if (view != null) {
            if (view.equals(pictureItems[0])) {
                lastIndex = 0;
                host.scrollMap.reset();
                if (host.optionPanel != null) {
                    host.optionPanel.saveSelection();
                    host.sc_mouse_prs(134, 91, 0, true);
                }
                host.restart();
                resetState();
            } else if (view.equals(pictureItems[1])) {
                lastIndex = 1;
                host.sc_mouse_prs(134, 162, 0, true);
                resetState();
            }
        }
        return view;
    }

    @Override
    public void buildChildren() {
    }
}
