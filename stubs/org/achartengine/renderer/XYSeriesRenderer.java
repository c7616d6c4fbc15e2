// Stand-in for AChartEngine, which no registry here serves: it keeps what the app gives it and
// draws nothing.
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer extends SimpleSeriesRenderer {

	private PointStyle pointStyle;
	private boolean fillPoints;
	private float lineWidth;

	public void setPointStyle(PointStyle style) {
		pointStyle = style;
	}

	public void setFillPoints(boolean fill) {
		fillPoints = fill;
	}

	public void setLineWidth(float width) {
		lineWidth = width;
	}
}
