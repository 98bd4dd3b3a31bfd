package com.raltavik.partia3;

import android.content.Intent;
import android.graphics.drawable.Drawable;

// CropOption class is just simple POJO with some fields.
public class CropOption {

	/**
	 * Label, icon and ready-to-launch intent for one crop app in the chooser.
	 */
	public CharSequence title;
	public Drawable icon;
	public Intent appIntent;
}
