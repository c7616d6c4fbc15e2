package com.apps.balli.moodtracker.chart;

import android.content.Context;
import android.content.Intent;

/**
 * An interface for the demo charts engines.
 */
public interface IDemoChart {
  /**
   * The chart name key.
   */
  public static final String NAME = "name";
  /**
   * The chart description key.
   */
  public static final String DESC = "desc";

  /**
   * Executes the chart demo.
   * 
   * @param context the context
   * @return the built intent
   */
  Intent execute(Context context);

  /**
   * Returns the chart name.
   * 
   * @return the chart name
   */
  String getName();

  /**
   * Returns the chart description.
   * 
   * @return the chart description
   */
  String getDesc();
}
