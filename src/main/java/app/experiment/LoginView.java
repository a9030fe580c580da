package app.experiment;

class LoginView {
    public LoginView() {}

    public void init(Applet host) {}

    public void autoRun() {}

    public void build() {}

    public void step() {}

    public void showCurve() {}

    public void refresh() {}

    public void reset() {}

    public void resetData(int value) {}

    public int getDataCount() {
        return 0;
    }

    public String[][] getOptionLabels() {
        return null;
    }

    public void loadLayout(int totalSlots, String[] options,
            int[] ranges, double[][] material) {
    }

    public String formatValue(double value, int width) {
        return null;
    }

    public void setupGroup(int radix, double[] bounds,
            String[] tags, int[] labelSizes, int inputX,
            double[] ranges, String[] equations, int[] inputSizes,
            String label1, String label2) {
    }

    public void setupGroupAlt(int inputY, double[] values,
            String name, String[] labels, int[] labelWidth, int stride,
            double[] scale, String[] unit, int[] unitWidth, double[][] gradient,
            int divisions) {
    }

    public void showData(boolean active) {}

    public int getOffsetX() {
        return 0;
    }

    public int getOffsetY() {
        return 0;
    }

    public int[] getSelectBounds() {
        return null;
    }

    public String[] getTitles() {
        return null;
    }

    public String[] getLineNames() {
        return null;
    }

    public String[] getCurveNotes() {
        return null;
    }

    public int[][] getPenalties() {
        return null;
    }

    public String[] getErrors() {
        return null;
    }

    public String[] getWarnings() {
        return null;
    }

    public RgbColor getHighlightColor() {
        return null;
    }

    public String[] getConditions() {
        return null;
    }

    public String[] getRowLabels() {
        return null;
    }

    public String[][] getOptionValues() {
        return null;
    }

    String unitName;
    String verifyCode;
    String statusText;
    int mouseX;
    int mouseY;
    int panelWidth = 940;
    int panelHeight = 600;
    int boxX = 128;
    int boxY = 12;
    int boxWidth = 640;
    int boxHeight = 236;
    int dataRows = 2560;
    int dataCols = 16;
    int columnWidth = 128;
    int scrollX = 0;
    int scrollY = 0;
    int codeBoxX = 777;
    int codeBoxY = 16;
    int codeBoxWidth = 55;
    int codeBoxHeight = 226;
    int dragX = 0;
    int dragY = 0;
    int bindBox = boxWidth;
    int areaHeight = boxHeight;
    int offsetX = boxX;
    int offsetY = boxY;
    int clipRight = boxX + boxWidth;
    int clipBottom = boxY + boxHeight;
    int selectedIndex = 0;
    int hoverIndex = 0;
    int panelY = 0;
    int frameCount = 0;
    TextFont textFont = new TextFont("Serif", TextFont.PLAIN, 12);
    TextFont noteStyle = new TextFont("Serif", TextFont.PLAIN, 14);
    TextFont font14Bold = new TextFont("Serif", TextFont.BOLD, 14);
    TextFont font44 = new TextFont("Serif", TextFont.PLAIN, 44);
    TextFont titleStyle = new TextFont("Serif", TextFont.BOLD, 16);
    TextFont itemStyle = new TextFont("Serif", TextFont.PLAIN, 16);
    TextFont font28Bold = new TextFont("Serif", TextFont.BOLD, 28);
    TextFont font18 = new TextFont("Serif", TextFont.PLAIN, 18);
    TextFont font24 = new TextFont("Serif", TextFont.PLAIN, 24);
    TextFont font24Bold = new TextFont("Serif", TextFont.BOLD, 24);
    TextFont font20 = new TextFont("Serif", TextFont.PLAIN, 20);
    TextFont font32 = new TextFont("Serif", TextFont.PLAIN, 32);
    byte[] markerBytes = {100, 119, 115, 104};
    double scale = 1.0;
    double stepX = 0.2;
    double stepY = 0.2;
    int slack = 150;
    int step = 1;
    String[] inputValues = new String[2];
    Applet applet = null;
    char[] titleChars = {'\u3010', '\u5316', '\u5de5', '\u7f51', '\u7edc', '\u4eff', '\u771f', '\u5b9e', '\u9a8c',
            '\u7cfb', '\u7edf', ' ', ' ', '\u5c55', '\u793a', '\u4e13', '\u7528', '\u7248', '\u672c', '\u3011'};
    RgbColor boxFrameColor = new RgbColor(140, 106, 128);
    RgbColor focusedTextColor = new RgbColor(255, 128, 128);
    RgbColor boxFillColor = new RgbColor(255, 255, 225);
    char[] unitNamePrompt = {'\u8bf7', '\u5728', '\u6b64', '\u5904', '\u6b63', '\u786e', '\u8f93', '\u5165', '\u4f7f',
            '\u7528', '\u5355', '\u4f4d', '\u540d', '\u79f0'};
    char[] codePrompt = {'\u5728', '\u6b64', '\u5904', '\u8f93', '\u5165', '\u9a8c', '\u8bc1', '\u7801'};
    RgbColor textColor = new RgbColor(196, 96, 0);
    RgbColor linkColor = new RgbColor(0, 128, 128);
    RgbColor errorColor = new RgbColor(216, 113, 113);
    RgbColor fieldColor = new RgbColor(238, 248, 228);
    RgbColor backgroundColor = new RgbColor(238, 248, 228);
    boolean unitFocused = false;
    boolean codeFocused = false;
    boolean submitted = false;

}
