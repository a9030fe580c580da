package app.experiment;

import com.jme3.app.SimpleApplication;
import com.jme3.renderer.RenderManager;

class MainApp extends SimpleApplication {
	int windowWidth;
	int windowHeight;
	int canvasWidth = 940;
	int canvasHeight = 600;
	int boardLeft = 128;
	int boardTop = 12;
	int boardWidth = 640;
	int boardHeight = 236;
	int dataRows = 2560;
	int dataCols = 16;
	int labelWidth = 128;
	int offsetX = 0;
	int offsetY = 0;
	int warnZoneX = 777;
	int warnZoneY = 16;
	int warnZoneWidth = 55;
	int warnZoneHeight = 226;
	int baseX = 0;
	int baseY = 0;
	int viewWidth = this.boardWidth;
	int viewHeight = this.boardHeight;
	int viewLeft = this.boardLeft;
	int viewTop = this.boardTop;
	int boardRight = this.boardLeft + this.boardWidth;
	int boardBottom = this.boardTop + this.boardHeight;
	int selectedIndex = 0;
	int hoverIndex = 0;
	int clickCount = 0;
	int frameCount = 0;
	int dataTop, dataHeight, picTop, picHeight, warnTop, warnHeight, scrollOptions;
	InputEvent dialogFont = new InputEvent("Serif", InputEvent.PLAIN, 12);
	InputEvent bodyFont = new InputEvent("Serif", InputEvent.PLAIN, 14);
	InputEvent recordFont = new InputEvent("Serif", InputEvent.BOLD, 14);
	InputEvent headingFont = new InputEvent("Serif", InputEvent.PLAIN, 44);
	InputEvent headerFont = new InputEvent("Serif", InputEvent.BOLD, 16);
	InputEvent labelFont = new InputEvent("Serif", InputEvent.PLAIN, 16);
	InputEvent titleFont = new InputEvent("Serif", InputEvent.PLAIN, 24);
	InputEvent subtitleFont = new InputEvent("Serif", InputEvent.PLAIN, 18);
	InputEvent largeFont = new InputEvent("Serif", InputEvent.PLAIN, 32);

	byte[] keyBytes = new byte[] { 100, 119, 115, 'h' };
	double stepSize = 1;
	double alphaLimit = 0.2;
	double blurRadius = 0.2;
	int simInterval = 150;
	int scale = 1;
	char[] titleChars = new char[] { 12304, 21270, 24037, 32593, 32476, 20223, 30495, 23454, 39564, 31995,
			32479, ' ', ' ', 23637, 31034, 19987, 29992, 29256, 26412, 12305 };
	char[] nmCodeData = new char[] { 35831, 22312, 27492, 22788, 27491, 30830, 36755, 20837, 20351, 29992, 21333, 20301, 21517, 31216 };
	char[] mmCodeData = new char[] { 22312, 27492, 22788, 36755, 20837, 39564, 35777, 30721 };

	public RgbColor BoxColor = new RgbColor(140, 106, 128);
	public RgbColor TBoxColor = new RgbColor(255, 128, 128);
	public RgbColor FBoxColor = new RgbColor(255, 255, 225);
	public RgbColor TextColor = new RgbColor(196, 96, 0);
	public RgbColor NTextColor = new RgbColor(0, 128, 128);
	public RgbColor NumTextColor = new RgbColor(216, 113, 113);
	public RgbColor Fexppic = new RgbColor(238, 248, 228);
	public RgbColor Ftxtpic = new RgbColor(238, 248, 228);
	public String mmcodes;
	public String nmcodes;

	public boolean start_record = false;
	public boolean start_play = false;
	public boolean demo_play = false;
	public String ower;

	public String[] homehost = new String[2];

	public MainApp() {
	}
	@Override
	public void simpleInitApp() {
		
	}
	@Override
	public void simpleUpdate(float tpf) {
	}
	@Override
	public void simpleRender(RenderManager rm) {
	}
}
