/*
 * Loads mood and activity statistics for a date range held in the fragment arguments, then draws
 * them as a line chart and two donut pie charts, each pie with a legend. onCreateView inflates the
 * layout, opens the database helper and sizes the chart containers. Each onResume starts a
 * background task that fills the shared fields from database cursors: yLabels, lineData,
 * moodArrList and actHashMap. onPostExecute then turns those fields into arrays on the UI thread
 * and rebuilds every chart and legend. onPause cancels any load still running, and onDestroy
 * closes the database helper.
 */
package com.apps.balli.moodtracker;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apps.balli.moodtracker.chart.ChartGraphicalView;
import com.apps.balli.moodtracker.dataholder.ActivityDataHolder;
import com.apps.balli.moodtracker.dataholder.MoodDataHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.achartengine.GraphicalView;

public class StatsFragment extends Fragment {

	MoodTrackerDB mDbHelper;
	DisplayMetrics metrics;
	View rootView;
	LinearLayout mood_line_chart;
	RelativeLayout mood_pie_chart,act_pie_chart;
	
	ArrayList<MoodDataHolder>moodArrList;
	HashMap<Integer, ActivityDataHolder> actHashMap;
	GraphicalView mChartView;
	showStatsAsync statsTask;
	
	String[] moodName = null;
	int[] moodColor = null;
	double[] moodTotal = null;
	
	String[] actName = null;
	int[] actColor = null;
	double[] actTotal = null;
	
	double[] lineData = null;
	String[] yLabels = null;
	
	/**
	 * Every query in this fragment reads START_DATE and END_DATE back through getArguments(), so a
	 * fragment should be built here; without arguments getArguments() returns null and the date
	 * queries throw inside the background task.
	 */
	public static StatsFragment newInstance(String startDate,String endDate) {
		StatsFragment f = new StatsFragment();
        Bundle b = new Bundle();
        b.putString("START_DATE", startDate);
        b.putString("END_DATE", endDate);
        f.setArguments(b);
        return f;
    }
	
	@Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.stats, container, false);
		//Receive settings sharedpreferences object 
		GlobalConfig.settings = getActivity().getSharedPreferences(GlobalConfig.PREF, Context.MODE_PRIVATE);
		
		//Open a database, unless this fragment's earlier view left one open.
		if(mDbHelper == null) {
			mDbHelper = new MoodTrackerDB(getActivity());
			mDbHelper.open();
		}
		
		moodArrList = new ArrayList<MoodDataHolder>();
		actHashMap = new HashMap<Integer, ActivityDataHolder>();
		
		metrics = GlobalConfig.getScreenWidthHeightInPixel(getActivity());
		
		mood_line_chart = (LinearLayout)rootView.findViewById(R.id.mood_line_chart);
		mood_pie_chart = (RelativeLayout)rootView.findViewById(R.id.mood_pie_chart);
		// Each pie container is a quarter of the screen height; for example, 1920 pixels gives
		// 1920 * 25 / 100 = 480.
		mood_pie_chart.getLayoutParams().height = ((metrics.heightPixels * 25) / 100);
		act_pie_chart = (RelativeLayout)rootView.findViewById(R.id.act_pie_chart);
		act_pie_chart.getLayoutParams().height = ((metrics.heightPixels * 25) / 100);
		
        return rootView;
	 }
	
	//Prepare linechart object
	private void getLineChartData() {
		int i = 0;
		Cursor cursor = null;
		// Cleared first, so a month with no rows gets the placeholders and not the last load's data.
		yLabels = null;
		lineData = null;
		
		// The number of mood rows read here also sets moodCount below, which inverts each
		// mood_order into a plot height.
		cursor = mDbHelper.fetchAllMoods(true);
		if (cursor != null && cursor.getCount()> 0) {
			// One label per mood row, in the order fetchAllMoods returns them.
			yLabels = new String[cursor.getCount()];
			i = 0;
			while (cursor.moveToNext()) {
				yLabels[i] = cursor.getString(cursor.getColumnIndexOrThrow("mood_name"));
				i++;
			}
		}
		if(cursor != null)
			cursor.close();
		
		cursor = mDbHelper.fetchMonthlyLineChart(getArguments().getString("START_DATE"), getArguments().getString("END_DATE"));
		if (cursor != null && cursor.getCount()> 0) {
			// Holds one plotted value per row of the line-chart query, in the order the rows
			// arrive.
			lineData = new double[cursor.getCount()];
			i = 0;
			int moodCount = 0;
			if(yLabels != null && yLabels.length> 0)
				moodCount = yLabels.length;
			
			// Invert the mood order so the first mood is plotted highest
			while (cursor.moveToNext()) {
				// Example: with 5 mood labels, a row with mood_order 0 plots at 5 and one with
				// mood_order 4 plots at 1. When no labels were read, moodCount stays 0 and every
				// value comes out zero or negative.
				lineData[i] = moodCount - cursor.getInt(cursor.getColumnIndexOrThrow("mood_order"));
				i++;
			}
		}
		if(cursor != null)
			cursor.close();
		
		if(yLabels == null || yLabels.length == 0)
			mood_line_chart.getLayoutParams().height = ((metrics.heightPixels * 25) / 100);
		else
			mood_line_chart.getLayoutParams().height = ((metrics.heightPixels * 25) / 100) + (yLabels.length * 15);
		
	}
	
	private void getAllMoodsFromDB() {
		MoodDataHolder moodData = null;
		// Get the mood statistics for the date range and create the item list 
		Cursor cursor = mDbHelper.fetchMonthlyMoodStats(getArguments().getString("START_DATE"), getArguments().getString("END_DATE"));
		if (cursor != null && cursor.getCount()> 0) {
			while (cursor.moveToNext()) {
				moodData = new MoodDataHolder();
				
				// The mood count is read by position from the fourth column rather than by name,
				// so it depends on the column order of fetchMonthlyMoodStats.
				moodData.setNoOfMoods(cursor.getFloat(3));
				moodData.setMoodName(cursor.getString(cursor.getColumnIndexOrThrow("mood_name")));
				moodData.setMoodColor(cursor.getString(cursor.getColumnIndexOrThrow("mood_color")));
				moodData.setMoodIconId(cursor.getInt(cursor.getColumnIndexOrThrow("mood_icon")));
				//Setup mood image resource
				moodData.setMoodImageResourceId(getActivity().getResources().getIdentifier("moodicon"+moodData.getMoodIconId(), 
				        "drawable", getActivity().getPackageName()));
				
				// Rows keep query order, which becomes the order of the pie slices and the legend
				// rows.
				moodArrList.add(moodData);
			}
		}
		if(cursor != null)
			cursor.close();
	}
	
	private void getAllActFromDB() {
		// Get the activity entries for the date range 
		Cursor cursor = mDbHelper.fetchMonthlyActStats(getArguments().getString("START_DATE"), getArguments().getString("END_DATE"));
		if (cursor != null && cursor.getCount()> 0) {
			while (cursor.moveToNext()) {
				// Each entry row's activity-id string is passed whole to fetchAllActivities, and
				// the counts build up in actHashMap across all entries.
				String actIds = cursor.getString(cursor.getColumnIndexOrThrow("entry_act_id"));
				
				//Get activity details from activity array
				getActivitiesFromDB(actIds);
			}
		}
		if(cursor != null)
			cursor.close();
	}
	
	private void getActivitiesFromDB(String actIds) {
		ActivityDataHolder actData = null;
		Cursor cursor = mDbHelper.fetchAllActivities(actIds);
		if (cursor != null && cursor.getCount()> 0) {
			while (cursor.moveToNext()) {
				int actId = cursor.getInt(cursor.getColumnIndexOrThrow("act_id"));
				
				// Keyed by act_id: the first time an activity is seen, it gets a holder with count
				// 1 and its details; each later sighting only adds one. An activity listed in
				// three entries ends at 3.
				actData = actHashMap.get(actId);
				if (actData == null) {
					actData = new ActivityDataHolder();
					actData.setNoOfActs(1);
					actData.setActivityId(actId);
					actData.setActivityName(cursor.getString(cursor.getColumnIndexOrThrow("act_name")));
					actData.setActivityColor(cursor.getString(cursor.getColumnIndexOrThrow("act_color")));
					actData.setActivityIconId(cursor.getInt(cursor.getColumnIndexOrThrow("act_icon")));
					//Setup activity image resource
					actData.setActivityImageResourceId(getActivity().getResources().getIdentifier("caticon"+actData.getActivityIconId(), 
					        "drawable", getActivity().getPackageName()));
					
					//Add it to map
					actHashMap.put(actId, actData);
				} else {
					actData.setNoOfActs(actData.getNoOfActs()+1);
				}
			}
		}
		if(cursor != null)
			cursor.close();
	}
	
	private void showMoodLegend() {
		LinearLayout legendLay = (LinearLayout)rootView.findViewById(R.id.mood_legendLay);
		// Clearing first keeps repeated resumes from stacking legend rows on top of the old ones.
		legendLay.removeAllViews();
		
		if(moodArrList == null || moodArrList.size() <=0 ) {
			TextView tv = new TextView(getActivity());
			tv.setText(getString(R.string.no_records));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tv.setTextColor(Color.LTGRAY);
			tv.setPadding(5, 0, 15, 0);
			legendLay.addView(tv);
			return;
		}
		
		DisplayMetrics metrics = GlobalConfig.getScreenWidthHeightInPixel(getActivity());
		//set height & width of the views.
		int btnWidth = metrics.widthPixels * 7 / 100;
		
		for (int i = 0;i < moodArrList.size();i++) {
			View rowView = LayoutInflater.from(getActivity()).inflate(R.layout.category_row,
			        null);
			
			rowView.setPadding(5, 5, 5, 5);
			// put color & icon.
			ImageButton moodIcon = (ImageButton)rowView.findViewById(R.id.colorView);
			//set background
			moodIcon.setBackgroundResource(R.drawable.circle_bg_medium);
			// mutate() gives this button its own copy of the drawable, so setting the colour does
			// not recolour other views that share the same background resource.
			GradientDrawable bgShape = (GradientDrawable)moodIcon.getBackground().mutate();
			bgShape.setColor(Color.parseColor(moodArrList.get(i).getMoodColor()));
			moodIcon.setImageResource(moodArrList.get(i).getMoodImageResourceId());
			// size the icon
			RelativeLayout.LayoutParams ImageButtonParams = new RelativeLayout.LayoutParams(btnWidth,
			        btnWidth);
			moodIcon.setLayoutParams(ImageButtonParams);
			//Crop image to center
			moodIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
			
			TextView moodTV = (TextView)rowView.findViewById(R.id.text);
			// The count is cast to int, which drops any fractional part of the float read from the
			// cursor.
			moodTV.setText(moodArrList.get(i).getMoodName()+" ("+(int)moodArrList.get(i).getNoOfMoods()+")");
			moodTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			moodTV.setTextColor(Color.DKGRAY);
			
			legendLay.addView(rowView);
		}
	}
	
	private void showActLegend(List<ActivityDataHolder>list) {
		LinearLayout legendLay = (LinearLayout)rootView.findViewById(R.id.act_legendLay);
		legendLay.removeAllViews();
		
		if(list == null || list.size() <=0 ) {
			TextView tv = new TextView(getActivity());
			tv.setText(getString(R.string.no_records));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tv.setTextColor(Color.LTGRAY);
			tv.setPadding(5, 0, 15, 0);
			legendLay.addView(tv);
			return;
		}
		
		DisplayMetrics metrics = GlobalConfig.getScreenWidthHeightInPixel(getActivity());
		//set height & width of the views.
		int btnWidth = metrics.widthPixels * 7 / 100;
		
		for (ActivityDataHolder actData:list) {
			View rowView = LayoutInflater.from(getActivity()).inflate(R.layout.category_row,
			        null);
			
			rowView.setPadding(5, 5, 5, 5);
			// put color & icon.
			ImageButton actIcon = (ImageButton)rowView.findViewById(R.id.colorView);
			//set background
			actIcon.setBackgroundResource(R.drawable.circle_bg_medium);
			GradientDrawable bgShape = (GradientDrawable)actIcon.getBackground().mutate();
			bgShape.setColor(Color.parseColor(actData.getActivityColor()));
			actIcon.setImageResource(actData.getActivityImageResourceId());
			// size the icon
			RelativeLayout.LayoutParams ImageButtonParams = new RelativeLayout.LayoutParams(btnWidth,
			        btnWidth);
			actIcon.setLayoutParams(ImageButtonParams);
			//Crop image to center
			actIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
			
			TextView actTV = (TextView)rowView.findViewById(R.id.text);
			actTV.setText(actData.getActivityName()+" ("+(int)actData.getNoOfActs()+")");
			actTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			actTV.setTextColor(Color.DKGRAY);
			
			legendLay.addView(rowView);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Uses the same guard as onCreateView, so one helper stays open for the fragment until
		// onDestroy closes it and sets it back to null.
		if(mDbHelper == null)
		{
			//Open a database.
			mDbHelper = new MoodTrackerDB(getActivity());
			mDbHelper.open();
		}
		
		//Show stats on charts
		statsTask = new showStatsAsync();
		// The string argument is not read by doInBackground.
		statsTask.execute("");
	}

	@Override
	public void onPause() {
		super.onPause();
		// A load still running is dropped, so it never draws for a screen that has gone, nor
		// reads the lists while the next resume's load fills them. onResume starts a new one.
		if(statsTask != null)
			statsTask.cancel(false);
	}

	//Loads the statistics in the background and draws the charts and legends
    class showStatsAsync extends AsyncTask<String, String, String> {
       
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
 
        @Override
        protected String doInBackground(String... params)  {
        	// Any exception from the loaders is printed and swallowed; onPostExecute still runs
        	// with whatever was filled, and the null or empty fields fall back to placeholders.
        	try {
        		// Clearing happens here, not on the UI thread: execute runs loads one at a time, so
        		// a load dropped by onPause has finished with the list and map before this one
        		// clears them. Otherwise they would add to the results of the previous resume.
        		if(moodArrList!= null)
        			moodArrList.clear();
        		if(actHashMap!= null)
        			actHashMap.clear();
        		getLineChartData();
        		getAllMoodsFromDB();
        		getAllActFromDB();
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
            // The result is unused; onPostExecute reads the fragment fields directly.
            return null;
        }
 
        @Override
		protected void onProgressUpdate(String... values) {
			
		}
 
        @Override
        protected void onPostExecute(String result) {
			
        	
        	// Old chart views are removed so each load replaces the charts instead of adding more.
        	if(mood_line_chart != null)
        		mood_line_chart.removeAllViews();
        	if(mood_pie_chart != null)
        		mood_pie_chart.removeAllViews();
        	if(act_pie_chart != null)
        		act_pie_chart.removeAllViews();
        	
        	// With no data, the chart gets one zero point and two empty labels, so showLineChart
        	// always receives non-empty arrays.
        	if(lineData == null)
				lineData = new double[] { 0};
			if(yLabels == null)
				yLabels = new String[] { "",""};
			
			mChartView = new ChartGraphicalView().showLineChart(getActivity(),lineData,yLabels);
			mood_line_chart.addView(mChartView);
			
			if(moodArrList != null && moodArrList.size()>0) {
				moodName = new String[moodArrList.size()];
				moodColor = new int[moodArrList.size()];
				moodTotal = new double[moodArrList.size()];
				
				for (int i = 0;i < moodArrList.size();i++) {
					moodName[i] = moodArrList.get(i).getMoodName();
					moodColor[i] = Color.parseColor(moodArrList.get(i).getMoodColor());
					moodTotal[i] = moodArrList.get(i).getNoOfMoods();
				}
			} else {
				moodName = new String[]{""};
				moodColor = new int[]{Color.LTGRAY};
				// The empty case is a single grey slice with value 100, which draws a full ring.
				moodTotal = new double[]{100};
			}
			mChartView = new ChartGraphicalView().showDonutPieChart(
			        getActivity(), moodName, moodColor, moodTotal);
			mood_pie_chart.addView(mChartView);
			
			showMoodLegend();
			
			 Collection<ActivityDataHolder> datas = actHashMap.values();
			 //Sort the activity arrays
			 List<ActivityDataHolder> list = new ArrayList<ActivityDataHolder>(datas);
			 // Activities are sorted by count, largest first, so the pie slices and the legend
			 // rows both follow that order.
			 Collections.sort(list, new Comparator<ActivityDataHolder>() {
				@Override
				public int compare(ActivityDataHolder lhs,ActivityDataHolder rhs) {
					// Subtracting lhs from rhs puts larger counts first; for example, rhs 5 and
					// lhs 2 give 3, so lhs sorts after rhs. Counts are cast to int, so a
					// difference below 1 compares as equal.
					return (int)(rhs.getNoOfActs() - lhs.getNoOfActs());
				}
			});
			 
			if(actHashMap != null && actHashMap.size()>0) {
				// The arrays are sized from the map, while the loop below fills them from the
				// sorted list built from that map's values, so both lengths match.
				actName = new String[actHashMap.size()];
				actColor = new int[actHashMap.size()];
				actTotal = new double[actHashMap.size()];
				
				int i = 0;
				for (ActivityDataHolder actData:list) {
					actName[i] = actData.getActivityName();
    				actColor[i] = Color.parseColor(actData.getActivityColor());
    				actTotal[i] = actData.getNoOfActs();
    				i++;
				}
			} else {
				actName = new String[]{""};
				actColor = new int[]{Color.LTGRAY};
				actTotal = new double[]{100};
			}
			
			mChartView = new ChartGraphicalView().showDonutPieChart(
			        getActivity(), actName, actColor, actTotal);
			act_pie_chart.addView(mChartView);
			
			// The legend receives the same sorted list as the pie chart, so its rows line up with
			// the slices.
			showActLegend(list);
        }
    }
    
    @Override
	public void onDestroy() {
		super.onDestroy();
		// The helper is set back to null after closing, so the null checks in onCreateView and
		// onResume would open a new one.
		if(mDbHelper != null) {
			mDbHelper.close();
			mDbHelper = null;
		}
	}
}
