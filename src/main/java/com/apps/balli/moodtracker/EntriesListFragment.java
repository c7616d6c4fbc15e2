/*
 * Lists the mood entries that fall between a start and an end date passed as fragment arguments.
 * Each resume starts a showListAsync task. On the UI thread the task first clears the drawn rows.
 * In the background it refills arrList from MoodTrackerDB, running one query for entries plus one
 * query per entry for its activities. Back on the UI thread, getListRow turns arrList into views:
 * a date header whenever the date changes, then a row with the mood, activities, time and note.
 * Tapping a row opens AddEntry with that entry's fields for editing, and the add button opens
 * AddEntry empty. The database helper is opened on view creation or resume and closed in
 * onDestroy.
 */
package com.apps.balli.moodtracker;

import android.app.ProgressDialog;
import android.content.Intent;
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
import android.widget.TextView;

import com.apps.balli.moodtracker.dataholder.ActivityDataHolder;
import com.apps.balli.moodtracker.dataholder.EntryDataHolder;
import com.apps.balli.moodtracker.dataholder.MoodDataHolder;

import java.util.ArrayList;

public class EntriesListFragment extends Fragment{
	
	View rootView;
	
	/**
	 * Filled by the background load and read by getListRow on the UI thread once the task has
	 * finished.
	 */
	ArrayList<EntryDataHolder> arrList;
	
	/**
	 * Stays open across pauses and is closed and nulled only in onDestroy.
	 */
	MoodTrackerDB mDbHelper;
	
	/**
	 * Container that getListRow appends headers, rows and dividers to; the task's onPreExecute
	 * empties it.
	 */
	LinearLayout rowLay;
	
	/**
	 * The latest load, kept so onPause can cancel it.
	 */
	showListAsync listTask;
	
	
	/**
	 * Both dates are stored in the arguments bundle, so they come back when the system recreates
	 * the fragment, and are handed unchanged to fetchAllEntries.
	 */
	public static EntriesListFragment newInstance(String startDate, String endDate) {
		EntriesListFragment f = new EntriesListFragment();  
        Bundle b = new Bundle();  
        b.putString("START_DATE", startDate);
        b.putString("END_DATE", endDate);        
        f.setArguments(b);     
        return f;  
    } 

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.list,container, false); 		
        
		// An earlier view of this fragment may have left its helper open.
		if(mDbHelper==null){
			mDbHelper = new MoodTrackerDB(getActivity());
			mDbHelper.open(); 
		}
		
		rowLay = (LinearLayout) rootView.findViewById(R.id.cat_row);
		
		ImageButton addEntryBtn = (ImageButton) rootView.findViewById(R.id.addBtn);
		// add new entry
		addEntryBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					startActivity(new Intent(getActivity(), AddEntry.class)); 
			} // end onClick
		});
		
		// A fresh list for each new view; later loads clear and refill this same instance.
		arrList = new ArrayList<EntryDataHolder>();
		
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Reopens the helper if it is null, so the load below always has a database to query.
		if(mDbHelper==null){
			mDbHelper = new MoodTrackerDB(getActivity());
			mDbHelper.open(); 
		}
		listTask = new showListAsync();
		// The string argument is not read by doInBackground.
		listTask.execute("");
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// A load still running is dropped, so its onPostExecute never builds rows for a screen
		// that has gone or from a list the next resume's load is filling.
		if(listTask!=null)
			listTask.cancel(false);
	}
	
	@Override
	public void onDestroy() {
		if(mDbHelper!=null){
			mDbHelper.close();
			mDbHelper = null;
		}
		super.onDestroy();
	}

	/**
	 * Appends views to rowLay in arrList order. A date header is added only when an entry's date
	 * differs from the one before it, so entries of one day must be adjacent in the query result
	 * to share a header.
	 */
	private void getListRow(){
		
		DisplayMetrics metrics = GlobalConfig.getScreenWidthHeightInPixel(getActivity());
		// Mood icons are 11% of the screen width; on a 1080 px wide screen that is 1080 * 11 / 100
		// = 118 px, and activity icons below are half, 59 px.
		int btnWidth = metrics.widthPixels * 11/100 ; 
		
		LayoutInflater inflater = null;
		
		// display rows
		if(arrList!=null && arrList.size()>0){ 
			
			// if any entry available
			inflater = LayoutInflater.from(getActivity());
		
			// Date of the most recent header added, compared with each entry to decide whether a
			// new header is needed.
			String dateStr = "";
			
			// display list 
			for(int i=0; i<arrList.size(); i++){
		
				final View listrowView = inflater.inflate(R.layout.entry_row, null); 
				MoodDataHolder moodData = arrList.get(i).getEntryMoodData();
				
               // mood image 
				ImageView moodImg = (ImageView) listrowView.findViewById(R.id.moodImg);
				// The background is set before the cast and mutated so this row's GradientDrawable
				// alone is tinted with the mood's colour; parseColor throws on a malformed colour string.
				moodImg.setBackgroundResource(R.drawable.circle_bg_medium);
				GradientDrawable bgShape = (GradientDrawable)moodImg.getBackground().mutate();
				 bgShape.setColor(Color.parseColor(moodData.getMoodColor()));
				// set image
					 moodImg.setImageResource(moodData.getMoodImageResourceId()); 
				 // Each mood image gets its own square layout size and a fixed 15 px left margin.
				 LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(btnWidth, btnWidth);
			     p.setMargins(15, 0, 0, 0);
				 moodImg.setLayoutParams(p);
				 moodImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
				 
			     // mood name
			     TextView moodTV = (TextView) listrowView.findViewById(R.id.moodTxt);
			     moodTV.setText(moodData.getMoodName());
			     
			     // activity icon
			     FlowLayout actLay = (FlowLayout) listrowView.findViewById(R.id.actLay);
			     ArrayList<ActivityDataHolder> actarrList= arrList.get(i).getActArrList();
			     
			     // getActivitiesFromDB returns null when an entry has no activities, so both null
			     // and empty hide the activity area.
			     if(actarrList!=null && actarrList.size()>0){
			    	 	actLay.setVisibility(View.VISIBLE);
			    	 	for(int index=0; index<actarrList.size(); index++){
			    	 		//activity image
			    	 		ImageView actImg = new ImageView(getActivity());
			    	 		actImg.setBackgroundResource(R.drawable.circle_bg_small);
							GradientDrawable bgShape1 = (GradientDrawable)actImg.getBackground().mutate();
							bgShape1.setColor(Color.parseColor(actarrList.get(index).getActivityColor()));
							actImg.setImageResource(actarrList.get(index).getActivityImageResourceId());
							actImg.setLayoutParams(new LinearLayout.LayoutParams(btnWidth/2, btnWidth/2));
							actImg.setScaleType(ImageView.ScaleType.CENTER_CROP); 
							actLay.addView(actImg);
							
							TextView actTV = new TextView(getActivity());
							actTV.setText(actarrList.get(index).getActivityName());
							actTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
							actTV.setTextColor(Color.DKGRAY);
							actTV.setPadding(5, 0,15, 0);
							actLay.addView(actTV);
			    	 	} // end act for loop
			     	} 
			     else 
			    	 actLay.setVisibility(View.GONE);
			     
			     // time
			     TextView timeTV = (TextView) listrowView.findViewById(R.id.timeTxt);
			     // Shown in 12-hour form, so a stored "1430" reads "02:30 PM".
			     timeTV.setText(GlobalConfig.getFormattedTime(arrList.get(i).getEntryTime(), false));
			     
			     // notes
			     TextView noteTV = (TextView) listrowView.findViewById(R.id.noteTxt);
			     // A null or empty note hides the note view instead of leaving a blank line.
			     if(arrList.get(i).getEntryNote()!=null && !arrList.get(i).getEntryNote().equals(""))
			    	 	noteTV.setText(arrList.get(i).getEntryNote());
			     else
			    	 noteTV.setVisibility(View.GONE);
			     
			     // add entry date row in list
			     if(!dateStr.equals(arrList.get(i).getEntryDate())){
			     	dateStr = arrList.get(i).getEntryDate();
					TextView dateTV = new TextView(getActivity());
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					dateTV.setLayoutParams(params);
					dateTV.setPadding(10, 10, 10, 10);
					dateTV.setTextColor(Color.DKGRAY);
					dateTV.setBackgroundColor(Color.parseColor("#E7E7E7"));
					dateTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					dateTV.setText(GlobalConfig.getFormattedDate(getActivity(), dateStr, false));
					rowLay.addView(dateTV);
			     } 
			  
			     // The row goes after any header added above, so each day's header sits before
			     // that day's first entry.
			     rowLay.addView(listrowView);
			     
				// add horizontal line
				View hRow = new View(getActivity());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
				hRow.setLayoutParams(params);
				hRow.setPadding(0, 5, 0, 5);
				hRow.setBackgroundColor(Color.LTGRAY);
				rowLay.addView(hRow);
			     
				// The row carries its own entry, so the click listener reads the entry from the
				// tag rather than from arrList.
				listrowView.setTag(arrList.get(i));  
				listrowView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
							EntryDataHolder data= (EntryDataHolder) listrowView.getTag(); 
							
							Intent intent = new Intent();
							intent.putExtra("ENTRY_ID", data.getEntryId());
							intent.putExtra("ENTRY_DATE", data.getEntryDate());
							intent.putExtra("ENTRY_TIME", data.getEntryTime());
							intent.putExtra("ENTRY_NOTE", data.getEntryNote());
							intent.putExtra("ENTRY_MOOD_ID", data.getEntryMoodData().getMoodId());
							// Activity ids are sent as an ArrayList of Integer; getActsIds gives
							// an empty list when the entry has none.
							intent.putExtra("ENTRY_ACT_IDS", getActsIds(data.getActArrList()));
							intent.putExtra("IS_UPDATE",true);
							intent.setClass(getActivity(), AddEntry.class);
							startActivity(intent);
					} // end onClick
				});
			     
			} // for
		} 
		
	}
	

	/** return array list of activity's ids*/
	private ArrayList<Integer> getActsIds(ArrayList<ActivityDataHolder> arr){
		// Returns an empty list, never null, for null or empty input, so the extra is always
		// present.
		ArrayList<Integer> actIds = new ArrayList<Integer>();
		if(arr != null && arr.size()>0){
			for(int i=0; i<arr.size(); i++){
				actIds.add(arr.get(i).getActivityId());
			}
			return actIds;
		} else return actIds; 
	}
	
	
	
	/**
	 * Runs on the background thread and only appends to arrList; clearing is done by the caller.
	 * Each mood's drawable is looked up by the name "moodicon" followed by its icon id, and
	 * getIdentifier returns 0 when no such drawable exists.
	 */
	private void getAllEntriesFromDB(){
		
		Cursor cursor = mDbHelper.fetchAllEntries(getArguments().getString("START_DATE"), getArguments().getString("END_DATE"));
		
		if(cursor!=null){
			if(cursor.getCount()>0){
				while (cursor.moveToNext()){
					EntryDataHolder data = new EntryDataHolder();
					data.setEntryId(cursor.getInt(cursor.getColumnIndexOrThrow("entry_id")));
					// Mood 
					MoodDataHolder moodData = new MoodDataHolder();
					moodData.setMoodId(cursor.getInt(cursor.getColumnIndexOrThrow("mood_id")));
					moodData.setMoodName(cursor.getString(cursor.getColumnIndexOrThrow("mood_name")));
					moodData.setMoodColor(cursor.getString(cursor.getColumnIndexOrThrow("mood_color")));
					moodData.setMoodIconId(cursor.getInt(cursor.getColumnIndexOrThrow("mood_icon")));
					moodData.setMoodImageResourceId(getActivity().getResources().
							getIdentifier("moodicon"+moodData.getMoodIconId(),"drawable",getActivity().getPackageName()));
					// set mood data
					data.setEntryMoodData(moodData);
					// note
					data.setEntryNote(cursor.getString(cursor.getColumnIndexOrThrow("entry_note")));
					// date 
					data.setEntryDate(cursor.getString(cursor.getColumnIndexOrThrow("entry_date")));
					// time 
					data.setEntryTime(cursor.getString(cursor.getColumnIndexOrThrow("entry_time")));
					// activity IDs
					String actIds = cursor.getString(cursor.getColumnIndexOrThrow("entry_act_id"));
					// The raw entry_act_id string is passed straight to fetchAllActivities,
					// costing one more query for every entry.
					data.setActArrList(getActivitiesFromDB(actIds));
					
					arrList.add(data);
				
				}
			} 
		} 
		
		if(cursor!=null)
			cursor.close();
		
	}
	
	
	/**
	 * Returns null, not an empty list, when the cursor is null or has no rows. Activity drawables
	 * are looked up by the name "caticon" followed by the icon id.
	 */
	private ArrayList<ActivityDataHolder> getActivitiesFromDB(String actIds) {
		
		ArrayList<ActivityDataHolder> actArrList = null;
		
		Cursor cursor = mDbHelper.fetchAllActivities(actIds);
		
		if(cursor!=null){
			if(cursor.getCount()>0){
				actArrList = new ArrayList<ActivityDataHolder>(); 
				while (cursor.moveToNext()){
					
					ActivityDataHolder data = new ActivityDataHolder();
					// id
					data.setActivityId(cursor.getInt(cursor.getColumnIndexOrThrow("act_id")));
					data.setActivityName(cursor.getString(cursor.getColumnIndexOrThrow("act_name")));
					data.setActivityColor(cursor.getString(cursor.getColumnIndexOrThrow("act_color")));
					data.setActivityIconId(cursor.getInt(cursor.getColumnIndexOrThrow("act_icon")));
					
					data.setActivityImageResourceId(getActivity().getResources().
							getIdentifier("caticon"+data.getActivityIconId(),"drawable",getActivity().getPackageName()));
					
					// add to list
					actArrList.add(data);
				} 
			}
		}
		if(cursor!=null)
			cursor.close();
		
		return actArrList;
	}


	/** Async Refresh call */ 
	class showListAsync extends AsyncTask<String, String, String>{
		/**
		 * Indeterminate dialog shown for the length of one load.
		 */
		private ProgressDialog p;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Clearing old rows on the UI thread before the query stops a second refresh
			// from doubling the list.
			p= ProgressDialog.show(getActivity(), "", "....", true); 
			// Back dismisses only the dialog; the task keeps running and still builds the rows.
			p.setCancelable(true);
			if(rowLay!=null) rowLay.removeAllViews();
		}
		@Override
		protected String doInBackground(String... aurl) {
			try {
				// Cleared here: execute runs loads one at a time, so a load dropped by onPause has
				// finished with the list before this one clears it.
				if(arrList!=null) arrList.clear();
				// Any exception is printed and swallowed, so onPostExecute still runs and draws
				// whatever entries were added before the failure.
				getAllEntriesFromDB();
			} catch (Exception e) {
				e.printStackTrace();
			} 
			return null;
		}
		@Override
		protected void onProgressUpdate(String... progress) {
		}
		@Override
		protected void onPostExecute(String unused) {
			// The dialog is dismissed before the rows are built from the loaded list.
			if (p!=null && p.isShowing()) { p.dismiss(); p=null; }
			getListRow();
		}
		@Override
		protected void onCancelled() {
			// After cancel(false), onPostExecute is skipped, so only the dialog is closed and no
			// rows are drawn until the next resume starts a load.
			if (p!=null && p.isShowing()) { p.dismiss(); p=null; }
		}
	}

} // end EntriesListFragment
