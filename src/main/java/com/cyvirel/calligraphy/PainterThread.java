/*
 * Paints freehand strokes into a shared main bitmap in several nib styles, and repaints a surface
 * from that bitmap on its own thread. The input side calls setBitmap first, which builds the
 * drawing canvas and the zoom, and setState, which supplies the undo slots. Each stroke is then
 * drawBegin, a run of draw calls and drawEnd. run waits until the main bitmap exists and then
 * loops while on() holds. In READY each pass draws the background and the bitmap under the zoom
 * transform. The undo history keeps raw pixel copies in four slots of State, with slot 1 the
 * newest.
 */
package com.cyvirel.calligraphy;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.SurfaceHolder;

import java.nio.ByteBuffer;

import pen.PenMode;

@SuppressLint("NewApi")
public class PainterThread extends Thread {
	/**
	 * Also serves as the lock held while the frame body is drawn in run.
	 */
	private SurfaceHolder mHolder;
	/**
	 * Loop flag for run, set by on() and cleared by off(); the thread ends once it reads false.
	 */
	private boolean mIsActive;
	private Paint mEraser;
	private Paint mBrush, mPaintLine;
	private Canvas canvas;
	/**
	 * Bound to the main bitmap by setBitmap; every stroke, eraser mark and restore draws through
	 * it.
	 */
	private Canvas mCanvas;
	private BackCanvas backCanvas;
	private CurrentState currentState;
	/**
	 * Undo slots, which must be set through setState before drawBegin, draw, drawEnd, undo or the
	 * clear and restore calls.
	 */
	private PainterThread.State mState;
	private Zoom zoom;

	/**
	 * run paints only in READY; SLEEP also adds a 200 ms pause on each pass.
	 */
	public static final int SLEEP = 0;
	public static final int READY = 1;
	public static final int SETUP = 2;
	private int mStatus;

	/**
	 * Values passed as modePen to draw.
	 */
	public static final int MODE_PEN_PENCIL = 1;		//твёрдый карандаш 
	public static final int MODE_PARALLEL_PEN = 2;		//параллельная ручка 
	public static final int MODE_PEN_PEN = 3;			//кисточка 
	public static final int MODE_FINE_PEN = 4;			//тушь 
	public static final int MODE_PEN_ERASER = 5;		//ластик 
	public static final int MODE_DUAL_PEN = 6;
	
	/**
	 * A value of -1 means the stroke has no previous touch point yet; the tests use > 0, so a
	 * point at coordinate 0 is treated the same way.
	 */
	private float mLastBrushPointX = -1;
	private float mLastBrushPointY = -1;
	
	/**
	 * End of the last drawn curve piece, where the next piece starts.
	 */
	private float mOldBrushPointX;
	private float mOldBrushPointY;
	int pen_size=20;
	
	/**
	 * saveBuffer stays true until the first draw call of a stroke, so drawEnd takes a snapshot
	 * only when something was drawn; saveBuffer2 makes the history shift at most once per stroke.
	 */
	private boolean saveBuffer;
	private boolean saveBuffer2;
	int colorShadow=0;
	/**
	 * k_old is the width factor carried across segments by the parallel and fine pens; drawBegin
	 * resets it to 0.3.
	 */
	float bx=0, by=0, kx=0, ky=0, k_new=1, k_old=1, k2=1 , k2old=1, dk=0, k=1, dx=1, dy=1;
	int alpha=255;
	/**
	 * anglePen is in radians (0.785 is about 45 degrees), while angleFine is in degrees.
	 */
	float anglePen=0.785f, angleFine=0;
	/**
	 * Offset of the nib's second edge from the touch path; it is subtracted from y in draw because
	 * screen y grows downward.
	 */
	float pen_sizeX=(float) (pen_size * Math.cos(Math.PI / 4)), pen_sizeY=(float) (pen_size * Math.sin(Math.PI / 4));
	int anglegrad;
	double step;
	int frame;
	/**
	 * Pause in ms between idle frames; run raises it in steps of 5 up to 150, and drawBegin drops
	 * it to 5.
	 */
	int sleep=10;
	float sx = 1, sy = 1, tx = 1, ty = 1;	
	/**
	 * Used as the pivot for the zoom scale in run.
	 */
	float bitmapWidth, bitmapHeight;
	
	/**
	 * Turns on antialiasing and bitmap filtering for the surface canvas, but only while nobody is
	 * drawing.
	 */
	private PaintFlagsDrawFilter pfd;
	Paint mainPaint = new Paint();
	
	/**
	 * Reads the current size and alpha from the source; the colour or texture comes later through
	 * setPresetCol or setShaderPen.
	 */
	public PainterThread(BackCanvas source, SurfaceHolder mHolder) {
		backCanvas = source;
		currentState = backCanvas.getCurrentState();
		this.mHolder = mHolder;
		
		mEraser = new Paint();
		mEraser.setAntiAlias(true);
		mEraser.setStrokeCap(Paint.Cap.ROUND);

		pen_size = backCanvas.getProgressSize();
		mBrush = new Paint();
		mBrush.setColor(Color.argb(255,0,0,0));
		mBrush.setStrokeWidth(pen_size);
		mBrush.setStrokeCap(Paint.Cap.ROUND);
		mBrush.setAlpha(backCanvas.getProgressAlpha());
		
		mPaintLine = new Paint();
		mPaintLine.setStrokeWidth(2);
		mPaintLine.setAntiAlias(true);
		
		mCanvas = new Canvas();
		canvas = new Canvas();

		pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG);

	}
	
	public void setShaderPen(Bitmap btm){
		int alph=mBrush.getAlpha();
		
		// reset also clears stroke width, style and any shadow layer set by setShadowBrush; only
		// the brush alpha is carried over.
		mBrush.reset();
		mPaintLine.reset();
		// Both paints share one repeating BitmapShader, so strokes show the bitmap's texture tiled
		// across the canvas.
		Shader shader = createShader(btm);		
		mBrush.setShader(shader);
		mPaintLine.setShader(shader);
		
		mBrush.setStrokeCap(Paint.Cap.ROUND);
		mBrush.setAntiAlias(true);
		mBrush.setAlpha(alph);
		
		mPaintLine.setAntiAlias(true);
		mPaintLine.setStrokeCap(Paint.Cap.ROUND);		
	}
	
	private Shader createShader(Bitmap btm) {
		return new BitmapShader(btm, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
	}
	

	public void run() {
		waitForBitmap();
		while (isRun()) {
			// The locked canvas stays local: setBitmap may replace the canvas fields mid-frame.
			Canvas canvas = mHolder.lockCanvas();
			try {
				synchronized (mHolder) {
					switch (mStatus) {
					case READY:
						if (canvas != null) {
							// Clearing and then filling gray leaves gray wherever the zoomed
							// bitmap does not cover the surface.
							canvas.drawColor(0,PorterDuff.Mode.CLEAR);
							canvas.drawColor(Color.GRAY);
							
							// Translates first, then scales around the bitmap centre, so the zoom
							// pivots on the middle of the picture.
							canvas.translate(zoom.getTranslateX(), zoom.getTranslateY());	
							canvas.scale(zoom.getScaleX(), zoom.getScaleY(), bitmapWidth/2, bitmapHeight/2);

							// Without a photo, a rectangle the size of the main bitmap is filled
							// with the background paint; otherwise the photo is drawn under the
							// strokes.
							if (!currentState.getMyPhotoBoolean()) {
								canvas.drawRect(0, 0, currentState.getMainBitmap().getWidth(), currentState.getMainBitmap().getHeight(),
										currentState.getBackgroundPaint());
							} else {
								canvas.drawBitmap(currentState.getBackgroundBitmap(), 0, 0,
										currentState.getBackgroundPaint());
							}

							if (!currentState.getIdraw()) {
								canvas.setDrawFilter(pfd);
							}
							canvas.drawBitmap(currentState.getMainBitmap(), 0,0, mainPaint);
							

							// Пока не рисуют, постепенно увеличиваем паузу между кадрами
							if (!currentState.getIdraw()) {
								try {
									if (sleep < 150) {
										sleep = sleep + 5;
									}
									sleep(sleep);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
						break;
					case SETUP:
						break;
					case SLEEP:
						break;
					}
				}
			} finally {
				if (canvas != null) {
					mHolder.unlockCanvasAndPost(canvas);
				}
				// In SLEEP, or when no canvas could be locked, the loop pauses 200 ms on each pass.
				if (isFreeze() || canvas == null) {
					try {
						sleep(200);
					} catch (InterruptedException e) {
					}
				}
			}
		}
	}

	
	
	
	/**
	 * Sets a solid colour and drops any shader or shadow; only the brush alpha survives the reset.
	 */
	public void setPresetCol(int c) {
		int alph=mBrush.getAlpha();
		
		mBrush.reset();
		mPaintLine.reset();	
		mBrush.setColor(c);
		mPaintLine.setColor(c);
		
		mBrush.setStrokeCap(Paint.Cap.ROUND);
		mBrush.setAntiAlias(true);
		mBrush.setAlpha(alph);
		
		mPaintLine.setAntiAlias(true);
	}
	
	public int getColor(){
		return mBrush.getColor();
	}
	
	/**
	 * Recomputes the nib offsets with the current anglePen, so the nib keeps its angle at the new
	 * size.
	 */
	public void setPenSize(int size) {
		pen_size = size;		
		mBrush.setStrokeWidth(pen_size);		

		pen_sizeX=(float) (pen_size * Math.cos(anglePen));
		pen_sizeY=(float) (pen_size * Math.sin(anglePen));
	}
	
	/**
	 * In the pen and dual-pen modes, draw later overrides the line alpha with two thirds of the
	 * brush alpha.
	 */
	public void setAlpha(int alph) {
		alpha=alph;
		mBrush.setAlpha(alpha);
		mPaintLine.setAlpha(alpha);
	}

	/**
	 * Example: an input of 45 gives 45π/180 ≈ 0.785 rad, and with pen_size 20 both offsets become
	 * about 14.14.
	 */
	public void setAngle(int i) {
		// The pen and the dual pen store the angle in radians; the fine pen keeps degrees.
		if(backCanvas.getModePen()==PenMode.PEN_PEN || backCanvas.getModePen()==PenMode.DUAL_PEN){
			anglegrad=i;
			anglePen=(float) (i*Math.PI);
			anglePen=anglePen/180;
			
			pen_sizeX=(float) (pen_size * Math.cos(anglePen));
			pen_sizeY=(float) (pen_size * Math.sin(anglePen));
		}
		if(backCanvas.getModePen()==PenMode.FINE_PEN){
			angleFine=i;
		}
    }


	
	public void drawBegin(){//Начало рисования сбрасываем все старые значения, чтоб линия начиналась с начала
		// A short pause keeps the preview responsive while the finger moves.
		sleep = 5;
		currentState.setIdraw(true);
		k_old = 0.3f;
		k_new = 1;
		mLastBrushPointX = -1;
		mLastBrushPointY = -1;
		mOldBrushPointX = -1;
		mOldBrushPointY = -1;
		saveBuffer = true;
		saveBuffer2 = true;

		// Clearing isUndo marks that a new stroke has begun after any undo.
		mState.isUndo = false;
		
	}

	/**
	 * The snapshot taken here lands in slot 1, so slot 1 always holds the picture after the latest
	 * stroke, and undo restores slot 2.
	 */
	public void drawEnd(){//Конец рисования иначе говоря отпускаем палец с экрана и не рисуем
		currentState.setIdraw(false);
		if(!saveBuffer) mState.undoBuffer1=saveBuffer();//Сохраняем все что нарисовали в случае undo
		saveBuffer = true;
		//отключаем старые значения координат
		mLastBrushPointX=-1;
		mLastBrushPointY=-1;
		
	}
	
	public void draw(float rX, float rY, int modePen) {

		// Converts surface coordinates into bitmap coordinates through the current zoom.
		float x = zoom.getXforDraw(rX);
		float y = zoom.getYforDraw(rY);

		// Shifts the undo history once per stroke, before its first mark: the eraser's first draw
		// call clears a dot, the other pens mark no earlier than the second. drawBegin sets both flags.
		if ((!(saveBuffer) || modePen == MODE_PEN_ERASER) && saveBuffer2 ) {
			mState.undoBuffer4 = mState.undoBuffer3;
			mState.undoBuffer3 = mState.undoBuffer2;
			mState.undoBuffer2 = mState.undoBuffer1;
			saveBuffer2 = false;
		}
		
		saveBuffer = false;
		
		switch (modePen) {
		// The first call stores only the point, the second moves it into mOld, and from the third
		// call on each call draws a segment. Each segment is the first half (t below 0.5) of a
		// quadratic Bezier from mOld, through the previous touch point as control, towards the new
		// point. The curve's end becomes the next mOld.
		case MODE_PEN_PENCIL:
			mBrush.setAntiAlias(true);
			if (mLastBrushPointX > 0) {
				if (mLastBrushPointX-x == 0 && mLastBrushPointY - y == 0)
					break;
				
					
				if (mOldBrushPointX > 0) {
					kx = mOldBrushPointX;
					ky = mOldBrushPointY;
					mBrush.setStrokeWidth(pen_size);
					// frame is the Manhattan distance in pixels, and step = 2.5 / frame is capped
					// at 0.24. For example, a distance of 50 gives a step of 0.05 and 10
					// sub-lines, while a distance of 5 gives 3. A distance below 1 truncates to 0,
					// which makes step infinite and then capped.
					frame = (int) (Math.abs(mLastBrushPointX - x) + Math
							.abs(mLastBrushPointY - y));
					step = (0.5 / frame) * 5.0;
					if (step > 0.25) {
						step = 0.24;
					}
					for (float t = 0; t < 0.5; t += step) {
						bx = (1 - t) * (1 - t) * mOldBrushPointX + 2 * t
								* (1 - t) * mLastBrushPointX + t * t * x;
						by = (1 - t) * (1 - t) * mOldBrushPointY + 2 * t
								* (1 - t) * mLastBrushPointY + t * t * y;
						mCanvas.drawLine(kx, ky, bx, by, mBrush);
						kx = bx;
						ky = by;
					}
					mOldBrushPointX = bx;
					mOldBrushPointY = by;
				}

			}
			if (mOldBrushPointX < 0) {
				mOldBrushPointX = mLastBrushPointX;
				mOldBrushPointY = mLastBrushPointY;
			}
			mLastBrushPointX = x;
			mLastBrushPointY = y;

			break;
		// A fast move gives a thin line. With |dx|+|dy| = s below 50, k2 = (50 - s)/50 + 0.3,
		// capped at 1; otherwise it is 0.2. For example, s = 10 gives 1, s = 40 gives 0.5, and s =
		// 60 gives 0.2.
		case MODE_PARALLEL_PEN:
			mBrush.setAntiAlias(true);
			mBrush.setStrokeWidth((float) (pen_size * 0.1));
			if (mLastBrushPointX > 0) {
				if (mLastBrushPointX-x == 0 && mLastBrushPointY - y == 0)
					break;
					
				if (mOldBrushPointX > 0) {
					kx = mOldBrushPointX;
					ky = mOldBrushPointY;
					dx = x - mLastBrushPointX;
					dy = y - mLastBrushPointY;
					k2 = 0.2f;
					if (Math.abs(dx) + Math.abs(dy) < 50) {
						k2 = (float) (((50 - Math.abs(dx) - Math.abs(dy)) / 50 + 0.3));

						if (k2 > 1) {
							k2 = 1;
						}
					}
					k_new = k2;
					dk = k_new - k_old;

					frame = (int) (Math.abs(mLastBrushPointX - x) + Math.abs(mLastBrushPointY - y));

					// The width change is spread over the sub-lines: ±0.03 per step when the step
					// is capped or the change is steep, and dk·step otherwise. For example, frame
					// 50 with dk 0.7 gives 50/0.7 ≈ 71, which is not above 140, so each of the 10
					// steps adds 0.03.
					step = (0.5 / frame) * 5.0;
					if (step > 0.25) {
						step = 0.24;
						if (dk > 0) {
							dk = 0.03f;
						} else {
							dk = -0.03f;
						}
					} else {
						if (Math.abs(frame / dk) > 140) {
							dk = (float) (dk * step);
						} else {
							if (dk > 0) {
								dk = 0.03f;
							} else {
								dk = -0.03f;
							}
						}
					}
					for (float t = 0; t < 0.5; t += step) {

						bx = (1 - t) * (1 - t) * mOldBrushPointX + 2 * t
								* (1 - t) * mLastBrushPointX + t * t * x;

						by = (1 - t) * (1 - t) * mOldBrushPointY + 2 * t
								* (1 - t) * mLastBrushPointY + t * t * y;
						k_old = k_old + dk;

						// pen_size / 2 is integer division, so an odd size loses half a pixel
						// before the factor is applied.
						mBrush.setStrokeWidth((pen_size / 2) * k_old);
						mCanvas.drawLine(kx, ky, bx, by, mBrush);
						kx = bx;
						ky = by;
					}
					mOldBrushPointX = bx;
					mOldBrushPointY = by;
				} else {
					// Until the curve can start, the width falls back to 10% of the pen size.
					mBrush.setStrokeWidth((float) (pen_size * 0.1));
				}
				mLastBrushPointX = x;
				mLastBrushPointY = y;
			}

			if (mOldBrushPointX < 0) {
				mOldBrushPointX = mLastBrushPointX;
				mOldBrushPointY = mLastBrushPointY;
			}
			mLastBrushPointX = x;
			mLastBrushPointY = y;
			break;
		case MODE_DUAL_PEN:
		case MODE_PEN_PEN:
			// Fills a parallelogram between consecutive curve samples, one edge on the path and
			// the other shifted by the nib offset, and then strokes both edges with the line
			// paint.
			mBrush.setAntiAlias(false);
			// Integer arithmetic: an alpha of 255 gives 255/3*2 = 170.
			mPaintLine.setAlpha(mBrush.getAlpha()/3*2);
			if (mLastBrushPointX > 0) {
				if (mLastBrushPointX-x == 0 && mLastBrushPointY - y == 0)
					break;
				
					
				if (mOldBrushPointX > 0) {
					kx = mOldBrushPointX;
					ky = mOldBrushPointY;

					frame = (int) (Math.abs(mLastBrushPointX - x) + Math
							.abs(mLastBrushPointY - y));
					step = (0.5 / frame) * 5.0;
					if (step > 0.25) {
						step = 0.24;
					}
					for (float t = 0; t < 0.5; t += step) {
						
						bx = (1 - t) * (1 - t) * mOldBrushPointX + 2 * t
								* (1 - t) * mLastBrushPointX + t * t * x;
						by = (1 - t) * (1 - t) * mOldBrushPointY + 2 * t
								* (1 - t) * mLastBrushPointY + t * t * y;

						
						Path polygon=new Path();
						polygon.moveTo(kx, ky);
						polygon.lineTo(kx+pen_sizeX, ky-pen_sizeY);
						polygon.lineTo(bx+pen_sizeX, by-pen_sizeY);
						polygon.lineTo(bx, by);
						// The dual pen draws only the two edge lines, without the filled nib.
						if (modePen == MODE_PEN_PEN) mCanvas.drawPath(polygon, mBrush);

						mCanvas.drawLine(kx, ky, bx, by, mPaintLine);
						mCanvas.drawLine(kx+pen_sizeX, ky-pen_sizeY, bx+pen_sizeX, by-pen_sizeY, mPaintLine);
						
						kx = bx;
						ky = by;
					}
					mOldBrushPointX = bx;
					mOldBrushPointY = by;
				}

			}
			if (mOldBrushPointX < 0) {
				mOldBrushPointX = mLastBrushPointX;
				mOldBrushPointY = mLastBrushPointY;
			}
			

			mLastBrushPointX = x;
			mLastBrushPointY = y;

			break;
		// The width follows the direction of travel. atan2(dx, dy) measures the angle from
		// straight down, so moving down gives k = 1 and moving up gives k = 0, and 0.1 is added so
		// the line never vanishes. angleFine shifts this: at 90, moving right gives |0.5 - 0.5| +
		// 0.1 = 0.1, and moving left gives 1.0 + 0.1 = 1.1.
		case MODE_FINE_PEN:
			mBrush.setAntiAlias(true);
			k = 0.1f;
			dx=1;
			dy=1;
			if (mLastBrushPointX > 0) {
				if (mLastBrushPointX-x == 0 && mLastBrushPointY - y == 0)
					break;

				if (mOldBrushPointX > 0) {
					kx = mOldBrushPointX;
					ky = mOldBrushPointY;
					dx = x - mLastBrushPointX;
					dy = y - mLastBrushPointY;
					
					float atanF = (float) Math.atan2(x - mLastBrushPointX, y - mLastBrushPointY);
					k=(float) (1.0-Math.abs(atanF)/Math.PI);
					if(angleFine>0){
						if(atanF>=0) k=Math.abs(k-angleFine/180)+0.1f;
						else {
							k=Math.abs(k+angleFine/180);
							if(k>1.0){
								k=2.0f-k+0.1f;
							}else{
								k=k+0.1f;
							}
						}
					} else {
						if(atanF>=0){
							k=Math.abs(k-angleFine/180);
							if(k>1.0){
								k=2.0f-k+0.1f;
							}else{
								k=k+0.1f;
							}
						}
						else {
							k=Math.abs(k+angleFine/180)+0.1f;
						} 
					}
					k_new = k;
					dk = k_new - k_old;

					frame = (int) (Math.abs(mLastBrushPointX - x) + Math.abs(mLastBrushPointY - y));

					step = (0.5 / frame) * 5.0;
					if (step > 0.25) {
						step = 0.24;
						if (dk > 0) {
							dk = 0.03f;
						} else {
							dk = -0.03f;
						}
					} else {
						if (Math.abs(frame / dk) > 140) {
							dk = (float) (dk * step);
						} else {
							if (dk > 0) {
								dk = 0.03f;
							} else {
								dk = -0.03f;
							}
						}
					}
					for (float t = 0; t < 0.5; t += step) {

						bx = (1 - t) * (1 - t) * mOldBrushPointX + 2 * t
								* (1 - t) * mLastBrushPointX + t * t * x;

						by = (1 - t) * (1 - t) * mOldBrushPointY + 2 * t
								* (1 - t) * mLastBrushPointY + t * t * y;
						k_old = k_old + dk;

						mBrush.setStrokeWidth((pen_size / 2) * k_old);
						mCanvas.drawLine(kx, ky, bx, by, mBrush);
						kx = bx;
						ky = by;
					}
					mOldBrushPointX = bx;
					mOldBrushPointY = by;
				} else {
					mBrush.setStrokeWidth((float) (pen_size * 0.1));
				}
				mLastBrushPointX = x;
				mLastBrushPointY = y;
			}

			if (mOldBrushPointX < 0) {
				mOldBrushPointX = mLastBrushPointX;
				mOldBrushPointY = mLastBrushPointY;
				
			}
			mLastBrushPointX = x;
			mLastBrushPointY = y;
			break;
		// CLEAR makes the covered pixels transparent; the first touch stamps a dot of diameter
		// pen_size, and later calls join points with round-capped lines.
		case MODE_PEN_ERASER:
			mEraser.setStrokeWidth(pen_size);
			mEraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			if (mLastBrushPointX > 0) {
				if (mLastBrushPointX-x == 0 && mLastBrushPointY - y == 0)
					break;

				mCanvas.drawLine(x, y, mLastBrushPointX, mLastBrushPointY, mEraser);
			} else {
				mCanvas.drawCircle(x, y, pen_size * 0.5f, mEraser);
			}

			mLastBrushPointX = x;
			mLastBrushPointY = y;

			break;
		}
		
	}
	
	
	/**
	 * With hard set, the bitmap is wiped to transparent first; a new Zoom replaces the old one, so
	 * callers must fetch getZoom again afterwards.
	 */
	public void setBitmap(boolean hard){
		if (hard){	
			currentState.getMainBitmap().eraseColor(Color.argb(0,255,255,255));
		}
		canvas=new Canvas(currentState.getMainBitmap());
		mCanvas=new Canvas(currentState.getMainBitmap());
		
		bitmapWidth = currentState.getMainBitmap().getWidth();
		bitmapHeight = currentState.getMainBitmap().getHeight();
		
		zoom = new Zoom(bitmapWidth, bitmapHeight, BackCanvas.screenWidth, BackCanvas.screenHeight);
	}

	/**
	 * Overwrites slot 1 with the result without shifting the older slots.
	 */
	public void restoreBitmap(Bitmap bitmap, Matrix matrix) {//Восстанавливаем или рисуем на основном холсте из какого-то битмапа с матрицей
		mCanvas.drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
		mState.undoBuffer1 = saveBuffer();
	}
	public void restoreBitmap(Bitmap bitmap) {
		mCanvas.drawBitmap(bitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
		mState.undoBuffer1 = saveBuffer();
	}
	
	public Zoom getZoom(){
		return zoom;
	}
	
	/**
	 * Shifts the history before taking the snapshot, so undo can bring back the picture from
	 * before the clear.
	 */
	public void clearBitmap(){

		currentState.getMainBitmap().eraseColor(Color.argb(0,255,255,255));
		mState.undoBuffer4 = mState.undoBuffer3;
		mState.undoBuffer3 = mState.undoBuffer2;
		mState.undoBuffer2 = mState.undoBuffer1;
		mState.undoBuffer1 = saveBuffer();
	}
	
	/**
	 * With transparency set, the live main bitmap itself is returned. Otherwise a new bitmap,
	 * sized to the photo when there is one, gets the background and then the strokes drawn at the
	 * origin with no paint.
	 */
	public Bitmap getBitmap(){
		Bitmap result;
		Bitmap mBitmap = currentState.getMainBitmap();
		Bitmap bitmapMyPhoto;
		
		if(currentState.getTransparency()){
			result=mBitmap;
		}else{	
			
			if (currentState.getMyPhotoBoolean()){
				bitmapMyPhoto = currentState.getBackgroundBitmap();
				result = Bitmap.createBitmap(bitmapMyPhoto.getWidth(), bitmapMyPhoto.getHeight(), Bitmap.Config.ARGB_8888);
			} else {
				result = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
			}
			Canvas canvas = new Canvas(result);
			
			Paint paint=new Paint(currentState.getBackgroundPaint());
			paint.setFilterBitmap(false);
			paint.setStyle(Paint.Style.FILL);
			if (!currentState.getMyPhotoBoolean()) {
				canvas.drawRect(0, 0, mBitmap.getWidth(), mBitmap.getHeight(),
						paint);
			} else {
				canvas.drawBitmap(currentState.getBackgroundBitmap(),
						0, 0, currentState.getBackgroundPaint());
			}
			
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			canvas.drawBitmap(mBitmap, 0, 0, null);
		}
		
		return result;
	}

	public void on() {
		mIsActive = true;
	}

	public void off() {
		mIsActive = false;
	}

	public void freeze() {
		mStatus = SLEEP;
	}

	public void activate() {
		mStatus = READY;
	}

	public void setup() {
		mStatus = SETUP;
	}

	public boolean isFreeze() {
		return mStatus == SLEEP;
	}

	public boolean isSetup() {
		return mStatus == SETUP;
	}

	public boolean isReady() {
		return mStatus == READY;
	}

	public boolean isRun() {
		return mIsActive;
	}

	/**
	 * True whenever slot 1 holds a snapshot, which is the case after any finished stroke, restore,
	 * clear or undo until clearBuffer.
	 */
	public boolean save_exit() {// Проверяем необходимость сохранения изображения
		if (mState.undoBuffer1 != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * With no older state, the current pixels are re-snapshotted and the older slots emptied.
	 * Otherwise slot 2 is copied back into the bitmap and every slot moves up one place, so a full
	 * history allows three undo steps.
	 */
	public void undo() {
		if (mState.undoBuffer2 == null) {

			mState.undoBuffer1=saveBuffer();

			mState.undoBuffer2 = null;
			mState.undoBuffer3 = null;
			mState.undoBuffer4 = null;
		} else {
			restoreBuffer(mState.undoBuffer2);
			mState.undoBuffer1 = mState.undoBuffer2;
			mState.undoBuffer2 = mState.undoBuffer3;
			mState.undoBuffer3 = mState.undoBuffer4;
			mState.undoBuffer4 = null;
		}
		
		mState.isUndo = true;
	}

	public void setState(PainterThread.State state) {
		mState = state;
	}

	/**
	 * Slot 1 is the newest snapshot and slot 4 the oldest; each slot holds a raw pixel copy from
	 * saveBuffer.
	 */
	public static class State {
		public byte[] undoBuffer1 = null;
		public byte[] undoBuffer2 = null;
		public byte[] undoBuffer3 = null;
		public byte[] undoBuffer4 = null;
		public boolean isUndo = false;
	}
	
	/**
	 * Polls every 100 ms, because the main bitmap may be created after the thread starts.
	 */
	private void waitForBitmap() {	
		while(currentState.getMainBitmap() == null) {
			try {
				sleep(100);
			} catch (InterruptedException e) {			
				e.printStackTrace();
			}
		}	
	}
	/**
	 * Sized as rowBytes × height, so the array holds the raw pixels in the bitmap's own config,
	 * row padding included.
	 */
	private byte[] saveBuffer() {//Метод для сохранения изображения
		byte [] byteArray = new byte[currentState.getMainBitmap().getRowBytes() * currentState.getMainBitmap().getHeight()];
		ByteBuffer buffer = ByteBuffer.wrap(byteArray);
		currentState.getMainBitmap().copyPixelsToBuffer(buffer);
		return byteArray;
	}

	/**
	 * Expects a buffer taken from a bitmap of the same size and config as the current main bitmap.
	 */
	private void restoreBuffer(byte[] source) {//Метод для вызова недавно сохраненного изображения
		ByteBuffer buffer = ByteBuffer.wrap(source);
		currentState.getMainBitmap().copyPixelsFromBuffer(buffer);
	}
	
	/**
	 * Drops the whole history, after which save_exit reports false.
	 */
	public void clearBuffer(){
		this.mState.undoBuffer1 = null;
		this.mState.undoBuffer2 = null;
		this.mState.undoBuffer3 = null;
		this.mState.undoBuffer4 = null;
	}
	
	/**
	 * Returns colorShadow when it is non-zero, and otherwise the brush colour.
	 */
	public int getColorShadow(){
		if(colorShadow!=0){ 
			return colorShadow;
		}
		else {return mBrush.getColor();}
	}
	
	public int getPenSize(){
		return pen_size;
	}
	
	/**
	 * With a shadow the size is capped at 80, and the nib offsets and stroke width are recomputed
	 * to match.
	 */
	public void setShadowBrush(float radius,float dx,float dy,int color){
		mBrush.setShadowLayer(radius,dx,dy,color);
		if(pen_size > 80){//С тенью размер кисти не больше 80
			pen_size=80;
			pen_sizeX=(float) (pen_size * Math.cos(anglePen));
			pen_sizeY=(float) (pen_size * Math.sin(anglePen));
			mBrush.setStrokeWidth(pen_size);	
		}
		
	}

}
