package app.experiment;

import com.jme3.asset.AssetManager;

// The panel Applet builds last in loadApp; on mobile every press is passed to onPress().
class Exp_Panel {

    public Exp_Panel(AssetManager assetManager, String name, Applet applet) {
    }

    public void onPress() {
    }
}
