/*
 * Holds one entry: an id, a note, date and time kept as strings, one MoodDataHolder and a list of
 * ActivityDataHolder. The setters store the given references rather than copies, so later changes
 * to a passed list show through this holder.
 */
package com.apps.balli.moodtracker.dataholder;

import java.util.ArrayList;

public class EntryDataHolder
{
	int entryId;
	String entryNote;
	String entryDate;
	String entryTime;
	MoodDataHolder entryMoodData;
	/**
	 * Stays null until setActArrList is called.
	 */
	ArrayList<ActivityDataHolder> actArrList;
	public MoodDataHolder getEntryMoodData() {
		return entryMoodData;
	}
	public void setEntryMoodData(MoodDataHolder entryMoodData) {
		this.entryMoodData = entryMoodData;
	}
	public ArrayList<ActivityDataHolder> getActArrList()
	{
		return actArrList;
	}
	public void setActArrList(ArrayList<ActivityDataHolder> actArrList)
	{
		this.actArrList = actArrList;
	}
	public int getEntryId() {
		return entryId;
	}
	public void setEntryId(int entryId) {
		this.entryId = entryId;
	}
	public String getEntryNote() {
		return entryNote;
	}
	public void setEntryNote(String entryNote) {
		this.entryNote = entryNote;
	}
	public String getEntryDate() {
		return entryDate;
	}
	public void setEntryDate(String entryDate) {
		this.entryDate = entryDate;
	}
	public String getEntryTime() {
		return entryTime;
	}
	public void setEntryTime(String entryTime) {
		this.entryTime = entryTime;
	}
}
