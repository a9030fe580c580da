package app.experiment;

import com.jme3.math.Vector3f;

/**
 * Filter press readout: grows a cake while filtering and, after a click, discharges it while
 * drawing a blinking indicator on the palette.
 */
class FilterPressPanel extends OverlayPanel {

	String label = ""; //标签
	double permeability = 0.0; //渗透率
	double pressure = 0.0; //滤压
	double viscosity = 0.001; //黏度
	double area = 1E10; //面积
	double solidFraction; //固体分数
	double density = 1.0; //密度
	double clothArea = 2000.0; //过滤介质面积
	double waterDensity = 1000.0; //水密度
	double pressureBase = 0.0; //第二段压
	double moistureRatio = 1.0; //含湿比
	double maxRate = 0.0; //最大流量
	double maxCakeThickness = 0.08; //最大滤饼厚度
	double cakeThickness = 0.0; //滤饼厚度
	boolean filling = true; //可继续过滤(滤饼未满)
	boolean running = false; //卸饼中
	boolean dirty = false; //变脏
	boolean blinkPhase = true; //交替阶
	int stepCounter; //出液条高度
	RgbColor lightGray = new RgbColor(164, 164, 164);
	RgbColor darkGray = new RgbColor(128, 128, 128);
	double hydraulicFactor; //水力因子
	double exponent; //n
	double coefficientA; //a
	double coefficientB; //b
	double rate2; //流量2
	double rate1; //流量1
	double fluxA; //第一速率
	double fluxB; //第二速率
	double totalFlux; //第一段速
	double timer; //计数 
	double secondaryFlux; //第二段速
	UiPanel palette; //填料板
	int left; //左征
	int top; //上征
	int width; //宽
	int height; //高
	int right; //右征
	int bottom; //下征

	public FilterPressPanel( //滤饼
			UiPanel palette, //填料板
			int[] facePos, //板面板征
			int[] screenSize, //录
			String labelPrefix //标志前缀
	) { //滤饼
		//填料板
		this.palette = palette;
		//左征
		left = facePos[0] + screenSize[0];
		//上征
		top = screenSize[1] + facePos[1];
		//宽
		width = screenSize[2];
		//高
		height = screenSize[3];
		//右征
		right = left + width;
		//下征
		bottom = top - height;
		//文框边界
		boxLeft = left;
		// The text box's top edge takes the smaller y, top - height, the same value as bottom, so
		// the box covers exactly the hit area.
		boxTop = top - height;
		boxRight = left + width;
		boxBottom = top;
		//直接映为框文
		label = labelPrefix + label;
		textBox.init(
				boxLeft, //左征
				boxTop, //上征
				boxRight, //右征
				boxBottom, //下征
				0, //图形
				true, //可见
				label, //字串
				this.palette); //填料板
	}

	@Override
	public void startPlay() {
		//从保存复位
		cakeThickness = savedCakeThickness;
		filling = savedFilling;
		running = savedRunning;
		dirty = savedDirty;
		blinkPhase = savedBlinkPhase;
	}

	double savedCakeThickness; //保存_滤饼厚度
	/**
	 * Field initializers run in declaration order, so these copy filling and running as declared
	 * above: true and false. Until startRecord runs, startPlay restores blinkPhase to false, while
	 * reset sets it to true.
	 */
	boolean savedFilling = filling; //保存_填充中
	boolean savedRunning = running; //保存_运转状态
	boolean savedDirty; //保存_是否脏
	boolean savedBlinkPhase; //保存_交替阶
	
	@Override
	public void startRecord() {
		//存到保存区
		savedCakeThickness = cakeThickness; //保存_滤饼厚度
		savedFilling = filling; //保存_填充中
		savedRunning = running; //保存_运转状态
		savedDirty = dirty; //保存_是否脏
		savedBlinkPhase = blinkPhase; //保存_交替阶
	}

	@Override
	public void reset() {
		//面板归零
		cakeThickness = 0.0;
		//可过滤
		filling = true;
		//停止
		running = false;
		//无脏
		dirty = false;
		//整相交替
		blinkPhase = true;
	}

	/**
	 * Thickness in metres is shown in mm, truncated to 0.1: 0.0123 becomes 12.3mm. Free space with
	 * 0.02 of 0.08 filled is 750 / 10 = 75.0%.
	 */
	@Override
	public void drawOverlay( //文览
			int mouseX, //鼠_x
			int mouseY, //鼠_y
			Vector3f cameraUp, //视上
			Vector3f cameraDir //视方
	) { //画文览
		//置立文同时算
		textBox.setText( //设字串
				label + //标志
				"滤饼厚度：" + //厚度
				((int) (cakeThickness * 10000.0)) / 10.0 + //立_厚度
				"mm" + //单位
				"/" + //斜
				"空余：" + //空余
				((int) ((maxCakeThickness - cakeThickness) * 1000.0 / maxCakeThickness)) / 10.0 + //立_空余
				"%" //单位
		);
		//画文框
		textBox.drawOverlay( //画文
				mouseX, mouseY, cameraUp, cameraDir);
	}

	/**
	 * The parameter a goes to hydraulicFactor; coefficientA is set only by setFluxLimits.
	 */
	public void setCoefficients( //设系数
			double a, //a
			double n, //n
			double pressure, //滤压
			double viscosity, //黏度
			double area, //面积
			double solidFraction, //固体分数
			double density, //密度
			double clothArea, //过滤介质面积
			double waterDensity, //水密度
			double pressureBase,  //第二段压
			double moistureRatio //含湿比	
	) {
		this.hydraulicFactor = a;
		this.exponent = n;
		this.pressure = pressure;
		this.viscosity = viscosity;
		this.area = area;
		this.solidFraction = solidFraction;
		this.density = density;
		this.clothArea = clothArea;
		this.waterDensity = waterDensity;
		this.pressureBase = pressureBase;
		this.moistureRatio = moistureRatio;
	}

	/**
	 * Mind the argument order: b comes before a.
	 */
	public void setFluxLimits( //设滤率
			double maxRate, //最大滤率
			double rate1, //流量1
			double rate2, //流量2
			double coefficientB, //b
			double coefficientA //a
	) {
		this.maxRate = maxRate;
		this.rate1 = rate1;
		this.rate2 = rate2;
		this.coefficientB = coefficientB;
		this.coefficientA = coefficientA;
	}

	@Override
	public boolean isHit( //被碰
			int msx, //鼠x
			int msy, //鼠y
			int vx, //视x
			int vy //视y
	) { //被碰
		// Bounds are strict, so a click on the border misses. A hit starts discharge.
		boolean selectState = false; //当前帧选状态
		//区被碰
		selectState = //设选状态
				((msx > left) && //右于左征 
				(msx < right) && //左于右征
				(msy > bottom) && //高于下征
				(msy < top)); //低于上征
		if (selectState) { //选中
			dirty = true; //变脏
			running = true; //置运转标志
		}
		return selectState;
	}

	@Override
	public void step() {}

	public void updateFiltration() {
		if (running) { //卸饼中
			if (blinkPhase) { //阶
				palette.setTint(UiPanel.GREEN); //绿
			} else {
				palette.setTint(UiPanel.RED); //红
			}
			//卸饼指示
			palette.fillRect(
					left + 1, //左征
					bottom + 2, //上征
					8, //宽
					16 //高
			);
			//交替阶
			blinkPhase = (!blinkPhase);
			//减滤饼厚度
			cakeThickness -= 0.0005;
			// timer counts discharge ticks and is cleared on every filtering tick.
			timer += 1.0;
			//置脏旗
			dirty = true;
			if (cakeThickness <= 0.0) {
				cakeThickness = 0.0;
			}
			// Discharge ends only after more than 50 ticks with an empty cake. Even an empty cake
			// stays in discharge for 51 ticks, and a full 0.08 cake at 0.0005 per tick needs 160.
			if (timer > 50.0 && cakeThickness <= 0.0) {
				//可再过滤
				filling = true; 
				//停止
				running = false; 
			}
		} else {
			timer = 0.0;
			//滤饼与滤液体积比
			double cakeRatio = 1000.0 * solidFraction
					/ ((1000.0 - (1.0 + moistureRatio) * 1000.0 * solidFraction) / waterDensity);
			//单位滤液所得滤饼厚度
			double cakePerFiltrate = (1000.0 * solidFraction / clothArea
					+ moistureRatio * 1000.0 * solidFraction / waterDensity)
					/ ((1000.0 - (1.0 + moistureRatio) * 1000.0 * solidFraction) / waterDensity);
			//当量介质厚度
			double mediumThickness;
			// A full cake clears filling and fixes the medium thickness at 1.0. Because it sits in
			// the rate denominator, this nearly stalls the flow.
			if (cakeThickness >= maxCakeThickness) {
				mediumThickness = 1.0;
				filling = false;
			} else {
				mediumThickness = hydraulicFactor * cakePerFiltrate + 1.0e-6;
			}
			// The floor keeps cakeThickness + mediumThickness away from zero when the cake is
			// empty.
			if (mediumThickness < 0.002) {
				mediumThickness = 0.002;
			}
			// The factor 101300 converts pressure from atmospheres to pascals.
			permeability = 2.0 * Math.pow(pressure * 101300.0, 1.0 - exponent) / (viscosity * area)
					/ (cakeRatio + 1.0e-9);
			// The rate is scaled by timeStep and divided back after the cap, so maxRate bounds the
			// amount per step.
			double filtrationRate = density * timeStep * 2.0 * Math.pow(pressure * 101300.0, 1.0 - exponent)
					/ (viscosity * area) / (2.0 * (cakeThickness + mediumThickness))
					* (1.0 / clothArea + moistureRatio / waterDensity);
			//限最大滤率
			double limitedRate = (filtrationRate >= maxRate ? maxRate : filtrationRate) / timeStep;
			// The second stage uses pressureBase and is quartered.
			double secondRate = density * timeStep * 2.0 * Math.pow(pressureBase * 101300.0, 1.0 - exponent)
					/ (viscosity * area) / ((mediumThickness + cakeThickness) * 2.0)
					* (1.0 / clothArea + moistureRatio / waterDensity) / timeStep / 4.0;
			//按a,b分流
			if (rate1 > 0.0) {
				if (rate2 <= 0.0) {
					fluxA = coefficientA * limitedRate / (coefficientA + coefficientB + 1.0e-9);
					fluxB = coefficientB * limitedRate / (coefficientA + coefficientB + 1.0e-9);
					totalFlux = fluxA + fluxB;
					secondaryFlux = 0.0;
				} else {
					fluxA = (limitedRate + secondRate) * coefficientA / (coefficientA + coefficientB + 1.0e-9);
					fluxB = (limitedRate + secondRate) * coefficientB / (coefficientA + coefficientB + 1.0e-9);
					totalFlux = limitedRate;
					secondaryFlux = secondRate;
				}
			} else if (rate2 <= 0.0) {
				totalFlux = 0.0;
				secondaryFlux = 0.0;
				fluxB = 0.0;
				fluxA = 0.0;
			} else {
				fluxA = coefficientA * secondRate / (coefficientA + coefficientB + 1.0e-9);
				fluxB = secondRate * coefficientB / (coefficientA + coefficientB + 1.0e-9);
				secondaryFlux = fluxA + fluxB;
				totalFlux = 0.0;
			}
			// Only totalFlux grows the cake, so second-stage-only mode never thickens it.
			double flow = totalFlux;
			//本步滤液量
			double filtrateVolume = timeStep * flow;
			cakeThickness = cakePerFiltrate * filtrateVolume / density + cakeThickness;
			cakeThickness = cakeThickness > maxCakeThickness ? maxCakeThickness : cakeThickness;
			if (filtrateVolume > 0.0) {
				if (blinkPhase) {
					palette.setTint(lightGray);
				} else {
					palette.setTint(darkGray);
				}
				//出液条高度循环0..16
				stepCounter = stepCounter >= 16 ? 0 : stepCounter + 1;
				blinkPhase = !blinkPhase;
				palette.fillRect(left + 1, top - stepCounter, 8, stepCounter);
			}
		}
	}
}
