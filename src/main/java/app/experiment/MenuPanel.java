/*
 * Menu ButtonPanel that owns a hint panel, an intro scroll panel, a principle scroll panel created
 * later by addLabel, and a list panel. Scroll, board and selection calls go to the panel matching
 * selected: 0 is intro, 1 is principle, and 2 to 4 all go to listPanel. toggleSelection(0) reaches
 * every sub-panel, while any other value reaches only the hint panel and the current one; both
 * cases end with the ButtonPanel's own handling.
 */
package app.experiment;

import com.jme3.asset.AssetManager;
import com.jme3.math.ColorRGBA;

class MenuPanel extends ButtonPanel {

    String label = ChemLabResources.boundPic;
    String[] labels = new String[] {ChemLabResources.spaceTga};
    int[][] grid = new int[][] {{0,0,0,0,0}};
    String[] values = new String[0];
    int[][] rows = new int[0][];
    ExperimentScrollPanel introPanel = null;
    HintPanel hintPanel = null;
    ScrollPanel principlePanel = null;
    ListPanel listPanel = null;
    /**
     * Any value outside 0..4 makes scroll and board calls reach no sub-panel.
     */
    int selected = 0;
    
    public MenuPanel(AssetManager assets, String id, Applet host) {
        super(assets, id, host);
        
        build(host.getMenuNode(), -1, label, labels, this, grid, values, rows);
        
        for (int i = 1; i < values.length; i++) {
            textItems[i].label.setColor(new ColorRGBA(64f/255f, 138f/255f, 32f/255f, 1));
        }
        
        // Each sub-panel's id is the decimal text of a random double, and each starts with
        // toggleSelection(0).
        hintPanel = new HintPanel(assets, ""+Math.random(), host);
        hintPanel.toggleSelection(0);    
        
        introPanel = new ExperimentScrollPanel(assets, ""+Math.random(), host);
        introPanel.toggleSelection(0);
        
        listPanel = new ListPanel(assets, ""+Math.random(), host);
        listPanel.toggleSelection(0);
    }
    
    public void selectItem(int selected) {
        this.selected = selected;
        // For indices 2 to 4 the same listPanel is used, and its mode tells which list it shows.
        if(listPanel!=null) listPanel.setMode(selected);
        
    }
    
    public void addLabel(String label) {
        // Each call builds a fresh ScrollPanel and replaces the previous reference.
        principlePanel = new ScrollPanel(assets, ""+Math.random(), host, label);
        principlePanel.toggleSelection(0);
    }
    
    public void scrollPage(int delta) {
        if (selected == 0 && introPanel!=null) {
            introPanel.scrollBy(delta);
        }
        if (selected == 1 && principlePanel!=null) {
            principlePanel.scrollBy(delta);
        }
        if (selected == 2 && listPanel!=null) {
            listPanel.scroll(delta);
        }
        if (selected == 3 && listPanel!=null) {
            listPanel.scroll(delta);
        }
        if (selected == 4 && listPanel!=null) {
            listPanel.scroll(delta);
        }        
    }
    
    public void releaseBoard() {
       // Only the list modes release a board, while attachBoard forwards whatever the mode is.
       if (selected == 2 && listPanel!=null) {
            listPanel.releaseBoard();
        }
        if (selected == 3 && listPanel!=null) {
            listPanel.releaseBoard();
        }
        if (selected == 4 && listPanel!=null) {
            listPanel.releaseBoard();
        }           
    }
    
    public void attachBoard() {
        if(listPanel!=null) listPanel.attachBoard();
    }
    
    public void setLabelText(String text, int key) {
        // Keys at or past the end are ignored, but a negative key throws
        // ArrayIndexOutOfBoundsException.
        if(key < textItems.length) {
            textItems[key].label.setText(text);
            // The same text is also stored as the item's imagePath.
            textItems[key].imagePath = text;
        }
    }
    
    @Override
    public void toggleSelection(int i) {
        
        if (hintPanel!=null) {
            hintPanel.toggleSelection(i);
        }
        
        if (i == 0) {
            if (introPanel!=null) {
                introPanel.toggleSelection(i);
            }
            if (principlePanel!=null) {
                principlePanel.toggleSelection(i);
            }
            if (listPanel!=null) {
                listPanel.toggleSelection(i);
            }            
        } else {
            if (selected == 0 && introPanel!=null) {
                introPanel.toggleSelection(i);
            }
            if (selected == 1 && principlePanel!=null) {
                principlePanel.toggleSelection(i);
            }
            if (selected == 2 && listPanel!=null) {
                listPanel.toggleSelection(i);
            }
            if (selected == 3 && listPanel!=null) {
                listPanel.toggleSelection(i);
            }
            if (selected == 4 && listPanel!=null) {
                listPanel.toggleSelection(i);
            }            
        }
        // The ButtonPanel's own selection handling runs only after the sub-panels are updated.
        super.toggleSelection(i);
    }
    
    @Override
    public void buildChildren() {
    }
    
}
