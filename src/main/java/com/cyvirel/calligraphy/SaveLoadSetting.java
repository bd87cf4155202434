/*
 * Moves PainterSettings values and a first-start counter to and from SharedPreferences under fixed
 * keys. loadSetting overwrites the settings object with stored values or defaults, and saveSetting
 * writes them all back in one commit. The first-start counter is kept in this class, not in
 * PainterSettings.
 */
package com.cyvirel.calligraphy;

import android.content.SharedPreferences;
import android.graphics.Color;

public class SaveLoadSetting
{
    PainterSettings mSettings;
    /**
     * Starts at 1, but loadSetting replaces it with 2 when no value is stored.
     */
    int first_start=1;
    SharedPreferences sPref;
    private static final String FIRST_START="Start";
    private static final String COLOR_PEN="colorpen";
    private static final String COLOR_BACKGROUND="colorbackground";
    private static final String LAST_PICTURE="LastPicture";
    private static final String LAST_PICTURE_WIDTH="LastPictureWidth";
    private static final String LAST_PICTURE_HEIGHT="LastPictureHeight";
    private static final String RATE="rate";
public SaveLoadSetting(PainterSettings Settings,SharedPreferences sPref)
{
	this.mSettings=Settings;
	this.sPref=sPref;
	
}
public void loadSetting()
{
   // With nothing stored, the defaults are an empty path, a 0×0 size, a black pen, a white
   // background and rate 3.
   mSettings.setLastpicture(sPref.getString(LAST_PICTURE, ""));
   mSettings.setLastPictureWidth(sPref.getInt(LAST_PICTURE_WIDTH, 0));
   mSettings.setLastPictureHeight(sPref.getInt(LAST_PICTURE_HEIGHT, 0));
   first_start=sPref.getInt(FIRST_START, 2);
   mSettings.setColorPen(sPref.getInt(COLOR_PEN, Color.BLACK));
   mSettings.setColorBackground(sPref.getInt(COLOR_BACKGROUND, Color.WHITE));
   mSettings.setRate(sPref.getInt(RATE, 3));
  
}
public void saveSetting()
{
	SharedPreferences.Editor ed = sPref.edit();
	// Appending "" turns a null path into the text "null", so a later load returns "null" rather
	// than the empty default.
	ed.putString(LAST_PICTURE, mSettings.getLastPicture()+"");
	ed.putInt(LAST_PICTURE_WIDTH, mSettings.getLastPictureWidth());
	ed.putInt(LAST_PICTURE_HEIGHT, mSettings.getLastPictureHeight());
	ed.putInt(COLOR_PEN, mSettings.getColorPen());
	ed.putInt(COLOR_BACKGROUND, mSettings.getColorBackground());
	ed.putInt(FIRST_START, first_start);
	ed.putInt(RATE, mSettings.getRate());
	// commit writes synchronously and returns whether it succeeded; that result is ignored.
	ed.commit();
}
public int getFirstStart()
{
	return first_start;
}
public void setFirststart(int i)
{
	this.first_start=i;
}
}
