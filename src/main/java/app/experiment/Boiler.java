/*
 * Models a heated vessel whose contents grow from up to eight weighted inflows and whose
 * temperature is a weighted mix of old contents, inflow energy and a heat input, redrawn as a fill
 * bar on each step. Once per tick, step() sums cellTypes[i]*layerMass[i] into volume, clamps the
 * volume to the capacity held in power, paints the bar, and then updates temperature,
 * liquidPresent, overPressure and heatFlow. External code feeds layer values through the setters
 * before step(). startRecord() and startPlay() snapshot and restore the state. Every loop shares
 * the field index as its counter, so these methods must not interleave.
 */
package app.experiment;

import com.jme3.math.Vector3f;

/**
 * Inherits timeStep, scale, baseTimeStep, the box bounds and textBox from OverlayPanel; the
 * constructor fills the box bounds and registers them with textBox.
 */
class Boiler extends OverlayPanel {
    int layerCount = 8;
    UiPanel panel;
    Applet hostApplet;
    int left;
    int top;
    int width;
    int height;
    int originX;
    int originY;
    int heatPercent;
    /**
     * Stored by the constructor; step() instead takes its fill colour from the host's highlight
     * colour.
     */
    RgbColor painter;
    int index;
    String name = "加热锅炉";
    /**
     * Ratio of volume to power, recomputed each step; it drives the bar height, the dryness factor
     * and the text in drawOverlay.
     */
    double fillFraction = 0.0D;
    double liquidDensity = 998.2D;
    double specificHeat = 4.184D;
    double latentHeat = 539.4D;
    double vesselHeatCapacity = 2330.0D;
    double overPressure = 0.0D;
    double heatFlux = 0.0D;
    /**
     * Used as the maximum volume, not as a heat input; a value of zero makes fillFraction a
     * division by zero.
     */
    double power;
    int[] cellTypes;
    double[] layerMass;
    double[] savedLayerMass;
    double[] layerTemperature;
    double[] savedLayerTemperature;
    double volume = 0.0D;
    double temperature = 293.0D;
    /**
     * Heat input fed into the temperature update; step() forces it to zero once liquidPresent is
     * false.
     */
    double pressure;
    double ratio;
    double heatFlow = 0.0D;
    boolean liquidPresent = true;
    boolean savedLiquidPresent;
    /**
     * Number of active layers, copied from count; it must not exceed layerCount (8).
     */
    int cellCount;
    double savedVolume;
    double savedTemperature;
    double savedHeatFlow;
    double ambientTemp = 293.0D;

    /**
     * size holds x, y, width and height; offset shifts x and y. top is the bottom edge, so the bar
     * spans top-height to top, while originX/originY mark the source region later passed to
     * drawWidget.
     */
    public Boiler(Applet hostApplet, UiPanel uiPanel, int[] offset, int[] size, double powerIn, int[] sourceTypes, int count, RgbColor painterIn, String prefix) {
        this.layerCount = 8;
        this.cellTypes = new int[this.layerCount];
        this.cellCount = 0;
        this.savedLiquidPresent = this.liquidPresent;
        this.layerMass = new double[this.layerCount];
        this.savedLayerMass = new double[this.layerCount];
        this.layerTemperature = new double[this.layerCount];
        this.savedLayerTemperature = new double[this.layerCount];
        this.panel = uiPanel;
        this.left = size[0] + offset[0];
        this.top = size[1] + offset[1];
        this.width = size[2];
        this.height = size[3];
        this.originX = size[0];
        this.originY = size[1] - size[3];
        this.painter = painterIn;
        this.cellCount = count;
        this.power = powerIn;
        this.index = 0;

        // Copies only the first count types, so sourceTypes needs at least count entries and count
        // at most 8, or the copy throws.
        while(this.index < this.cellCount) {
            this.cellTypes[this.index] = sourceTypes[this.index];
            ++this.index;
        }

        this.hostApplet = hostApplet;
        this.boxLeft = this.left;
        this.boxTop = this.top - this.height;
        this.boxRight = this.left + this.width;
        this.boxBottom = this.top;
        this.name = prefix + this.name;
        this.textBox.addBox(this.boxLeft, this.boxTop, this.boxRight, this.boxBottom, 0, true, this.name, this.panel);
    }

    /**
     * layer must lie in 0..7; values above cellCount are stored but ignored by step().
     */
    public void setLayerMass(double mass, int layer) {
        this.layerMass[layer] = mass;
    }

    public void setLayerTemperature(double layerTemp, int layer) {
        this.layerTemperature[layer] = layerTemp;
    }

    /**
     * All six inputs replace the stored ones; none of them is saved by startRecord.
     */
    public void setVessel(double pressIn, double densityIn, double heatIn, double latentIn, double capacityIn, double ratioIn) {
        this.pressure = pressIn;
        this.liquidDensity = densityIn;
        this.specificHeat = heatIn;
        this.latentHeat = latentIn;
        this.vesselHeatCapacity = capacityIn;
        this.ratio = ratioIn;
    }

    @Override
    public void step() {
        // Kept because the temperature mix below weights the old temperature by the volume before
        // this step's inflow.
        double prevVolume = this.volume;
        this.timeStep = this.scale * this.baseTimeStep;
        this.heatFlux = 0.0D;
        if (!this.liquidPresent) {
            this.pressure = 0.0D;
        }

        // Rises linearly with excess temperature, e.g. 100 K above ambient gives (9.4 + 7.2) /
        // 1000 = 0.0166; it scales the heat loss.
        double gasDensity = (9.4D + 0.072D * (this.temperature - this.ambientTemp)) / 1000.0D;
        this.index = 0;

        double massSum;
        for(massSum = 0.0D; this.index < this.cellCount; ++this.index) {
            massSum = (double)this.cellTypes[this.index] * this.layerMass[this.index] + massSum;
        }

        // Each layer's flow is its type weight times its mass value, so a type of 0 mutes a layer
        // and a negative product drains the vessel.
        this.volume += this.timeStep * massSum;
        if (this.volume > this.power) {
            this.volume = this.power;
        }

        // Volumes below 1e-6 snap to zero so the empty-vessel branch is reached.
        if (this.volume < 1.0E-6D) {
            this.volume = 0.0D;
        }

        this.fillFraction = this.volume / this.power;
        // Bar height in pixels, e.g. fillFraction 0.5 with height 80 gives 40.
        this.heatPercent = (int)(this.fillFraction * (double)this.height);
        this.panel.setTint(UiPanel.WHITE);
        // Clears the whole bar to white before drawing the filled part from the bottom edge up.
        this.panel.fillRect(this.left, this.top - this.height, this.width, this.height);
        RgbColor color = this.hostApplet.expWindow.getHighlightColor();
        this.panel.setTint(color);
        this.panel.fillRect(this.left, this.top - this.heatPercent, this.width, this.heatPercent);
        this.panel.drawWidget(this.hostApplet.room.widget, this.left, this.top - this.height, this.left + this.width, this.top, this.originX, this.originY, this.originX + this.width, this.originY + this.height, null);
        double energySum = 0.0D;
        this.index = 0;

        while(true) {
            // The loop below first sums layerTemperature*type*mass into energySum; the temperature
            // update runs only after the last layer.
            if (this.index >= this.cellCount) {
                double newTemperature;
                if (this.volume <= 0.0D) {
                    // Empty vessel: drifts toward about 593 K while powered, otherwise back toward 293 K.
                    if (this.pressure > 0.0D) {
                        newTemperature = this.temperature + 0.05D * (593.0D * (1.0D + 0.01D * Math.random()) - this.temperature);
                    } else {
                        newTemperature = this.temperature + 0.05D * (293.0D - this.temperature);
                    }
                } else {
                    // Ramps from 0 at ratio 0 to 1 at ratio 0.25, e.g. ratio 0.15 gives 1 -
                    // 0.01/0.0625 = 0.84.
                    double zoneFactor = this.ratio < 0.25D ? 1.0D - (0.25D - this.ratio) * (0.25D - this.ratio) / 0.0625D : 1.0D;
                    // Damps heating below 20% fill, e.g. fillFraction 0.1 gives 0.5^0.1 ≈ 0.93; at
                    // zero fill this branch is not reached.
                    double dryFactor = this.fillFraction < 0.2D ? Math.pow(this.fillFraction / 0.2D, 0.1D) : 1.0D;
                    double heatLoss = gasDensity * 0.3D * (this.temperature - this.ambientTemp);
                    // vesselHeatCapacity above 101300 selects the evaporating model; otherwise the
                    // simpler mix below is used.
                    if (this.vesselHeatCapacity > 101300.0D) {
                        // Part of the input heat is spent on evaporation, clamped relative to the loss.
                        double evaporationHeat = zoneFactor * (this.pressure * dryFactor - heatLoss);
                        if (evaporationHeat <= 0.32D * heatLoss) {
                            evaporationHeat = 0.32D * heatLoss;
                        }

                        if (evaporationHeat >= 7.7D * heatLoss) {
                            evaporationHeat = 7.7D * heatLoss;
                        }

                        // Converts the clamped evaporation heat into heatFlux, which step() later
                        // copies to heatFlow.
                        this.heatFlux = this.timeStep * evaporationHeat / (this.latentHeat * this.liquidDensity);
                        double totalHeat = energySum + (dryFactor * this.pressure - heatLoss - evaporationHeat) / (this.liquidDensity * this.specificHeat);
                        // A volume-weighted average of the old temperature and the heat added over
                        // the step; the 1e-9 keeps the divisor non-zero when prevVolume and
                        // massSum are both zero.
                        newTemperature = (totalHeat * this.timeStep + this.temperature * prevVolume) / (this.timeStep * massSum + prevVolume + 1.0E-9D);
                    } else {
                        double totalHeat = energySum + (this.pressure * dryFactor - gasDensity * 0.3D * (this.temperature - this.ambientTemp)) / (this.liquidDensity * this.specificHeat);
                        // The same mix as the evaporating branch, but both the heat term and the
                        // inflow are scaled by 4.
                        newTemperature = (totalHeat * 4.0D * this.timeStep + this.temperature * prevVolume) / (4.0D * massSum * this.timeStep + prevVolume + 1.0E-9D);
                    }
                }

                // Clamps the temperature to the range [ambientTemp, 473].
                if (newTemperature > 473.0D) {
                    newTemperature = 473.0D;
                }

                this.temperature = newTemperature < this.ambientTemp ? this.ambientTemp : newTemperature;
                // Below 15% fill with heat still applied, the vessel goes dry; the next step then
                // forces pressure to zero until reset or playback.
                if (this.fillFraction < 0.15D && this.pressure > 0.0D) {
                    this.liquidPresent = false;
                }

                if (this.temperature <= 293.1D) {
                    this.overPressure = 0.0D;
                } else if (this.fillFraction <= 0.0D) {
                    // Relative excess temperature times 101300, e.g. 351.6 K over 293 K gives 0.2
                    // * 101300 = 20260.
                    this.overPressure = (this.temperature / this.ambientTemp - 1.0D) * 101300.0D;
                } else {
                    this.overPressure = this.vesselHeatCapacity;
                }

                this.heatFlow = this.heatFlux;
                return;
            }

            energySum += this.layerTemperature[this.index] * (double)this.cellTypes[this.index] * this.layerMass[this.index];
            ++this.index;
        }
    }

    @Override
    public void drawOverlay(int x, int y, Vector3f position, Vector3f direction) {
        // Shows the integer fill percent and the volume truncated, not rounded, to four decimals,
        // e.g. 0.123456 becomes 0.1234.
        this.textBox.setText(this.name + "：液位　" + (int)(this.fillFraction * 100.0D) + "%，　体积　" + (double)((long)(this.volume * 10000.0D)) / 10000.0D + "m3");
        this.textBox.drawAt(x, y, position, direction);
    }

    @Override
    public void reset() {
        this.pressure = 0.0D;
        this.volume = 0.0D;
        this.temperature = 293.0D;
        this.ambientTemp = 293.0D;
        this.liquidPresent = true;
        this.heatFlow = 0.0D;
        this.index = 0;

        while(this.index < this.layerCount) {
            this.layerMass[this.index] = 0.0D;
            ++this.index;
        }

        this.index = 0;

        while(this.index < this.layerCount) {
            this.layerTemperature[this.index] = 0.0D;
            ++this.index;
        }

    }

    @Override
    public void startRecord() {
        this.savedVolume = this.volume;
        this.savedTemperature = this.temperature;
        this.savedLiquidPresent = this.liquidPresent;
        this.savedHeatFlow = this.heatFlow;
        this.index = 0;

        while(this.index < this.layerCount) {
            this.savedLayerMass[this.index] = this.layerMass[this.index];
            ++this.index;
        }

        this.index = 0;

        while(this.index < this.layerCount) {
            this.savedLayerTemperature[this.index] = this.layerTemperature[this.index];
            ++this.index;
        }

    }

    @Override
    public void startPlay() {
        this.volume = this.savedVolume;
        this.temperature = this.savedTemperature;
        this.liquidPresent = this.savedLiquidPresent;
        this.heatFlow = this.savedHeatFlow;
        this.index = 0;

        while(this.index < this.layerCount) {
            this.layerMass[this.index] = this.savedLayerMass[this.index];
            ++this.index;
        }

        this.index = 0;

        while(this.index < this.layerCount) {
            this.layerTemperature[this.index] = this.savedLayerTemperature[this.index];
            ++this.index;
        }

    }
}
