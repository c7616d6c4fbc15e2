// Stand-in for AChartEngine, which no registry here serves: it keeps what the app gives it and
// draws nothing.
package org.achartengine.renderer;

import android.graphics.Paint;

import java.util.TreeMap;

public class XYMultipleSeriesRenderer extends DefaultRenderer {

	private final TreeMap<Double, String> yTextLabels = new TreeMap<Double, String>();
	private double xAxisMin, xAxisMax, yAxisMin, yAxisMax;
	private int xLabels, yLabelsColor;
	private Paint.Align yLabelsAlign;

	public void addYTextLabel(double y, String text) {
		yTextLabels.put(y, text);
	}

	/** The labels by their y value, lowest first. */
	public TreeMap<Double, String> getYTextLabels() {
		return yTextLabels;
	}

	public void setXAxisMin(double min) {
		xAxisMin = min;
	}

	public void setXAxisMax(double max) {
		xAxisMax = max;
	}

	public void setYAxisMin(double min) {
		yAxisMin = min;
	}

	public void setYAxisMax(double max) {
		yAxisMax = max;
	}

	public void setXLabels(int count) {
		xLabels = count;
	}

	/**
	 * One flag here; AChartEngine keeps x and y apart.
	 */
	public void setPanEnabled(boolean x, boolean y) {
		setPanEnabled(x || y);
	}

	public void setZoomEnabled(boolean x, boolean y) {
		setZoomEnabled(x || y);
	}

	/**
	 * Axis is ignored here, unlike AChartEngine.
	 */
	public void setYLabelsColor(int axis, int color) {
		yLabelsColor = color;
	}

	public void setYLabelsAlign(Paint.Align align) {
		yLabelsAlign = align;
	}
}
