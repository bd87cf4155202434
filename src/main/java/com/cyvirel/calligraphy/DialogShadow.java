/*
 * Builds the brush-shadow dialog: a LineView preview driven by an angle bar (0–360), a size bar
 * (0–50) and a radius bar (0–100), plus a reset button and a button that opens a nested RGB color
 * picker. The fragment's tag is parsed as an integer that decides which bars stay enabled.
 * Starting values come from the activity's pen color and from the drawing thread's shadow color
 * and pen size. On OK, the preview's radius, offsets and color go back to the thread through
 * setShadowBrush. The picker shares the r, g, b and color fields with the fragment, and its OK
 * updates the button, the preview and colorShadow.
 */
package com.cyvirel.calligraphy;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

public class DialogShadow extends DialogFragment implements
DialogInterface.OnClickListener {
	MainActivity main;
	int startdialog;
	int colorShadow;
	 String tag;
	/**
	 * r, g and b are the picker's current channels and color is their composed value; all are
	 * overwritten from the pen color each time the picker opens.
	 */
	int h=200,r=100,g=100,b=100;
	int color=Color.BLACK;
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		main=(MainActivity) getActivity();
		final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(main); 
		// The tag must be a decimal integer, or parseInt throws NumberFormatException.
		startdialog = Integer.parseInt(getTag());
		View dialogView = getActivity().getLayoutInflater().inflate(R.layout.shadow, null);
		dialogBuilder.setView(dialogView);
		dialogBuilder.setPositiveButton(R.string.yes, this);
		dialogBuilder.setNegativeButton(R.string.no, this);
		// This local pen color shadows the color field and is what the reset button restores as
		// the shadow color.
		final int color=main.getPainterSettings().getColorPen();
		 colorShadow=main.getBackcanvas().getThread().getColorShadow();
		 int size=main.getBackcanvas().getThread().getPenSize();
		
		 final TextView tv2=dialogView.findViewById(R.id.tvshadowdialog);
		 final SeekBar seekBarShadowAngle=dialogView.findViewById(R.id.seekBarShadowAngle);
		 final SeekBar seekBarShadowRadius=dialogView.findViewById(R.id.seekBarShadowRadius);
		 final SeekBar seekBarShadowSize=dialogView.findViewById(R.id.seekBarShadowSize);
		 final Button btnresetColor=dialogView.findViewById(R.id.btnresetcolor1);
		 final Button btnShadowColor=dialogView.findViewById(R.id.btnshadowcolor);
		 final LineView lineView=dialogView.findViewById(R.id.lineView);
		 lineView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		 // For example, tag "2" locks only the angle bar, "4" locks angle and radius, and "0" or
		 // "1" leaves all bars enabled and hides the tvshadowdialog text instead.
		 if(startdialog>1)
			 {	 seekBarShadowAngle.setEnabled(false);
			 if(startdialog>3)
			 {
				 seekBarShadowRadius.setEnabled(false);
			 }}
		 else tv2.setVisibility(View.GONE);
		 
		lineView.setParameters(size, color);
		lineView.setColorShadow(colorShadow);
	btnShadowColor.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		createColorPicker(btnShadowColor, lineView).show();
		}
	});
	btnresetColor.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
		// Each setProgress that changes a value fires its listener with fromUser false, so the
		// preview also receives angle, size and radius 0 before lineView.reset().
		lineView.setColorShadow(color);
		seekBarShadowAngle.setProgress(0);
		seekBarShadowSize.setProgress(0);
		seekBarShadowRadius.setProgress(0);
		lineView.reset();
		}
	});
		seekBarShadowAngle.setMax(360);
		seekBarShadowAngle.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				lineView.setAngle(progress);
				
			}
		});
		seekBarShadowSize.setMax(50);
		seekBarShadowSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				lineView.setSize(progress);
			}
		});
		seekBarShadowRadius.setMax(100);
		seekBarShadowRadius.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				lineView.setRadius(progress);
			}
		});
		
		
		 // The builder keeps only the last button set per slot, so this listener replaces the one
		 // registered earlier with the fragment; the negative button below is replaced the same
		 // way.
		 dialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			  	    	   
		        	@Override
		            public void onClick(DialogInterface dialog, int which) {
		            	// Only the preview's state is applied, so a color chosen in the picker
		            	// reaches the brush through lineView.setColorShadow, not through the
		            	// colorShadow field.
		            	main.getBackcanvas().getThread().setShadowBrush(lineView.getRadius(), lineView.getDx(), lineView.getDy(), lineView.getColorShadow());
		            	dialog.dismiss(); 
		            }
		        });
		 dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
		        	@Override
		        public void onClick(DialogInterface dialog, int which) {
		        		dialog.dismiss();
		        	}
		        	});
		  
		 return dialogBuilder.create();
	}
	/**
	 * Opens a dialog with R, G and B bars (0–255) and a swatch; each bar change rebuilds color and
	 * repaints the swatch.
	 */
	public android.app.Dialog createColorPicker(final Button btnShadowColor,final LineView lineView)
	{
		 AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(main);
			View dialogView=main.getLayoutInflater().inflate(R.layout.mycolor_picker, null);
			dialogBuilder.setView(dialogView);
			// Each opening starts from the pen color, not from the last shadow color picked.
			color=main.getPainterSettings().getColorPen();
			r=Color.red(color);
			g=Color.green(color);
			
			b=Color.blue(color);
			
			SeekBar seekBarR = dialogView.findViewById(R.id.seekBarR);
			SeekBar seekBarG = dialogView.findViewById(R.id.seekBarG);
			SeekBar seekBarB = dialogView.findViewById(R.id.seekBarB);
			final FrameLayout fr = dialogView.findViewById(R.id.frameLayout1);
			fr.setBackgroundColor(color);
			
			final TextView tvr = dialogView.findViewById(R.id.tvr);
			final TextView tvg = dialogView.findViewById(R.id.tvg);
			final TextView tvb = dialogView.findViewById(R.id.tvb);
			tvr.setText(""+r);
			tvg.setText(""+g);
			tvb.setText(""+b);
			seekBarR.setMax(255);
			seekBarG.setMax(255);
			seekBarB.setMax(255);
			
			seekBarR.setProgress(r);
			seekBarG.setProgress(g);
			seekBarB.setProgress(b);
			seekBarR.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					
				}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					r=progress;
					tvr.setText(""+progress);
					// Color.rgb always sets alpha to 255; for example r=255, g=0, b=0 gives
					// 0xFFFF0000, so a picked shadow is always opaque.
					color=Color.rgb(r, g, b);
					fr.setBackgroundColor(color);
				}
			});
			seekBarG.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					
				}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					g=progress;
					tvg.setText(""+progress);
					color=Color.rgb(r, g, b);
					fr.setBackgroundColor(color);
				}
			});
			seekBarB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					
				}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					b=progress;
					tvb.setText(""+progress);
					color=Color.rgb(r, g, b);
					fr.setBackgroundColor(color);
				}
			});
			
		dialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
        @Override
            public void onClick(DialogInterface dialog, int which) {
        	btnShadowColor.setBackgroundColor(color);
        	lineView.setColorShadow(color);
        	DialogShadow.this.setColor(DialogShadow.this.color);
         }
        });
    
  // Cancel only closes the picker; r, g, b and color keep the slider values, but the button, the
  // preview and colorShadow are not updated.
  dialogBuilder.setNegativeButton(R.string.cancel, null);
  
 return dialogBuilder.create();
		
	}
	public void setColor(int c)
	{
		colorShadow=c;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		default:
			break;
	}
	
}
	
	
  public void onClick(View v) { dismiss(); }
@Override
  public void onDismiss(DialogInterface dialog) {
	super.onDismiss(dialog);
	
  }

@Override
  public void onCancel(DialogInterface dialog) { 
	  super.onCancel(dialog);
	  
  }
}
