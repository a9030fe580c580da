/*
 * Builds a ButtonPanel on the host's menu node from one image entry and one grid row, with no
 * values and no child panels.
 */
package app.experiment;

import com.jme3.asset.AssetManager;

class HintPanel extends ButtonPanel {

    String label = ChemLabResources.textPic;
    String[] labels = new String[] {ChemLabResources.spaceTga};
    int[][] grid = new int[][] {{0,0,0,0,0}};
    String[] values = new String[0];
    int[][] rows = new int[0][];

    public HintPanel(AssetManager assets, String id, Applet host) {
        super(assets, id, host);
        // Subclass field initializers have run by this point, so label, labels and grid are set.
        build(host.getMenuNode(), -1, label, labels, this, grid, values, rows);
    }
    
    @Override
    public void buildChildren() {
        
    }
    
}
