/*
 * Holds one activity's id, icon id, image resource id, name, color string and a float count, read
 * and written through getters and setters with no checks. It implements Serializable, so instances
 * can go through Java serialization, for example as Intent extras.
 */
package com.apps.balli.moodtracker.dataholder;

import java.io.Serializable;

public class ActivityDataHolder implements Serializable
{
	/**
	 * Kept fixed so serialized instances stay readable while the field layout does not change.
	 */
	private static final long serialVersionUID = 1L;
	int activityId;
	int activityIconId;
	int activityImageResourceId;
	String activityName;
	String activityColor;
	/**
	 * A float count; setNoOfActs stores any value, negative included.
	 */
	float NoOfActs;
	
	public float getNoOfActs() {
		return NoOfActs;
	}
	public void setNoOfActs(float noOfActs) {
		NoOfActs = noOfActs;
	}
	public String getActivityName() {
		return activityName;
	}
	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}
	public String getActivityColor() {
		return activityColor;
	}
	public void setActivityColor(String activityColor) {
		this.activityColor = activityColor;
	}
	public int getActivityId() {
		return activityId;
	}
	public void setActivityId(int activityId) {
		this.activityId = activityId;
	}
	public int getActivityIconId() {
		return activityIconId;
	}
	public void setActivityIconId(int activityIconId) {
		this.activityIconId = activityIconId;
	}
	public int getActivityImageResourceId() {
		return activityImageResourceId;
	}
	public void setActivityImageResourceId(int activityImageResourceId) {
		this.activityImageResourceId = activityImageResourceId;
	}
}
