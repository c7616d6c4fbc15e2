/*
 * Wraps a local SQLite database with three tables: moods, activities, and diary entries that point
 * to a mood by id and keep their activities as a single text value. A caller builds the wrapper
 * with a Context, calls open() to create the helper and get a writable handle, then uses the add,
 * update, delete and fetch methods, all of which go through the shared mDb field, and finally
 * calls close(). Mood rows carry a position column that deleteMood shifts down to close gaps and
 * swapPosition exchanges between two rows. The fetch methods return raw Cursors, most of them
 * joining entries to moods.
 */
package com.apps.balli.moodtracker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MoodTrackerDB {
	
	public static final String DATABASE_NAME = "mood_tracker.db";
	/**
	 * Passed to the helper; onUpgrade is empty, so raising this number leaves existing tables
	 * untouched, and changes to the create strings only reach databases created from scratch.
	 */
	private static final int DATABASE_VERSION = 1;
	
	/**
	 * mood_order is a mood's display position; fetchAllMoods and fetchMonthlyLineChart read it,
	 * and deleteMood and swapPosition rewrite it.
	 */
	private static final String DATABASE_MOOD_TABLE = "create table tbl_mood(" 
		   + "mood_id integer primary key autoincrement,"
		   + "mood_name text,"
		   + "mood_color text,"
		   + "mood_icon integer,"
		   + "mood_order integer)";
	
	private static final String DATABASE_ACTIVITY_TABLE = "create table tbl_activity(" 
			   + "act_id integer primary key autoincrement,"
			   + "act_name text,"
			   + "act_color text,"
			   + "act_icon integer)";

	/**
	 * entry_mood_id is matched to tbl_mood.mood_id in every join below, with no declared foreign
	 * key. entry_act_id stores whatever String addEntry receives. Dates and times are text, so
	 * ranges and sorting compare them as strings and only give time order for a format like
	 * zero-padded year-month-day.
	 */
	private static final String DATABASE_ENTRY_TABLE = "create table tbl_entry(" 
			   + "entry_id integer primary key autoincrement,"
			   + "entry_note text,"
			   + "entry_mood_id integer,"                    
			   + "entry_act_id text,"
			   + "entry_date text,"
			   + "entry_time text)";
	
	// TABLE NAMES
	private static final String MOOD_TABLE = "tbl_mood";
	private static final String ACTIVITY_TABLE = "tbl_activity";	
	private static final String ENTRY_TABLE = "tbl_entry";
	
	// COMMON COLUMNS
	public static final String MOOD_ID = "mood_id";
	public static final String MOOD_NAME = "mood_name";
	public static final String MOOD_COLOR = "mood_color";
	public static final String MOOD_ICON_ID = "mood_icon";
	
	// Mood TABELS COLS	
	public static final String MOOD_ORDER = "mood_order";
	
	// ACTIVITY TABLES COLS
	public static final String ACTIVITY_ID = "act_id"; 
	public static final String ACTIVITY_NAME = "act_name";	
	public static final String ACTIVITY_COLOR = "act_color";	
	public static final String ACTIVITY_ICON_ID = "act_icon";
	
	// ENTRY TABLES COLS
	public static final String ENTRY_ID = "entry_id";
	public static final String ENTRY_NOTE = "entry_note";
	public static final String ENTRY_MOOD_ID = "entry_mood_id";	
	public static final String ENTRY_ACTIVITY_IDS = "entry_act_id";
	public static final String ENTRY_DATE = "entry_date";
	public static final String ENTRY_TIME = "entry_time";
	
	/**
	 * Both stay null until open(); the data methods use mDb and close() uses mDbHelper, so calling
	 * them before open() throws NullPointerException.
	 */
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb; 
    private final Context mCtx;
	
	   /**
	    * onCreate runs only when the database file does not exist yet, creating all three tables
	    * in one pass; later opens skip it.
	    */
	   private static class DatabaseHelper extends SQLiteOpenHelper {
	        
			DatabaseHelper(Context context) {
	            super(context, DATABASE_NAME, null, DATABASE_VERSION);
	        }
			
	        @Override
	        public void onCreate(SQLiteDatabase db) {

	            db.execSQL(DATABASE_MOOD_TABLE);
	            db.execSQL(DATABASE_ACTIVITY_TABLE);
	            db.execSQL(DATABASE_ENTRY_TABLE);
	        }
	        
	        @Override
	        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	        }
	    }	    
	   
	   public MoodTrackerDB(Context ctx) {
	        this.mCtx = ctx;
	   }
	      
	   /**
	    * Each call builds a fresh helper; getWritableDatabase creates the file and triggers
	    * onCreate on first use. Returning this lets a caller write new MoodTrackerDB(ctx).open().
	    */
	   public MoodTrackerDB open() throws SQLException {
	        mDbHelper = new DatabaseHelper(mCtx);
	        mDb = mDbHelper.getWritableDatabase();
	        return this;
	    }
     
	    /**
	     * After this, mDb must not be used until open() is called again.
	     */
	    public void close() {
	        mDbHelper.close();
	    }
	      
	   
	   // INSERT NEW MOOD VALUES TO DATABASE AND RETURNS ROW ID
	   public long addMood(String moodName, String moodColor, int moodIconId, int moodOrder) {
	        
	     // insert returns the new row id, or -1 if the insert fails. The position is stored as
	     // given, so the caller picks a free mood_order.
	     ContentValues initialValues = new ContentValues();
	        
		     // ADD VALUES
	     initialValues.put(MOOD_NAME, moodName);
	     initialValues.put(MOOD_COLOR, moodColor);
	     initialValues.put(MOOD_ICON_ID, moodIconId);
	     initialValues.put(MOOD_ORDER, moodOrder);
	    
	     // RUN INSERT QUERY		     
	     return mDb.insert(MOOD_TABLE, null, initialValues);
	        
	   }
	   
	   /**
	    * Leaves mood_order alone; positions change only through swapPosition and deleteMood. The
	    * id is quoted, but the column's integer affinity turns '5' back into 5 so the match still
	    * works. Returns true when at least one row changed.
	    */
	   public boolean updateMood(int moodId, String moodName, String moodColor, int moodIconId) {
	        
		     ContentValues initialValues = new ContentValues();
		            
		     // UPDATE VALUES
		     initialValues.put(MOOD_NAME, moodName);
		     initialValues.put(MOOD_COLOR, moodColor);
		     initialValues.put(MOOD_ICON_ID, moodIconId);		    
		    
		     // RUN UPDATE QUERY        
		     return mDb.update(MOOD_TABLE, initialValues, MOOD_ID + "=" + "'" + moodId + "'", null) > 0;
	   }
	   

	   // SWAP MOOD POSITION
	   public void swapPosition(int moodId_1, int moodId_2, int order_1, int order_2) {
		   
		   // The caller passes each mood's current position, and each mood receives the other's.
		   // Example: mood 3 at order 1 and mood 7 at order 2, swapPosition(3, 7, 1, 2) puts mood
		   // 3 at 2 and mood 7 at 1.
		   mDb.execSQL("UPDATE "+MOOD_TABLE+" SET "+MOOD_ORDER+"="+"'"+order_2+"' WHERE "+MOOD_ID+"='"+moodId_1+"'");
		   mDb.execSQL("UPDATE "+MOOD_TABLE+" SET "+MOOD_ORDER+"="+"'"+order_1+"' WHERE "+MOOD_ID+"='"+moodId_2+"'");
	   }
	   
	    /**
	     * moodOrder must be the deleted row's own position, since it is not read back from the
	     * table.
	     */
	    public boolean deleteMood(int moodId, int moodOrder) {        

        //	delete row and return no of rows affected
	    int rows = mDb.delete(MOOD_TABLE, MOOD_ID + "=" + moodId, null);  
        boolean deleted;
        
	    if (rows > 0) deleted = true;
        else deleted = false;
        
        // IF ANY ROW IS AFFECTED, THEN UPDATE ALL THE ROWS HAVING
        // ORDER NO GREATER THAN CURRENT ROW.
        if (deleted) {
        	       
	    	// Runs only after a real delete and moves every later position down one. Example:
	    	// deleting order 2 from 1,2,3,4 leaves 1,2,3. Entries that used the deleted mood stay
	    	// in tbl_entry but drop out of every inner join below.
	    	mDb.execSQL("UPDATE "+MOOD_TABLE+" SET "+MOOD_ORDER+" = "+MOOD_ORDER+"-1"+" WHERE "+MOOD_ORDER+">'"+moodOrder+"'");
	    }
        return deleted;
     }
	   
        public Cursor fetchAllMoods(boolean isDesc) {

	    // Returns every mood column, sorted by position, ascending unless isDesc is true.
	    String query_str = "SELECT * FROM "+MOOD_TABLE+" ORDER BY ";
	    
	    if (isDesc) query_str += MOOD_ORDER+" DESC";
	    else query_str += MOOD_ORDER+" ASC";
	   
	    // RUN SELECT QUERY
	    return mDb.rawQuery(query_str, null);
	   }
        
                   
        public long addActivity(String actName, String actColor, int actIconId) {
            
            // Activities have no position column; fetchAllActivities lists them by name instead.
            // Returns the row id, or -1 on failure.
            ContentValues initialValues = new ContentValues();
            
	        // ADD VALUES
		    initialValues.put(ACTIVITY_NAME, actName);
		    initialValues.put(ACTIVITY_COLOR, actColor);
		    initialValues.put(ACTIVITY_ICON_ID, actIconId);
		    
		    // RUN INSERT QUERY		     
		    return mDb.insert(ACTIVITY_TABLE, null, initialValues);     
     }
	   
        
        public boolean updateActivity(int actId, String actName, String actColor, int actIconId) {
            
            // Same quoted-id match as updateMood; true when a row changed.
            ContentValues initialValues = new ContentValues();
            
            // UPDATE VALUES
 	        initialValues.put(ACTIVITY_NAME, actName);
 	        initialValues.put(ACTIVITY_COLOR, actColor);
 	        initialValues.put(ACTIVITY_ICON_ID, actIconId);
 		    
 	        // RUN UPDATE QUERY        
 		    return mDb.update(ACTIVITY_TABLE, initialValues, ACTIVITY_ID + "=" + "'" + actId + "'", null) > 0;
    }
        
        /**
         * Entries are not touched, so their entry_act_id text keeps the removed id.
         */
        public boolean deleteActivity(int actId) {
            
            // delete row and return no rows affected
    	    int rows = mDb.delete(ACTIVITY_TABLE, ACTIVITY_ID + "=" + actId, null);  
            
            return (rows > 0);  
         }
        
        public Cursor fetchAllActivities(String actId_list) {

    	    // actId_list is pasted into the IN clause as is, so it must be ids separated by
    	    // commas, such as "2,5,9". null returns every activity.
    	    String query_str = "SELECT * FROM "+ACTIVITY_TABLE;
    	    if (actId_list != null) query_str += " WHERE "+ACTIVITY_ID+" IN ("+actId_list+")";
    	    query_str += " ORDER BY "+ACTIVITY_NAME+" ASC";
    	   
    	    // RUN SELECT QUERY
    	    return mDb.rawQuery(query_str, null);
    	   }
        
        
        public long addEntry(String entryDate, String entryTime, String note, int moodId, String activityIds) {
	        
	     // moodId is not checked against tbl_mood; an entry with an unknown mood is stored but
	     // never appears in the joined fetches.
	     ContentValues initialValues = new ContentValues();
	        
	     // ADD VALUES
	     initialValues.put(ENTRY_DATE, entryDate);
	     initialValues.put(ENTRY_TIME, entryTime);
	     initialValues.put(ENTRY_NOTE, note);
	     initialValues.put(ENTRY_MOOD_ID, moodId);
	     initialValues.put(ENTRY_ACTIVITY_IDS, activityIds);
	     
	     // RUN INSERT QUERY		     
	     return mDb.insert(ENTRY_TABLE, null, initialValues); 
        }
        
        public boolean updateEntry(int entryId, String entryDate, String entryTime, String note, int moodId, String activityIds) {
            
         // Overwrites all five fields of the row, so the caller must pass the unchanged ones too.
         ContentValues initialValues = new ContentValues();
            
         // UPDATE VALUES
	     initialValues.put(ENTRY_DATE, entryDate);
	     initialValues.put(ENTRY_TIME, entryTime);
	     initialValues.put(ENTRY_NOTE, note);
	     initialValues.put(ENTRY_MOOD_ID, moodId);
	     initialValues.put(ENTRY_ACTIVITY_IDS, activityIds);
 	    
	     // RUN UPDATE QUERY        
 	     return mDb.update(ENTRY_TABLE, initialValues, ENTRY_ID + "=" + "'" + entryId + "'", null) > 0;
        } 
        
        public boolean deleteEntry(int entryId) {
            
            // delete row and return no rows affected
    	    int rows = mDb.delete(ENTRY_TABLE, ENTRY_ID + "=" + entryId, null);  
            
            return (rows > 0);  
         }
        
        public Cursor fetchAllEntries(String start_date, String end_date) {

    	    // Each row holds the entry columns followed by its mood's columns.
    	    String query_str = "SELECT * FROM "+ENTRY_TABLE+" AS entry"+" INNER JOIN "+MOOD_TABLE+" AS mood ON entry."+ENTRY_MOOD_ID+" = mood."+MOOD_ID;
    	    
    	    // Three cases: no start date returns every entry; a start date alone matches that
    	    // exact date; both give an inclusive range. An end date without a start date is
    	    // ignored.
    	    if (start_date != null) {
    	    query_str += " WHERE ";
    	    if (end_date == null) {
    	        query_str += "entry."+ENTRY_DATE+"='"+start_date+"'";
    	    }
    	    else {
    	    	query_str += "entry."+ENTRY_DATE+">='"+start_date+"'"
            		 + " AND "+"entry."+ENTRY_DATE+"<='"+end_date+"'";
    	    }}
    	    
  	        // Newest first: by date, then by time within a day.
  	        query_str += " ORDER BY entry."+ENTRY_DATE+" DESC"+", entry."+ENTRY_TIME+" DESC";    	      	    
    	   
    	    // RUN SELECT QUERY
    	    return mDb.rawQuery(query_str, null); 
        }
  	    
  	   
        public Cursor fetchMonthlyMoodStats(String start_date, String end_date) {

    	    // Result columns in order are name, color, icon and count. Both dates are required,
    	    // because the WHERE clause is always added.
    	    String query_str = "SELECT mood."+MOOD_NAME+",mood."+MOOD_COLOR+",mood."+MOOD_ICON_ID+",COUNT(mood."+MOOD_ID+")"
    	    +" FROM "+ENTRY_TABLE
    	    +" AS entry"+" INNER JOIN "+MOOD_TABLE+" AS mood ON entry."+ENTRY_MOOD_ID+" = mood."+MOOD_ID;
    	    
    	    query_str += " WHERE ";
    	    
    	    query_str += "entry."+ENTRY_DATE+">='"+start_date+"'"
    	    		 + " AND "+"entry."+ENTRY_DATE+"<='"+end_date+"'";
    	    
    	    // Groups on the name, so two moods with the same name merge into one row. Example:
    	    // three "Happy" entries and one "Sad" entry give Happy 3 first, then Sad 1.
    	    query_str += " GROUP BY mood."+MOOD_NAME
    	    		  +  " ORDER BY COUNT(mood."+MOOD_ID+") DESC";    	    	    
    	   
    	    // RUN SELECT QUERY
    	    return mDb.rawQuery(query_str, null); 
        }  
        
        
        public Cursor fetchMonthlyActStats(String start_date, String end_date) {

    	    // One row per entry in the inclusive range, holding only its activity-id string, in no
    	    // set order. The join still drops entries whose mood no longer exists.
    	    String query_str = "SELECT entry."+ENTRY_ACTIVITY_IDS
    	    +" FROM "+ENTRY_TABLE
    	    +" AS entry"+" INNER JOIN "+MOOD_TABLE+" AS mood ON entry."+ENTRY_MOOD_ID+" = mood."+MOOD_ID;
    	    
    	    query_str += " WHERE ";
    	    
    	    query_str += "entry."+ENTRY_DATE+">='"+start_date+"'"
    	    		 + " AND "+"entry."+ENTRY_DATE+"<='"+end_date+"'";
       	    
    	    // RUN SELECT QUERY
    	    return mDb.rawQuery(query_str, null); 
        }  
  
        
        public Cursor fetchMonthlyLineChart(String start_date, String end_date) {

    	    // mood_order is read at query time, so reordering moods changes the values returned
    	    // for past entries.
    	    String query_str = "SELECT mood."+MOOD_ORDER
    	    +" FROM "+ENTRY_TABLE
    	    +" AS entry"+" INNER JOIN "+MOOD_TABLE+" AS mood ON entry."+ENTRY_MOOD_ID+" = mood."+MOOD_ID;
    	    
    	    query_str += " WHERE ";
    	    
    	    query_str += "entry."+ENTRY_DATE+">='"+start_date+"'"
    	    		 + " AND "+"entry."+ENTRY_DATE+"<='"+end_date+"'";      	    
    	    
    	    // Oldest first, so the rows follow the entries in time order.
    	    query_str += " ORDER BY "+"entry."+ENTRY_DATE+" ASC"+", entry."+ENTRY_TIME+" ASC"; 
    	    
    	    // RUN SELECT QUERY
    	    return mDb.rawQuery(query_str, null); 
    	    
        }  
            
}
