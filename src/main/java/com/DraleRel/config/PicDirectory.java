/*
 * Holds one fixed picture directory path, a named folder with a "pic" subfolder under the external
 * storage root, ending in a separator.
 */
package com.DraleRel.config;

import android.os.Environment;

import java.io.File;

public class PicDirectory {
	
	  private static final String dic = "lemon123"; 
	  
	  public static final String picDir = Environment.getExternalStorageDirectory() .getPath()  + File.separator + dic + File.separator  + "pic" +File.separator ; 
	
}
