package app.experiment;

import com.jme3.asset.AssetManager;
import com.jme3.math.ColorRGBA;

class MenuPanel extends ButtonPanel {

    String label = ChemLabResources.boundPic;
    String[] labels = new String[] {ChemLabResources.spaceTga};
    int[][] grid = new int[][] {{0,0,0,0,0}};
    String[] values = new String[0];
    int[][] rows = new int[0][];
    ExperimentScrollPanel counterPanel = null;
    HintPanel hintPanel = null;
    ScrollPanel animPanel = null;
    ListPanel textLabel = null;
    int selected = 0;
    
    public MenuPanel(AssetManager assets, String id, Applet host) {
        super(assets, id, host);
        
        build(host.getMenuNode(), -1, label, labels, this, grid, values, rows);
        
        for (int i = 1; i < values.length; i++) {
            textItems[i].label.setColor(new ColorRGBA(64f/255f, 138f/255f, 32f/255f, 1));
        }
        
        hintPanel = new HintPanel(assets, ""+Math.random(), host);
        hintPanel.toggleSelection(0);    
        
        counterPanel = new ExperimentScrollPanel(assets, ""+Math.random(), host);
        counterPanel.toggleSelection(0);
        
        textLabel = new ListPanel(assets, ""+Math.random(), host);
        textLabel.toggleSelection(0);
    }
    
    public void selectItem(int selected) {
        this.selected = selected;
        if(textLabel!=null) textLabel.setMode(selected);
        
    }
    
    public void addLabel(String label) {
        animPanel = new ScrollPanel(assets, ""+Math.random(), host, label);
        animPanel.toggleSelection(0);
    }
    
    public void dispatchSelect(int item) {
        if (selected == 0 && counterPanel!=null) {
            counterPanel.scrollBy(item);
        }
        if (selected == 1 && animPanel!=null) {
            animPanel.scrollBy(item);
        }
        if (selected == 2 && textLabel!=null) {
            textLabel.scroll(item);
        }
        if (selected == 3 && textLabel!=null) {
            textLabel.scroll(item);
        }
        if (selected == 4 && textLabel!=null) {
            textLabel.scroll(item);
        }        
    }
    
    public void advance() {
       if (selected == 2 && textLabel!=null) {
            textLabel.reattach2();
        }
        if (selected == 3 && textLabel!=null) {
            textLabel.reattach2();
        }
        if (selected == 4 && textLabel!=null) {
            textLabel.reattach2();
        }           
    }
    
    public void refreshAnim() {
        if(textLabel!=null) textLabel.reset();
    }
    
    public void setLabelText(String text, int key) {
        if(key < textItems.length) {
            textItems[key].label.setText(text);
            textItems[key].imagePath = text;
        }
    }
    
    @Override
    public void toggleSelection(int i) {
        
        if (hintPanel!=null) {
            hintPanel.toggleSelection(i);
        }
        
        if (i == 0) {
            if (counterPanel!=null) {
                counterPanel.toggleSelection(i);
            }
            if (animPanel!=null) {
                animPanel.toggleSelection(i);
            }
            if (textLabel!=null) {
                textLabel.toggleSelection(i);
            }            
        } else {
            if (selected == 0 && counterPanel!=null) {
                counterPanel.toggleSelection(i);
            }
            if (selected == 1 && animPanel!=null) {
                animPanel.toggleSelection(i);
            }
            if (selected == 2 && textLabel!=null) {
                textLabel.toggleSelection(i);
            }
            if (selected == 3 && textLabel!=null) {
                textLabel.toggleSelection(i);
            }
            if (selected == 4 && textLabel!=null) {
                textLabel.toggleSelection(i);
            }            
        }
        super.toggleSelection(i);
    }
    
    @Override
    public void buildChildren() {
    }
    
}
