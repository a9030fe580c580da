package app.experiment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The unit-operation models, stepped as a window steps its devices: one step a tick. */
public class UnitModelTest {
	static final int[] OFF = { 0, 0 }, RECT = { 100, 300, 40, 200 };

	static void ticks(OverlayPanel device, int n) {
		for (int i = 0; i < n; i++) {
			device.step();
		}
	}

	/** an absorption tower of height h, La 0.02, Gb 0.01, yb 0.05, run till its profile is solved (every 5th tick) */
	static FilmEvaporator tower(double h) {
		FilmEvaporator tower = new FilmEvaporator(null, OFF, RECT, UiPanel.WHITE, "");
		tower.setOperatingPoint(0.05, 0.0, 0.02, 0.01, 293);
		tower.setGeometry(0.2, h, 0.689, 0.38, -0.4, 0.00261, 0.22);
		ticks(tower, 5);
		return tower;
	}

	@Test
	public void tallerAbsorptionTowerLeavesLeanerGas() {
		assertTrue(tower(3.0).molarRateB < tower(2.0).molarRateB);
	}

	@Test
	public void absorptionTowerWithoutGasHasNoGasAtItsTop() {
		FilmEvaporator tower = new FilmEvaporator(null, OFF, RECT, UiPanel.WHITE, "");
		tower.setOperatingPoint(0.05, 0.0, 0.0, 0.01, 293);
		ticks(tower, 1);
		tower.setOperatingPoint(0.05, 0.0, 0.02, 0.0, 293);
		ticks(tower, 1);
		assertEquals(0.0, tower.topGasFlow, 0);
		assertEquals(0.0, tower.molarRateB, 0);
	}

	@Test
	public void fullExtractionStageDrainsWhenItsFeedStops() {
		ExtractionStage stage = new ExtractionStage(null, OFF, RECT, "");
		stage.setParameters(288, 0.0018, 0, 0.8, 999, 798, 600, 0, 20, 0, 0, 0, 0, 1);
		ticks(stage, 1);
		double full = stage.holdupA;
		assertEquals(1.0, stage.fillLevel, 0);
		stage.setParameters(288, 0.0018, 0, 0.8, 999, 798, 600, 0, 0, 0, 0, 0, 0, 1);
		ticks(stage, 10);
		assertTrue(stage.holdupA < full);
	}

	@Test
	public void manometerBelowItsRangeIsClamped() {
		UTubeManometer meter = new UTubeManometer(null, OFF, new int[] { 100, 140, 100, 200, 300 }, 0, 5000, "");
		meter.setPressure(-8000);
		assertEquals(-5000, meter.pressure, 0);
		assertFalse(meter.range);
		meter.setPressure(2000);
		assertTrue(meter.range);
	}

	@Test
	public void dryingRateRunsOnIntoTheFallingRatePeriod() {
		MoistureStage dryer = new MoistureStage(null, OFF, RECT, "");
		dryer.setParameters(0, 80, 1, 0, 1, 0.01, 1, 1, 1, 0.1605, 1, 18);
		ticks(dryer, 1);
		double constantRate = 0;
		for (int i = 0; i < 500 && dryer.residual > 0.16; i++) { // 0.16: critical moisture, the table's last entry
			ticks(dryer, 1);
			constantRate = dryer.dryingRate;
		}
		ticks(dryer, 1);
		assertEquals(constantRate, dryer.dryingRate, 0.1 * constantRate);
	}
}
