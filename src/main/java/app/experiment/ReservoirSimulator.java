/*
 * Runs a time-stepped model of a two-component mixture held in a heated vessel with a staged
 * section above it, and draws the vessel's fill level as a bar on a UI panel. Each tick, step
 * calls updateCell to advance temperature, vapour and flow terms, then stepLayer to balance holdup
 * and composition and search for the top composition, and finally turns the held volume into a
 * fill fraction and redraws. All methods share the instance fields as state, and stepLayer reads
 * the flows, injectionRate and compressibilityTwo that updateCell has just produced. Equilibrium
 * data comes from tables chosen by wellType and read by linear interpolation. startRecord and
 * startPlay copy live state to and from a set of saved fields.
 */
package app.experiment;

import com.jme3.math.Vector3f;

/**
 * Reads textBox, timeStep and the boxLeft, boxTop, boxRight and boxBottom fields from OverlayPanel
 * without declaring them here.
 */
class ReservoirSimulator extends OverlayPanel {
    /**
     * This field and the other saved-prefixed doubles, together with heatFlux, liquidRate, gasCut,
     * pressureDropTwo and wasActive, are snapshot slots. startRecord fills each one from a live
     * field and startPlay copies it back. The names do not match the pairing: savedOilVolume holds
     * compressibilityTwo and savedCellHeight holds gasVolume.
     */
    double savedOilVolume;
    double savedCellHeight;
    double savedGasVolume;
    double savedOilSaturation;
    double savedPressure;
    double savedTemperature;
    double savedGasSaturation;
    double savedWaterSaturation;
    double savedCoolantTemp;
    double savedWellRate;
    double heatFlux;
    double liquidRate;
    double savedWaterCut;
    double gasCut;
    double pressureDropTwo;
    /**
     * Set by updateCell as velocityTerm divided by the flood limit, floored at 0. It scales
     * oilVolume with a floor of 1, and stepLayer turns it into the coolantTemp target and the
     * efficiency factor.
     */
    double injectionRate;
    /**
     * Set only by setParameters. In updateCell, densityOil limits radiusEight against half of
     * openFraction, and densityRef saturates savedThickness at 0.5.
     */
    double densityOil;
    double densityRef;
    double densityGas;
    double savedViscosityOil;
    /**
     * dynamicViscosity plus savedViscosityOil forms feedSum in updateCell. From 0.2 upward the
     * feed factor is 1, below 0.2 it shrinks linearly, and the gap below 0.2 also drives
     * gasVolume.
     */
    double dynamicViscosity;
    /**
     * oilFormationFactor and formationRef hold stage counts that setParameters receives as ints.
     * stepLayer scales them by efficiency percentages, updateCell multiplies per-stage drops by
     * their sum, and simulateColumn divides by that sum.
     */
    double oilFormationFactor;
    double formationRef;
    /**
     * Result of updateCellRatio. A value of 1 makes the feed line in simulateColumn vertical, and
     * (1 − gasFactorTwo)·porosityEight is added into oilInflow.
     */
    double gasFactorTwo;
    /**
     * oilInflow, relPermWaterTwo, gasPermFour and evapEight are recomputed by updateCell on every
     * call and floored at zero. stepLayer uses them in its balances and stage stepping, and
     * simulateColumn uses them in its stage lines.
     */
    double oilInflow;
    double relPermWaterTwo;
    double gasPermFour;
    /**
     * Integrated by updateCell. It decays geometrically when there is no heat input and snaps to 0
     * below 1e-9. At zero, stepLayer skips the composition search entirely.
     */
    double compressibilityTwo;
    double initialOilVolume;
    /**
     * Smoothed overflow flow from updateCell. It is subtracted, together with savedSurfaceArea, as
     * an outflow in stepLayer.
     */
    double flowAreaEight;
    double evapEight;
    double savedSurfaceArea;
    double porosityEight;
    double permEight;
    double savedThickness;
    double radiusEight;
    double inflowEight;
    /**
     * Selects entry 0, 1 or 2 of every table. Any other value throws
     * ArrayIndexOutOfBoundsException on the first lookup.
     */
    int wellType;
    /**
     * Height in pixels of the coloured part of the bar, set in step.
     */
    int capacityEight;
    int tableEight;
    /**
     * Used as the loop counter by most of the loops in simulateColumn and stepLayer. Each loop
     * resets it before starting, so its value after a call only reflects the last loop that ran.
     */
    int stepEight;
    String fluidName;
    /**
     * Fill fraction in [0, 1], set at the end of step. updateCell therefore sees the value from
     * the previous tick.
     */
    double initialRate;
    double referenceTemp;
    /**
     * Divided by the mean molar mass in stepLayer to give molarDensity, which converts between
     * holdup and pressureDropOne.
     */
    double maxValue;
    /**
     * Equals relPermWaterTwo / evapEight. Because updateCell splits flow in the proportion
     * initialOilVolume : 1, this equals initialOilVolume whenever evapEight is positive.
     */
    double ratio;
    /**
     * step clears active when heat input is present while the level is at or below 0.1. While
     * active is false, step zeroes inflowEight on every call; only reset or startPlay set active
     * again.
     */
    boolean active;
    boolean wasActive;
    /**
     * Set true at the start of stepLayer and cleared when the new top composition differs from
     * waterRateTwo by more than 0.001.
     */
    boolean converging;
    /**
     * holdup is the amount held and pressureDropOne its volume. Both change by the same netFlow,
     * scaled by molarDensity, and both are capped together at gasPressureTwo.
     */
    double holdup;
    double pressureDropOne;
    /**
     * coolantTemp chases a target derived from injectionRate. casingTemp accumulates the same
     * changes, weighted by composition.
     */
    double coolantTemp;
    double casingTemp;
    /**
     * waterMass is floored at 20 and compared with the boiling point. waterMassHeat is a smoothed
     * top temperature taken from the composition search.
     */
    double waterMass;
    double waterMassHeat;
    /**
     * waterRate is the bottom composition, clamped to [1e-6, 1] or set to 0 when the vessel is
     * nearly empty. waterRateTwo is the smoothed top composition following topX.
     */
    double waterRate;
    double waterRateTwo;
    /**
     * Both relax by 1% per updateCell call, either toward 20 or toward 20 plus a fraction of a
     * temperature excess.
     */
    double casingHeat;
    double casingHeatTwo;
    /**
     * oilMass is a 38% low-pass of pressureTerm. oilVolume raises the boiling point by
     * sqrt(oilVolume / 1000) on the next call.
     */
    double oilMass;
    double oilVolume;
    /**
     * gasMass counts time spent above boiling with no heat input and stops growing once it reaches
     * 30. gasVolume is kept within [0, 1].
     */
    double gasMass;
    double gasVolume;
    Applet applet;
    /**
     * stepLayer stores the stripping stage count in ambientTemperature and the rectifying stage
     * count in ambientPressure, and simulateColumn reads them as loop limits.
     */
    double ambientTemperature;
    double ambientPressure;
    /**
     * The first index of every table is wellType. In each solubilityTable entry, x and vapour
     * fraction rise and temperature falls from row to row, and the interpolation methods rely on
     * that ordering.
     */
    double[][][] solubilityTable;
    double[][][] densityTable;
    double[][][] viscosityTable;
    double[][][] vaporTable;
    /**
     * Two entries per wellType, one per component. Throughout the class, the first entry is
     * weighted by composition x and the second by 1 − x.
     */
    double[][] molarMassA;
    double[][] molarMassB;
    UiPanel tank;
    /**
     * These geometry fields come from the constructor arrays. cellLayout is the bar's left edge,
     * tableWidth its bottom, tableHeight its width and topRowStart its height.
     */
    int cellLayout;
    int tableWidth;
    int tableHeight;
    int topRowStart;
    int originX;
    int originY;
    /**
     * Tint used for the filled part of the bar.
     */
    RgbColor fluidProps;
    /**
     * Capacity. It is the upper bound on pressureDropOne and the divisor for initialRate, so a
     * zero value gives infinite or NaN fill fractions.
     */
    double gasPressureTwo;

    /**
     * Expects base with at least four entries and offset with at least two. base[2] and base[3]
     * give the bar's width and height; base[0] and base[1] plus the offsets give its position on
     * screen.
     */
    public ReservoirSimulator(Applet applet, UiPanel tank, int[] offset, int[] base, double gasPressureTwo, RgbColor fluidProps, String prefix) {
        // These defaults match what reset restores, so a new instance starts in the reset state.
        fluidName = "";
        initialRate = 0.0;
        referenceTemp = 20.0;
        maxValue = 999D;
        ratio = 1.0;
        active = true;
        wasActive = active;
        converging = true;
        holdup = 0.0;
        pressureDropOne = 0.0;
        coolantTemp = 0.0;
        casingTemp = 0.0;
        waterMass = 20D;
        waterMassHeat = 20D;
        waterRate = 0.2D;
        waterRateTwo = 0.2D;
        casingHeat = 20D;
        casingHeatTwo = 20D;
        oilMass = 0.0;
        oilVolume = 0.0;
        gasMass = 0.0;
        gasVolume = 0.0;
        this.applet = null;
        ambientTemperature = 0.0;
        ambientPressure = 0.0;
        // rows: liquid fraction, vapour fraction, boiling temperature
        solubilityTable = (new double[][][] {
                (new double[][] { {0.0, 0.0, 100.0}, {0.0004, 0.0051, 99.8}, {0.0012, 0.0157, 99.5},
                        {0.0031, 0.03725, 99.0}, {0.0079, 0.0876, 97.65}, {0.0201, 0.1868, 94.95}, {0.0507, 0.3306, 90.5},
                        {0.0795, 0.4018, 87.7}, {0.1048, 0.4461, 86.2}, {0.1459, 0.4977, 84.5}, {0.2, 0.5309, 83.3},
                        {0.25, 0.5548, 82.35}, {0.3001, 0.577, 81.6}, {0.3509, 0.5955, 81.2}, {0.4, 0.6144, 80.75},
                        {0.4541, 0.6343, 80.4}, {0.5016, 0.6534, 80.0}, {0.54, 0.6692, 79.75}, {0.5955, 0.6959, 79.55},
                        {0.6405, 0.7186, 79.3}, {0.7063, 0.7582, 78.85}, {0.7599, 0.7926, 78.6}, {0.7982, 0.8183, 78.4},
                        {0.8597, 0.864, 78.2}, {0.8941, 0.8941, 78.15} }),
                (new double[][] { {0.0, 0.0, 97.16}, {0.126, 0.24, 93.85}, {0.188, 0.318, 92.66}, {0.21, 0.339, 91.6}, {0.358, 0.55, 88.32},
                        {0.461, 0.65, 86.25}, {0.546, 0.711, 84.98}, {0.6, 0.76, 84.13}, {0.663, 0.799, 83.06},
                        {0.844, 0.914, 80.59}, {1.0, 1.0, 78.15} }),
                (new double[][] { {0.0, 0.0, 110.6}, {0.057, 0.125, 108.0}, {0.152, 0.3, 104.0}, {0.257, 0.456, 100.0}, {0.373, 0.594, 96.0},
                        {0.504, 0.717, 92.0}, {0.651, 0.825, 88.0}, {0.816, 0.919, 84.0}, {1.0, 1.0, 80.1} }) });
        // Each entry holds two rows of quadratic coefficients in temperature, one per component,
        // read by liquidDensityA.
        densityTable = (new double[][][] {
                (new double[][] { {985.14, -1.5074, -0.0042}, {2491.3, -2.1558, -0.0019028} }),
                (new double[][] { {985.14, -1.5074, -0.0042}, {839.79, -1.1843, -0.0031} }),
                (new double[][] { {456.58, -0.7436, 0.0}, {502.84, -1.264, 0.0} }) });
        // Each entry holds two rows of cubic coefficients, read by liquidDensityB.
        viscosityTable = (new double[][][] {
                (new double[][] { {2.2332, 0.0062, 4e-05, 0.0}, {4.22, -0.00184, 1.84e-05, 0.0} }),
                (new double[][] { {2.2332, 0.0062, 4e-05, 0.0}, {2.2222, 0.0037, 0.0001, -8e-07} }),
                (new double[][] { {1.6005, 0.004379, 0.0, 0.0}, {1.591, 0.009314, -7.496e-05, 0.0} }) });
        // Each entry holds one (A, B) pair per component, used as exponent factor and reference
        // term by vaporPressureOf.
        vaporTable = (new double[][][] {
                (new double[][] { {686.44, 300.88}, {765.01, 293.3} }),
                (new double[][] { {686.44, 300.88}, {951.04, 327.83} }),
                (new double[][] { {545.64, 265.34}, {467.33, 255.24} }) });
        molarMassA = (new double[][] { {789.3, 998.2}, {789.3, 804.0}, {879.0, 867.0} });
        molarMassB = (new double[][] { {46.07, 18.02}, {46.07, 60.096}, {78.11, 92.13} });
        this.tank = tank;
        // For example, base {10, 200, 40, 120} and offset {5, 5} give a bar spanning x 15 to 55
        // and y 85 to 205. originX 10 and originY 80 mark the source rectangle that step copies
        // from the room widget.
        this.cellLayout = base[0] + offset[0];
        this.tableWidth = base[1] + offset[1];
        this.tableHeight = base[2];
        this.topRowStart = base[3];
        this.originX = base[0];
        this.originY = base[1] - base[3];
        this.fluidProps = fluidProps;
        this.gasPressureTwo = gasPressureTwo;
        this.boxLeft = cellLayout;
        this.boxTop = tableWidth - topRowStart;
        this.boxRight = cellLayout + tableHeight;
        this.boxBottom = tableWidth;
        // Appends the default label to prefix. The result names the text box and starts the
        // overlay text.
        fluidName = prefix + fluidName;
        this.applet = applet;
        // The text box gets the same rectangle as the bar, so the label sits over it.
        textBox.init(boxLeft, boxTop, boxRight, boxBottom, 0, true, fluidName, this.tank);
    }

    @Override
    public void startPlay() {
        // Restores the sixteen values taken by startRecord. Fields outside the snapshot keep their
        // current values: inflowEight, initialRate, flowAreaEight, the flow terms and the stage
        // counts. step recomputes initialRate and the flow terms on its next call.
        compressibilityTwo = savedOilVolume;
        pressureDropOne = gasCut;
        holdup = pressureDropTwo;
        coolantTemp = savedPressure;
        casingTemp = savedOilSaturation;
        active = wasActive;
        waterMass = savedWaterCut;
        waterMassHeat = liquidRate;
        waterRate = heatFlux;
        waterRateTwo = savedWellRate;
        casingHeat = savedCoolantTemp;
        casingHeatTwo = savedWaterSaturation;
        oilMass = savedGasSaturation;
        oilVolume = savedTemperature;
        gasMass = savedGasVolume;
        gasVolume = savedCellHeight;
    }

    @Override
    public void startRecord() {
        // Mirror of startPlay, with each assignment reversed there. Adding a value to the snapshot
        // needs a new saved field plus one line in each of the two methods.
        savedOilVolume = compressibilityTwo;
        gasCut = pressureDropOne;
        pressureDropTwo = holdup;
        savedPressure = coolantTemp;
        savedOilSaturation = casingTemp;
        wasActive = active;
        savedWaterCut = waterMass;
        liquidRate = waterMassHeat;
        heatFlux = waterRate;
        savedWellRate = waterRateTwo;
        savedCoolantTemp = casingHeat;
        savedWaterSaturation = casingHeatTwo;
        savedGasSaturation = oilMass;
        savedTemperature = oilVolume;
        savedGasVolume = gasMass;
        savedCellHeight = gasVolume;
    }

    @Override
    public void reset() {
        // Returns live state to the constructor defaults and clears the heat input. Snapshot
        // fields, wasActive, setParameters values and derived terms such as flowAreaEight,
        // ambientPressure and ambientTemperature are left unchanged.
        compressibilityTwo = 0.0;
        inflowEight = 0.0;
        initialRate = 0.0;
        pressureDropOne = 0.0;
        holdup = 0.0;
        coolantTemp = 0.0;
        casingTemp = 0.0;
        active = true;
        waterMass = 20D;
        waterMassHeat = 20D;
        waterRate = 0.2D;
        waterRateTwo = 0.2D;
        casingHeat = 20D;
        casingHeatTwo = 20D;
        oilMass = 0.0;
        oilVolume = 0.0;
        gasMass = 0.0;
        gasVolume = 0.0;
    }

    @Override
    public void drawOverlay(int i, int j, Vector3f loc, Vector3f camUp) {
        // Truncates rather than rounds, keeping more decimals for smaller volumes. For example,
        // 12.3456 becomes 12.34, 0.45678 becomes 0.456 and 0.012345 becomes 0.0123.
        double volume = (pressureDropOne > 1.0D ? (double) (int) (pressureDropOne * 100D) / 100D : pressureDropOne > 0.1D ? (double) (int) (pressureDropOne * 1000D) / 1000D : (double) (int) (pressureDropOne * 10000D) / 10000D);
        // The fill fraction is truncated to one decimal of a percent, so 0.4567 shows as 45.6.
        textBox.setText(fluidName + "\uff1a\u6db2\u4f4d\u3000" + (double) (int) (initialRate * 1000D) / 10D + "%\uff0c\u3000\u4f53\u79ef\u3000" + volume + "m3");
        textBox.draw(i, j, loc, camUp);
    }

    /**
     * Stores fifteen configuration values and recomputes nothing; derived terms change only on the
     * next step. The two int stage counts widen into double fields. The parameter order differs
     * from the field order, so callers must follow the parameter list.
     */
    public void setParameters(
        double referenceTemp, double permEight, double porosityEight,
        double savedSurfaceArea, double inflowEight, double initialOilVolume,
        int wellType, int formationRef, int oilFormationFactor,
        double maxValue, double dynamicViscosity, double savedViscosityOil,
        double densityGas, double densityOil, double densityRef)
    {
        // This is the heat input updateCell reads. Setting it does not restore active, so step
        // zeroes it again while active is false.
        this.inflowEight = inflowEight;
        this.referenceTemp = referenceTemp;
        this.permEight = permEight;
        this.porosityEight = porosityEight;
        this.savedSurfaceArea = savedSurfaceArea;
        this.initialOilVolume = initialOilVolume;
        this.wellType = wellType;
        this.formationRef = formationRef;
        this.oilFormationFactor = oilFormationFactor;
        this.maxValue = maxValue;
        this.dynamicViscosity = dynamicViscosity;
        this.savedViscosityOil = savedViscosityOil;
        this.densityGas = densityGas;
        this.densityOil = densityOil;
        this.densityRef = densityRef;
    }

    /**
     * Returns the vapour fraction for liquid fraction x by straight-line interpolation between the
     * two rows that bracket x, and clamps to the end rows outside the table. For example, with
     * wellType 2 and x 0.1 the bracket is 0.057 to 0.152, the position is 0.043 / 0.095 ≈ 0.4526,
     * and the result is 0.125 + 0.175 × 0.4526 ≈ 0.2042.
     */
    public synchronized double interpolateY(double x) {
        double result = 0.0D;
        int length = solubilityTable[wellType].length;
        double last = solubilityTable[wellType][length - 1][0];
        double first = solubilityTable[wellType][0][0];
        if(x >= last) {
            result = solubilityTable[wellType][length - 1][1];
        } else
        if(x <= first) {
            result = solubilityTable[wellType][0][1];
        } else {
            for(int i = 0; i < length - 1; i++)
            {
                // The first segment whose ends enclose x is used. At an exact row value, both
                // neighbouring segments give that row's value, so the choice does not change the
                // result.
                if(x < solubilityTable[wellType][i][0] || x > solubilityTable[wellType][i + 1][0])
                    continue;
                double span = solubilityTable[wellType][i + 1][0] - solubilityTable[wellType][i][0];
                double offset = x - solubilityTable[wellType][i][0];
                double base = solubilityTable[wellType][i][1];
                result = base + (solubilityTable[wellType][i + 1][1] - solubilityTable[wellType][i][1]) * offset / span;
                break;
            }

        }
        return result;
    }

    /**
     * Same scheme on the temperature column. With wellType 2 and x 0.1 the result is 108 − 4 ×
     * 0.4526 ≈ 106.19.
     */
    public synchronized double interpolateZ(double x) {
        double result = 0.0D;
        int length = solubilityTable[wellType].length;
        double last = solubilityTable[wellType][length - 1][0];
        double first = solubilityTable[wellType][0][0];
        if(x >= last) {
            result = solubilityTable[wellType][length - 1][2];
        } else
        if(x <= first) {
            result = solubilityTable[wellType][0][2];
        } else {
            for(int i = 0; i < length - 1; i++)
            {
                if(x < solubilityTable[wellType][i][0] || x > solubilityTable[wellType][i + 1][0])
                    continue;
                double span = solubilityTable[wellType][i + 1][0] - solubilityTable[wellType][i][0];
                double offset = x - solubilityTable[wellType][i][0];
                double base = solubilityTable[wellType][i][2];
                result = base + (solubilityTable[wellType][i + 1][2] - solubilityTable[wellType][i][2]) * offset / span;
                break;
            }

        }
        return result;
    }

    /**
     * Inverse of interpolateY, searching the vapour column, which rises row by row. With wellType
     * 2, y 0.3 lands exactly on a row and returns 0.152.
     */
    public synchronized double inverseY(double y) {
        double result = 0.0D;
        int length = solubilityTable[wellType].length;
        double last = solubilityTable[wellType][length - 1][1];
        double first = solubilityTable[wellType][0][1];
        if(y >= last) {
            result = solubilityTable[wellType][length - 1][0];
        } else
        if(y <= first) {
            result = solubilityTable[wellType][0][0];
        } else {
            for(int i = 0; i < length - 1; i++)
            {
                if(y < solubilityTable[wellType][i][1] || y > solubilityTable[wellType][i + 1][1])
                    continue;
                double span = solubilityTable[wellType][i + 1][1] - solubilityTable[wellType][i][1];
                double offset = y - solubilityTable[wellType][i][1];
                double base = solubilityTable[wellType][i][0];
                result = base + (solubilityTable[wellType][i + 1][0] - solubilityTable[wellType][i][0]) * offset / span;
                break;
            }

        }
        return result;
    }

    /**
     * The temperature column falls as the row index rises, so the clamps and the bracket test are
     * flipped. Temperatures at or below the last row give the last x. With wellType 2 and
     * temperature 102, the 104-to-100 segment gives 0.152 + 0.105 × 0.5 = 0.2045.
     */
    public synchronized double inverseZX(double temperature) {
        double result = 0.0D;
        int length = solubilityTable[wellType].length;
        double last = solubilityTable[wellType][length - 1][2];
        double first = solubilityTable[wellType][0][2];
        if(temperature <= last) {
            result = solubilityTable[wellType][length - 1][0];
        } else
        if(temperature >= first) {
            result = solubilityTable[wellType][0][0];
        } else {
            for(int i = 0; i < length - 1; i++)
            {
                if(temperature > solubilityTable[wellType][i][2] || temperature < solubilityTable[wellType][i + 1][2])
                    continue;
                // Inside a segment, span and offset are both negative, so their quotient lies
                // between 0 and 1.
                double span = solubilityTable[wellType][i + 1][2] - solubilityTable[wellType][i][2];
                double offset = temperature - solubilityTable[wellType][i][2];
                double base = solubilityTable[wellType][i][0];
                result = base + (solubilityTable[wellType][i + 1][0] - solubilityTable[wellType][i][0]) * offset / span;
                break;
            }

        }
        return result;
    }

    /**
     * Same flipped search as inverseZX but returns the vapour column. With wellType 2 and
     * temperature 102 it gives 0.3 + 0.156 × 0.5 = 0.378.
     */
    public synchronized double inverseZY(double temperature) {
        double result = 0.0D;
        int length = solubilityTable[wellType].length;
        double last = solubilityTable[wellType][length - 1][2];
        double first = solubilityTable[wellType][0][2];
        if(temperature <= last) {
            result = solubilityTable[wellType][length - 1][1];
        } else
        if(temperature >= first) {
            result = solubilityTable[wellType][0][1];
        } else {
            for(int i = 0; i < length - 1; i++)
            {
                if(temperature > solubilityTable[wellType][i][2] || temperature < solubilityTable[wellType][i + 1][2])
                    continue;
                double span = solubilityTable[wellType][i + 1][2] - solubilityTable[wellType][i][2];
                double offset = temperature - solubilityTable[wellType][i][2];
                double base = solubilityTable[wellType][i][1];
                result = base + (solubilityTable[wellType][i + 1][1] - solubilityTable[wellType][i][1]) * offset / span;
                break;
            }

        }
        return result;
    }

    /**
     * Evaluates each component's quadratic from densityTable, multiplies it by that component's
     * molarMassB entry, and mixes the two by x and 1 − x. updateCellRatio divides by this, and
     * updateCell divides its heat term by it.
     */
    public synchronized double liquidDensityA(double temperature, double x) {
        double first = densityTable[wellType][0][0] + densityTable[wellType][0][1] * temperature + densityTable[wellType][0][2] * temperature * temperature;
        double second = densityTable[wellType][1][0] + densityTable[wellType][1][1] * temperature + densityTable[wellType][1][2] * temperature * temperature;
        return first * molarMassB[wellType][0] * x + second * molarMassB[wellType][1] * (1.0D - x);
    }

    /**
     * Same shape as liquidDensityA, using the cubic coefficients in viscosityTable. updateCell
     * divides heat flows by holdup × this × 1000 when moving waterMass.
     */
    public synchronized double liquidDensityB(double temperature, double x) {
        double first = viscosityTable[wellType][0][0] + viscosityTable[wellType][0][1] * temperature + viscosityTable[wellType][0][2] * temperature * temperature + viscosityTable[wellType][0][3] * temperature * temperature * temperature;
        double second = viscosityTable[wellType][1][0] + viscosityTable[wellType][1][1] * temperature + viscosityTable[wellType][1][2] * temperature * temperature + viscosityTable[wellType][1][3] * temperature * temperature * temperature;
        return first * molarMassB[wellType][0] * x + second * molarMassB[wellType][1] * (1.0D - x);
    }

    /**
     * Each component term is 10 raised to A × (1 / (273.15 + T) − 1 / B). A term equals 1 when
     * 273.15 + T equals B and is below 1 above that. For example, the first wellType 0 term is 1
     * at T = 27.73. The two terms are mixed by x and 1 − x.
     */
    public synchronized double vaporPressureOf(double temperature, double x) {
        return Math.pow(10D, vaporTable[wellType][0][0] * (1.0D / (273.15D + temperature) - 1.0D / vaporTable[wellType][0][1])) * x + Math.pow(10D, vaporTable[wellType][1][0] * (1.0D / (273.15D + temperature) - 1.0D / vaporTable[wellType][1][1])) * (1.0D - x);
    }

    /**
     * Computes 1 + (Tb − referenceTemp) × B(referenceTemp, x) / A(Tb, x), where Tb is
     * interpolateZ(x). It is exactly 1 when referenceTemp equals Tb. With the shown tables both
     * factors are positive, so the default referenceTemp of 20 gives a value above 1.
     */
    public synchronized double updateCellRatio(double x) {
        double temperature = interpolateZ(x);
        double density = liquidDensityA(temperature, x);
        double heatCapacity = liquidDensityB(referenceTemp, x);
        double result = (temperature - referenceTemp) * heatCapacity / density + 1.0D;
        return result;
    }

    /**
     * Gives the same raised boiling point as updateCell but clamps only local copies: composition
     * to [0, 1] and oilVolume to at least 0. For example, oilVolume 4000 adds 2 to the
     * interpolated temperature.
     */
    public double computeFluidRate()
    {
        double x = waterRate;
        double pressure = oilVolume;
        x = x < 0.0D ? 0.0D : x;
        pressure = pressure < 0.0D ? 0.0D : pressure;
        x = x > 1.0D ? 1.0D : x;
        double boilingPoint = interpolateZ(x);
        return Math.pow(pressure / 1000D, 0.5D) + boilingPoint;
    }

    /**
     * Advances one tick of the vessel model. It updates temperature and compressibilityTwo, then
     * derives the flows, the flood ratio injectionRate and the pressure term oilVolume from them.
     * The boiling point uses oilVolume from the previous call, and the overflow uses the previous
     * tick's initialRate.
     */
    public void updateCell()
    {
        // Replaced in the boiling branch by inflowEight + extraHeat. If it ends at or below 0,
        // compressibilityTwo decays faster.
        double heatInput = inflowEight;
        double extraHeat = 0.0D;
        // Computed before waterMass is floored at 20, so a waterMass under 20 gives a negative
        // loss for this call. For example, waterMass 60 gives 4.75 × 40 = 190.
        double heatLoss = 9.5D * 0.5D * (waterMass - 20D);
        // Both are recomputed further down this call.
        radiusEight = 0.0D;
        savedThickness = 0.0D;
        if(waterMass < 20D)
            waterMass = 20D;
        if(waterRate < 0.0D)
            waterRate = 0.0D;
        // boiling point raised by the column pressure
        double boilingPoint = interpolateZ(waterRate) + Math.pow(oilVolume / 1000D, 0.5D);
        // Recomputed from the feed composition permEight on every call, overwriting any value left
        // by simulateColumn.
        gasFactorTwo = updateCellRatio(permEight);
        // gasMass works as a timer. It is zeroed while heat is supplied or while the vessel is at
        // or below boiling, and it advances by timeStep while above boiling with no input until it
        // reaches 30.
        if(inflowEight > 0.0D || waterMass <= boilingPoint)
            gasMass = 0.0D;
        if(waterMass > boilingPoint && inflowEight <= 0.0D && gasMass < 30D)
        {
            // Extra heat term that grows with the temperature excess over boiling and with holdup.
            // It is subtracted from waterMass in the boiling branch.
            extraHeat = 0.05D * (waterMass - boilingPoint) * holdup * liquidDensityB(waterMass, waterRate) * 1000D;
            gasMass += timeStep;
        }
        // When the vessel is below 0.1% full, temperature is pinned at 20, loss is dropped and
        // compressibilityTwo is cleared.
        if(initialRate < 0.001D)
        {
            heatLoss = 0.0D;
            waterMass = 20D;
            compressibilityTwo = 0.0D;
        }
        if(waterMass < boilingPoint)
        {
            // With heat input under 1 the loss is nine times heatLoss, so an unheated vessel cools
            // faster. The 1e-99 keeps the divisor nonzero when holdup is 0.
            double loss = inflowEight < 1.0D ? heatLoss * 9D : heatLoss;
            waterMass += ((inflowEight - loss) * timeStep) / ((holdup + 1e-99D) * liquidDensityB(waterMass, waterRate) * 1000D);
            // Decays by 1.5% per call while below boiling.
            compressibilityTwo = 0.985D * compressibilityTwo;
        } else
        {
            double loss = inflowEight < 1.0D ? heatLoss * 9D : heatLoss;
            // The effective heat input is divided by 1 plus the cube of the excess over boiling.
            // For example, an excess of 2 gives a divisor of 9, which holds temperature near the
            // boiling point.
            double damping = waterMass - boilingPoint > 0.0D ? 1.0D + Math.pow(waterMass - boilingPoint, 3D) : 1.0D;
            double previous = waterMass;
            waterMass = ((inflowEight / damping - loss - extraHeat) * timeStep) / ((holdup + 1e-99D) * liquidDensityB(waterMass, waterRate) * 1000D) + previous;
            heatInput = extraHeat + inflowEight;
            // Moves 10% of the way per call toward heatInput / 1000 divided by liquidDensityA at
            // the new temperature.
            compressibilityTwo += 0.1D * ((heatInput / 1000D) / liquidDensityA(waterMass, waterRate) - compressibilityTwo);
        }
        // No heat at all applies an extra 0.62 factor on top of the branch decay. Values at or
        // below 1e-9 are then snapped to exactly 0.
        if(heatInput <= 0.0D)
            compressibilityTwo = 0.62D * compressibilityTwo;
        if(compressibilityTwo <= 1e-09D)
            compressibilityTwo = 0.0D;
        // With compressibilityTwo at zero, gasFactorTwo above 1 is capped so that (1 −
        // gasFactorTwo)·porosityEight cannot go negative.
        if(compressibilityTwo == 0.0D && gasFactorTwo > 1.0D)
            gasFactorTwo = 1.0D;
        // Example: compressibilityTwo 0.000215 gives sqrt(0.25) + 0.05 = 0.55. The cap keeps the
        // value at or below 1.
        double openFraction = Math.sqrt(compressibilityTwo / 0.00086D) + 0.05D;
        if(openFraction > 1.0D)
            openFraction = 1.0D;
        // Continuing the example, densityOil 0.11 is below 0.275, so radiusEight = 0.11 / 0.275 =
        // 0.4.
        radiusEight = densityOil >= 0.5D * openFraction ? 1.0D : densityOil / (openFraction * 0.5D);
        // For example, densityRef 0.2 gives 0.4; from 0.5 upward the value is 1.
        savedThickness = densityRef >= 0.5D ? 1.0D : 2D * densityRef;
        double feedSum = dynamicViscosity + savedViscosityOil;
        double feedFactor;
        // For example, feedSum 0.1 gives a feed factor of 0.5.
        if(feedSum >= 0.2D)
            feedFactor = 1.0D;
        else
            feedFactor = 5D * feedSum;
        oilInflow = compressibilityTwo + (1.0D - gasFactorTwo) * porosityEight;
        if(oilInflow <= 0.0D)
            oilInflow = 0.0D;
        double flow = radiusEight * oilInflow;
        // Splits feedFactor × flow into evapEight and relPermWaterTwo in the ratio 1 :
        // initialOilVolume. For example, 3 with initialOilVolume 2 gives 1 and 2.
        evapEight = feedFactor * flow / (initialOilVolume + 1.0D);
        if(evapEight <= 0.0D)
            evapEight = 0.0D;
        relPermWaterTwo = feedFactor * flow - evapEight;
        if(relPermWaterTwo <= 0.0D)
            relPermWaterTwo = 0.0D;
        ratio = relPermWaterTwo / (evapEight + 1e-99D);
        if(relPermWaterTwo == 0.0D && gasFactorTwo < 0.0D)
            gasFactorTwo = 0.0D;
        gasPermFour = gasFactorTwo * porosityEight + relPermWaterTwo;
        if(gasPermFour <= 0.0D)
            gasPermFour = 0.0D;
        // Overflow is zero until the fill passes 0.75 and then grows with the square root of the
        // excess.
        double overflow = initialRate > 0.75D ? 0.0062D * densityGas * Math.sqrt(19.62D * (initialRate - 0.75D)) : 0.0D;
        double previousOverflow = flowAreaEight;
        // Moves 10% of the way toward the new overflow each call.
        flowAreaEight = (overflow - flowAreaEight) * 0.1D + previousOverflow;
        // While overflow is positive, casingHeat heads toward 20 plus (1 − savedThickness) of the
        // vessel's excess over 20. Otherwise it heads back to 20.
        if(flowAreaEight > 0.0D)
            casingHeat += 0.01D * (20D + (1.0D - savedThickness) * (waterMass - 20D) - casingHeat);
        else
            casingHeat += 0.01D * (20D - casingHeat);
        // Same relaxation as casingHeat, driven by evapEight and the top temperature
        // waterMassHeat, with weight 1 − radiusEight / 2.
        if(evapEight > 0.0D)
            casingHeatTwo += 0.01D * (20D + (1.0D - radiusEight / 2D) * (waterMassHeat - 20D) - casingHeatTwo);
        else
            casingHeatTwo += 0.01D * (20D - casingHeatTwo);
        // drift turns negative once feedSum exceeds 0.2, so gasVolume then falls. The smaller of
        // drift and flow is added, and the result is clamped to [0, 1].
        double drift = 0.002D * (0.2D - feedSum);
        gasVolume = (drift >= flow ? flow : drift) + gasVolume;
        gasVolume = gasVolume > 1.0D ? 1.0D : gasVolume;
        gasVolume = gasVolume < 0.0D ? 0.0D : gasVolume;
        // Mean molar mass times a pressure factor built from oilVolume, divided by an
        // absolute-temperature term. The same mean molar mass also appears in the vapour velocity
        // and the liquid load below.
        double vaporDensity = (waterRate * molarMassB[wellType][0] + (1.0D - waterRate) * molarMassB[wellType][1]) * (1.0D + oilVolume / 101300D) / (0.08206D * (273D + waterMass));
        double liquidDensity = waterRate * molarMassA[wellType][0] + (1.0D - waterRate) * molarMassA[wellType][1];
        // injectionRate is 0.075 × vaporVelocity divided by this limit, so it rises with flow and
        // with the liquid-to-vapour density contrast.
        double floodLimit = 0.05D * Math.sqrt((liquidDensity - vaporDensity) / vaporDensity);
        double vaporVelocity = flow * (waterRate * molarMassB[wellType][0] + (1.0D - waterRate) * molarMassB[wellType][1]) / vaporDensity / (0.1D * (0.785D * 0.075D * 0.1D));
        double velocityTerm = vaporVelocity * 0.075D;
        double liquidLoad = (relPermWaterTwo + gasPermFour) / 2D * (waterRate * molarMassB[wellType][0] + (1.0D - waterRate) * molarMassB[wellType][1]) / liquidDensity * 3600D;
        double dryDrop = vaporVelocity / 0.65D * (0.051D * (vaporVelocity / 0.65D)) * vaporDensity / liquidDensity;
        double fFactor = Math.sqrt(vaporDensity) * vaporVelocity;
        double weirTerm = 0.002911D * Math.pow(liquidLoad / 0.07D, 0.666D) + 0.015D;
        double wetDrop;
        // The product of sqrt(vaporDensity) and vaporVelocity chooses between two polynomial fits
        // in weirTerm, switching at 17.
        if(fFactor <= 17D)
            wetDrop = 0.0049167D + 1.5068D * weirTerm - 20.552D * weirTerm * weirTerm + 131.8D * weirTerm * weirTerm * weirTerm - weirTerm * (218.53D * weirTerm * weirTerm * weirTerm);
        else
            wetDrop = 0.009083D + 0.92583D * weirTerm - 4.3779D * weirTerm * weirTerm - 60.084D * weirTerm * weirTerm * weirTerm + weirTerm * (684.73D * weirTerm * weirTerm * weirTerm);
        // With no relPermWaterTwo, the wet drop is removed when compressibilityTwo is zero and
        // halved otherwise.
        if(relPermWaterTwo <= 0.0D)
            if(compressibilityTwo <= 0.0D)
                wetDrop = 0.0D;
            else
                wetDrop /= 2D;
        // The per-stage drop is multiplied by the total stage count.
        double totalDrop = 1.0D * (formationRef + oilFormationFactor) * (wetDrop + dryDrop);
        injectionRate = velocityTerm / (1e-99D + floodLimit);
        injectionRate = injectionRate < 0.0D ? 0.0D : injectionRate;
        // The leading factor falls from 1.05 at densityOil 0 toward 0.05 as densityOil grows.
        double velocity = (1.0D / Math.pow(2.718281828459045D, 10D * densityOil) + 0.05D) * compressibilityTwo * (waterRate * molarMassB[wellType][0] + (1.0D - waterRate) * molarMassB[wellType][1]) / vaporDensity / 5.024e-05D;
        double pressureTerm = velocity * (vaporDensity * 6D * velocity) / 2D + 5065D * Math.sqrt(compressibilityTwo / 0.00086D);
        double previousOilMass = oilMass;
        // Moves 38% of the way toward pressureTerm each call.
        oilMass = (pressureTerm - oilMass) * 0.38D + previousOilMass;
        // The flood ratio is floored at 1, so values below flooding do not shrink the drop term.
        oilVolume = (injectionRate < 1.0D ? 1.0D : injectionRate) * 101300D * totalDrop / 10.33D + oilMass;
    }

    /**
     * Counts stages by alternating the inverse of the equilibrium curve with straight-line
     * relations, starting from yTop and going down until x reaches xBottom. It returns (stages −
     * 1) over the total stage count, clamped to [0, 1]. ambientPressure and ambientTemperature,
     * set by stepLayer, limit the loops. The stage totals should be positive because they are the
     * divisor.
     */
    public double simulateColumn(double yTop, double xFeed, double xBottom, double feedRatio, double feedFlow)
    {
        double x = permEight;
        double xStart = permEight;
        double rectifyingStages = 0.0D;
        double strippingStages = 0.0D;
        // Overwrites the shared gasFactorTwo as a side effect; updateCell resets it on its next
        // call.
        gasFactorTwo = updateCellRatio(xFeed);
        // intersection of the feed line with the operating lines
        double xIntersect = gasFactorTwo == 1.0D ? xFeed : (xFeed / (gasFactorTwo - 1.0D) + yTop / (1.0D + feedRatio)) / (gasFactorTwo / (gasFactorTwo - 1.0D) - feedRatio / (1.0D + feedRatio));
        // The whole and fractional parts of each stage count. A nonzero fraction adds one extra
        // pass to the matching loop.
        double fracRect = ambientPressure - (double)(int)ambientPressure;
        double fracStrip = ambientTemperature - (double)(int)ambientTemperature;
        int wholeRect = (int)ambientPressure;
        int wholeStrip = (int)ambientTemperature;
        if(!(feedFlow <= 1e-09D))
        {
            // With feed but no relPermWaterTwo, only the stripping relation is stepped, for at
            // most ambientTemperature + 1 passes.
            if(relPermWaterTwo <= 1e-09D)
            {
                stepEight = 1;
                strippingStages = 0.0D;
                double previousX = yTop;
                double y = yTop;
                while(stepEight <= ambientTemperature + 1.0D)
                {
                    double stageX = inverseY(y);
                    strippingStages += 1.0D;
                    if(stageX <= xBottom)
                    {
                        // The overshoot of the last stage below xBottom is removed as a fraction.
                        // For example, previousX 0.10, stageX 0.04 and xBottom 0.07 give 0.5, so
                        // three counted stages become 2.5.
                        double fraction = (xBottom - stageX) / (previousX - stageX + 1e-99D);
                        if(fraction > 1.0D)
                            fraction = 1.0D;
                        strippingStages -= fraction < 0.0D ? 0.0D : fraction;
                        break;
                    }
                    // The 1e-99 keeps the division finite when compressibilityTwo is zero.
                    y = (gasPermFour * stageX + (oilInflow - relPermWaterTwo) * yTop - porosityEight * xFeed) / (compressibilityTwo + 1e-99D);
                    stepEight++;
                    previousX = stageX;
                }
            } else
            {
                int extraRect = 0;
                if(fracRect > 0.0D)
                    extraRect = 1;
                stepEight = 1;
                double y = yTop;
                // Rectifying stages stop as soon as x reaches the feed intersection, and stripping
                // continues from that x.
                while(stepEight <= wholeRect + extraRect)
                {
                    x = inverseY(y);
                    rectifyingStages += 1.0D;
                    if(x <= xIntersect)
                        break;
                    y = (relPermWaterTwo * x + (oilInflow - relPermWaterTwo) * yTop) / (oilInflow + 1e-99D);
                    stepEight++;
                }
                int extraStrip = 0;
                if(fracStrip > 0.0D)
                    extraStrip = 1;
                stepEight = 1;
                double stageX = x;
                while(stepEight <= wholeStrip + extraStrip)
                {
                    if(stageX <= xBottom)
                    {
                        // Here x holds the previous stage's x, so the same fractional trim
                        // applies, floored at zero stages.
                        double fraction = (xBottom - stageX) / (x - stageX + 1e-99D);
                        if(fraction > 1.0D)
                            fraction = 1.0D;
                        double remaining = strippingStages - (fraction < 0.0D ? 0.0D : fraction);
                        strippingStages = remaining < 0.0D ? 0.0D : remaining;
                        break;
                    }
                    // Stripping relation anchored at xBottom through the bottoms outflow
                    // flowAreaEight + savedSurfaceArea.
                    double nextX = inverseY((gasPermFour * stageX + (flowAreaEight + savedSurfaceArea) * xBottom) / (compressibilityTwo + 1e-99D));
                    strippingStages += 1.0D;
                    stepEight++;
                    x = stageX;
                    stageX = nextX;
                }
            }
        } else
        if(!(relPermWaterTwo <= 1e-09D))
        {
            stepEight = 1;
            rectifyingStages = 0.0D;
            double previousX = yTop;
            double y = yTop;
            while(stepEight <= ambientPressure + ambientTemperature + 1.0D)
            {
                double stageX = inverseY(y);
                rectifyingStages += 1.0D;
                if(stageX <= xBottom)
                {
                    double fraction = (xBottom - stageX) / (previousX - stageX + 1e-99D);
                    if(fraction > 1.0D)
                        fraction = 1.0D;
                    rectifyingStages -= fraction < 0.0D ? 0.0D : fraction;
                    break;
                }
                y = (relPermWaterTwo * stageX + (oilInflow - relPermWaterTwo) * yTop) / (oilInflow + 1e-99D);
                stepEight++;
                previousX = stageX;
            }
        } else
        {
            rectifyingStages = 0.0D;
            strippingStages = 0.0D;
        }
        // For example, 4 rectifying and 3.5 stripping stages over 10 total give 0.65. With no
        // flows the count is 0, so the result is −0.1 and clamps to 0.
        double result = (rectifyingStages + strippingStages - 1.0D) / (oilFormationFactor + formationRef);
        if(result >= 1.0D)
            result = 1.0D;
        return result < 0.0D ? 0.0D : result;
    }

    /**
     * Balances holdup and composition for one tick, then finds the top composition. It shoots from
     * the bottom composition waterRate through the stages to a top value and nudges a guess, topX,
     * toward the value reached, then smooths waterRateTwo and waterMassHeat toward it. It relies
     * on updateCell having run first in the same tick, and leaves ambientPressure and
     * ambientTemperature as stage counts for simulateColumn.
     */
    public void stepLayer()
    {
        double feedComposition = permEight;
        double previousHoldup = holdup;
        double previousVolume = pressureDropOne;
        // Converts volume to amount at the feed composition. holdup and pressureDropOne stay
        // consistent only through this factor.
        double molarDensity = maxValue / (permEight * molarMassB[wellType][0] + (1.0D - permEight) * molarMassB[wellType][1]);
        // Ceiling for compositions during the search, just under the last table row's vapour
        // value.
        double maxY = 0.9999D * solubilityTable[wellType][solubilityTable[wellType].length - 1][1];
        double feedCompositionCopy = permEight;
        converging = true;
        double capacityScale = 0.04D * (gasPressureTwo * molarDensity);
        // Linear in the flood ratio up to 0.88 and rising more slowly above it. For example, 0.44
        // gives 0.5 × capacityScale and 1.76 gives 2^0.666 ≈ 1.587 × capacityScale.
        double target = (injectionRate / 0.88D > 1.0D ? Math.pow(injectionRate / 0.88D, 0.666D) : injectionRate / 0.88D) * capacityScale;
        double rateScale = gasPressureTwo * molarDensity * 0.04D;
        double maxCoolant = gasPressureTwo * 0.04D;
        double change;
        // When far from the target (share under 0.9) the step size is fixed; when close it is
        // proportional to the gap. For example, target 9.5 with coolantTemp 10 gives share 0.95
        // and a change of −0.005 × rateScale × timeStep.
        if(coolantTemp > target)
        {
            double share = target / coolantTemp;
            change = -(share < 0.9D ? 0.01D : (1.0D - share) * 0.1D) * rateScale * timeStep;
        } else
        if(target > coolantTemp)
        {
            double share = coolantTemp / target;
            change = (share < 0.9D ? 0.02D : (1.0D - share) * 0.4D) * rateScale * timeStep;
        } else
        {
            change = 0.0D;
        }
        coolantTemp += change;
        // A clamped move zeroes change, so the holdup balance below does not count a draw that did
        // not happen.
        if(coolantTemp <= 0.0D)
        {
            coolantTemp = 0.0D;
            change = 0.0D;
        }
        if(coolantTemp >= maxCoolant)
        {
            coolantTemp = maxCoolant;
            change = 0.0D;
        }
        double changeRate = change / timeStep;
        double blend = 0.3D * waterRate + 0.7D * waterRateTwo;
        // Weighted by the larger of waterRate and a 30/70 blend of bottom and top compositions.
        double casingChange = change * (blend < waterRate ? waterRate : blend);
        casingTemp += casingChange;
        if(casingTemp <= 0.0D)
        {
            casingTemp = 0.0D;
            casingChange = 0.0D;
        }
        double casingRate = casingChange / timeStep;
        // Feed porosityEight minus bottoms outflow, minus oilInflow − relPermWaterTwo, minus the
        // coolant draw rate, over one timeStep.
        double netFlow = (porosityEight - (flowAreaEight + savedSurfaceArea) - (oilInflow - relPermWaterTwo) - changeRate) * timeStep;
        holdup = previousHoldup + netFlow;
        pressureDropOne = netFlow / molarDensity + previousVolume;
        if(pressureDropOne <= 0.0D)
            pressureDropOne = 0.0D;
        if(holdup <= 0.0D)
            holdup = 0.0D;
        // At capacity, holdup is reset to match full volume exactly; otherwise the near-empty and
        // composition cases apply.
        if(pressureDropOne >= gasPressureTwo)
        {
            pressureDropOne = gasPressureTwo;
            holdup = gasPressureTwo * molarDensity;
        } else
        if(holdup <= 1e-09D)
        {
            waterRate = 0.0D;
            holdup = 0.0D;
        } else
        {
            // Component balance: feed times permEight minus each outflow times its composition,
            // minus the casing draw, minus the net flow carried at the current composition,
            // divided by holdup.
            double delta = (porosityEight * permEight - (flowAreaEight + savedSurfaceArea) * waterRate - (oilInflow - relPermWaterTwo) * waterRateTwo - casingRate - (porosityEight - (flowAreaEight + savedSurfaceArea) - (oilInflow - relPermWaterTwo) - changeRate) * waterRate) * timeStep / (holdup + 1e-99D);
            if(waterRate <= 0.0D)
                waterRate = delta;
            else
                waterRate = delta + waterRate;
            if(waterRate <= 1e-06D)
                waterRate = 1e-06D;
            if(waterRate >= 1.0D)
                waterRate = 1.0D;
        }
        double temperature;
        double topX;
        // With no compressibilityTwo there is no vapour, so the top composition is 0 and the top
        // temperature is 20.
        if(compressibilityTwo <= 1e-09D)
        {
            topX = 0.0D;
            temperature = 20D;
        } else
        {
            double x = waterRate;
            double pressure = vaporPressureOf(interpolateZ(x), x);
            double y = interpolateY(x);
            // Vapour pressure times the ratio (1 − x)·y / (x·(1 − y)). At x 0 or 1 the ratio is
            // taken as 1 to avoid dividing by zero.
            double volatility = pressure * (!(x <= 0.0D) && !(x >= 1.0D) ? (1.0D - x) * y / (x * (1.0D - y)) : 1.0D);
            double xTop;
            if(waterRateTwo > waterRate)
                xTop = waterRateTwo;
            else
                xTop = waterRate;
            double pressureTop = vaporPressureOf(interpolateZ(xTop), xTop);
            double yTop = interpolateY(xTop);
            // Geometric mean of the values at the bottom and top compositions.
            double meanVolatility = Math.sqrt((!(xTop <= 0.0D) && !(xTop >= 1.0D) ? (1.0D - xTop) * yTop / (xTop * (1.0D - yTop)) : 1.0D) * pressureTop * volatility);
            double efficiencyFactor = 1.0D;
            // Piecewise factor in the flood ratio with a floor of 0.6. For example, 0.1 gives 0.8,
            // 0.925 gives 0.9, 1.5 gives 0.7, and 2 or more gives 0.6.
            if(injectionRate <= 0.2D)
                efficiencyFactor = 0.6D + 0.4D * injectionRate / 0.2D;
            else
            if(injectionRate > 0.85D && injectionRate <= 1.0D)
                efficiencyFactor = 1.0D - 0.2D * (injectionRate - 0.85D) / 0.15000000000000002D;
            else
            if(injectionRate > 1.0D)
                efficiencyFactor = 0.8D - 0.2D * (injectionRate - 1.0D);
            if(efficiencyFactor < 0.6D)
                efficiencyFactor = 0.6D;
            // stage efficiency from reflux ratio and relative volatility
            double rectEfficiency = 1.0D * Math.pow(10D, 1.638D + 0.3D * Math.log((ratio + 1e-99D) / (ratio + 1.0D)) - 0.245D * Math.log(meanVolatility)) * efficiencyFactor;
            // With a large ratio and a mean of 1 the power is about 43.4, before the factor is
            // applied. The cap keeps the percentage at or below 99.
            if(rectEfficiency > 99D)
                rectEfficiency = 99D;
            double rectStages = (rectEfficiency < 0.0D ? 0.0D : rectEfficiency) / 100D * oilFormationFactor;
            // Same fit as the rectifying case, with the ratio raised by porosityEight /
            // compressibilityTwo.
            double stripEfficiency = efficiencyFactor * (Math.pow(10D, 1.638D + 0.3D * Math.log((porosityEight / compressibilityTwo + ratio + 1e-99D) / (porosityEight / compressibilityTwo + ratio + 1.0D)) - Math.log(meanVolatility) * 0.245D) * 1.0D);
            if(stripEfficiency > 99D)
                stripEfficiency = 99D;
            // One stage is added on top of the scaled stripping count.
            double stripStages = (stripEfficiency < 0.0D ? 0.0D : stripEfficiency) / 100D * formationRef + 1.0D;
            ambientPressure = 0.0D + rectStages;
            ambientTemperature = 0.0D + stripStages;
            if(relPermWaterTwo > 0.0D)
            {
                if(porosityEight <= 0.0D)
                {
                    // Whole and fractional parts of the combined stage count, all treated with the
                    // stripping relation.
                    double fraction = rectStages + stripStages - (int)(rectStages + stripStages);
                    double whole = (int)(rectStages + stripStages);
                    topX = 0.999D * maxY;
                    double[] stages = new double[(int)rectStages + (int)stripStages + 9];
                    double step = 0.3D;
                    // Bounded search with at most 16 × 16 passes. Each pass steps stages upward
                    // from waterRate and compares the reached top value with topX. The step size
                    // shrinks by 0.8 after each outer pass, and an inner pass ends early once the
                    // two agree within 1e-5.
                    for(int outer = 0; outer < 16; outer++)
                    {
                        for(int inner = 0; inner < 16; inner++)
                        {
                            for(stepEight = 0; stepEight < stages.length; stepEight++)
                                stages[stepEight] = 0.0D;

                            double current = waterRate;
                            int index = 1;
                            stages[0] = current;
                            for(stepEight = 1; stepEight <= whole; stepEight++)
                            {
                                double equilibrium = interpolateY(current);
                                double next = (compressibilityTwo * equilibrium + (flowAreaEight + savedSurfaceArea) * waterRate) / (gasPermFour + 1e-99D);
                                // Each stage value is kept at or above waterRate, never below the
                                // previous stage, and never above the equilibrium value.
                                if(next < waterRate)
                                    next = waterRate;
                                if(!(next < current))
                                    current = next;
                                if(current >= equilibrium)
                                    current = equilibrium;
                                stages[index++] = current;
                            }
                            double equilibrium = interpolateY(current);
                            double next = (compressibilityTwo * equilibrium + (flowAreaEight + savedSurfaceArea) * waterRate) / (gasPermFour + 1e-99D);
                            if(next < waterRate)
                                next = waterRate;
                            if(next < current)
                                next = current;
                            if(next >= equilibrium)
                                next = equilibrium;
                            // The fractional last stage advances only that fraction of the way to
                            // the next value.
                            double partial = (next - current) * fraction + current;
                            if(partial < waterRate)
                                partial = waterRate;
                            if(!(partial < current))
                                current = partial;
                            if(!(current >= equilibrium))
                                equilibrium = current;
                            stages[index++] = equilibrium;
                            if(Math.abs(topX - equilibrium) < 1e-05D)
                                break;
                            if(equilibrium > maxY)
                                equilibrium = maxY;
                            // Moves topX half a step toward the reached value, with the reached
                            // value first clamped to maxY.
                            topX += step / 2D * (equilibrium - topX);
                        }
                        step = 0.8D * step;
                    }

                } else
                {
                    // Stripping stages run first from the bottom, then the feed is mixed in, then
                    // rectifying stages run up to the top.
                    double fracRect = rectStages - (int)rectStages;
                    double fracStrip = stripStages - (int)stripStages;
                    double wholeRect = (int)rectStages;
                    double wholeStrip = (int)stripStages;
                    topX = 0.999D * maxY;
                    double[] stages = new double[(int)wholeStrip + (int)wholeRect + 9];
                    double step = 0.3D;
                    for(int outer = 0; outer < 16; outer++)
                    {
                        for(int inner = 0; inner < 16; inner++)
                        {
                            for(stepEight = 0; stepEight < stages.length; stepEight++)
                                stages[stepEight] = 0.0D;

                            double current = waterRate;
                            int index = 1;
                            stages[0] = current;
                            for(stepEight = 1; stepEight <= wholeStrip; stepEight++)
                            {
                                double equilibrium = interpolateY(current);
                                double next = (compressibilityTwo * equilibrium + (flowAreaEight + savedSurfaceArea) * waterRate) / (gasPermFour + 1e-99D);
                                if(next < waterRate)
                                    next = waterRate;
                                if(!(next < current))
                                    current = next;
                                if(current >= equilibrium)
                                    current = equilibrium;
                                stages[index++] = current;
                            }
                            double equilibrium = interpolateY(current);
                            double next = (compressibilityTwo * equilibrium + (flowAreaEight + savedSurfaceArea) * waterRate) / (gasPermFour + 1e-99D);
                            if(next < waterRate)
                                next = waterRate;
                            if(!(next < current))
                                current += (next - current) * fracStrip;
                            if(current >= equilibrium)
                                current = equilibrium;
                            // mix with the feed on the feed stage
                            double feedTerm = porosityEight * permEight;
                            // Weighted mix of the stripping result and the feed, with weights
                            // relPermWaterTwo and porosityEight.
                            double mixed = (current * relPermWaterTwo + feedTerm) / (relPermWaterTwo + porosityEight + 1e-99D);
                            if(mixed >= maxY)
                                mixed = maxY;
                            if(mixed >= equilibrium)
                                mixed = equilibrium;
                            if(mixed <= waterRate)
                                mixed = waterRate;
                            for(stepEight = 1; stepEight <= wholeRect; stepEight++)
                            {
                                equilibrium = interpolateY(mixed);
                                // Rectifying relation that includes the current topX guess, so
                                // each pass's result depends on the guess it tests.
                                double nextRect = (oilInflow * equilibrium - (oilInflow - relPermWaterTwo) * topX) / (relPermWaterTwo + 1e-99D);
                                if(nextRect < waterRate)
                                    nextRect = waterRate;
                                if(!(nextRect < mixed))
                                    mixed = nextRect;
                                if(mixed >= equilibrium)
                                    mixed = equilibrium;
                                stages[index++] = mixed;
                            }
                            equilibrium = interpolateY(mixed);
                            double partial = (oilInflow * equilibrium - (oilInflow - relPermWaterTwo) * topX) / (relPermWaterTwo + 1e-99D);
                            if(partial > mixed)
                                mixed += (partial - mixed) * fracRect;

                            if(mixed >= maxY)
                                mixed = maxY;
                            if(!(mixed >= equilibrium))
                                equilibrium = mixed;
                            if(equilibrium <= waterRate)
                                equilibrium = waterRate;
                            if(Math.abs(topX - equilibrium) < 1e-05D)
                                break;
                            if(equilibrium > maxY)
                                equilibrium = maxY;
                            topX += step / 2D * (equilibrium - topX);
                        }
                        step = 0.8D * step;
                    }

                }
            } else
            if(porosityEight <= 0.0D)
                topX = interpolateY(waterRate);
            else
            {
                // Stripping-only search over stripStages, using the same shooting and monotonic
                // limits as above.
                topX = 0.999D * maxY;
                double[] stages = new double[(int)rectStages + (int)stripStages + 9];
                double fraction = stripStages - (int)stripStages;
                double whole = (int)stripStages;
                double step = 0.3D;
                for(int outer = 0; outer < 16; outer++)
                {
                    for(int inner = 0; inner < 16; inner++)
                    {
                        for(stepEight = 0; stepEight < stages.length; stepEight++)
                            stages[stepEight] = 0.0D;

                        double current = waterRate;
                        int index = 1;
                        stages[0] = current;
                        for(stepEight = 1; stepEight <= whole; stepEight++)
                        {
                            double equilibrium = interpolateY(current);
                            double next = (compressibilityTwo * equilibrium + (flowAreaEight + savedSurfaceArea) * waterRate) / (gasPermFour + 1e-99D);
                            if(next < waterRate)
                                next = waterRate;
                            if(!(next < current))
                                current = next;
                            if(current >= equilibrium)
                                current = equilibrium;
                            stages[index++] = current;
                        }
                        double equilibrium = interpolateY(current);
                        double next = (compressibilityTwo * equilibrium + (flowAreaEight + savedSurfaceArea) * waterRate) / (gasPermFour + 1e-99D);
                        if(next < waterRate)
                            next = waterRate;
                        if(next < current)
                            next = current;
                        if(next >= equilibrium)
                            next = equilibrium;
                        double partial = current + (next - current) * fraction;
                        if(partial < waterRate)
                            partial = waterRate;
                        if(!(partial >= equilibrium))
                            equilibrium = partial;
                        stages[index++] = equilibrium;
                        if(Math.abs(topX - equilibrium) < 1e-05D)
                            break;
                        if(equilibrium > maxY)
                            equilibrium = maxY;
                        topX += step / 2D * (equilibrium - topX);
                    }
                    step = 0.8D * step;
                }

            }
            // Top temperature from the found composition; it feeds waterMassHeat below.
            temperature = interpolateZ(topX);
        }
        if(topX > 1.0D)
            topX = 1.0D;
        if(topX < 0.0D)
            topX = 0.0D;
        // The test uses the raw topX before smoothing.
        if(Math.abs(topX - waterRateTwo) > 0.001D)
            converging = false;
        // Both move 20% per tick. When topX is 0, the cap below sets waterRateTwo straight to 0.
        waterRateTwo += (topX - waterRateTwo) * 0.2D;
        double previousTemperature = waterMassHeat;
        waterMassHeat = (temperature - waterMassHeat) * 0.2D + previousTemperature;
        // For example, waterRateTwo 0.3, waterRate 0.4 and topX 0.8 lift waterRateTwo to 0.4 after
        // the 20% step gives 0.4.
        if(waterRateTwo < waterRate && topX > waterRate)
            waterRateTwo = waterRate;
        if(waterRateTwo > topX)
            waterRateTwo = topX;
    }

    @Override
    public void step() {
        // Heating a nearly empty vessel switches the heat off for the rest of the run.
        if(inflowEight > 0.0D && initialRate <= 0.1D)
            active = false;
        if(!active)
            inflowEight = 0.0D;
        // The order matters: stepLayer reads flows, injectionRate and compressibilityTwo computed
        // by updateCell in this same tick.
        updateCell();
        stepLayer();
        initialRate = pressureDropOne / gasPressureTwo;
        if(initialRate > 1.0D)
            initialRate = 1.0D;
        if(initialRate < 0.0D)
            initialRate = 0.0D;
        // For example, a fill of 0.4567 on a 120-pixel bar gives 54 pixels.
        capacityEight = (int)(initialRate * topRowStart);
        tank.setTint(UiPanel.WHITE);
        // The whole bar is painted white, then the filled height is painted in fluidProps from the
        // bottom edge upward.
        tank.fillRect(cellLayout, tableWidth - topRowStart, tableHeight, topRowStart);
        tank.setTint(fluidProps);
        tank.fillRect(cellLayout, tableWidth - capacityEight, tableHeight, capacityEight);
        // Copies the matching rectangle of the room widget over the bar; it needs applet to be
        // non-null.
        tank.drawWidget(applet.room.widget, cellLayout, tableWidth - topRowStart, cellLayout + tableHeight, tableWidth, originX, originY, originX + tableHeight, originY + topRowStart, null);
    }
}
