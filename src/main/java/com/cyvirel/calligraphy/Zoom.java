/*
 * Tracks a uniform scale and a pan for a bitmap shown centered on a screen, and maps screen touch
 * points back to bitmap coordinates. setScale changes sx by an amount derived from a gesture delta
 * and copies it to sy, and setTranslate adds offsets within limits that depend on scale.
 * getXforDraw and getYforDraw invert the resulting transform. oldtx and oldty hold the fixed
 * offset that centers the bitmap and are added to tx and ty on every read.
 */
package com.cyvirel.calligraphy;

public class Zoom {
	float sx=1,sy=1,tx=0,ty=0,screenWidth,screenHeight,bitmapWidth,bitmapHeight,temp;
	float oldtx=0,oldty=0,bitmapCenterX,bitmapCenterY;
	float centerScaleX,centerScaleY,minZoom=1,centerScaleXold,centerScaleYold,maxzoom;
	
 public Zoom(float bitW,float bitH,float screenWidth,float screenHeight)
 {
	bitmapWidth=bitW;bitmapHeight=bitH;
	centerScaleX=bitmapWidth/2;centerScaleY=bitmapHeight/2;
	this.screenWidth=screenWidth;this.screenHeight=screenHeight;
	bitmapCenterX=bitmapWidth/2;
	oldtx=(screenWidth/2)-(bitmapWidth/2);
	oldty=(screenHeight/2)-(bitmapHeight/2);
	// For a 2000-pixel-wide bitmap on a 1000-pixel screen, maxzoom is 2.5 and minZoom is 0.25;
	// minZoom is never above 1.
	maxzoom=5*(screenWidth/bitmapWidth);
	minZoom=screenWidth/(bitmapWidth*2);
	if(minZoom>1)minZoom=1;

 }
 public void setCenter(float x,float y)
 {
	 centerScaleX=x;centerScaleY=y;

 }
 public void setScale(float s)
 {
	 // Limits are checked before the step is added, so one step can carry sx slightly past maxzoom
	 // or below minZoom.
	 if(sx>minZoom||s>0) {
	 // Below 1.5 the step is s/bitmapWidth (s=100 on a 1000-pixel bitmap adds 0.1); above 1.5 it
	 // is multiplied by sx/(maxzoom/8).
	 if(Math.abs(sx)>1.5)temp=((((bitmapWidth+s)/(bitmapWidth)) - 1)*sx)/(maxzoom/8);
	 else temp=((bitmapWidth+s)/bitmapWidth) - 1;
	 if(sx<maxzoom&&s>0) {sx+=temp;sy=sx;}
	 // Zooming out draws the pan in, to none at the scale where the bitmap fits the width.
	 if(s<0){sx+=temp;sy=sx;
	  if(sx>(screenWidth/bitmapWidth)*1.5)
	  {	  if(Math.abs(tx)>0)tx+=((tx/(sx-screenWidth/bitmapWidth))*temp);
	  if(Math.abs(ty)>0)ty+=((ty/(sx-screenWidth/bitmapWidth))*temp);}}
	 }
 }
 public void setTranslate(float x,float y)
 {
	 // Below fit-to-width scale, the pan is held to half the screen; otherwise to half the scaled
	 // bitmap. Past the limit, only moves back toward center are accepted, and a whole delta can
	 // overshoot once.
	 if(sx<screenWidth/bitmapWidth){
		 if(Math.abs(tx)<screenWidth/2)tx+=x;
		 else if((tx>0&&x<0)||(tx<0&&x>0)) tx+=x;
		 if(Math.abs(ty)<screenHeight/2)ty+=y;
		 else if((ty>0&&y<0)||(ty<0&&y>0)) ty+=y;
	 }
	 else {
		 if(Math.abs(tx)<(bitmapWidth/2)*sx)tx+=x;
		 else if((tx>0&&x<0)||(tx<0&&x>0)) tx+=x;
		 if(Math.abs(ty)<(bitmapHeight/2)*sx)ty+=y;
		 else if((ty>0&&y<0)||(ty<0&&y>0)) ty+=y;
	 }
	 
 }
 public void resetZoom()
 {
	 
	 // Restores scale 1, not minZoom; the centering offsets oldtx and oldty are kept.
	 tx=0;ty=0;sx=1;sy=1;
 }
 public void setMyZoom(float z)
 {
	 tx=0;ty=0;sx=z;sy=z;
	 
 }
public float getXforDraw(float x)
{
	// Inverts screen = (bx − W/2)·sx + W/2 + tx + oldtx; at sx=1 with tx=0 this is simply x −
	// oldtx.
	return (x/sx)+((((bitmapWidth/2)*(sx-1))-(tx+oldtx))/sx) ;
}
public float getYforDraw(float y)
{
	// sx in the numerator matches sy, because every setter assigns both the same value.
	return (y/sy)+(((bitmapHeight/2)*(sx-1))-(ty+oldty))/sy ;
}
public float getCenterX()
{
 return centerScaleX;	
}
public float getCenterY()
{
	return centerScaleY;
}
public float getScaleX()
{
	return sx;
}
public float getScaleY()
{
	return sy;
}
public float getTranslateX()
{
	return (tx+oldtx);
}
public float getTranslateY()
{
	return (ty+oldty);
}
}
