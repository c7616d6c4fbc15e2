/*
 * Screen for creating or editing one mood entry: the user picks a date, a time, a single mood and
 * any number of activities, adds a note, and the result is written through MoodTrackerDB. onCreate
 * opens the database helper, wires the pickers and buttons, then starts showListAsync. That task
 * loads moods and activities in the background, then on the UI thread applies the intent's stored
 * values when IS_UPDATE is set and builds icon grids of five per row. Selection lives in
 * selectedMoodId, clickedMoodIconIndex and activityIds; icon click listeners change them and the
 * add button reads them. The helper is closed in onDestroy.
 */
package com.apps.balli.moodtracker;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.apps.balli.moodtracker.dataholder.ActivityDataHolder;
import com.apps.balli.moodtracker.dataholder.MoodDataHolder;

import java.util.ArrayList;
import java.util.Calendar;

public class AddEntry extends AppCompatActivity{

    LinearLayout moodLay;
    LinearLayout activityLay;

    TextView dateTV;
    TextView timeTV;
    EditText noteEditText;
    /**
     * Side length in pixels of each square mood or activity icon, set in onCreate to 16 percent of
     * the screen width.
     */
    int iconWidth;
    MoodTrackerDB mDbHelper;
    ArrayList<MoodDataHolder> moodArrList;
    ArrayList<ActivityDataHolder> activityArrList;
    /**
     * Ids of the selected activities, kept in the order they were tapped. In update mode
     * showListAsync replaces this list with the one passed in the intent.
     */
    ArrayList<Integer> activityIds;
    /**
     * Date kept as four year digits followed by two month and two day digits, the layout that
     * onDateSet builds and setDate slices apart by character position.
     */
    String selectedDate;
    /**
     * Time built from the picked hour and minute, each passed through getDoubleDigitValue, and
     * shown through getFormattedTime.
     */
    String selectedTime;
    String[] weekStr;

    private static final int DATE_DIALOG_ID = 0;
    /**
     * Id of the chosen mood; -1 means none, and while it stays -1 the add button does nothing.
     */
    int selectedMoodId = -1;
    /**
     * Index into moodArrList of the last tapped mood icon, -1 until a tap; when coloring, it takes
     * precedence over selectedMoodId.
     */
    int clickedMoodIconIndex = -1;

    /**
     * DATE_DIALOG_ID is the constant 0, so case 0 is the branch taken. The picker's month is
     * zero-based, hence the +1 before it is stored.
     */
    DatePickerDialog.OnDateSetListener ondate = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            switch (DATE_DIALOG_ID) {
                case 0:
                    selectedDate = String.valueOf(year)
                            + GlobalConfig.getDoubleDigitValue((monthOfYear+1))
                            + GlobalConfig.getDoubleDigitValue(dayOfMonth);
                    setDate(selectedDate);
                    break;
            }
        }
    };

    /**
     * Receives the hour and minute that TimePickerFragment packs into the message bundle under its
     * HOUR and MINUTE keys, and updates the stored and shown time.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message m) {
            Bundle b = m.getData();
            int mHour = b.getInt(TimePickerFragment.HOUR);
            int mMinute = b.getInt(TimePickerFragment.MINUTE);
            selectedTime = GlobalConfig.getDoubleDigitValue(mHour)
                    + GlobalConfig.getDoubleDigitValue(mMinute);
            timeTV.setText(GlobalConfig.getFormattedTime(selectedTime, false));
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_entry);
        // Pickers re-created with the screen come back without their listeners.
        TimePickerFragment timePicker = (TimePickerFragment) getSupportFragmentManager().findFragmentByTag("time_picker");
        if (timePicker != null)
            timePicker.mHandler = mHandler;
        DatePickerFragment datePicker = (DatePickerFragment) getSupportFragmentManager().findFragmentByTag("Date Picker");
        if (datePicker != null)
            datePicker.setCallBack(ondate);
        // The helper must be open before showListAsync queries it at the end of onCreate.
        mDbHelper = new MoodTrackerDB(this);
        mDbHelper.open();
        moodArrList = new ArrayList<>();
        activityArrList = new ArrayList<>();
        activityIds = new ArrayList<>();
        weekStr = getResources().getStringArray(R.array.weekStr);

        noteEditText = (EditText) findViewById(R.id.noteET);
        moodLay = (LinearLayout) findViewById(R.id.moodLay);
        activityLay = (LinearLayout) findViewById(R.id.activityLay);
        DisplayMetrics metrics = GlobalConfig.getScreenWidthHeightInPixel(this);
        // Integer arithmetic truncates; for example, a 1080 pixel wide screen gives 17280 / 100 =
        // 172 pixels per icon.
        iconWidth = ((16*metrics.widthPixels)/100);

        dateTV = (TextView) findViewById(R.id.dateTV);
        // New entries default to the current date and time; update mode overwrites both once the
        // lists have loaded.
        selectedDate = GlobalConfig.getCurrentDate();
        setDate(selectedDate);
        dateTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });

        timeTV = (TextView) findViewById(R.id.timeTV);
        selectedTime=GlobalConfig.getCurrentTime();
        timeTV.setText(GlobalConfig.getFormattedTime(selectedTime, false));
        timeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker();
            }
        });

        ImageButton addBtn = (ImageButton) findViewById(R.id.addBtn);
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String noteStr = noteEditText.getText().toString().trim();
                // A tap without a chosen mood is ignored. In update mode the row is found by
                // ENTRY_ID, which is -1 if the intent lacks it.
                if(selectedMoodId != -1) {
                    if(getIntent().getBooleanExtra("IS_UPDATE", false)) {
                        mDbHelper.updateEntry(getIntent().getIntExtra("ENTRY_ID", -1), selectedDate, selectedTime, noteStr, selectedMoodId, getActIdsStr());
                    } else {
                        mDbHelper.addEntry(selectedDate, selectedTime, noteStr, selectedMoodId, getActIdsStr());
                    }
                    // Closing the screen leads to onDestroy, which closes the database helper.
                    finish();
                }
            }
        });

        // The delete button and its label are only shown when an existing entry is being edited.
        if(getIntent().getBooleanExtra("IS_UPDATE", false)) {
            ImageButton deleteBtn = (ImageButton) findViewById(R.id.deleteBtn);
            deleteBtn.setVisibility(View.VISIBLE);
            findViewById(R.id.deleteTxt).setVisibility(View.VISIBLE);
            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialogForDelete();
                }
            });
        }

        // The string argument is not read by doInBackground.
        new showListAsync().execute("");
    }

    private void showDialogForDelete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.delete_confirmation))
                .setCancelable(true)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Deletes the row with the intent's ENTRY_ID and leaves the screen;
                        // choosing no just dismisses the dialog.
                        mDbHelper.deleteEntry(getIntent().getIntExtra("ENTRY_ID", -1));
                        finish();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //  Action for 'NO' Button
                    }
                });
        AlertDialog alert = builder.create();
        alert.setIcon(android.R.drawable.ic_dialog_alert);
        alert.show();
    }

    /**
     * The picker always opens on today's date, not on selectedDate. The tag "Date Picker" must
     * match the lookup in onCreate so the callback can be reattached after recreation.
     */
    private void showDatePicker() {
        DatePickerFragment date = new DatePickerFragment();
        Calendar calendar = Calendar.getInstance();
        Bundle args = new Bundle();
        args.putInt("year", calendar.get(Calendar.YEAR));
        args.putInt("month", calendar.get(Calendar.MONTH));
        args.putInt("day", calendar.get(Calendar.DAY_OF_MONTH));
        date.setArguments(args);
        date.setCallBack(ondate);
        date.show(getSupportFragmentManager(), "Date Picker");
    }

    /**
     * The handler is given through the constructor; the tag "time_picker" lets onCreate find a
     * recreated fragment and set its handler again. The picker opens on the current hour and
     * minute.
     */
    private void showTimePicker() {
        Bundle b = new Bundle();
        b.putInt(TimePickerFragment.HOUR, Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        b.putInt(TimePickerFragment.MINUTE, Calendar.getInstance().get(Calendar.MINUTE));

        TimePickerFragment timePicker = new TimePickerFragment(mHandler);
        timePicker.setArguments(b);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(timePicker, "time_picker");
        ft.commit();
    }

    /**
     * Parses the year, month and day out of the stored string, lets Calendar work out the weekday,
     * and shows weekday, day digits and formatted month. DAY_OF_WEEK runs from 1 for Sunday to 7,
     * so the -1 makes it a 0 to 6 index into weekStr, which needs seven names starting with
     * Sunday.
     */
    private void setDate(String date) {
        Calendar c = Calendar.getInstance();
        c.set(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(4, 6))-1, Integer.parseInt(date.substring(6)));
        dateTV.setText(weekStr[c.get(Calendar.DAY_OF_WEEK)-1] + ", " + date.substring(6)+" "+ GlobalConfig.getFormattedMonth(this, date.substring(0, 6), true));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is nulled after closing so that no later code uses a closed helper.
        if (mDbHelper != null) {
            mDbHelper.close();
            mDbHelper = null;
        }
    }

    /**
     * Loads moods and activities off the UI thread, then builds both icon grids on the UI thread
     * once loading finishes.
     */
    class showListAsync extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clearing on the UI thread before the background fill means that a second run starts
            // from empty lists and layouts.
            moodArrList.clear();
            activityArrList.clear();
            activityIds.clear();

            if(moodLay != null)
                moodLay.removeAllViews();

            if(activityLay != null)
                activityLay.removeAllViews();

        }
        @Override
        protected String doInBackground(String... aurl) {
            try {
                // Any exception is printed and swallowed, so onPostExecute still runs with
                // whatever rows were loaded, possibly none.
                getAllMoodsFromDB();
                getAllActivitiesFromDB();
            }catch(Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
        }

        @Override
        protected void onPostExecute(String unused) {
            // Ceiling division by five. With 12 moods, 12/5 = 2.4 and the remainder is 2, so
            // (int)3.4 gives 3 rows; 10 moods give exactly 2; 0 moods give 0 rows.
            double moodRows = (double)moodArrList.size()/5;
            if((moodArrList.size() % 5) != 0)
                moodRows = (int)(moodRows+1);

            double activityRows = (double)activityArrList.size()/5;
            if((activityArrList.size() % 5) != 0)
                activityRows = (int)(activityRows+1);

            int moodRowCount = (int) moodRows;
            int activityRowCount = (int) activityRows;

            // Intent values are applied only after loading, and before the rows are built, so the
            // saved mood and activities are highlighted in the first build.
            if(getIntent().getBooleanExtra("IS_UPDATE", false)) {
                noteEditText.setText(getIntent().getStringExtra("ENTRY_NOTE"));

                selectedDate = getIntent().getStringExtra("ENTRY_DATE");
                setDate(selectedDate);

                selectedTime = getIntent().getStringExtra("ENTRY_TIME");
                timeTV.setText(GlobalConfig.getFormattedTime(selectedTime, false));

                selectedMoodId = getIntent().getIntExtra("ENTRY_MOOD_ID", -1);
                activityIds = (ArrayList<Integer>) getIntent().getSerializableExtra("ENTRY_ACT_IDS");
            }

            // Passing the update flag lets createMoodLayout highlight the saved mood before any
            // tap.
            for(int i = 0; i< moodRowCount; i++)
                moodLay.addView(createMoodLayout(i * 5, getIntent().getBooleanExtra("IS_UPDATE", false)));

            for(int i = 0; i< activityRowCount; i++)
                activityLay.addView(createActivityLayout(i*5));
        }
    }

    /**
     * Turns each mood row into a MoodDataHolder, resolving its drawable by the name "moodicon"
     * plus the icon id; getIdentifier returns 0 when no such drawable exists. The cursor is closed
     * whether or not it had rows.
     */
    private void getAllMoodsFromDB() {
        Cursor cursor = mDbHelper.fetchAllMoods(false);
        if((cursor != null) && (cursor.getCount() > 0)) {
            while (cursor.moveToNext()) {
                MoodDataHolder data = new MoodDataHolder();
                data.setMoodId(cursor.getInt(cursor.getColumnIndexOrThrow("mood_id")));
                data.setMoodName(cursor.getString(cursor.getColumnIndexOrThrow("mood_name")));
                data.setMoodColor(cursor.getString(cursor.getColumnIndexOrThrow("mood_color")));
                data.setMoodIconId(cursor.getInt(cursor.getColumnIndexOrThrow("mood_icon")));
                data.setMoodImageResourceId(getResources().getIdentifier("moodicon" + data.getMoodIconId(), "drawable", getPackageName()));
                moodArrList.add(data);
            }
        }
        if(cursor != null)
            cursor.close();
    }

    /**
     * Same as getAllMoodsFromDB for activities, with drawables named "caticon" plus the icon id.
     */
    private void getAllActivitiesFromDB() {
        Cursor cursor = mDbHelper.fetchAllActivities(null);
        if((cursor != null) && (cursor.getCount() > 0)) {
            while (cursor.moveToNext()) {
                ActivityDataHolder data = new ActivityDataHolder();
                data.setActivityId(cursor.getInt(cursor.getColumnIndexOrThrow("act_id")));
                data.setActivityName(cursor.getString(cursor.getColumnIndexOrThrow("act_name")));
                data.setActivityColor(cursor.getString(cursor.getColumnIndexOrThrow("act_color")));
                data.setActivityIconId(cursor.getInt(cursor.getColumnIndexOrThrow("act_icon")));
                data.setActivityImageResourceId(getResources().getIdentifier("caticon"+ data.getActivityIconId(), "drawable", getPackageName()));
                activityArrList.add(data);
            }
        }
        if(cursor != null)
            cursor.close();
    }

    /**
     * Redraws every mood row after a tap so the old highlight turns grey and the new one takes its
     * color. The flag is false because clickedMoodIconIndex now marks the choice.
     */
    private void rebuildMoodRows() {
        if(moodLay != null)
            moodLay.removeAllViews();

        double moodRows = (double)moodArrList.size()/5;
        if((moodArrList.size() % 5) != 0)
            moodRows = (int)(moodRows+1);
        int moodRowCount = (int) moodRows;

        for(int i = 0; i< moodRowCount; i++) {
            moodLay.addView(createMoodLayout(i * 5, false));
        }
    }

    /**
     * Builds one row of up to five mood icons starting at position; the last row may hold fewer.
     */
    private LinearLayout createMoodLayout(int position, final boolean isUpdate) {
        TableRow tblLayout = new TableRow(this);
        TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
        tblLayout.setLayoutParams(params);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int i;

        // Zero width with weight 1 splits the row evenly among its items.
        TableRow.LayoutParams params1 = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
        params1.setMargins(5, 5, 5, 5);

        for (i = position; i < (position+5); i++) {
            if(i<moodArrList.size()) {
                View rowView = inflater.inflate(R.layout.grid_item, null);
                TextView tv = (TextView) rowView.findViewById(R.id.label);
                final ImageView img = (ImageView) rowView.findViewById(R.id.icon);
                rowView.setLayoutParams(params1);

                tv.setText(moodArrList.get(i).getMoodName());

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(iconWidth, iconWidth);
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                img.setLayoutParams(layoutParams);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                img.setPadding(5, 5, 5, 5);
                img.setBackgroundResource(R.drawable.circle_bg);
                // mutate() gives this icon its own copy of the background's state, so setting its
                // color does not recolor every icon that shares the circle_bg drawable.
                GradientDrawable bgShape1 = (GradientDrawable)img.getBackground().mutate();
                img.setImageResource(moodArrList.get(i).getMoodImageResourceId());
                // Color order: the tapped icon first, then in update mode the saved mood, and
                // otherwise light grey.
                if((clickedMoodIconIndex != -1) && (clickedMoodIconIndex == i))
                    bgShape1.setColor(Color.parseColor(moodArrList.get(clickedMoodIconIndex).getMoodColor()));
                else if((isUpdate) && (selectedMoodId == moodArrList.get(i).getMoodId()))
                    bgShape1.setColor(Color.parseColor(moodArrList.get(i).getMoodColor()));
                else
                    bgShape1.setColor(Color.LTGRAY);

                // The tag holds this icon's index in moodArrList for the click listener to read
                // back.
                img.setTag(i);
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the already chosen mood does nothing; a mood can be changed but
                        // not cleared.
                        if(clickedMoodIconIndex != (Integer)img.getTag()) {
                            clickedMoodIconIndex = (Integer)img.getTag();
                            selectedMoodId = moodArrList.get(clickedMoodIconIndex).getMoodId();
                            rebuildMoodRows();
                        }
                    }
                });

                tblLayout.addView(rowView);
            }
        }
        return tblLayout;
    }

    /**
     * Builds one row of up to five activity icons starting at position. Unlike moods, a tap
     * toggles the selection and recolors only that icon, with no rebuild.
     */
    private LinearLayout createActivityLayout(int position) {
        TableRow tblLayout = new TableRow(this);
        final TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
        tblLayout.setLayoutParams(params);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int i;

        TableRow.LayoutParams params1 = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
        params1.setMargins(5, 5, 5, 5);

        for (i = position; i < (position+5); i++) {
            if(i<activityArrList.size()) {
                View rowView = inflater.inflate(R.layout.grid_item, null);
                TextView tv = (TextView) rowView.findViewById(R.id.label);
                final ImageView img = (ImageView) rowView.findViewById(R.id.icon);
                rowView.setLayoutParams(params1);

                tv.setText(activityArrList.get(i).getActivityName());

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(iconWidth, iconWidth);
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                img.setLayoutParams(layoutParams);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                img.setPadding(5, 5, 5, 5);
                img.setBackgroundResource(R.drawable.circle_bg);
                final GradientDrawable bgShape1 = (GradientDrawable)img.getBackground().mutate();
                bgShape1.setColor(Color.LTGRAY);
                img.setImageResource(activityArrList.get(i).getActivityImageResourceId());
                // Activities already in activityIds, which in update mode come from the intent,
                // start in their own color.
                if(activityIds != null  && activityIds.size() > 0 && activityIds.contains(activityArrList.get(i).getActivityId()))
                    bgShape1.setColor(Color.parseColor(activityArrList.get(i).getActivityColor()));

                img.setTag(i);
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int pos = (Integer) img.getTag();
                        int actId = activityArrList.get(pos).getActivityId();
                        if(activityIds.contains(actId)) {
                            // Integer.valueOf makes this the remove(Object) overload, removing the
                            // id by value rather than the element at index actId.
                            activityIds.remove(Integer.valueOf(actId));
                            bgShape1.setColor(Color.LTGRAY);
                        }
                        else {
                            activityIds.add(actId);
                            bgShape1.setColor(Color.parseColor(activityArrList.get(pos).getActivityColor()));
                        }
                    }
                });

                tblLayout.addView(rowView);
            }
        }
        return tblLayout;
    }

    /**
     * Joins the selected ids with commas in tap order, for example [3, 7] becomes "3,7". A null or
     * empty list yields "-1", which is what gets saved when no activity is chosen.
     */
    private String getActIdsStr() {
        if((activityIds != null) && (activityIds.size() > 0)) {
            String s="-1";
            for(int i=0; i<activityIds.size();i++){
                if(i == 0)
                    s = String.valueOf(activityIds.get(i));
                else
                    s = s+","+activityIds.get(i);
            }
            return s;
        }
        return "-1";
    }

}
