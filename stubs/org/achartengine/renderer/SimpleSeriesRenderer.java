// Stand-in for AChartEngine, which no registry here serves: it keeps what the app gives it and
// draws nothing.
package org.achartengine.renderer;

public class SimpleSeriesRenderer {

	private int color;
	private boolean displayChartValues;

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	public void setDisplayChartValues(boolean display) {
		displayChartValues = display;
	}
}
