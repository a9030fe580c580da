/*
 * Builds and drives a clickable panel in a jME3 GUI scene: a scaled background frame, a row of
 * picture buttons with frame-by-frame animated overlays, and a set of bitmap text labels.
 * buildWithScale must run first. It scales the caller's spec arrays in place, keeps unscaled
 * copies as layouts, then createItems turns each row into a MenuItemView and buildChildren lets a
 * subclass add more. Screen points are made relative to panelNode's world translation and tested
 * against each item's scrollX/scrollY/width/height box, which hold scaled values. Pictures and
 * labels are placed with unscaled values inside panelNode, whose local scale enlarges them.
 * Picture selection, sub-panel nodes and animation state are parallel arrays indexed by picture
 * item.
 */
package app.experiment;

import com.jme3.asset.AssetManager;
import com.jme3.asset.TextureKey;
import com.jme3.font.BitmapFont;
import com.jme3.font.BitmapText;
import com.jme3.font.LineWrapMode;
import com.jme3.font.Rectangle;
import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector3f;
import com.jme3.scene.Node;
import com.jme3.texture.Texture;
import com.jme3.texture.Texture2D;
import com.jme3.ui.Picture;

import java.lang.reflect.Array;

/**
 * Subclasses supply buildChildren. The other methods expect buildWithScale to have run, since the
 * item arrays, counts and layouts are created there.
 */
abstract class ButtonPanel {
    AssetManager assets;

    // Flag, x, y, width, height, font size of each text label.
    int textSpec[][];
    // Flag, x, y, width, height of each picture item.
    int pictureSpec[][];
    /**
     * Unscaled copies of the text and picture spec rows made in buildWithScale, with y flipped
     * against the base height; labels and pictures are placed with these inside the scaled
     * panelNode.
     */
    int textLayout[][];
    int pictureLayout[][];
    // The texture maps that make the buttons.
    String pictureTextures[];
    // The labels of the text items.
    String textLabels[];
    // The name of this panel.
    String name;
    /**
     * Frame size; after buildWithScale it is the scaled size, which sub-panels read as their panel
     * height.
     */
    int baseWidth;
    int baseHeight;
    /**
     * Parallel to textLabels and pictureTextures; pictures holds the animated overlay for each
     * picture item at the same index.
     */
    MenuItemView textItems[];
    MenuItemView pictureItems[];
    Picture pictures[];
    // The SceneNode associated with each button.
    Node itemNodes[];
    /**
     * Supplies the font, window settings, GUI node and dialog manager used below.
     */
    Applet host = null;
    /**
     * One slot per picture item, created null in buildWithScale; every method here skips null
     * slots.
     */
    ButtonPanel subPanels[] = null;
    int lastIndex = -1;
    /**
     * Scale from frame pixels to screen pixels; a sub-panel replaces these with its base panel's
     * values partway through buildWithScale.
     */
    float scaleX = 1;
    float scaleY = 1;
    boolean collapsed = false;
    /**
     * One flag per text item, set by pickItemAt on a hit and not cleared in this class.
     */
    boolean pressedFlags[] = null;
    /**
     * Appended to a label's displayed text to mark it; imagePath keeps the label without it.
     */
    String highlightSuffix = ChemLabResources.upArrow;
    String altSuffix = ChemLabResources.downArrow;
    String namePrefix = "";
    String nodeNamePrefix = namePrefix + "s";
    Node rootNode = null;
    /**
     * Created with the initializer's empty prefix; buildWithScale renames it to the panel name and
     * sets its scale.
     */
    Node panelNode = new Node(namePrefix);
    /**
     * Background frame item, sized from its texture in buildWithScale.
     */
    MenuItemView frameItem = new MenuItemView();
    boolean enabled = true;
    boolean multiSelect = false;
    int pictureCount = 0;
    int textCount = 0;
    /**
     * Per-picture animation state: time of the last frame change, milliseconds between frames,
     * next frame number, and index into the animation path list.
     */
    long lastUpdateTimes[] = null;
    long updateIntervals[] = null;
    int frameCounters[] = null;
    int animStates[] = null;
    /**
     * Used by pickItemAt to drop clicks within 300 ms and to cycle the label suffix.
     */
    long lastClickTime = 0;
    long clickCount = 0;

    public ButtonPanel(AssetManager assetManager, String buttonName,
            Applet hostState) {
        assets = assetManager;
        name = buttonName;
        host = hostState;
        // The nanosecond time makes the prefix differ between instances, so two panels with the
        // same name still get distinct picture and node names.
        namePrefix = System.nanoTime() + buttonName;
        nodeNamePrefix = ChemLabResources.subPrefix + namePrefix;
    }

    /**
     * Makes an overlay picture sized to the hook texture and parks it at -999,-999, out of view
     * until applyLayout or advanceAnimations places it.
     */
    public Picture createPicture(String picName) {
        Picture p = new Picture(picName);

        Texture hookTex = assets.loadTexture(new TextureKey(
                ChemLabResources.hookPng, true));
        p.setWidth(hookTex.getImage().getWidth());
        p.setHeight(hookTex.getImage().getHeight());
        p.setTexture(assets, (Texture2D) hookTex, true);
        p.setPosition((float) -999, (float) -999);
        return p;
    }

    /**
     * Swaps the picture's texture; the picture keeps its current size and position.
     */
    public void applyDefaultTexture(Picture p) {
        Texture hookTex = assets.loadTexture(new TextureKey(
                ChemLabResources.commaskAPng, true));
        p.setTexture(assets, (Texture2D) hookTex, true);
    }
    
    /**
     * Fills obj from a scaled spec row v1 (flag, x, y, width, height) and an unscaled layout row
     * v2 (same order); v1 becomes the hit box and v2 places the picture. A non-positive flag makes
     * the item invisible to handlePress and peekItemAt. A negative width or height in v1 means use
     * the image's own size: with v1 = {1, 10, 20, -1, -1} and a 64x32 image, 64 and 32 are used
     * for both box and picture.
     */
    public void configurePicture(MenuItemView obj, String name, String tex,
           int v1[], int v2[]) {
        /* Find the image and add it to the panel */
        int type = v1[0];
        int x = v1[1], y = v1[2], cw = v1[3], ch = v1[4]; // cell width cell
                                                           // height
        int psw = v2[3], psh = v2[4]; // picture width x height
        int cellx = v2[1], celly = v2[2]; // col x, row y x Y

        obj.anchorX = cellx;
        obj.anchorY = celly;
        obj.scrollX = x;
        obj.scrollY = y;
        obj.texturePath = name;
        obj.width = cw;
        obj.height = ch;
        obj.visible = (type > 0);
        // With a null texture only the spec values are stored and picture stays null.
        if (tex != null) {
            Texture pic;
            try {
                pic = assets.loadTexture(new TextureKey(tex, true));
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            Picture pt = new Picture(name);
            pt.setTexture(assets, (Texture2D) pic, true);
            obj.image = pic.getImage();
            obj.width = (cw >= 0) ? cw : pic.getImage().getWidth();
            obj.height = (ch >= 0) ? ch : pic.getImage().getHeight();
            obj.picture = pt;
            obj.texture = (Texture2D) pic;
            // Only when both sizes are given does the picture take the layout's own size;
            // otherwise it uses the box size.
            if (cw >= 0 && ch >= 0) {
                pt.setWidth(psw);
                pt.setHeight(psh);
            } else {
                pt.setWidth(obj.width);
                pt.setHeight(obj.height);
            }
            pt.setPosition(cellx, celly);
        }
    }

    // Set up a text item from its spec and layout.
    public void configureText(MenuItemView obj, String texName, String label,
           int v1[], int v2[]) {

        // v1 is a scaled txtParams row and v2 its unscaled layout row; v1[5] is the font size,
        // stored as padding. The box and scroll values come from v1 for hit tests, placement from
        // v2.
        boolean visible = (v1[0] > 0);
        int x = v1[1], y = v1[2], w = v1[3], h = v1[4];
        int padding = v1[5];
        int px = v2[1], py = v2[2], pw = v2[3], ph = v2[4];
        obj.scrollX = x;
        obj.scrollY = y;
        obj.height = h;
        obj.width = w;
        obj.texturePath = texName;
        // Needs host.font loaded before items are built.
        obj.label = new BitmapText(host.font, false);
        obj.label.setText(label);
        obj.padding = padding;
        
        obj.label.setSize(padding);
        obj.label.setColor(new ColorRGBA(.5f, 0f, .25f, 1f));
        obj.anchorX = px;
        obj.anchorY = py;

        // The label is centred in a box of the layout's width and height; NoWrap here lets
        // setItemText trim long text.
        obj.label.setBox(new Rectangle(0, 0, pw, ph));
        // The origin is raised by the font size above the layout anchor; setItemPosition applies
        // the same offset.
        obj.label.setLocalTranslation(obj.anchorX,
               obj.anchorY + padding, 0);
        obj.enabled = visible;
        // imagePath holds the plain label text; later text updates add suffixes to the display
        // only.
        obj.imagePath = label;
        obj.label.setAlignment(BitmapFont.Align.Center);
        obj.label.setLineWrapMode(LineWrapMode.NoWrap);
    }
    public void setTextPosition(BitmapText t, int v1, int v2, int v3) {
        t.setLocalTranslation(v1,v2,v3);
    }

    /**
     * Moves the hit box and label to a new spot and turns on word wrap, which also stops
     * setItemText from trimming this label afterwards.
     */
    public void setItemPosition(int v2x, int v2y, MenuItemView v3) {

        v3.scrollX = v2x;
        v3.scrollY = v2y;
        v3.label.setLocalTranslation(v2x, v3.padding + v2y, 0);
        if (v3.label.getLineWrapMode() != LineWrapMode.Word)
            v3.label.setLineWrapMode(LineWrapMode.Word);
            
    }
    
    public void setItemText(MenuItemView obj, String msg) {
        if (msg == null)
            return;
        // Trimming applies only to labels not in word-wrap mode.
        if (obj.label.getLineWrapMode() != LineWrapMode.Word) {
            BitmapFont f = obj.label.getFont();
            // Ratio of the label size to the font's native size, used to scale measured line
            // widths.
            float txtHeight = ((float) obj.padding / (float)f.getPreferredSize());
            float txtWidth = f.getLineWidth(msg);
            txtWidth =  txtHeight * txtWidth - 1;
            // obj.width is scaled, so dividing by scaleX compares in the label's unscaled units.
            // Example: padding 16 on a 32-point font gives 0.5; a 300-unit line measures 149; with
            // width 200 and scaleX 2 the limit is 100, so leading characters are dropped until
            // half the line width is at most 100, keeping the tail.
            if (txtWidth >= obj.width / scaleX) {
                // Drop leading characters until the text fits.
                int i = msg.length();
                String sub = msg;
                // If no suffix fits, the loop ends holding only the last character.
                for (int j = 0; j < i; j++) {
                    sub = msg.substring(j);
                    if (txtHeight * f.getLineWidth(sub) <= obj.width / scaleX) {
                        break;
                    }
                }
                msg = sub;
            }
        }
        // The text is set while holding the item's monitor.
        synchronized (obj) {
            obj.label.setText(msg);
        }
            
    }
    // Check items that are text for items that match the key...
    public void setTextByName(String key, String txt) {
        // Only the first item whose texturePath equals key is changed; the stored label never
        // carries the suffix.
        for (int x = 0; x < textCount; x++) {
            MenuItemView obj = textItems[x];
            if (obj.texturePath.equals(key)) {
                obj.imagePath = txt;
                // Tag it as selected. unselected
                if (obj.enabled)
                    setItemText(obj, txt + highlightSuffix);
                else
                    setItemText(obj, txt);
                
                break;
            }
        }

    }

    // Use the x,y coordinates in whatever view the user is in to find
    // an item with a text label on it.
    public boolean selectAt(int x, int y, String key) {
        // Unlike getTextAt and pickItemAt, the box edges count as hits here. The first enabled
        // item hit gets key as its label, shown with the highlight suffix.
        boolean found = false;
        Vector3f cxy = panelNode.getWorldTranslation();
        // Offset by the panel's world translation so the point is in panel coordinates.
        int ix = (int) x - (int) cxy.x;
        int iy = (int) y - (int) cxy.y;

        for (int i = 0; i < textCount; i++) {

            MenuItemView obj = textItems[i];
            if ((ix >= obj.scrollX && ix <= (obj.scrollX + obj.width))
                    && (iy >= obj.scrollY && (iy <= (obj.scrollY + obj.height))) && obj.enabled) {
                obj.imagePath = key;
                setItemText(obj, key + highlightSuffix);
                found = true;
                break;
            }
        }
        return found;

    }

    // Set the textual label on the button item.
    public void setItemLabel(MenuItemView v1, String v2) {
        if (v1 != null) {
            v1.imagePath = v2;
            // Tag it as selected. unselected
            if (v1.enabled)
                setItemText(v1, v2 + highlightSuffix);
            else
                setItemText(v1, v2);        
        }
    }

    // Find the label of the enabled text item that contains the point.
    public String getTextAt(int x, int y) {
        Vector3f cxy = panelNode.getWorldTranslation();
        int ix = (int) x - (int) cxy.x;
        int iy = (int) y - (int) cxy.y;

        for (int i = 0; i < textCount; i++) {
            MenuItemView obj = textItems[i];
            if ((ix > obj.scrollX && ix < (obj.scrollX + obj.width))
                    && (iy > obj.scrollY && (iy < (obj.scrollY + obj.height))) && obj.enabled) {
                // Returns the plain label without any suffix; null when no enabled item contains
                // the point.
                return obj.imagePath;
            }
        }
        return null;

    }

    // Pick the enabled text item at the point; clicks within 300 ms are ignored.
    public MenuItemView pickItemAt(int x, int y) {
        // Clicks within 300 ms of the previous accepted click, or of buildWithScale, return null
        // and change nothing.
        long clickTime = System.currentTimeMillis();
        if (clickTime - lastClickTime < 300) {
            return null;
        }
        // Each accepted click also advances the button animations.
        advanceAnimations();
        lastClickTime = clickTime;
        clickCount += 1;
        Vector3f cxy = panelNode.getWorldTranslation();
        int ix = (int) x - (int) cxy.x;
        int iy = (int) y - (int) cxy.y;
        MenuItemView choice = null;
        // Every item is visited. A hit can get a suffix while each miss is reset to its plain
        // label, and when boxes overlap the last hit is returned.
        for (int j = 0; j < textCount; j++) {
            MenuItemView obj = textItems[j];
            if ((ix > obj.scrollX && ix < (obj.scrollX + obj.width))
                    && (iy > obj.scrollY && (iy < (obj.scrollY + obj.height))) && obj.enabled) {
                // The suffix cycles with the click count: clicks 2, 6, 10 show the alternate
                // suffix, clicks 4, 8 the highlight, and odd clicks leave the text as it was.
                if (clickCount % 4 == 0)
                    setItemText(obj,obj.imagePath + highlightSuffix);
                else if ((clickCount % 4) == 2)
                    setItemText(obj,obj.imagePath + altSuffix);
                choice = obj;
                pressedFlags[j] = true;
            }
            else {
                setItemText(obj, obj.imagePath);
            }

        }

        return choice;
    }


    /**
     * Same as buildWithScale with one scale for both axes.
     */
    public void build(Node rootNode, float scaleX, String bgFrame, String files[], ButtonPanel base,
           int picParams[][], String labels[], int txtParams[][]) {
        buildWithScale(rootNode, scaleX, scaleX, bgFrame, files, base,picParams,labels,txtParams);
    }
    /**
     * picParams and txtParams are scaled in place, so the caller's arrays hold screen values
     * afterwards and passing them again would scale them again. A scaleX of zero or less fits the
     * frame to the window. Each picture file needs a picParams row and each label a txtParams row,
     * since createItems reads rows by item index.
     */
    public void buildWithScale(Node rootNode, float scaleX, float scaleY, String bgFrame,
            String files[], ButtonPanel base, int picParams[][],
            String labels[], int txtParams[][]) {
        int baseScreenHeight = host.appSettings.getHeight();
        int baseScreenWidth = host.appSettings.getWidth();
        // Starts the click debounce from build time.
        lastClickTime = System.currentTimeMillis();
        pictureTextures = files;
        textSpec = txtParams;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        // Flag 0 hides the frame from hit tests, and the -1 sizes take the frame texture's own
        // size.
        int dim[] = {0,0,0,-1,-1};
        this.rootNode = rootNode;
        
        configurePicture(frameItem, namePrefix, bgFrame, dim, dim);
        // The frame is the entire panel; without a scale, fit it to the window.
        baseHeight = frameItem.height;
        baseWidth = frameItem.width;
        // Example: a 400x300 frame in an 800x600 window gives scales 2 and 2.
        if (scaleX <= 0) {
            this.scaleX = (float)baseScreenWidth / (float)frameItem.width;
            this.scaleY = (float)baseScreenHeight / (float)frameItem.height;
        }
        // Unscaled height of the base panel.
        int baseGearPanelHeight = baseHeight;
        if (base != this && base != null) {
            // Unscaled height of the base frame: a base scaled to 600 with scaleY 2 gives 300.
            baseGearPanelHeight = (int)((float)base.baseHeight / base.scaleY);
        }
        // Simply scale up the frame image.
        frameItem.height *= this.scaleY;
        frameItem.width *= this.scaleX;
        // Base is the real hight and width of the panel.
        baseHeight = frameItem.height;
        baseWidth = frameItem.width;
        subPanels = new ButtonPanel[files.length];
        if (frameItem.picture != null)
            panelNode.attachChild(frameItem.picture);
        panelNode.setName(name);
        // The node scale enlarges the frame, pictures and labels, which are placed in unscaled
        // units.
        panelNode.setLocalScale(this.scaleX, this.scaleY, 1);
        rootNode.attachChild(panelNode);
        // A sub-panel takes its height and scale from the base panel.
        int panelHeight = baseHeight;
        // These overrides come after setLocalScale, so panelNode keeps this panel's own scale
        // while the specs below use the base's.
        if (base != this && base != null) {
            panelHeight = base.baseHeight;

            this.scaleX = base.scaleX;
            this.scaleY = base.scaleY;
        }

        int picCols = 0;
        int picRows = 0;
        if (picParams != null && picParams.length > 0) {
            picRows = picParams.length;
            picCols = picParams[0].length;
            // Row length is taken from the first row, so all rows are read as that long.
            pictureLayout = (int[][]) Array.newInstance(int.class, picRows, picCols);
        }
        for (int i = 0; i < picRows; i++) {
            for (int j = 0; j < picCols; j++)
                pictureLayout[i][j] = picParams[i][j];
            // Measure y coordinates from the top.
            pictureLayout[i][2] = baseGearPanelHeight - pictureLayout[i][2];
            picParams[i][1] *= this.scaleX;
            // Layout y was flipped against the unscaled base height (300 with y 50 gives 250);
            // screen y is flipped against the scaled panel height: height 600, y 50 and scaleY 2
            // give 500.
            picParams[i][2] = panelHeight - (int)(picParams[i][2] * this.scaleY);
            // Change the scale if not a fixed size.
            if (picParams[i][3] > 0)
                picParams[i][3] *= this.scaleX;
            if (picParams[i][4] > 0)
                picParams[i][4] *= this.scaleY;
        }

        // Find coordinates for text labels relative to the scaled panel.
        // Pack the label text box parameters into the array.
        // Height, Width represent the bounding rectangle for the label.
        int textCols = 0;
        int textRows = 0;
        if (txtParams != null && txtParams.length > 0) {
           textRows = txtParams.length;
           textCols = txtParams[0].length;
           textLayout = (int[][]) Array.newInstance(int.class, textRows, textCols);
        }
        for (int i = 0; i < textRows; i++) {
            for (int j = 0; j < textCols; j++)
                textLayout[i][j] = txtParams[i][j];
            // Measure y coordinates from the top.
            textLayout[i][2] = baseGearPanelHeight - textLayout[i][2];
            txtParams[i][1] *= this.scaleX;
            txtParams[i][2] = panelHeight - (int)(txtParams[i][2] * this.scaleY);
            // Text box sizes are always scaled, unlike picture sizes, where zero or negative
            // values are kept.
            txtParams[i][3] *= this.scaleX;
            txtParams[i][4] *= this.scaleY;
        }
        pictureSpec = picParams;
        textLabels = labels;
        // Items are built from the arrays set above, then the subclass adds its children.
        createItems();
        buildChildren();
    }
    public void setEnabled(boolean val) {
        enabled = val;
    }
    
    /*
     * Toggles the state of drawing itself; a val below 1 always hides the panel.
     */
    public void toggleSelection(int val) {
        // Example: from enabled, val 1 hides and a second val 1 shows again; val 0 hides whatever
        // the state.
        if (val < 1)
            enabled = false;
        else
            enabled = (enabled) ? false : true;

        setSubPanelsVisible(enabled);
        // Detaching then reattaching places panelNode last among rootNode's children, as reattach
        // does.
        rootNode.detachChild(panelNode);

        // Only a hidden panel resets collapsed.
        if (enabled)
            rootNode.attachChild(panelNode);
        else
            collapsed = false;
    }
    // Other names the callers use for toggleSelection.
    public void setState(int val) { toggleSelection(val); }
    public void setItemVisible(int val) { toggleSelection(val); }
    /* Use this to put the panel to the top. */
    public void reattach() {
        rootNode.detachChild(panelNode);
        rootNode.attachChild(panelNode);
    }
    public abstract void buildChildren();
    /**
     * The item arrays, layouts and frame are nulled here, so any later call that reads them fails.
     * Sub-panels are disposed within the picture loop.
     */
    public void dispose() {
        // Detach everything from the scene.
        panelNode.detachAllChildren();
        rootNode.detachChild(panelNode);
        // Also unregisters this panel from the host's dialog manager.
        host.dialogManager.removeWidget(this);
        // Remove children of buttons in subpanels
        for (int i = 0; i < pictureCount; i++) {
        	if (subPanels[i] != null) {
        		subPanels[i].dispose();
        		subPanels[i] = null;
        	}
            if (pictureItems[i] != null) {
                if (pictureItems[i].label != null) {
                    pictureItems[i].label.removeFromParent();
                    pictureItems[i].label = null;
                }
                if (pictureItems[i].picture != null) {
                    pictureItems[i].picture.removeFromParent();
                    pictureItems[i].picture = null;
                }
                pictureItems[i].texture = null;
                pictureItems[i] = null;
            }
         
        }
        pictureItems = null;
        for (int i = 0; i < textCount; i++) {
            if (textItems[i] != null) {
                if (textItems[i].label != null) {
                    textItems[i].label.removeFromParent();
                    textItems[i].label = null;
                }
                if (textItems[i].picture != null) {
                    textItems[i].picture.removeFromParent();
                    textItems[i].picture = null;
                }
                textItems[i].texture = null;
                textItems[i] = null;
            }
         
        }
        textItems = null;
        // Detach nodes of pictures in my panel, then remove ourself.
        for (int i = 0; i < pictureCount; i++) {
            if (pictures[i] != null) {
                pictures[i].removeFromParent();
                pictures[i] = null;
            }
        }
        pictures = null;
        frameItem = null;
        pictureTextures = null;
        pictureSpec = null;
        textLabels = null;
        textSpec = null;
        itemNodes = null;
        pictureLayout = null;
        textLayout = null;

    }
    // Override this method to resize and adjust location of children.
    public void onResize(int width, int height) {
    	
    }
    /**
     * Hit-tests picture items with open box edges, ignoring visibility and the enabled flag,
     * unlike peekItemAt.
     */
    public MenuItemView findItemAt(int x, int y) {
        Vector3f cxy = panelNode.getWorldTranslation();
           int ix = (int) x - (int) cxy.x;
        int iy = (int) y - (int) cxy.y;

        for (int i = 0; i < pictureCount; i++) {
            MenuItemView obj = pictureItems[i];
            if ((ix > obj.scrollX && ix < (obj.scrollX + obj.width))
                    && (iy > obj.scrollY && (iy < (obj.scrollY + obj.height)))) {
                return obj;
            }
        }
        return null;
    }
    public MenuItemView pressItemAt(int x, int y) {
        return handlePress(x,y);
    }
    
    public void setMultiSelect(boolean val) {
    	multiSelect = val;
    }
    /**
     * Selected pictures are shown at their unscaled layout position and size; unselected ones are
     * parked at -999,-999.
     */
    public void applyLayouts() {
        for (int i = 0; i < pictureCount; i++) {
            MenuItemView obj = pictureItems[i];
            int cellx = pictureLayout[i][1], celly = pictureLayout[i][2];
            int cw = pictureLayout[i][3], ch = pictureLayout[i][4]; 
            if (obj.selected) {
                pictures[i].setPosition(cellx, celly);
                pictures[i].setHeight(ch);
                pictures[i].setWidth(cw);
            }
            else {
                pictures[i].setPosition((float)-999, (float)-999);
            }
        }
    }
    // Show the picture at its layout if selected, else move it out of sight.
    public void applyLayout(int i) {
        MenuItemView obj = pictureItems[i];
        int cellx = pictureLayout[i][1], celly = pictureLayout[i][2];
        int cw = pictureLayout[i][3], ch = pictureLayout[i][4]; 
        if (obj.selected) {
            pictures[i].setPosition(cellx, celly);
            pictures[i].setHeight(ch);
            pictures[i].setWidth(cw);
        }
        else {
            pictures[i].setPosition((float)-999, (float)-999);
        }
    }    

    /**
     * state indexes ChemLabResources.buttonAnimPaths when the next frame is loaded.
     */
    public void setAnimState(int lastItem, int state) {
        animStates[lastItem] = state;
    }
    
    // Update the frames on the buttons so that they can be animated.
    public void advanceAnimations() {
        // Only selected items animate, each at most once per its interval, 66 ms as set in
        // createItems.
        long newTime = System.currentTimeMillis();
        for (int i = 0; i < pictureCount; i++) {
        	MenuItemView obj = pictureItems[i];
            long useTime = newTime - lastUpdateTimes[i];
            if (obj.selected && useTime > updateIntervals[i]) {
        		int cellx = pictureLayout[i][1], celly = pictureLayout[i][2];
        		int cw = pictureLayout[i][3], ch = pictureLayout[i][4]; 
            	// The frame path is the state's path, the frame number and the extension; the
            	// counter advances before the load.
            	String name = ChemLabResources.buttonAnimPaths[animStates[i]] + frameCounters[i] + ChemLabResources.pngExt;
            	frameCounters[i] += 1;
            	lastUpdateTimes[i] = newTime;
            	// Load the texture from the new file. This controls the
            	// animation of the items.
     			Texture tt = null;
     		    try {
     
     		    	if (tt == null) {
     		    		tt = assets.loadTexture(new TextureKey(name, true));
     		    	}
     		    }
     			catch (Exception e) {
     				// A missing frame file resets the counter to 1, so the sequence loops: with
     				// frames 1 to 3, frame 4 fails, the picture keeps frame 3 for this tick and
     				// the next tick loads frame 1.
     				tt = null;
     				if (tt == null)
     				    frameCounters[i] = 1;
     			
     			}
     		
     			if (tt != null)
                	pictures[i].setTexture(assets, (Texture2D) tt, true);
                // Position and size are reapplied whether or not the load succeeded.
                pictures[i].setPosition(cellx, celly);
                pictures[i].setHeight(ch);
                pictures[i].setWidth(cw);
               
            }
        }
    }
    // Clear all the selections in the tool bar.
    public void clearSelection() {
        // Only clears flags; pictures stay where they are until applyLayouts or hideAll moves
        // them.
        for (int i = 0; i < pictureCount; i++) {
            pictureItems[i].selected = false;
        }        
    }
    public void deselect(int i) {
        pictureItems[i].selected = false;
    }
    public void hideAll() {
        for (int i = 0; i < pictureCount; i++) {
            pictures[i].setPosition((float)-999, (float)-999);
        }
        clearSelection();
    }
    public void hideItem(int i) {
        pictures[i].setPosition((float)-999, (float)-999);
        pictureItems[i].selected = false;
    }
    /**
     * Attaches the item's node, which createItems made empty and unattached, and enables the
     * matching sub-panel if one exists.
     */
    public void showSubPanel(int i) {
        panelNode.attachChild(itemNodes[i]);
        if (subPanels[i] != null)
            subPanels[i].setEnabled(true);
    }
    /**
     * Detaching a node that is not attached has no effect in jME, so handlePress can hide all
     * sub-panels without checking.
     */
    public void hideSubPanel(int j) {
        panelNode.detachChild(itemNodes[j]);
        if (subPanels[j] != null)
            subPanels[j].setEnabled(false);
    }
    // Handle the user clicking on a button.
    public MenuItemView handlePress(int x, int y) {
        // Ignored while disabled or while panelNode is not a child of the host's GUI node.
        if (!enabled)
            return null;
    	if (host.getGuiNode().hasChild(panelNode)) {
    		  Vector3f cxy = panelNode.getWorldTranslation();
    		  int ix = (int) x - (int) cxy.x;
    		  int iy = (int) y - (int) cxy.y;
    		  for (int i = 0; i < pictureCount; i++) {
    		    MenuItemView obj = pictureItems[i];
    		    // If mouse is in range of button.
    		    if (obj.visible && (ix > obj.scrollX && ix < (obj.scrollX + obj.width))
    		      && (iy > obj.scrollY && (iy < (obj.scrollY + obj.height)))) {
    		    	// A hit first hides every sub-panel, then changes selection, then applies the
    		    	// layouts and shows this item's sub-panel.
    		    	for (int j = 0; j < pictureCount; j++) {
                        hideSubPanel(j);
    		    	}
    		      // Unless multi-select, unselect every other button.
    		      for (int j = 0; j < pictureCount; j++) {
    		    	  if (multiSelect || i == j)
    		              continue;
    		          pictureItems[j].selected = false;
    		      }
    		      // In multi-select the item toggles and others keep their state; otherwise it
    		      // becomes the only selected item. Its sub-panel node is attached in both cases,
    		      // even when the toggle deselects it.
    		      if (!multiSelect) 
    		    	  obj.selected = true;
    		      else
                        obj.selected = (!obj.selected) ? true : false;
    		      
    		      applyLayouts();
    		      showSubPanel(i);
    		      return obj;
    		    }
    		  }
    		}
        return null;
    }
    
    // Find the visible picture item at the point.
    // No side-effects
    public MenuItemView peekItemAt(int x, int y) {
        // Same tests as handlePress, but returns the first visible hit without changing selection
        // or the scene.
        if (!enabled)
            return null;
        if (host.getGuiNode().hasChild(panelNode)) {
            Vector3f cxy = panelNode.getWorldTranslation();
            int ix = (int) x - (int) cxy.x;
            int iy = (int) y - (int) cxy.y;
            for (int j = 0; j < pictureCount; j++) {
                MenuItemView obj = pictureItems[j];
                if (obj.visible && (ix > obj.scrollX && ix < (obj.scrollX + obj.width))
                        && (iy > obj.scrollY && (iy < (obj.scrollY + obj.height)))) {
                    return obj;
                }

            }
        } 
        return null;
    }
    // Create the initial picture and text items on the button.
    // Create nodes for buttons and position for button text and selection.
    public void createItems() {
   
        // Requires pictureSpec and pictureLayout rows for every texture, read by index.
        pictureCount = pictureTextures.length;
        itemNodes = new Node[pictureCount];
        pictureItems = new MenuItemView[pictureCount];
        for (int i = 0; i < pictureCount; i++) {
            pictureItems[i] = new MenuItemView();
            configurePicture(pictureItems[i], namePrefix + i, pictureTextures[i],
                   pictureSpec[i], pictureLayout[i]);
            panelNode.attachChild(pictureItems[i].picture);
            // These per-item nodes are not attached here; showSubPanel attaches them.
            itemNodes[i] = new Node(nodeNamePrefix + i);
        }
        pictures = new Picture[pictureCount];


        long newTime = System.currentTimeMillis();
        frameCounters = new int[pictureCount];
        lastUpdateTimes = new long[pictureCount];
        updateIntervals = new long[pictureCount];
        animStates = new int[pictureCount];
        for (int y = 0; y < pictureCount; y++) {
            pictures[y] = createPicture(namePrefix + ChemLabResources.butPrefix + y);
            frameCounters[y] = 1;
            lastUpdateTimes[y] = newTime;
            // 66 ms between frames is about 15 frames per second.
            updateIntervals[y] = 66;
            animStates[y] = 0;
            // Overlay pictures are added to the scene only when the panel has more than one
            // picture item.
            if (pictureCount > 1)
                panelNode.attachChild(pictures[y]);
        }
        /* Initialize Fields */
        textCount = textLabels.length;
        // Add the text items to the scene.
        textItems = new MenuItemView[textCount];
        // Sized by text items, matching the index pickItemAt uses.
        pressedFlags = new boolean[textCount];
        for (int i = 0; i < textCount; i++) {
            textItems[i] = new MenuItemView();
            configureText(textItems[i], namePrefix + ChemLabResources.txtPrefix + i,
                   textLabels[i], textSpec[i], textLayout[i]);
            // Labels go under panelNode, so they inherit its scale and translation.
            panelNode.attachChild(textItems[i].label);
        }
        
    }
    // Set all subpanels to be visible or invisible.
    public void setSubPanelsVisible(boolean val) {
	    // Recurses into each sub-panel's own sub-panels; null slots are skipped.
	    for (int i = 0; i < pictureCount; i++) {
	    	if (subPanels[i] != null) {
	    		subPanels[i].setEnabled(val);
	    		subPanels[i].setSubPanelsVisible(val);
	    	}
	    	
	    }
    	
    }


}
