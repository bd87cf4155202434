/*
 * A plain mutable holder for painter preferences: the last picture's path and size, the pen and
 * background colors, alpha and a rate value. The fields are public and also reachable through
 * getters and setters. SaveLoadSetting loads and stores every field except alpha and
 * forceOpenFile.
 */
package com.cyvirel.calligraphy;

public class PainterSettings {
 public String lastPicture=null;
 public int colorPen,colorBackground,alpha,lastWidth,lastHeight,rate;
 /**
  * Not set by the constructor, so it stays false until assigned directly.
  */
 public boolean forceOpenFile=false;

 public PainterSettings(String lastPicture,int colorPen,int colorBackground, int alpha,int lastWidth,int lastHeight,int rate){
  this.lastPicture=lastPicture;
  this.colorPen=colorPen;
  this.colorBackground=colorBackground;
 this.alpha=alpha;
 this.lastHeight=lastHeight;
 this.lastWidth=lastWidth;
 this.rate=rate;

 }
public String getLastPicture()
{
 return lastPicture;
}
public int getColorPen()
{
 return colorPen;
}
public int getColorBackground()
{
 return colorBackground;
}
public void setColorBackground(int color)
{this.colorBackground=color;}
public void setColorPen(int color){this.colorPen=color;}
public void setLastpicture(String lastP)
{
 this.lastPicture=lastP;
}
public int getAlpha()
{
 return alpha;
}
public void setAlpha(int a)
{
	alpha=a;
}
public int getLastPictureWidth()
{
 return lastWidth;
}
public void setLastPictureWidth(int w)
{this.lastWidth=w;}
public void setLastPictureHeight(int h)
{this.lastHeight=h;}
public int getLastPictureHeight()
{
 return lastHeight;
}
public void setRate(int r)
{
	rate=r;
}
public int getRate()
{
	return rate;
}
}
