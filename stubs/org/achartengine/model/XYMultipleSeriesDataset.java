// Stand-in for AChartEngine, which no registry here serves: it keeps what the app gives it and
// draws nothing.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesDataset {

	private final List<XYSeries> series = new ArrayList<XYSeries>();

	public void addSeries(XYSeries s) {
		series.add(s);
	}

	public XYSeries getSeriesAt(int index) {
		return series.get(index);
	}
}
