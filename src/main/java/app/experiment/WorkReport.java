/*
 * Shows a text box titled with reportTitle whose text, rebuilt on each draw, gives the time since
 * the object was created in hours, minutes and seconds.
 */
package app.experiment;

import com.jme3.math.Vector3f;

class WorkReport extends OverlayPanel
{
	long startTime = System.currentTimeMillis();
	String reportNote = "";
	int widthUnits = 8;
	int heightUnits = 9;
	int[] bounds = new int[]{0, 0, widthUnits, heightUnits};
	boolean verbose;
	boolean dirty = false;
	boolean logged;
	boolean visible = true;
	UiPanel host;
	int left;
	int top;
	int right;
	int bottom;
	String reportTitle;

	/**
	 * The text box is built one unit outside the bounds b1 on every side.
	 */
	public WorkReport(UiPanel host, int[] b1, String f)
	{
		this.host = host;
		left = b1[0];
		top = b1[1];
		right = b1[2];
		bottom = b1[3];
		boxLeft = left - 1;
		boxTop = top - 1;
		boxRight = right + 1;
		boxBottom = bottom + 1;
		reportTitle = f;
		textBox.build(boxLeft, boxTop, boxRight, boxBottom, 0, false, reportTitle, this.host);
	}

	public void setNote(String note)
	{
		reportNote = note;
	}
	
	@Override
	public void drawOverlay(int aX, int aY, Vector3f point, Vector3f dir)
	{
		long deltaTime = System.currentTimeMillis() - startTime;
		// Splits elapsed milliseconds into whole units, e.g. 3,725,000 ms gives 1 hour, 2 minutes
		// and 5 seconds.
		int h = (int) (deltaTime / 3600000), m = (int) (deltaTime % 3600000 / 60000), s = (int) (deltaTime % 60000 / 1000);
		String s1 = reportTitle + "报告：工作 " + h + "小时" + m + "分" + s + "秒";
		textBox.setText(s1);
		textBox.textLength = s1.length();
		textBox.drawOverlay(aX, aY, point, dir);
	}
}
