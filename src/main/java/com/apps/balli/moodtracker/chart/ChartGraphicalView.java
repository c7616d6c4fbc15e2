/*
 * Builds achartengine chart views for the mood tracker: a line chart of mood values with text
 * labels on the y axis, and a doughnut chart of category amounts with one color per category. Each
 * show method builds a fresh dataset and renderer, passes both to ChartFactory, stores the
 * resulting view in mChartView and returns it. buildCategoryRenderer supplies the doughnut's
 * renderer from the color array.
 */
package com.apps.balli.moodtracker.chart;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.MultipleCategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Charting
 * 
 */
public class ChartGraphicalView extends AbstractDemoChart
{
	/**
	 * Overwritten by each show call, so it holds whichever chart was built last.
	 */
	private GraphicalView mChartView;

	/**
	 * Points sit at x = array index and y = mood value, while label i is drawn at y = i + 1; mood
	 * values from 1 to myYLabels.length line up with a label. Example: 5 labels go at y 1..5,
	 * blanks at 0 and 6, and the y axis runs 0..6.
	 */
	public GraphicalView showLineChart(Context ctx, double[] myMoodData, String[] myYLabels)
	{
		//Initialize the mood series
		XYSeries moodSeries = new XYSeries("Mood");
		
		// Add multiple series Data
		for (int i = 0; i < myMoodData.length; i++)
		{
			// The index is the x value, so points are evenly spaced whatever the entries' dates.
			moodSeries.add(i, myMoodData[i]);
		}

		XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
		
		mDataset.addSeries(moodSeries);

		// Initialize Series Renderer
		XYSeriesRenderer moodRenderer = new XYSeriesRenderer();

		// Mood Renderer Styles
		moodRenderer.setColor(Color.parseColor("#DA4336"));
		moodRenderer.setPointStyle(PointStyle.CIRCLE);
		moodRenderer.setFillPoints(true);
		moodRenderer.setLineWidth(2);
		moodRenderer.setDisplayChartValues(false);
				
		XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();

		// Y - Axis labels
		for (int i = 0; i < myYLabels.length; i++)
		{
			// Shifting by one leaves y = 0 free for the blank bottom label.
			mRenderer.addYTextLabel(i + 1, myYLabels[i]);
		}

		// Empty labels at both ends of the Y - Axis
		mRenderer.addYTextLabel(0.0, "");
		// The two padding positions get empty text, so the ends of the y range show no words.
		mRenderer.addYTextLabel(myYLabels.length + 1, "");

		// X and Y - Axis specifications
		mRenderer.setXAxisMin(-1);
		// Example: 7 values are plotted at x 0..6 and the axis spans -1..8, so no point touches an
		// edge.
		mRenderer.setXAxisMax(myMoodData.length + 1);
		mRenderer.setYAxisMin(0);
		mRenderer.setYAxisMax(myYLabels.length + 1);
		// Zero requested x labels means the x axis shows no numbers.
		mRenderer.setXLabels(0);
		mRenderer.setPanEnabled(false, false);
		mRenderer.setZoomEnabled(false, false);
		mRenderer.setShowLegend(false);
		mRenderer.setMarginsColor(Color.parseColor("#F2F2F2")); // light grey margins
		mRenderer.setMargins(new int[] { 20, 100, 0, 40 }); // Top, Left, Bottom, Right
		mRenderer.setYLabelsColor(0, Color.DKGRAY);
		mRenderer.setYLabelsAlign(Paint.Align.CENTER);							

		// Setting Y-axis label text size to (sp)
		DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
		// Converts 12 sp to pixels using the device's density and font scale.
		float yAxisTextsize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, metrics);		
		mRenderer.setLabelsTextSize(yAxisTextsize);		

		// Add single renderer to a multiple renderer
		mRenderer.addSeriesRenderer(moodRenderer);
		
		mChartView = ChartFactory.getLineChartView(ctx, mDataset, mRenderer);

		return mChartView;
	}
	
	/**
	 * catName and catAmountSum are added together as one set, so they pair by index; the renderer
	 * gets one series renderer per entry of catColor, in order.
	 */
	public GraphicalView showDonutPieChart(Context ctx, String[] catName, int[] catColor, double[] catAmountSum)
	{
		MultipleCategorySeries mSeriesOfCategories = new MultipleCategorySeries("Pie Chart");
		DefaultRenderer mCategoryRenderer = buildCategoryRenderer(catColor);
		
		mSeriesOfCategories.add(catName, catAmountSum);

		// Setting custom styles
		mCategoryRenderer.setShowLabels(false);
		// 0 is a fully transparent ARGB color.
		mCategoryRenderer.setBackgroundColor(0);
		mCategoryRenderer.setPanEnabled(false);
		mCategoryRenderer.setZoomEnabled(false);
		// Scale 1.3 draws the doughnut larger than the default size, and setInScroll lets the view
		// sit inside a scrolling container.
		mCategoryRenderer.setScale(1.3f);
		mCategoryRenderer.setInScroll(true);
		mCategoryRenderer.setStartAngle(90);		
		mCategoryRenderer.setShowLegend(false);
		mCategoryRenderer.setShowLabels(false);		// Text on each Chart
		
		mChartView = ChartFactory.getDoughnutChartView(ctx, mSeriesOfCategories, mCategoryRenderer);

		return mChartView;
	}
	
	/**
	 * Builds a category renderer to use the provided colors.
	 * 
	 * @param colors
	 *            the colors
	 * @return the category renderer
	 */
	@Override
	protected DefaultRenderer buildCategoryRenderer(int[] colors)
	{
		// An empty colors array gives a renderer with no series renderers.
		DefaultRenderer renderer = new DefaultRenderer();
		for (int color : colors)
		{
			SimpleSeriesRenderer r = new SimpleSeriesRenderer();
			r.setColor(color);

			renderer.addSeriesRenderer(r);
		}

		return renderer;
	}

	@Override
	public Intent execute(Context context) {
		return null;
	}

	@Override
	public String getName() {
		return null;
	}

	@Override
	public String getDesc() {
		return null;
	}
}
