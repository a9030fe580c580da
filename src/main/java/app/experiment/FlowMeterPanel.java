package app.experiment;

import com.jme3.math.Vector3f;

//流量计模拟
class FlowMeterPanel extends OverlayPanel {

	RgbColor pixelColor = new RgbColor(255, 0, 0); //标签背景颜色

	String label = "流量计"; //标签
	boolean active = true; //是否活跃
	boolean needsRedraw = true; //闪烁相位
	double flowRate = 0.0; //流速
	int fillLevel; //水位
	Applet applet = null; //小程序
	RgbColor activeColor = new RgbColor(128, 64, 32); //注水色
	RgbColor idleColor = new RgbColor(164, 164, 64); //空闲色
	UiPanel palette; //填料板
	int left; //屏左征
	int top; //屏顶征
	int baseX; //基数_x
	int baseY; //基数_y
	int width; //宽
	int height; //高
	RgbColor fillColor; //图形注色
	double maxFlow; //最大流量
	int rightX; //右征(可由(左+宽)推)
	int scaleTop; //刻征(顶征-高)

	int centerX; //中征_x(由(左+右)/2推)

	double savedFlowRate; //保存_流量率
	boolean savedNeedsRedraw; //保存_是否需要绘画
	boolean savedActive; //保存_是否活动

	public FlowMeterPanel( //流量计
			Applet applet, //小程序
			UiPanel palette, //填料板
			int[] facePos, //地段征
			int[] screenSize, //录
			RgbColor fillColor, //流量计色(注色)
			double maxFlow, //最大流量
			String labelPrefix //标志前缀
	) { //流量计
		// maxFlow arrives per hour and is stored per second: 7.2 becomes 0.002.
		int[] outBuffY = new int[4]; //出缓冲_y
		//小程序
		this.applet = applet;
		//取标签处像素色
		this.applet.pixelgrabx(
				applet, screenSize, outBuffY);
		// The first grabbed pixel is packed as 0xRRGGBB; shifts of 16, 8 and 0 pick red, green and
		// blue.
		pixelColor = new RgbColor( //标签底部颜色
				(outBuffY[0] >> 16) & 255, //红
				(outBuffY[0] >> 8) & 255, //绿
				(outBuffY[0] >> 0) & 255 //蓝
		);
		//填料板
		this.palette = palette;
		//屏左征
		left = screenSize[0] + facePos[0];
		//屏顶征
		top = screenSize[1] + facePos[1];
		//屏横征
		baseX = screenSize[0];
		//基数_y
		baseY = screenSize[1] - screenSize[3];
		//宽
		width = screenSize[2];
		//高
		height = screenSize[3];
		//注色
		this.fillColor = fillColor;
		//最大流量(每时换每秒)
		this.maxFlow = maxFlow / 3600;
		//右征
		rightX = left + width;
		//刻征(顶征-高)
		scaleTop = top - height;
		//中征
		centerX = (left + rightX) / 2;
		//补标志前缀
		label = labelPrefix + label;
		//文框边界
		boxLeft = left - 4;
		// The box reaches 4 pixels beyond each side and 6 beyond the scale top and the bottom.
		boxTop = scaleTop - 6;
		boxRight = rightX + 4;
		boxBottom = top + 6;
		//直接映为框文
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

	/**
	 * Before the first startRecord the saved fields hold false and 0.0, so startPlay leaves the
	 * meter inactive.
	 */
	@Override
	public void startPlay() {
		//从保存复位
		this.active = savedActive;
		this.flowRate = savedFlowRate;
		this.needsRedraw = savedNeedsRedraw;
	}

	@Override
	public void startRecord() {
		//存到保存区
		savedActive = active;
		savedFlowRate = flowRate;
		savedNeedsRedraw = needsRedraw;
	}

	@Override
	public void reset() {
		//初始待画
		active = true;
		flowRate = 0.0;
		needsRedraw = true;
	}

	/**
	 * Both rates are per second. Rates at or above maxFlow are clamped to it and mark the meter
	 * inactive, so with a positive maxFlow the level never exceeds height.
	 */
	public void setFlowRate( //设流量
			double flowRate //流量
	) {
		//存流量
		this.flowRate = flowRate;
		//是否超最大流量
		if (this.flowRate >= maxFlow) {
			//流量等于最大流量
			this.flowRate = maxFlow;
			//不活跃
			active = false;
		} else {
			//活跃
			active = true;
		}
	}

	/**
	 * Shown per hour and truncated, not rounded. Above 10 it keeps two decimals (12.3456 → 12.34),
	 * above 1 three (5.43219 → 5.432), otherwise four (0.123456 → 0.1234).
	 */
	@Override
	public void drawOverlay( //文览
			int mouseX, //鼠_x
			int mouseY, //鼠_y
			Vector3f cameraUp, //视上
			Vector3f cameraDir //视方
	) { //画文
		//把流计(每秒) 换(每时)立
		double flowRatePerHour = //流率/时
				flowRate * 3600.0;
		//按量级取位
		if (flowRatePerHour > 10.0) {
			flowRatePerHour = ((int) (flowRatePerHour * 100.0)) / 100.0;
		} else if (flowRatePerHour > 1.0) {
			flowRatePerHour = ((int) (flowRatePerHour * 1000.0)) / 1000.0;
		} else {
			flowRatePerHour = ((int) (flowRatePerHour * 10000.0)) / 10000.0;
		}
		//显文
		textBox.setText( //设字串
				label + //标志
				"：" + //冒号
				flowRatePerHour + //流速/时
				"m3/h" //单位
		);
		//画文框
		textBox.drawOverlay( //画文
				mouseX, mouseY, cameraUp, cameraDir);
	}

	/**
	 * Level height scales with flowRate / maxFlow: a flow of 0.001 with a max of 0.002 on a
	 * 40-pixel gauge gives 20. The level uses activeColor only on alternate steps, since
	 * needsRedraw toggles each step, so it blinks.
	 */
	@Override
	public void step() {
		//试填色
		if (flowRate > 1.0E-9) {
			//非零流速
			//设色_注色
			palette.setTint(fillColor);
			//画矩形
			palette.fillRect(
					//左征
					left,
					//上征
					top - height,
					//宽
					width,
					//高
					(height + 1));
		} else {
			//零流速
			//设色_白
			palette.setTint(UiPanel.WHITE);
			//画矩形
			palette.fillRect(
					//左征
					left,
					//上征
					top - height,
					//宽
					width,
					//高
					(height + 1));
		}
		//计液面_y
		fillLevel = (int) (flowRate / maxFlow * height);
		//试填液色
		if ((fillLevel > 0) && needsRedraw) {
			//非零且待画
			//设色_活色
			palette.setTint(activeColor);
		} else {
			//设色_空闲色
			palette.setTint(idleColor);
		}
		//画液面外段
		palette.fillRect(
				//左征
				left,
				//上征
				top - fillLevel,
				//宽
				width,
				//高
				2);
		//画液面中段
		palette.fillRect(
				//左征
				left + 1,
				//上征
				top - fillLevel + 2,
				//宽
				width - 2,
				//高
				2);
		//设色_深蓝
		palette.setTint(UiPanel.DARK_BLUE);
		// Eleven ticks sit (height + 2) / 10 apart, using integer division. A height of 48 gives a
		// spacing of 5, with ticks from scaleTop to scaleTop + 50. Odd ticks are 2 pixels shorter.
		for (int i = 0; i <= 10; i++) { //每条
			//刻y(i)
			int y1 = (i) * ((height + 2) / 10) + scaleTop;
			//刻y_终
			int y2 = scaleTop + height + 2;
			//刻
			if (y1 <= y2) { //未超下征
				//画刻(奇数刻短)
				palette.drawLine(
						/* x1 */left + width / 2,
						/* y1 */y1,
						/* x2 */rightX - ((i % 2) == 0 ? 0 : 2),
						/* y2 */y1);
			}
		}
		//画中纵线
		palette.drawLine(
				/* x1 */left + width / 2,
				/* y1 */scaleTop,
				/* x2 */left + width / 2,
				/* y2 */scaleTop + height + 2);
		//切交替
		needsRedraw = (!needsRedraw);
	}
}
