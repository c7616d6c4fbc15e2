// Stand-in for AChartEngine, which no registry here serves: it keeps what the app gives it and
// draws nothing.
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the series renderers and each chart setting in fields, but draws nothing; unlike
 * AChartEngine's class, it has no getters for these settings, so they are never read back.
 */
public class DefaultRenderer {

	private final List<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();
	private boolean showLabels, showLegend, panEnabled, zoomEnabled, inScroll;
	private int backgroundColor, marginsColor;
	private int[] margins;
	private float scale, startAngle, labelsTextSize;

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	public SimpleSeriesRenderer getSeriesRendererAt(int index) {
		return renderers.get(index);
	}

	public void setShowLabels(boolean show) {
		showLabels = show;
	}

	public void setShowLegend(boolean show) {
		showLegend = show;
	}

	public void setPanEnabled(boolean enabled) {
		panEnabled = enabled;
	}

	public void setZoomEnabled(boolean enabled) {
		zoomEnabled = enabled;
	}

	public void setInScroll(boolean scroll) {
		inScroll = scroll;
	}

	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	public void setMarginsColor(int color) {
		marginsColor = color;
	}

	public void setMargins(int[] margins) {
		this.margins = margins;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public void setStartAngle(float angle) {
		startAngle = angle;
	}

	public void setLabelsTextSize(float size) {
		labelsTextSize = size;
	}
}
