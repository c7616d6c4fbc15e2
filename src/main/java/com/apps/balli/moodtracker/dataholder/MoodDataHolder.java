/*
 * Holds one mood's id, icon id, image resource id, name, color string, a float count and an int
 * order, all read and written through getters and setters with no checks.
 */
package com.apps.balli.moodtracker.dataholder;

public class MoodDataHolder
{
	int moodId;
	int moodIconId;
	int moodImageResourceId;
	String moodName;
	String moodColor;
	/**
	 * A float count; setNoOfMoods stores any value unchecked.
	 */
	float NoOfMoods;
	/**
	 * Defaults to 0 until setMoodOrder is called.
	 */
	int moodOrder;
	
	public int getMoodOrder() {
		return moodOrder;
	}
	public void setMoodOrder(int moodOrder) {
		this.moodOrder = moodOrder;
	}
	public float getNoOfMoods() {
		return NoOfMoods;
	}
	public void setNoOfMoods(float noOfMoods) {
		NoOfMoods = noOfMoods;
	}
	public String getMoodName()
	{
		return moodName;
	}
	public void setMoodName(String moodName)
	{
		this.moodName = moodName;
	}
	public String getMoodColor()
	{
		return moodColor;
	}
	public void setMoodColor(String moodColor)
	{
		this.moodColor = moodColor;
	}
	public int getMoodId() 
	{
		return moodId;
	}
	public void setMoodId(int moodId)
	{
		this.moodId = moodId;
	}
	public int getMoodIconId()
	{
		return moodIconId;
	}
	public void setMoodIconId(int moodIconId)
	{
		this.moodIconId = moodIconId;
	}
	public int getMoodImageResourceId() 
	{
		return moodImageResourceId;
	}
	public void setMoodImageResourceId(int moodImageResourceId) 
	{
		this.moodImageResourceId = moodImageResourceId;
	}
}
