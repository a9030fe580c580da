/*
 * Builds a menu panel of six picture buttons whose bounds the constructor sets before build reads
 * them. Two buttons step a counter between 1 and 7 and reload the numbered preview image in slot
 * 3. Two others set mode, which updateButtons turns into selected flags before laying the panel
 * out again. Slot 0 resets this panel and changes selections on the host's login scene.
 */
package app.experiment;

import com.jme3.asset.AssetManager;
import com.jme3.asset.TextureKey;
import com.jme3.math.ColorRGBA;
import com.jme3.texture.Texture;
import com.jme3.texture.Texture2D;
import com.jme3.ui.Picture;

class  SettingsScreen extends ButtonPanel{
    /**
     * Slot 3 holds the numbered preview image; loadPicture replaces this entry whenever the
     * counter changes.
     */
    String pictureKeys[] = {ChemLabResources.spaceTga, ChemLabResources.spaceTga, ChemLabResources.spaceTga,
    		ChemLabResources.mmDir + "1" + ChemLabResources.pngExt, 
    		ChemLabResources.spaceTga, ChemLabResources.spaceTga};
    String basePath = ChemLabResources.mmBkPic;
    /**
     * Rows read as flag, x, y, width, height; the constructor overwrites every row except row 3.
     */
    int buttonBounds[][] = {
            {1, 386, 66, 66, 66},
            {1, 386, 66, 66, 66},
            {1, 386, 66, 66, 66},
            {0, 0, 532, 940, 532},
            {1, 386, 66, 66, 66},
            {1, 386, 66, 66, 66},
    };
    String labels[] = {""};
    int defaultBounds[][] = {{0, 8, 50, 924, 32, 36}};
    int counter = 1;
    // 1 selects the first toggle button, -1 the second, 0 neither
    int mode = 0;
    public SettingsScreen(final AssetManager assets, boolean flag, final Applet host){
        super(assets, "", host);
        {
        	int w = 94;
        	int x0 = 512;
        	int y0 = 588;
        	int hp = 54;
    		buttonBounds[0][0] = 1;
    		buttonBounds[0][1] = x0;
    		buttonBounds[0][2] = y0;
    		buttonBounds[0][3] = w;
    		buttonBounds[0][4] = hp;
    		buttonBounds[1][0] = 1;
    		buttonBounds[1][1] = 645;
    		buttonBounds[1][2] = y0;
    		buttonBounds[1][3] = w;
    		buttonBounds[1][4] = hp;
    		buttonBounds[2][0] = 1;
    		buttonBounds[2][1] = 754;
    		buttonBounds[2][2] = y0;
    		buttonBounds[2][3] = w;
    		buttonBounds[2][4] = hp;
    		buttonBounds[4][0] = 1;
    		buttonBounds[4][1] = 26;
    		buttonBounds[4][2] = y0;
    		buttonBounds[4][3] = 92;
    		buttonBounds[4][4] = hp;
    		buttonBounds[5][0] = 1;
    		buttonBounds[5][1] = 144;
    		buttonBounds[5][2] = y0;
    		buttonBounds[5][3] = 100;
    		buttonBounds[5][4] = hp;
    	}
        build(host.getMenuNode(), -1.0f, basePath, pictureKeys, this, buttonBounds, labels, defaultBounds);
		textItems[0].label.setColor(new ColorRGBA(0.64f, 0.32f, 0.16f, 1.0f));
        panelNode.setLocalTranslation(0, 0, 0);
    }
    /**
     * Loads image s for slot 3 onto the existing picture; if loading throws or returns null, it
     * returns false and the old texture stays shown.
     */
    public boolean loadPicture(String s){
    	MenuItemView mitem = pictureItems[3];
    	boolean ok = false;
    	Picture pic = mitem.picture;
        int w = buttonBounds[3][3];
        int h = buttonBounds[3][4];
        pictureKeys[3]= ChemLabResources.mmDir + s + ChemLabResources.pngExt;
        Texture tx0 = null;
        try {
        	tx0 = assets.loadTexture(new TextureKey(pictureKeys[3], true));
        } catch (Exception e) {
        	return ok;
        }
        if (tx0 == null) return ok;
        mitem.texture = (Texture2D) tx0;
        mitem.picture.setTexture(assets, (Texture2D) tx0, true);
        return true;
    }
    /**
     * Mode 1 marks slot 4 selected and mode -1 marks slot 5; mode 0 clears both, then applyLayouts
     * redraws.
     */
    public void updateButtons(){
    	if (mode == 1){
        	pictureItems[4].selected = true;
    	} else if (mode == -1){
        	pictureItems[5].selected = true;
    	} else {
        	pictureItems[4].selected = false;
        	pictureItems[5].selected = false;
    	}
    	applyLayouts();
    }

    /**
     * Clamps the counter to 1..7 and always reloads; for example, counter 7 with a=1 becomes 8, is
     * clamped to 7, and image 7 reloads.
     */
    public void adjustCounter(int a){
        counter += a;
        if (counter > 7) counter = 7;
        if (counter < 1) counter = 1;
        loadPicture("" + counter);
    }

    @Override
    public MenuItemView pressItemAt(int x, int y){
        // The base class finds the item; only a hit runs the per-slot action and the button
        // refresh.
        MenuItemView ret = super.pressItemAt(x,y);
        if (ret != null){
            if (ret.equals(pictureItems[0])){
            	lastIndex = -1;
                // Slot 0 hides the login scene's items, resets this panel, then toggles login
                // selections 0 and 1.
                host.loginScene.hideAll();
                reset();
                host.loginScene.updateButtonColor();
                host.loginScene.toggleSelection(0);
                host.loginScene.toggleSelection(1);
            } else if (ret.equals(pictureItems[1])){
            	lastIndex = -1;
            	adjustCounter(-1);
            } else if (ret.equals(pictureItems[2])){
            	lastIndex = -1;
            	adjustCounter(1);
            } else if (ret.equals(pictureItems[4])){
            	lastIndex = -1;
            	mode = 1;
            } else if (ret.equals(pictureItems[5])){
            	lastIndex = -1;
            	mode = -1;
            }
            updateButtons();
        }
        return ret;
    }

	@Override
	public void buildChildren() {
	}
	
    public void reset(){
    	lastIndex = -1;
        clearSelection();
        hideAll();
        toggleSelection(0);	
        
    }
}
