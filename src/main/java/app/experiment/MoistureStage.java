/*
 * Simulates a drying stage from air and heater inputs supplied by setParameters. Each step() call
 * moves the material temperature a limited amount toward a heat balance and iterates a wet-bulb
 * temperature. It then sets a drying rate from the remaining moisture relative to values read from
 * equilibriumTable, adds a small random jitter, and accumulates evaporated water into the residual
 * moisture. startRecord/startPlay save and restore the running flag, evaporated water and material
 * temperature.
 */
package app.experiment;

import com.jme3.math.Vector3f;

class MoistureStage extends OverlayPanel{
	double storedEvaporated;
	double storedMaterialTemperature;
	int index;
	RgbColor cell;
	int tableIndex=0;
	String label="";
	boolean steady=true;
	double dryingRate=0;
	double dryBulbTemperature=20;
	double wetBulbTemperature=20;
	double airAbsoluteHumidity=0;
	double heaterPower=0;
	double airFlow=1;
	double specificVolume=1;
	double ductArea=1;
	double dryingArea=1;
	double dryMass=1;
	double initialWater=1;
	double fallingRateExponent=1;
	double residual=0;
	double timeConstant=0;
	boolean running=true;
	boolean storedRunning=running;
	double materialTemperature=20;
	double evaporated=0;
	boolean nearEquilibrium=false;
	/**
	 * Each of the three tables maps a humidity ratio from 0 to 1 to an equilibrium moisture;
	 * tableIndex selects the table.
	 */
	double[][][] equilibriumTable={
		{{0.0,0},{0.1,0.0200},{0.2,0.0320},{0.3,0.0420},{0.4,0.0480},{0.5,0.0520},{0.6,0.0600},{0.7,0.0710},{0.8,0.0880},{0.9,0.1100},{1.0,0.1600}},
		{{0.0,0},{0.1,0.0500},{0.2,0.0710},{0.3,0.0900},{0.4,0.1090},{0.5,0.1230},{0.6,0.1460},{0.7,0.1720},{0.8,0.2020},{0.9,0.2320},{1.0,0.2720}},
		{{0.0,0},{0.1,0.0700},{0.2,0.1100},{0.3,0.1410},{0.4,0.1680},{0.5,0.2000},{0.6,0.2300},{0.7,0.2810},{0.8,0.3230},{0.9,0.3630},{1.0,0.3990}}
	};
	UiPanel panel;
	int boxX;
	int boxY;
	int boxWidth;
	int boxHeight;
	
	public MoistureStage(UiPanel panel,int[] offset,int[] size,String label){
		this.panel=panel;
		boxX=size[0]+offset[0];
		boxY=size[1]+offset[1];
		boxWidth=size[2];
		boxHeight=size[3];
		width=boxX;
		height=boxY-boxHeight;
		originX=boxX+boxWidth;
		originY=boxY;
		this.label=label+this.label;
		textBox.configure(width,height,originX,originY,0,true,this.label,this.panel);
	}
	@Override
	public void startPlay(){
		running=storedRunning;
		evaporated=storedEvaporated;
		materialTemperature=storedMaterialTemperature;
	}
	@Override
	public void startRecord(){
		storedRunning=running;
		storedEvaporated=evaporated;
		storedMaterialTemperature=materialTemperature;
	}
	@Override
	public void reset(){
		heaterPower=0;
		running=true;
		evaporated=0;
		materialTemperature=20;
	}
	@Override
	public void drawOverlay(int screenWidth,int screenHeight,Vector3f cameraPosition,Vector3f cameraDirection){
		textBox.setText(label);
		textBox.draw(screenWidth,screenHeight,cameraPosition,cameraDirection);
	}
	public void setParameters(int tableIndex,double dryBulbTemperature,double airFlow,double heaterPower,double specificVolume,double airAbsoluteHumidity,double ductArea,double dryingArea,double dryMass,double initialWater,double fallingRateExponent,double timeConstant){
		this.tableIndex=tableIndex;
		this.dryBulbTemperature=dryBulbTemperature;
		this.airFlow=airFlow;
		this.heaterPower=heaterPower;
		this.specificVolume=specificVolume;
		this.airAbsoluteHumidity=airAbsoluteHumidity;
		this.ductArea=ductArea;
		this.dryingArea=dryingArea;
		this.dryMass=dryMass;
		this.initialWater=initialWater;
		this.fallingRateExponent=fallingRateExponent;
		this.timeConstant=timeConstant;
	}
	/**
	 * Clamps to the last row at or above its humidity and to the first row at or below its
	 * humidity; otherwise it interpolates linearly, e.g. 0.25 in table 0 gives
	 * 0.032+0.5·0.010=0.037.
	 */
	public double tableValue(double humidityRatio){
		double[][] table=equilibriumTable[tableIndex];
		int n=table.length;
		double minHumidityRatio=table[n-1][0];
		double maxHumidityRatio=table[0][0];
		double equilibriumMoisture=0;
		if(humidityRatio>=minHumidityRatio){
			equilibriumMoisture=table[n-1][1];
		}else if(humidityRatio<=maxHumidityRatio){
			equilibriumMoisture=table[0][1];
		}else{
			for(int i=0;i<n-1;i++){
				if(humidityRatio>=table[i][0]&&humidityRatio<=table[i+1][0]){
					double rangeSpan=table[i+1][0]-table[i][0];
					double deltaHumidity=humidityRatio-table[i][0];
					double baseConcentration=table[i][1];
					double concentrationDifference=table[i+1][1]-table[i][1];
					equilibriumMoisture=deltaHumidity*concentrationDifference/rangeSpan+baseConcentration;
				}
			}
		}
		return equilibriumMoisture;
	}
	
	@Override
	public void step(){
		// Stays off until reset or startPlay sets running back to true.
		if(!running){
			heaterPower=0;
		}
		double G=airFlow/specificVolume;
		double latentHeat=2440;
		double mCp=4.7*(materialTemperature-dryBulbTemperature);
		steady=true;
		nearEquilibrium=false;
		double solidCp=(1.01+1.88*airAbsoluteHumidity)/(1+airAbsoluteHumidity);
		double baseTemperature=dryBulbTemperature;
		// Gap between the heat-balance temperature and the current material temperature; a gap
		// above 0.5 in magnitude marks the stage as not steady.
		double leftTemp=(heaterPower-mCp)/(0.001+G)/solidCp/1000+baseTemperature-materialTemperature;
		if(Math.abs(leftTemp)>0.5){
			steady=false;
		}
		// Moves a quarter of the gap per step, capped at +0.25 and -0.5; a gap of 4 moves only
		// 0.25.
		double newMid=leftTemp*0.25;
		//限制每步温度变化
		if(newMid>0.25){
			newMid=0.25;
		}else if(newMid<-0.5){
			newMid=-0.5;
		}
		materialTemperature=newMid+materialTemperature;
		// Overheating with the heater on stops the stage; the heater is cut on the next step.
		if(materialTemperature>150&&heaterPower>0){
			running=false;
		}
		double tMean=(20+materialTemperature)/2;
		if(tMean>40){
			tMean=40;
		}
		leftTemp=tMean;
		//迭代求湿球温度
		for(int i=0;i<=99;++i){
			double as=Math.pow(Math.E,18.3036-3816.44/(273.15+leftTemp-46.13))*133.3;
			latentHeat=2491.3-2.1558*leftTemp-0.0019028*leftTemp*leftTemp;
			double humidHeat=1.01+1.88*airAbsoluteHumidity;
			double newTemp=leftTemp+(materialTemperature-(0.622*as/(101300-as)-airAbsoluteHumidity)*(latentHeat/humidHeat)-leftTemp)*0.05;
			if(Math.abs(newTemp-leftTemp)<0.02){
				break;
			}
			leftTemp=newTemp;
		}
		wetBulbTemperature=leftTemp;
		double heatTransferCoefficient=14.3*Math.pow(G/ductArea,0.8);
		//平衡含水量
		double rhs=tableValue(airAbsoluteHumidity*101300/(0.622+airAbsoluteHumidity)/(Math.pow(Math.E,18.3036-3816.44/(materialTemperature+273.15-46.13))*133.3));
		int bak=equilibriumTable[tableIndex].length-1;
		double bakValue=equilibriumTable[tableIndex][bak][1];
		double velocity=airFlow/ductArea;
		// Approach factor grows with timeConstant and with air velocity through the smaller
		// denominator.
		double d=1-Math.pow(Math.E,-timeConstant/(28-velocity*2));
		if(residual>bakValue){
			//恒速干燥段
			dryingRate=heatTransferCoefficient*d*(materialTemperature-leftTemp)/latentHeat/1000;
		}else if(residual>=rhs){
			//降速干燥段
			dryingRate=heatTransferCoefficient*d*(materialTemperature-leftTemp)/latentHeat/1000;
			// Falling-rate fraction: residual 0.10, equilibrium 0.04 and threshold 0.16 give 0.5,
			// and exponent 2 scales the rate by 0.25.
			double tuo=(residual-rhs)/(bakValue-rhs);
			dryingRate*=Math.pow(tuo,fallingRateExponent);
			if (tuo<=0.01){
				nearEquilibrium=true;
			}
		}else{
			dryingRate=0;
		}

		// Multiplies the rate by a random factor in the range 0.995 to 1.005.
		dryingRate*=1-0.01*(0.5-Math.random());

		evaporated+=dryingRate*dryingArea*timeStep;
		// Moisture per unit dry mass; 1e-99 keeps a zero dryMass from dividing by zero.
		residual=(initialWater-evaporated)/(dryMass+1e-99);
	}
}
