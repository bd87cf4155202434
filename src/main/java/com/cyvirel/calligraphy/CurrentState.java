/*
 * Holds the drawing state shared across the canvas: the main, background and pen-texture bitmaps,
 * the paint that fills the background, the current gradient, and flags for transparency, a
 * user-photo background and drawing mode. The four background setters reset backgroundPaint before
 * configuring it, so only one of a tiled texture, a plain color or a white fill is active at a
 * time. Each of them also sets the transparency flag that goes with it. The constructor leaves the
 * white, opaque state.
 */
package com.cyvirel.calligraphy;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;

import com.cyvirel.calligraphy.gradient.BrushGradient;

public class CurrentState {
Paint backgroundPaint;
Paint TextureLinePaint;
Bitmap mainBitmap;
Bitmap backgroundBitmap;
Bitmap texturePenBitmap;
boolean transparency=true;
boolean idraw=false;
boolean myphoto=false;
BrushGradient gradient;
public CurrentState(Bitmap mBitmap,Bitmap bitmapTextureBack,Bitmap bitmapTexturePen)
{
	mainBitmap=mBitmap;
	backgroundBitmap=bitmapTextureBack;
	texturePenBitmap=bitmapTexturePen;
	backgroundPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
	 // The field initializer makes transparency true, but this call turns it off again, so a new
	 // state starts opaque and white.
	 setShaderreset();
}
public void setBackgroundTextureShader(Bitmap btm)
{
	transparency=false;
	// A texture background replaces a user photo, so the photo flag is cleared here;
	// setTextureColor and setShaderreset leave it as it was.
	myphoto=false;
	  backgroundPaint.reset();
	  Shader shader=createShader(btm);
	  backgroundPaint.setShader(shader);
}
public void setShaderreset()
{
	  transparency=false;
	  backgroundPaint.reset();
	  backgroundPaint.setColor(Color.WHITE);
}
public void setTransparency()
{
	transparency=true;
	backgroundPaint.reset();
	// The paint is white here just as in setShaderreset; only the transparency flag tells the two
	// states apart.
	backgroundPaint.setColor(Color.WHITE);
}
public void setTextureColor(int col)
{
	transparency=false;
	backgroundPaint.reset();
	backgroundPaint.setColor(col);
}
private Shader createShader(Bitmap btm) {
	// REPEAT on both axes tiles the bitmap, so a small texture covers a background of any size.
	return new BitmapShader(btm, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
}
/**
 * Only the flags change; backgroundPaint keeps whatever shader or color it had.
 */
public void setMyphoto()
{
	transparency=false;
	myphoto=true;
}
public void setMainBitmap(Bitmap bitmap)
{
	mainBitmap=bitmap;
}
public void setBackgroundBitmap(Bitmap bitmap)
{
	backgroundBitmap=bitmap;
}
public void setTexturePenBitmap(Bitmap bitmap)
{
	texturePenBitmap=bitmap;
}
public Bitmap getTexturePenBitmap()
{
	return texturePenBitmap;
}
public Bitmap getBackgroundBitmap()
{
	return backgroundBitmap;
}
public Bitmap getMainBitmap()
{
	return mainBitmap;
}
public boolean getTransparency()
{
	return transparency;
}
public boolean getMyPhotoBoolean()
{
	return myphoto;
}
public void setMyPhotoBoolean(boolean b)
{
	myphoto=b;
}
public Paint getBackgroundPaint()
{
	return backgroundPaint;
}
public void setIdraw(boolean b)
{
	idraw=b;
}
public boolean getIdraw()
{
	return idraw;
}
public BrushGradient getGradient()
{
	return gradient;
}
public void setGradient(BrushGradient g)
{
	gradient=g;
}
}
