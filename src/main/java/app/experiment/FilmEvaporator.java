/*
 * Simulates a counter-current column section and shows it as an overlay panel. Callers set the
 * operating point, film constants and geometry; each step() call then rebuilds per-segment
 * profiles of flow, composition and temperature along the tube, and drawOverlay prints the current
 * settings in a text box. When either inlet flow is zero or negative, step() fills fixed profiles.
 * Otherwise, on every fifth such call, it estimates the segment-0 liquid fraction, builds transfer
 * factors from temperature-scaled constants, runs propagateProfile, and shifts that fraction with
 * a shrinking step until the last segment meets liquidFracTop. The 256-slot profile arrays are
 * state shared by step() and propagateProfile(), and lookupCorrelation supplies the factor m by
 * interpolating a fixed table in temperature and composition.
 */
package app.experiment;

import com.jme3.math.Vector3f;

class FilmEvaporator extends OverlayPanel
{	
	UiPanel host;
	//原位置和高
	int cellX;
	int cellY;
	int cellWidth;
	int cellHeight;
	
	String towerName = "吸收塔";
	RgbColor listener;

	/**
	 * pos and size are summed pairwise for the anchor point, and size[2] and size[3] give width
	 * and height. The box spans from cellY - cellHeight up to cellY, so cellY is its lower edge.
	 * Example: pos {2,3} and size {10,20,4,6} give a box from (12,17) to (16,23). The prefix s1 is
	 * put before the tower label before the text box is built.
	 */
	public FilmEvaporator(UiPanel host, int[] pos, int[] size, RgbColor listener, String s1)
	{
		this.host = host;
		cellX = size[0] + pos[0];
		cellY= size[1] + pos[1];
		cellWidth= size[2];
		cellHeight= size[3];
		this.listener = listener;
		boxLeft = cellX;
		boxTop = cellY - cellHeight;
		boxRight = cellX + cellWidth;
		boxBottom = cellY;
		towerName = s1 + towerName;
		textBox.build(boxLeft, boxTop, boxRight, boxBottom, 0, true, towerName, this.host);
	}
	
	/**
	 * Restores the flag saved by startRecord; without an earlier startRecord it restores the
	 * initial value true.
	 */
	@Override
	public void startPlay()
	{
		running = wasRunning;
	}
	@Override
	public void startRecord()
	{
		wasRunning = running;
	}
	@Override
	public void reset()
	{
		running = true;
	}
	
	@Override
	public void drawOverlay(int aX, int aY, Vector3f point, Vector3f dir)
	{
		// Each rate and fraction is cut to four decimals by scaling, casting to long and dividing
		// back, e.g. 0.123456 becomes 0.1234; height and diameter print as stored.
		String s = towerName + "：高度H=" + tubeHeight + "m，直径D=" + tubeDiameter + "m，La=" +
				(long)(liquidFlowRate * 10000.0)/10000.0 + "kmol/m2.s，xa=" +
				(long)(liquidFracTop * 10000.0)/10000.0 + "，Gb=" +
				(long)(gasFlowRateB * 10000.0)/10000.0 + "kmol/m2.s，yb=" +
				(long)(gasFracBottom * 10000.0)/10000.0;
		textBox.setText(s);
		textBox.drawOverlay(aX, aY, point, dir);
	}

	//控制且相互影响的参数
	double inletTemp = 20 + 273;
	double ambientTemp = 20 + 273;
	//常数
	double nuCoeffA = 1e3;
	double nuCoeffB = 1e-3;
	double filmCoeffC = 2.07e-9;
	double filmCoeffD = 1.2;
	double filmCoeffE = 1.8e-5;
	double filmCoeffF = 2.24e-5;
	double heatTransferCoeff = 1;
	double equilibriumA = 17;
	double equilibriumB = 29;
	double equilibriumC = 17;
	double equilibriumD = 18;
	/**
	 * gasFracBottom, liquidFracTop, liquidFlowRate and gasFlowRateB are inputs set by
	 * setOperatingPoint; molarRateA, molarRateB, molarRateC and topGasFlow are outputs written at
	 * the end of step().
	 */
	double gasFracBottom = 1e-9;
	double liquidFracTop = 1e-9;
	double molarRateA = 1e-9;
	double molarRateB = 1e-9;
	double liquidFlowRate = 1e-9;
	double molarRateC = 1e-9;
	double gasFlowRateB = 1e-9;
	double topGasFlow = 1e-9;
	/**
	 * Loop counter of step()'s two solver loops, kept as a field; after the first loop, a value of
	 * 9 means it ran out without breaking.
	 */
	int solverStep;
	
	/**
	 * Only stores the values; profiles are recomputed on the next step() call, and molarRateA and
	 * molarRateB then move toward the new results gradually.
	 */
	public void setOperatingPoint(double gasFrac, double liquidFrac, double la, double gb, double inlet)
	{
		gasFracBottom = gasFrac;
		liquidFracTop = liquidFrac;
		liquidFlowRate = la;
		gasFlowRateB = gb;
		inletTemp = inlet;
	}
	/**
	 * a to f feed the temperature-scaled factors in step(); ya, yb, xa and xb become equilibriumA
	 * to D, which weight the two components by mole fraction when each phase is averaged.
	 */
	public void setFilmConstants(double a, double b, double c, double d, double e, double f,
		double ya, double yb, double xa, double xb)
	{
		nuCoeffA = a;
		nuCoeffB = b;
		filmCoeffC = c;
		filmCoeffD = d;
		filmCoeffE = e;
		filmCoeffF = f;
		equilibriumA = ya;
		equilibriumB = yb;
		equilibriumC = xa;
		equilibriumD = xb;
	}
	
	double tubeDiameter = 0.2;
	double tubeHeight = 1;
	double correlationA = 0.689;
	double correlationB = 0.38;
	double correlationC = -0.4;
	double correlationD = 0.00261;
	double correlationE = 0.22;
	/**
	 * gridStep is height divided by 255, the profile length minus one, but at least 0.01, so
	 * step()'s lastLayer never passes index 255. Example: height 1 gives gridStep 0.01 and 100
	 * segments; height 5.1 gives 0.02 and 255 segments.
	 */
	public void setGeometry(double diameter, double height, double a, double b, double c, double d, double e)
	{
		tubeDiameter = diameter;
		tubeHeight = height;
		correlationA = a;
		correlationB = b;
		correlationC = c;
		correlationD = d;
		correlationE = e;
		gridStep = Math.max(0.01, height / (liquidFlowProfile.length - 1));
	}
	int row;

	/**
	 * Sums dy / (y - x*m) over tubeHeight / (gridStep/5) slices from ysup down to yinf. x is
	 * interpolated linearly from x1 at ysup to x2 at yinf, and m comes from lookupCorrelation at
	 * T. The result is about relFlux times the sum divided by tubeHeight. Example: height 1 with
	 * gridStep 0.01 gives 500 slices. The 1e-99 terms keep a zero sum from dividing by zero.
	 */
	public double computeHeightEquivalent(double T, double x1, double x2, double ysup, double yinf, double relFlux){
		//按五分之一网格步长划分积分段
		double tubeLength = tubeHeight / (gridStep / 5.0);
		int j = (int)(tubeLength + 0.5f);
		double integral = 1e-99;
		double fluxContrib = (ysup - yinf) / j;
		// Equal ysup and yinf leave the sum at its tiny seed, so the result comes out near zero.
		if (fluxContrib == 0)
		{
			integral = 1e-99;
		} else
		{
			double yEval = ysup;
			for (int i = 0; i < j; i++)
			{
				double xEval = 1.0 / (ysup - yinf) * (x1 * (yEval - yinf) + x2 * (ysup - yEval));
				double filmRate = lookupCorrelation(T, xEval, 1);
				integral += fluxContrib / (yEval - xEval * filmRate);
				yEval -= fluxContrib;
			}
		}
		return relFlux / (tubeHeight / integral + 1e-99);
	}
	double gridStep = 1 * 0.01;
	double sumWeight = 0;
	/**
	 * Profiles are indexed from segment 0 to lastLayer inclusive; setGeometry keeps lastLayer
	 * within the 256 slots.
	 */
	double[] liquidFlowProfile = new double[256];
	double[] temperatureProfile = new double[256];
	double[] surfaceCoeff = new double[256];
	/**
	 * startRecord saves running into wasRunning, startPlay restores it, and reset sets it back to
	 * true.
	 */
	boolean running = true;
	boolean wasRunning = running;
	
	/**
	 * 从第0段的液相组成和流率出发，逐段计算各塔段的流率、组成和温度
	 */
	public void propagateProfile(double K2, double K1, int lastLayer, double tubeLength, double surfaceTemp)
	{
		// Walks from segment 0 to lastLayer, deriving segment row+1 from row, so
		// liquidFracProfile[0], liquidFlowProfile[0] and vaporFracProfile[0] must be set before
		// the call. The gas rate keeps the solute-free part liquidFlowRate*(1-liquidFracTop)
		// fixed; e.g. rate 0.02 and top fraction 0.1 with segment-0 fraction 0.4 give 0.018/0.6 =
		// 0.03.
		gasRateProfile[0] = (liquidFlowRate * (1 - liquidFracTop)) / 
				(1 - liquidFracProfile[0]);
		temperatureProfile[0] = surfaceTemp;			
		// Above 0.99, no transfer is solved: liquid fraction and temperature are interpolated
		// linearly over lastLayer steps toward liquidFracTop and inletTemp, and the vapor fraction
		// stays at gasFracBottom.
		if (gasFracBottom > 0.99)
		{
			for (int row = 0; row < lastLayer; row++)
			{
				//液体摩尔组分
				vaporFracProfile[row+1] = gasFracBottom;
				liquidFracProfile[row+1] = liquidFracProfile[0] + (row+1) * (liquidFracTop - liquidFracProfile[0]) / lastLayer;
				
				temperatureProfile[row+1] = surfaceTemp - (row+1) * (surfaceTemp - inletTemp) / lastLayer;
				//气体
				if(liquidFracProfile[row+1] < 0.99) gasRateProfile[row+1] = (gasRateProfile[row] * (1 - liquidFracProfile[row]) / (1 - liquidFracProfile[row+1]));
				else gasRateProfile[row+1] = gasRateProfile[row];
				//液摩尔流
				liquidFlowProfile[row+1] = liquidFlowProfile[row] - (gasRateProfile[row] * liquidFracProfile[row] - gasRateProfile[row+1] * liquidFracProfile[row+1]);
			}
		}else
		{
			// Reset here so that sumWeight ends as the mean of surfaceCoeff over all segments of
			// this call.
			sumWeight = 0;			
			for (int row = 0; row < lastLayer; row++)
			{
				//每一塔段气相和液相的平均摩尔质量
				double equilibriumCompA = equilibriumA * vaporFracProfile[row] + equilibriumB * (1 - vaporFracProfile[row]);
				double equilibriumCompB = equilibriumC * liquidFracProfile[row] + equilibriumD * (1 - liquidFracProfile[row]);
				// Each segment flow is scaled by a component-weighted average, and power laws with
				// exponents correlationE, correlationB and correlationC, times K1 and K2, turn
				// these into transfer factors.
				double coeffA = equilibriumCompA * liquidFlowProfile[row], coeffB = equilibriumCompB * gasRateProfile[row];
				double coeffAAlt = Math.pow(coeffB / nuCoeffB, correlationE) * K1;
				double coeffBAlt = Math.pow(coeffA, correlationB) * Math.pow(coeffB, correlationC) * K2;
				
				// Each segment flow is divided by its factor; Beta below combines the two like
				// resistances in series, with m weighting the second.
				double Rsup = (liquidFlowProfile[row] / coeffBAlt);
				double Rinf = (gasRateProfile[row] / coeffAAlt);
				// Both fractions are turned into ratios weighted by equilibriumA and equilibriumD;
				// their difference sets how far the segment temperature rises above inletTemp.
				double argSup = equilibriumA * liquidFracTop / (equilibriumA * liquidFracTop + equilibriumD * (1 - liquidFracTop));
				double argInf = equilibriumA * liquidFracProfile[row] / (equilibriumA * liquidFracProfile[row] + equilibriumD * (1 - liquidFracProfile[row]));
				//计算传热系数
				//温度
				double temperature = inletTemp + (argInf - argSup) * (2100.0 / 4.18);
				int clamp = 50;
				// Temperatures above 323 K are compressed to 323 plus the square root of the
				// excess, e.g. 339 K becomes 327 K.
				if(temperature > 273 + clamp) temperature = Math.pow(temperature - (273 + clamp), 0.5f) + (273 + clamp);
				
				// The lookup uses the compressed temperature, and its result stays in the
				// heatTransferCoeff field after the call.
				heatTransferCoeff = lookupCorrelation(temperature, liquidFracProfile[row], 1);
				temperatureProfile[row] = temperature;
				double Beta = 1 / ((1 / Rsup) + ((heatTransferCoeff) / Rinf));
				surfaceCoeff[row] = Beta;
				sumWeight += surfaceCoeff[row] / lastLayer;

				//气摩尔流率
				double forbanelorg = gasRateProfile[row] / liquidFlowProfile[row];
				// The next vapor guess starts at 0.999 of the current one; lastVapor holds the
				// previous iterate for the convergence test.
				double lastVapor = 0.999 * vaporFracProfile[row];
				vaporFracProfile[row+1] = lastVapor;
				// fsdfs scales the driving force to one segment, Beta times segment length over
				// the segment's liquid flow. sdfas is this segment's driving force, averaged with
				// the next one's inside the loop.
				double fsdfs = Beta * tubeLength / liquidFlowProfile[row];
				double sdfas = (vaporFracProfile[row] - heatTransferCoeff * liquidFracProfile[row]);
				double ahaha = (forbanelorg * liquidFracProfile[row]);
				//松弛迭代，直到气相组成收敛
				for (int ii = 0; ii <= 7 * 5 + 1; ii++){
					// Runs up to 37 passes. The next liquid fraction follows from a balance with
					// the current vapor guess, or copies this segment's fraction when the divisor
					// is zero, and both fractions are clamped to 0..1. The vapor guess takes 0.8
					// of the new estimate and 0.2 of the old, and the loop stops once it moves by
					// under 1e-7.
					if ((1 - vaporFracProfile[row + 1]) * forbanelorg + (vaporFracProfile[row + 1] - vaporFracProfile[row]) != 0)
						liquidFracProfile[row + 1] = ((1 - vaporFracProfile[row + 1]) * ahaha + (vaporFracProfile[row + 1] - vaporFracProfile[row])) /
						((1 - vaporFracProfile[row + 1]) * forbanelorg + (vaporFracProfile[row + 1] - vaporFracProfile[row]));
					else liquidFracProfile[row + 1] = (liquidFracProfile[row]);
					if (liquidFracProfile[row + 1] <= 0) liquidFracProfile[row + 1] = 0;
					if (liquidFracProfile[row + 1] >= 1) liquidFracProfile[row + 1] = 1;
					vaporFracProfile[row+1] = (vaporFracProfile[row] - (vaporFracProfile[row+1] - heatTransferCoeff * liquidFracProfile[row+1] + sdfas) / 2.0 * fsdfs) * 0.8 + 0.2 * vaporFracProfile[row+1];
					if (vaporFracProfile[row + 1] <= 0) vaporFracProfile[row + 1] = 0;
					if (vaporFracProfile[row + 1] >= 1) vaporFracProfile[row + 1] = 1;
					if (Math.abs(lastVapor - vaporFracProfile[row + 1]) < 1e-7) break;
					lastVapor = vaporFracProfile[row + 1];
				}
				//气体摩尔流率
				if(liquidFracProfile[row+1] < 0.99) gasRateProfile[row+1] = (liquidFlowRate * (1 - liquidFracTop)) / (1 - liquidFracProfile[row+1]);
				else gasRateProfile[row+1] = gasRateProfile[row];
				
				// Rebuilt from segment 0 rather than the previous segment, subtracting the change
				// in rate times fraction between segment 0 and row+1.
				liquidFlowProfile[row+1] = liquidFlowProfile[0] - (gasRateProfile[0] * liquidFracProfile[0] - gasRateProfile[row+1] * liquidFracProfile[row+1]);
			}
		}
		// A negative last-segment flow forces its fraction to 1, which step()'s search then reads
		// as above liquidFracTop unless that is 1.
		if(liquidFlowProfile[lastLayer] < 0) liquidFracProfile[lastLayer] = 1;
	}
	int stepCount = 0;
	double[] gasRateProfile = new double[256];
	double[] liquidFracProfile = new double[256];
	double[] vaporFracProfile = new double[256];
	/**
	 * A zero or negative liquidFlowRate or gasFlowRateB fills every segment with constant values.
	 * With both positive, only every fifth call solves, and between solves the profiles keep their
	 * last values.
	 */
	@Override
	public void step()
	{
		double surfaceTemp = 20 + 273;
		// 0.999 of gasFlowRateB times gasFracBottom, used to start the segment-0 fraction
		// estimate.
		double strippingLiquidFlow = ((0.999 * gasFlowRateB * gasFracBottom));
		// Rounded to nearest, e.g. height 1 with gridStep 0.01 gives 100; segments 0 to lastLayer
		// inclusive are used.
		int lastLayer = (int) (tubeHeight / gridStep + 0.5f);
		vaporFracProfile[0] = gasFracBottom;
		liquidFlowProfile[0] = gasFlowRateB;
		// Each of the three fallback branches writes every segment directly, so no solve runs.
		if (liquidFlowRate <= 0)
		{
			if(gasFlowRateB <= 0)
			{
				for(row = 0;row <= lastLayer;row++)
				{
					temperatureProfile[row] = 20 + 273;
					liquidFlowProfile[row] = 0;
					gasRateProfile[row] = 0;
					vaporFracProfile[row] = 0;
					liquidFracProfile[row] = 0;
				}
			}else
			{
				for(row = 0;row <= lastLayer;row++)
				{
					temperatureProfile[row] = 20 + 273;
					liquidFlowProfile[row] = gasFlowRateB;
					gasRateProfile[row] = 0;
					vaporFracProfile[row] = (gasFracBottom);
					liquidFracProfile[row] = 0;
				}
			}
		} else
		{
			if(gasFlowRateB <= 0)
			{
				for(row = 0;row <= lastLayer;row++)
				{
					temperatureProfile[row] = inletTemp;
					liquidFlowProfile[row] = (0);
					gasRateProfile[row] = liquidFlowRate;
					vaporFracProfile[row] = 0;
					liquidFracProfile[row] = liquidFracTop;
				}
			}else
			{
			//传播塔外条件达到塔内，使限制适用
				stepCount++;					
				// The counter is reset after the search, so the next solve comes five calls later.
				if(stepCount >= 5)
				{
					// bx1 weights liquidFracTop by liquidFlowRate and 1 by strippingLiquidFlow;
					// e.g. rate 1, top fraction 0.1 and stripping flow 0.5 give 0.6/1.5 = 0.4.
					double bx1 = (liquidFlowRate * liquidFracTop + strippingLiquidFlow) / (strippingLiquidFlow + liquidFlowRate + 1e-9);
					double bx2 = bx1;
					// Up to nine passes: m at the current temperature gives the limit
					// gasFracBottom / m, and bx2 moves halfway toward it. Once the limit exceeds
					// bx1 the loop stops and bx1 is kept.
					for(solverStep = 0;solverStep < 9;solverStep++)
					{
						double argSup = equilibriumA * liquidFracTop / (equilibriumA * liquidFracTop + equilibriumD * (1 - liquidFracTop));
						double argInf = equilibriumA * bx2 / (equilibriumA * bx2 + equilibriumD * (1 - bx2));
						//计算传热系数
						//温度
						surfaceTemp = inletTemp + (argInf - argSup) * (2100.0 / 4.18);
						int clamp = 50;
						if(surfaceTemp > 273 + clamp) surfaceTemp = Math.pow(surfaceTemp - (273+ clamp), 0.5f) + (273 + clamp);
						heatTransferCoeff = lookupCorrelation(surfaceTemp, bx2, 1);
						
						//计算液摩尔组分
						double sfdf = (gasFracBottom / 1 / heatTransferCoeff);
						if (sfdf > bx1)
						{
							break;
						}
						bx2 = (sfdf + bx2) / 2;
					}
					//迭代次数用尽时采用最后的估计值
					if (solverStep >= 9) bx1 = bx2;
					
					//计算液摩尔组分
					double sdfs = (bx1 > liquidFracTop) ? 0.99999 * bx1 : 1.001 * bx1;
					// The start is set just below bx1 when bx1 is above liquidFracTop and just
					// above otherwise, then capped at 0.99 so the 1 - fraction divisors stay at
					// least 0.01.
					liquidFracProfile[0] = Math.min(sdfs, 0.99);
					//气摩尔流率
					gasRateProfile[0] = (liquidFlowRate * (1 - liquidFracTop)) / (1 - liquidFracProfile[0]);
					//计算平均传质系数
						double sdfsd = (inletTemp + surfaceTemp) / 293.0 / 2.0;
						// Constants are scaled by powers of half the sum of inletTemp and
						// surfaceTemp over 293 K; e.g. both at 293 K give 1.0 and leave them
						// unchanged. The second group uses inletTemp and 293 K instead.
						double L = nuCoeffA / Math.pow(sdfsd, 0.08), L1 = nuCoeffB / Math.pow(sdfsd, 6.5);
						double A1 = filmCoeffC / Math.pow(sdfsd , 0.08);
						sdfsd = (inletTemp + 293.0) / 293.0 / 2.0;
						double L2 = filmCoeffD / Math.pow(sdfsd, 0.08), A2 = filmCoeffE / Math.pow(sdfsd , 6.5), B2 = filmCoeffF / Math.pow(sdfsd, 0.08);
						double dfd = A2 / (B2 * L2);
						
						// K1 and K2 are square-root power laws of these ratios times correlationA
						// and correlationD, and stay fixed through the search below.
						double K1 = correlationA * Math.pow(dfd, 0.5f);
						double K2 = correlationD * Math.pow(L1 / (A1 * L), 0.5f);
						propagateProfile(K1, K2, lastLayer, gridStep, surfaceTemp);
					
					//开始二分法来求出底部条件
					double p = (liquidFracProfile[lastLayer] > liquidFracTop) ? -1 : 1;//这一句分向
					// q starts at one fortieth of the two fractions' sum, e.g. 0.1 and 0.3 give
					// 0.01.
					double q = (liquidFracTop + liquidFracProfile[0]) / 40;//这一句移动因子的大小
					for(solverStep = 0;solverStep < 99;solverStep++)
					{
						// Convergence needs three conditions: the result is close to the target,
						// the segment below the last has a positive fraction, and the step is
						// already under 1e-6.
						if(Math.abs(liquidFracProfile[lastLayer] - liquidFracTop) < 1e-5 && liquidFracProfile[lastLayer - 1] > 0 && q < 1e-6) break;
						if(q < 1e-9) break;
						liquidFracProfile[0] += p * q;
						propagateProfile(K1, K2, lastLayer, gridStep, surfaceTemp);
						// Each reversal of direction cuts q to a quarter, so the step shrinks only
						// while results keep crossing liquidFracTop; the loop also ends after 99
						// moves or once q is under 1e-9.
						if (liquidFracProfile[lastLayer] > liquidFracTop)
						{
							if (p == 1)
								q /= 4;
							p = -1;
						}
						else if (liquidFracProfile[lastLayer] <= liquidFracTop)
						{
							if (p == -1)
								q /= 4;
							p = 1;
						}
					}
					stepCount = 0;
				}
			}
		}
		//计算完毕
		topGasFlow = liquidFlowProfile[lastLayer];
		// Results are read from the profiles whether or not a solve ran on this call.
		molarRateC = gasRateProfile[0];
		ambientTemp = temperatureProfile[0];
		// With positive flow, the output moves 3% of the gap per call, e.g. from 0 toward 0.5
		// gives 0.015; with zero flow it takes the new value at once.
		if(gasFlowRateB <= 0) molarRateB = vaporFracProfile[lastLayer];
		else molarRateB = molarRateB + 0.03 * (vaporFracProfile[lastLayer] - molarRateB);
		if(liquidFlowRate <= 0) molarRateA = liquidFracProfile[0];
		else molarRateA = molarRateA + 0.03 * (liquidFracProfile[0] - molarRateA);
	}
	/**
	 * Interpolates a fixed table in two directions: temperature above 293 K against columns 0 to
	 * 40 K apart in steps of 10, and x times 100 against the descending paramA breakpoints. Values
	 * outside either range take the edge entry.
	 */
	public synchronized double lookupCorrelation(double temperature, double x, double p)
	{
		double[] paramA = new double[] { 51.4, 45.8, 42.5, 38.8, 34.6, 29.7, 24.1, 20.9, 17.5, 13.7, 9.57, 7.35, 5.02, 4.06, 3.08, 2.58, 2.07, 1.66, 1.25, 1.05, 0.526 };
		double[][] paramB = new double[][]{new double[] { 4.75, 4.17, 3.624, 3.196, 2.61, 2.081, 1.627, 1.426, 1.246, 1.095, 0.957, 0.895, 0.831, 0.808, 0.776, 0.764, 0.763, 0.75, 0.75, 0.75, 0.75, 0.75 },
			new double[] { 7.1, 6.0, 5.1, 4.6, 4.1, 3.185, 2.477, 2.215, 1.954, 1.723, 1.515, 1.429, 1.337, 1.3, 1.263, 1.244, 1.227, 1.211, 1.208, 1.2, 1.2, 1.2 },
			new double[] { 10.74, 9.476, 8.541, 7.216, 5.78, 4.714, 3.78, 3.364, 2.971, 2.62, 2.299, 2.15, 2.012, 1.97, 1.922, 1.779, 1.908, 1.91, 1.928, 1.933, 1.9, 1.9 },
			new double[] { 14.00, 11.0, 9.3, 7.6, 6.2, 5.2, 4.5, 4.306, 4.48, 3.891, 3.396, 3.211, 3.008, 2.956, 2.867, 2.841, 2.831, 2.813, 2.808, 2.781, 2.75, 2.75 },
			new double[] { 17.05, 15.0, 13.3, 11.57, 10.22, 9.08, 8.0, 7.085, 6.286, 5.599, 4.963, 4.667, 4.323, 4.187, 4.026, 3.915, 3.879, 3.861, 3.824, 3.781, 3.75, 3.75 } };
		double[] t = new double[] { 0, 10, 20, 30, 40 };
		double c1, c2;
		int x1 = 0, x2 = 0;
		int p1 = 0, p2 = 0;
		double x0 = 0;
		double diff = temperature - 293;
		double diff2 = x * 100;
		if (diff < 0)
		{
			p1 = 0;
			p2 = 0;
		}
		else if (diff >= 40)
		{
			p1 = 4;
			p2 = 4;
		}
		else
		{
			// Picks the neighbouring rows, e.g. 298 K gives diff 5 and rows 0 and 1.
			p1 = (int) (diff / 10);
			p2 = p1 + 1;
		}
		if (diff2 >= paramA[0])
		{
			x1 = 0;
			x2 = 0;
		}
		else if (diff2 <= paramA[paramA.length - 1])
		{
			x1 = paramA.length - 1;
			x2 = paramA.length - 1;
		}
		else
		{
			// Finds the breakpoint pair around diff2; the scan runs to the end, so a value exactly
			// on a breakpoint keeps the later pair.
			for (int i = 1; i < paramA.length; i++)
			{
				if (diff2 <= paramA[i - 1] && diff2 >= paramA[i])
				{
					x1 = i - 1;
					x2 = i;
				}
			}
		}
		
		if(x1 == x2)
		{
			c1 = paramB[p1][x1];
			c2 = paramB[p2][x1];
		}
		else 
		{
			// Linear within each row, e.g. diff2 halfway between paramA[x2] and paramA[x1] gives
			// the mean of the two entries.
			c1 = paramB[p1][x2] + (paramB[p1][x1] - paramB[p1][x2]) /
					(paramA[x1] - paramA[x2]) * (diff2 - paramA[x2]);
			c2 = paramB[p2][x2] + (paramB[p2][x1] - paramB[p2][x2]) /
					(paramA[x1] - paramA[x2]) * (diff2 - paramA[x2]);
		}
		// Linear in temperature between the two rows, e.g. diff 5 between rows at 0 and 10 gives
		// the mean of c1 and c2.
		if (p1 != p2) x0 = c2 + (c1 - c2) / (t[p1] - t[p2]) * (diff - t[p2]);
		else
			x0 = c2;
		return x0;
	}
}
