// Stand-in for AChartEngine, which no registry here serves: it keeps what the app gives it and
// draws nothing.
package org.achartengine.chart;

public enum PointStyle {
	/**
	 * This stub has only CIRCLE, while AChartEngine has more styles.
	 */
	CIRCLE
}
