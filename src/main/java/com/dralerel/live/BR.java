package com.dralerel.live;

/**
 * Binding variable ids of the live module's layouts, as the data-binding compiler numbers them
 * (_all first, then the variable names in alphabetical order).
 */
public class BR {
  public static final int _all = 0;

  public static final int appVm = 1;

  public static final int callVm = 2;

  public static final int click = 3;

  public static final int liveVm = 4;

  public static final int roomVm = 5;

  public static final int vm = 6;
}
