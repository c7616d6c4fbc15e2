package com.apps.balli.moodtracker.chart;

import org.achartengine.renderer.DefaultRenderer;

/**
 * Base of the charts: each builds its own category renderer from a list of colors.
 */
public abstract class AbstractDemoChart implements IDemoChart {

	/**
	 * The colors are packed ints in the form android.graphics.Color uses.
	 */
	protected abstract DefaultRenderer buildCategoryRenderer(int[] colors);
}
