// Stand-in for AChartEngine, which no registry here serves: it keeps what the app gives it and
// draws nothing.
package org.achartengine.model;

public class MultipleCategorySeries {

	private final String title;
	private String[] titles;
	private double[] values;

	public MultipleCategorySeries(String title) {
		this.title = title;
	}

	/**
	 * Each call replaces the last here; AChartEngine adds a category.
	 */
	public void add(String[] titles, double[] values) {
		this.titles = titles;
		this.values = values;
	}

	public String[] getTitles() {
		return titles;
	}

	public double[] getValues() {
		return values;
	}
}
