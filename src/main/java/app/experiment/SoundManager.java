package app.experiment;

class SoundManager {
    String[] soundFiles = {
            "music/warn.ogg",
            "music/pump.ogg",
            "music/water.ogg"
    };

    HoverSound[] clips = new HoverSound[soundFiles.length];

    int[] hitRect = { 0, 0, 0, 0 };

    long lastPlayTime = 0L;

    public SoundManager(Applet applet) {
        for (int i = 0; i < soundFiles.length; i++) {
            if (soundFiles != null) {
                clips[i] = new HoverSound();
                clips[i].init(true, hitRect, 16, applet, soundFiles[i]);
            }
        }
    }

    public void setClipEnabled(int index, boolean enabled) {
        if (index >= 0 && index < soundFiles.length && clips[index] != null) {
            clips[index].active = enabled;
        }
    }

    public void update() {
        for (int i = 0; i < soundFiles.length; i++) {
            if (clips[i] != null) {
                clips[i].onPointerMove(0, 0);
            }
        }
    }

    public void setVolume(float volume) {
        for (int i = 0; i < soundFiles.length; i++) {
            if (clips[i] != null) {
                clips[i].setVolume(volume);
            }
        }
    }
}
