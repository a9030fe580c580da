package app.experiment;

class InputEvent {
    static int PLAIN = 0, BOLD = 1;
    int size = 0;

    public InputEvent() {
    }

    public InputEvent(String name, int style, int size) {
        this.size = size;
    }
}

class TextFont extends InputEvent { TextFont(String name, int style, int size) { super(name, style, size); } }
