/*
 * Simulates one liquid–liquid extraction stage as two stored phase volumes (holdupA, holdupB) and
 * their outlet concentrations (yOut, xOut). Each step() call first updates the volumes from the
 * inflows and the outflows of the previous call, then recomputes overflow and valve outflows from
 * the new fill. It then chooses target outlet concentrations by which flows are present and moves
 * the stored values toward those targets by a flux-weighted fraction. setParameters supplies the
 * operating inputs between steps, startRecord/startPlay save and restore the dynamic state, and
 * drawOverlay shows the current readings.
 */
package app.experiment;

import com.jme3.math.Vector3f;

class ExtractionStage extends OverlayPanel{
	double storedHoldupB;
	double storedHoldupA;
	double storedYOut;
	double storedXOut;
	double storedFeed;
	double storedXMax;
	double packingHeight;
	double diameter;
	double crossArea;
	double flowRateLiquid;
	double upperValve;
	double overflow;
	double valveOutflow;
	double recoveryRate;
	double heavyFlow;
	double lightFlow;
	double agitationSpeed;
	int index;
	RgbColor cell;
	String label="";
	double temperature=288;
	double stageWidth=0.8;
	double heavyDensity=999;
	double lightDensity=798;
	double stepLength=0.005;
	double ratio=0.28;
	double fillLevel=0;
	double totalHoldup=0;
	double bottomOutflow=0;
	double columnDiameter=0.06;
	double valveDiameter=0.005;
	double overflowDiameter=0.015;
	boolean running=true;
	boolean storedRunning=running;
	double xMax=0.0018;
	double feedX=0;
	double xOut=0;
	double yOut=0;
	double holdupA=0;
	double holdupB=0;
	UiPanel panel;
	int boxX;
	int boxY;
	int boxWidth;
	int boxHeight;

	
	/**
	 * size[0..1] plus offset give the box corner and size[2..3] its extent; the inherited
	 * placement fields are derived from these before textBox is configured.
	 */
	public ExtractionStage(UiPanel panel,int[] offset,int[] size,String label){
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
		xMax=storedXMax;
		feedX=storedFeed;
		xOut=storedXOut;
		yOut=storedYOut;
		holdupA=storedHoldupA;
		holdupB=storedHoldupB;
	}
	@Override
	public void startRecord(){
		storedRunning=running;
		storedXMax=xMax;
		storedFeed=feedX;
		storedXOut=xOut;
		storedYOut=yOut;
		storedHoldupA=holdupA;
		storedHoldupB=holdupB;
	}
	@Override
	public void reset(){
		heavyFlow=0;
		lightFlow=0;
		running=true;
		xMax=0.0018;
		feedX=0;
		xOut=0;
		yOut=0;
		holdupA=0;
		holdupB=0;
	}
	@Override
	public void drawOverlay(int screenWidth,int screenHeight,Vector3f cameraPosition,Vector3f cameraDirection){
		// Values are truncated, not rounded: recoveryRate 0.12345 shows as 12.3 and concentrations
		// keep five decimals.
		textBox.setText(label+"："+"E相相对高度="+(long)(recoveryRate*1000)/10.0+"%"+" 轻相入口浓度="+(long)(xMax*100000)/100000.0+"kgA/kgB"+"  重相入口浓度="+(long)(feedX*100000)/100000.0+"kgA/kgS");
		textBox.draw(screenWidth,screenHeight,cameraPosition,cameraDirection);
	}

	public void setParameters(double temperature,double xMax,double feedX,double stageWidth,double heavyDensity,double lightDensity,double agitationSpeed,double lightFlow,double heavyFlow,double upperValve,double flowRateLiquid,double crossArea,double diameter,double packingHeight){
		this.temperature = temperature;
		this.xMax = xMax;
		this.feedX = feedX;
		this.stageWidth = stageWidth;
		this.heavyDensity = heavyDensity;
		this.lightDensity = lightDensity;
		this.agitationSpeed = agitationSpeed;
		this.heavyFlow = heavyFlow;
		this.lightFlow = lightFlow;
		this.upperValve = upperValve;
		this.flowRateLiquid = flowRateLiquid;
		this.crossArea = crossArea;
		this.diameter = diameter;
		this.packingHeight = packingHeight;
	}
	/**
	 * Quadratic in the concentration, with coefficients picked by temperature band (<290, <300,
	 * otherwise); at 288 and 0.001 it gives 1.27083-0.4775+0.0717≈0.865.
	 */
	public double solubilityCurve(double temperatureK,double linoleicAcid){
		double result=0;
		if(temperatureK<290){
			result=1.27083-477.501*linoleicAcid+71667*linoleicAcid*linoleicAcid;
		}else if(temperatureK<300){
			result=1.301-565*linoleicAcid+102000*linoleicAcid*linoleicAcid;
		}else{
			result=1.3165-610.5*linoleicAcid+115000*linoleicAcid*linoleicAcid;
		}
		return result;
	}
	
	@Override
	public void step(){
		double dx=0.00001;
		double h=holdupA;
		double hoft=holdupB;
		// Circular cross-section; with columnDiameter 0.06, s≈0.002826 and hmax=0.8·s≈0.00226.
		double s=0.785*columnDiameter*columnDiameter;
		double hmax=stageWidth*s;
		double xin=feedX;
		double xinmax=xMax;
		// Outlet constants: each outflow below is one of these times an opening factor times the
		// square root of how far the level is above that outlet's threshold.
		double Add_F=0.62*Math.sqrt(19.62)*0.785*overflowDiameter*overflowDiameter;
		double tPer_Add_F=0.62*Math.sqrt(19.62)*0.785*valveDiameter*valveDiameter;


		totalHoldup=holdupA+holdupB;

		// Agitation efficiency peaks at 1 for speed 600 and falls symmetrically, e.g. 300 gives
		// e^-1≈0.37; it later scales the transfer rate as 0.1+0.9·kRate.
		double kRate=Math.pow(Math.E,-4.0*(agitationSpeed/600-1)*(agitationSpeed/600-1));


		//溶液更新
		if (totalHoldup<hmax||heavyFlow/heavyDensity+lightFlow/lightDensity<valveOutflow+bottomOutflow+overflow){
			double newActive=(heavyFlow/heavyDensity-valveOutflow-bottomOutflow)*timeStep;
			double newAmountoft=(lightFlow/lightDensity-overflow)*timeStep;
			double zTemp=holdupA+newActive;
			// If a negative change would drive phase A below zero, A is set to zero and that
			// change is applied to B instead; the B update below does the mirror case.
			if (newActive<0&&zTemp<0){
				holdupB+=newActive;
				holdupA=0;
			}else{
				holdupA=zTemp;
			}

			double  zHoft=holdupB+newAmountoft;
			if (newAmountoft<0&&zHoft<0){
				holdupA+=newAmountoft;
				holdupB=0;
			}else{
				holdupB=zHoft;
			}
		}

		totalHoldup=holdupA+holdupB;
		if (totalHoldup>=hmax){
			totalHoldup=hmax;
		}
		//估算当前相相对高度
		recoveryRate=holdupA/hmax;
		if (recoveryRate>1){
			recoveryRate=1;
		}
		if (recoveryRate<0){
			recoveryRate=0;
		}

		fillLevel=totalHoldup/hmax;
		valveOutflow=0;
		overflow=0;
		bottomOutflow=0;
		//顶部溢流
		if (fillLevel>=0.975){
			overflow=Add_F*Math.sqrt(fillLevel-0.975);
		}

		double tempRate;
		if (holdupA>0){
			// Light phase is counted at its density-weighted equivalent height when heavy phase is
			// present.
			tempRate= (holdupA+holdupB*lightDensity/heavyDensity)/hmax;
		}else {
			tempRate=holdupB/hmax;
		}
		//各高度的出料阀
		if (tempRate>0.6){
			valveOutflow+=diameter*tPer_Add_F*Math.sqrt(tempRate-0.6);
		}
		if (tempRate>0.7){
			valveOutflow+=crossArea*tPer_Add_F*Math.sqrt(tempRate-0.7);
		}
		if (tempRate>0.8){
			valveOutflow+=flowRateLiquid*tPer_Add_F*Math.sqrt(tempRate-0.8);
		}
		if (tempRate>0.88){
			valveOutflow+=upperValve*tPer_Add_F*Math.sqrt(tempRate-0.88);
		}
		if (tempRate>0){
			bottomOutflow=packingHeight*tPer_Add_F*Math.sqrt(tempRate);
		}
		double newYout;
		double newXout;
		double maxXout=xinmax*0.999;
		double alfa=0;
		// Efficiency weight rises from 0.1 at empty to 1 at 80% height, stays 1 to 92%, then falls
		// to 0 at full; 0.4 gives 0.55.
		if (recoveryRate<0.8){
			alfa=0.1+0.9*recoveryRate/0.8;
		}else if (recoveryRate<0.92){
			alfa=1;
		}else{
			alfa=1-(recoveryRate-0.92)/0.08;
		}
		double a0=Math.pow(heavyFlow/s,0.25)+1e-99;
		double b0=Math.pow(lightFlow/s,0.25)+1e-99;
		double liquidDensityRatio = lightFlow/s/b0+1e-99;
		double keyRate=10000/(1/(heavyFlow/s/a0+1e-99)+solubilityCurve(temperature,(xOut+yOut)/2)/liquidDensityRatio)*(0.1+kRate*0.9);
		double hours=(3600* heavyFlow /s)/(keyRate+1e-99)+1e-99;
		double permitXout=alfa*this.stageWidth/hours;
		// Integration steps over the stage width; 0.8/0.005 gives 160.
		int N=(int)(this.stageWidth/this.stepLength+0.5);

		if (heavyFlow<=0){
			if (lightFlow<=0){
				// Batch case with both phases present: three substitution passes share the pooled
				// mean concentration between phases through the solubility curve.
				if (holdupA*holdupB>0){
					//都存在
					double H=holdupA/holdupB;
					double xyMean=(holdupA*yOut+holdupB*xOut)/(holdupA+holdupB);
					double x0=(holdupA+holdupB)*xyMean/(holdupB+holdupA*solubilityCurve(temperature,xyMean));
					double y0=(holdupA+holdupB)*xyMean/(holdupB+holdupA*solubilityCurve(temperature,x0));
					newXout=(holdupA+holdupB)*xyMean/(holdupB+holdupA*solubilityCurve(temperature,y0));
					newYout=newXout*solubilityCurve(temperature,newXout);
				}else{
					//只存在一种溶液，相间不传质
					if (holdupA>0){
						newYout=yOut;
					}else if(holdupB>0){
						newYout=xOut;
					}else{
						newYout=0;
					}
					if (holdupB>0){
						newXout=xOut;
					}else if(holdupA>0){
						newXout=yOut;
					}else{
						newXout=0;
					}
				}

			}else{
				if (holdupA>0){
					newYout=solubilityCurve(temperature,xinmax)*xinmax;
					newXout=xinmax;
				}else{
					newXout=xinmax;
					newYout=xinmax;
				}
			}
		}else if (!(lightFlow<=0)){
			double transferUnits=0;
			int flag=0;
			newYout=lightFlow/(heavyFlow+1e-99)*(xinmax-maxXout)+xin;
			double dx2=(newYout-xin)/N;
			double temp1=xin;
			for (int i=0;i<N;++i){
				double outlet=heavyFlow/(lightFlow+1e-99)*temp1+maxXout;
				transferUnits+=dx2/(outlet*solubilityCurve(temperature,outlet)-temp1);
				temp1+=dx2;
			}
			if (transferUnits>permitXout){
				flag=1;
			}else if (transferUnits<permitXout){
				dx=-0.00001;
				flag=-1;
			}else{
				dx=0;
			}
			//逐步调整出口浓度，直到传质单元数与允许值相符
			newXout=maxXout;
			while (flag!=0){
				newYout=lightFlow/(heavyFlow+1e-99)*(xinmax-newXout)+xin;
				double sum=0;
				double step=(newYout-xin)/N;
				boolean chongPeng=false;
				double current=xin;
				for (int i=0;i<N;++i){
					double outlet=heavyFlow/(lightFlow+1e-99)*current+newXout;
					double youtNow=outlet*solubilityCurve(temperature,outlet);
					sum+=step/(youtNow-current);
					current+=step;
					// A non-positive driving force marks the profile as crossing; the step is
					// shrunk tenfold and the walk restarts from the last accepted value held in
					// maxXout.
					if (youtNow-current<=0){
						chongPeng=true;
						break;
					}
				}
				// The walk also ends when the step falls below 1e-7 or the next value leaves the
				// range 0..xinmax.
				if (Math.abs(sum-permitXout)<0.001){
					break;
				}
				if (Math.abs(dx)<0.0000001){
					break;
				}
				if (chongPeng){
					dx/=10;
					newXout=maxXout;
					continue;
				}
				// On overshoot the direction reverses and the step shrinks tenfold, bisecting
				// toward the target.
				if (flag==1){
					if (sum<=permitXout){
						dx=-Math.abs(dx/10);
						flag=-1;
					}
				}else if (sum>=permitXout){
					dx=Math.abs(dx/10);
					flag=1;
				}
				double next=newXout+dx;
				if (next<=0){
					newXout=0;
					break;
				}
				if (next>xinmax){
					newXout=xinmax;
					break;
				}
				maxXout=newXout;
				newXout=next;
			}
		}else if (holdupB>0){
			// Only the heavy stream flows and phase B is present: three passes divide the inlet
			// concentration by the solubility curve.
			double x1=xin/solubilityCurve(temperature,xin);
			double x2=xin/solubilityCurve(temperature,x1);
			newXout=xin/solubilityCurve(temperature,x2);
			newYout=xin;
		}else{
			newXout=xin;
			newYout=xin;
		}
		double flux=heavyFlow/heavyDensity+valveOutflow+lightFlow/lightDensity+overflow;
		flux*=timeStep;
		// Relaxation fraction lies between 0.006 and 1 and grows with throughput relative to
		// holdup; flux equal to holdup gives 0.503.
		double l0=0.994*flux/(flux+h+hoft+1e-99);
		l0+=0.006;
		yOut+=(newYout-yOut)*l0;
		xOut+=(newXout-xOut)*l0;
		feedX+=(xin-feedX)*l0;
		xMax+=(xinmax-xMax)*l0;

	}

	/**
	 * Returns a rate by integrating transfer units over P steps along a linear profile between
	 * xOld and xNew; a zero step or xNew below 1e-9 leaves sum at 1e-99, so the permitted value is
	 * huge and the returned rate is near zero.
	 */
	public double averageFlux(double temperature,double xOld,double xNew,double enterC,double toC,double Cr,double Kya,double CFeed){
		int P=(int)(this.stageWidth/this.stepLength+0.5);
		double sum=1e-99;
		//积分步长
		double h=(toC-enterC)/P;
		double s=0.785*columnDiameter;
		double hmax=s*columnDiameter;

		if (h==0){
			sum=1e-99;
		}else if (xNew<1e-09){
			sum=1e-99;
		}else {
			double temp1=enterC;
			for (int i=0;i<P;++i){
				//线性分布
				double outlet=1/(toC-enterC)*((temp1-enterC)*xOld+(toC-temp1)*xNew);
				sum+=h/(outlet*solubilityCurve(temperature, outlet) -temp1);
				temp1+=h;
			}
		}
		double permitLinoleic=stageWidth/sum;
		double keyRate=3600* heavyFlow /hmax/(permitLinoleic+1e-99);
		return keyRate;
	}
	
}
