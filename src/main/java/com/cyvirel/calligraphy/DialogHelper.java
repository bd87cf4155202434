/*
 * Builds every dialog MainActivity shows, choosing the content by a numeric id and wiring each
 * button back into the activity's settings, the canvas thread or store pages. Colour, paper and
 * carousel state live in fields of the helper. One instance therefore keeps them between showings,
 * and each dialog's listeners read them when clicked rather than when built. Some dialogs open
 * others: More in the pen picker leads to the slider picker or a promotion, and a promotion offers
 * the feature carousel. Every createDialog call returns a fresh dialog that is not yet shown, and
 * the caller must show it.
 */
package com.cyvirel.calligraphy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.ColorInt;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.larswerkman.lobsterpicker.LobsterPicker;
import com.larswerkman.lobsterpicker.OnColorListener;
import com.larswerkman.lobsterpicker.sliders.LobsterOpacitySlider;
import com.larswerkman.lobsterpicker.sliders.LobsterShadeSlider;

import util.Prefs;

/**
 * Builds the app's dialogs for MainActivity by numeric id. The fields below outlive any single
 * dialog, so choices and slider positions carry over from one showing to the next.
 */
public class DialogHelper {

	/**
	 * The activity that hosts every dialog built by createDialog and receives their results.
	 */
	MainActivity main;
	public DialogHelper(MainActivity activity)
	{
		main = activity;
	}
	
	/**
	 * Page index for the feature carousels in dialogs 4 and 9. Both dialogs share it, and each
	 * resets it to page 0 when built.
	 */
	int newfun = 0;
	/**
	 * Paper choice: 0, 1 or 2.
	 */
	int check = 1;
	/**
	 * Reassigned on each build of dialog 6. The OK handler reads the field when clicked, so it
	 * acts on the most recently built picker.
	 */
	LobsterPicker lobsterPicker = null;
	/**
	 * Works the same way for the background picker of dialog 7.
	 */
	LobsterPicker lobsterPicker2 = null;
	
	/**
	 * Last colour reported by the pen picker. Each build of dialog 6 resets it to the pen colour.
	 */
	int pickedColor = 1;
	
	int h = 200;
	
	/**
	 * Channels for the slider picker, always in 0..255.
	 */
	int r = 100;
	int g = 100;
	int b = 100;	
	
	/**
	 * Colour being built by the slider picker.
	 */
	int color = Color.BLACK;
	
	/**
	 * Last colour reported by the background picker. It is reset to the background colour when
	 * dialog 7 is built.
	 */
	int pickedBackColor;
	
	/**
	 * Stays true until the first More press in any pen picker built by this helper.
	 */
	boolean newpicker = true;
	
	/**
	 * Returns a new dialog for ids 1 to 12 and 14. Any other id returns null.
	 */
	public AlertDialog createDialog (int id)
	{
		// Stays null for ids without a branch.
		AlertDialog dialog = null;
	
		// Exit prompt. Yes saves with mode 1, which finishes only once the file is written, so a
		// failed save leaves the activity open.
		if (id == 1)
		{
            AlertDialog.Builder adb = new AlertDialog.Builder(main);
            adb.setTitle("Exit");
            adb.setMessage("Do you save?");
            adb.setIcon(android.R.drawable.ic_dialog_info);
            adb.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {          
                         public void onClick(DialogInterface dialog, int which) { 
                         // Yes saves through main.exportDrawing(1). No clears the last picture and
                         // resets both colours before finishing.
                         main.exportDrawing(1);
                         }});
            adb.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {              
                             public void onClick(DialogInterface dialog, int which) { 
                            	 main.getPainterSettings().setLastpicture(null);
                            	 main.getPainterSettings().setColorBackground(Color.WHITE);
                            	 main.getPainterSettings().setColorPen(Color.BLACK);
                            	 main.finish();
                           }});
            dialog = adb.create();
		}
		else if (id == 3)
		{
            // Asked before rotating. As with dialog 1, a failed save shows Not saved and the
            // rotation does not happen.
            AlertDialog.Builder adb = new AlertDialog.Builder(main);
            adb.setTitle("Exit");
            adb.setMessage("Do you save?");
            adb.setIcon(android.R.drawable.ic_dialog_info);
            adb.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {          
                         public void onClick(DialogInterface dialog, int which) { 
                             // This matches dialog 1, except that it saves with 4 and No rotates
                             // the screen instead of finishing.
                             main.exportDrawing(4);
                         }});
            adb.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {              
                             public void onClick(DialogInterface dialog, int which) { 
                            	 main.getPainterSettings().setLastpicture(null);
                            	 main.getPainterSettings().setColorBackground(Color.WHITE);
                            	 // Unlike dialog 1, the pen colour is kept here.
                            	 main.toggleOrientation();
                           }});
            dialog = adb.create();
		}
		else if (id == 2)
		{
            AlertDialog.Builder adb = new AlertDialog.Builder(main);
            adb.setTitle("Calligrapher");
            adb.setMessage("Do you like this app?");
            adb.setIcon(R.drawable.ic_launcher);
            adb.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {          
                         public void onClick(DialogInterface dialog, int which) { 
                        	Intent intent2 = new Intent(Intent.ACTION_VIEW);
                        	// Opens this app's own store listing through the market scheme.
                        	intent2.setData(Uri.parse("market://details?id=com.cyvirel.calligraphy"));
                        	main.startActivity(intent2);
                        	// Both answers store a rate of 5. Yes also opens the store page.
                        	main.getPainterSettings().setRate(5);
                         }});
            adb.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {              
                             public void onClick(DialogInterface dialog, int which) { 
                            	 main.getPainterSettings().setRate(5);
                           }});
            dialog = adb.create();            
		}
		else if (id == 4)
		{
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(main);
			LayoutInflater inflater = main.getLayoutInflater();
			// Uses the same layout as dialog 9, with its own images and four pages.
			View dialogView=inflater.inflate(R.layout.new_capabilities7,null);
			dialogBuilder.setView(dialogView);
			final ImageView imgnewfun = dialogView.findViewById(R.id.imgnewfun);
			newfun = 0;
			Button btnback = dialogView.findViewById(R.id.btnback);
			Button btnnext = dialogView.findViewById(R.id.btnnext);						
			btnnext.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					// Steps forward through pages 0..3 and wraps from 3 back to 0.
					newfun++;
					if (newfun > 3)
						newfun = 0;
					switch (newfun)
					{
					case 0:
						imgnewfun.setImageResource(R.drawable.hide_show640);
						break;
					case 1:
						imgnewfun.setImageResource(R.drawable.shadow640);
						break;
					case 2:
						imgnewfun.setImageResource(R.drawable.shadowdialog640);
						break;
					case 3:
						// Case 3 falls into default, which only breaks, so the missing break
						// changes nothing.
						imgnewfun.setImageResource(R.drawable.orienation640);
					default:
						break;
					}
				}
			});
			
			btnback.setOnClickListener(new View.OnClickListener(){

				public void onClick(View v) {
					// Steps back through the same pages and wraps from 0 to 3.
					newfun--;
					if (newfun < 0)
						newfun = 3;
					switch (newfun)
					{
					case 0:
						imgnewfun.setImageResource(R.drawable.hide_show640);
						break;
					case 1:
						imgnewfun.setImageResource(R.drawable.shadow640);
						break;
					case 2:
						imgnewfun.setImageResource(R.drawable.shadowdialog640);
						break;
					case 3:
						imgnewfun.setImageResource(R.drawable.orienation640);
					default:
						break;
					}										
				}
				
			});
			
			// A null listener simply closes the dialog.
			dialogBuilder.setPositiveButton(android.R.string.ok, null);
			dialog=dialogBuilder.create();
		}
		else if (id == 5)
		{
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(main);
			LayoutInflater inflater = main.getLayoutInflater();
			View dialogView=inflater.inflate(R.layout.dialog_about,null);
			dialogBuilder.setView(dialogView);
			
            // If the package info cannot be read, the version text stays as the layout defines it.
            try {
				// Reads this app's own package info to get its versionName.
				PackageInfo pInfo = main.getPackageManager().getPackageInfo(main.getPackageName(), PackageManager.GET_META_DATA);
		        TextView version = dialogView.findViewById(R.id.version);
		        // The version name fills the app_version format string.
		        version.setText(main.getString(R.string.app_version,pInfo.versionName));
			} catch (Exception e1) {
			}
			// Cancelable, so the back key also closes it.
			dialogBuilder.setCancelable(true);
			dialogBuilder.setPositiveButton(android.R.string.ok, null);
			dialog=dialogBuilder.create();
		}
		else if (id == 8)
		{
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(main);
			LayoutInflater inflater = main.getLayoutInflater();
			View dialogView=inflater.inflate(R.layout.new_paper,null);
			dialogBuilder.setView(dialogView);
            // Any exception here skips the rest of the setup, including the radio listener, but
            // the dialog is still built.
            try {    

            	RadioButton radio0 = dialogView.findViewById(R.id.radio0);
            	// screenWidth and screenHeight are static fields of BackCanvas, read here through
            	// the instance. Math.round of the double product returns a long, so a width of
            	// 1081 x 1.5 = 1621.5 shows as 1622.
            	radio0.setText(Math.round(main.getBackcanvas().screenWidth*1.50)+" x "+Math.round(main.getBackcanvas().screenHeight*1.50));
            	// The 1.5x size is disabled when width + height is over 3500. For example, 1080 +
            	// 1920 = 3000 stays enabled and offers 1620 x 2880.
            	if ((main.getBackcanvas().screenWidth + main.getBackcanvas().screenHeight) > 3500)
            	{            		
            		radio0 = dialogView.findViewById(R.id.radio0);
            		radio0.setEnabled(false);
            	}

            	RadioButton radio1 = dialogView.findViewById(R.id.radio1);
            	// Math.round of an int goes through float and gives back the same int.
            	radio1.setText(Math.round(main.getBackcanvas().screenWidth)+" x "+Math.round(main.getBackcanvas().screenHeight));
            	// Integer division runs before the multiply, so a width of 1081 gives 270 * 3 =
            	// 810 and the remainder is dropped.
            	RadioButton radio2 = dialogView.findViewById(R.id.radio2);
            	// Three-quarter size. A width of 1080 gives 810.
            	radio2.setText(Math.round(main.getBackcanvas().screenWidth/4*3)+" x "+Math.round(main.getBackcanvas().screenHeight/4*3));
            	
            	// Preview picture that follows the chosen radio.
            	final ImageView imgpaper = dialogView.findViewById(R.id.imgpaper);
            	
            	 // check is a field that starts at 1, so Create uses the last radio picked in any
            	 // showing, or 1 if none was picked.
            	 RadioGroup rg = dialogView.findViewById(R.id.radioGroup1);
            	 // Only a change of radio updates check. Reopening the dialog without touching the
            	 // radios keeps the value from before.
            	 rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

                     public void onCheckedChanged(RadioGroup group, int checkedId) {
                         switch(checkedId){
                             case R.id.radio0:
                                 check=0;
                                 imgpaper.setImageResource(R.drawable.paper0);
                                 break;
                             case R.id.radio1:
                                 check=1;
                                 imgpaper.setImageResource(R.drawable.paper1);
                                 break;
                                case R.id.radio2:
                                 check=2;
                                 imgpaper.setImageResource(R.drawable.paper2);
                                 break;
                             default:
                                 break;
                             }
                         }
                     });
            	
            	
			} catch (Exception e1) {
			}
			
			dialogBuilder.setCancelable(true);
			// main.newPapers receives 0, 1 or 2, matching radio0, radio1 and radio2.
			dialogBuilder.setPositiveButton(R.string.create, new DialogInterface.OnClickListener() {          
		         public void onClick(DialogInterface dialog, int which) { 
		             main.newPapers(check);
		         }});
			// Cancel just closes, leaving check as the radios last set it.
			dialogBuilder.setNegativeButton(android.R.string.cancel, null);
			dialog=dialogBuilder.create();
		}		
		else if (id == 6)
		{

			// Pen colour picker.
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(main);
			LayoutInflater inflater = main.getLayoutInflater();
			View dialogView=inflater.inflate(R.layout.color_picker,null);
			// The picker view is drawn in a software layer.
			dialogView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			dialogBuilder.setView(dialogView);
            try {    
            	// The picker is kept in a field because the OK handler calls setHistory on it
            	// after the dialog is built.
            	lobsterPicker = dialogView.findViewById(R.id.lobsterpicker);
            	// The shade and opacity sliders sit in the same layout and are linked to the
            	// picker as decorators below.
            	LobsterShadeSlider shadeSlider = dialogView.findViewById(R.id.shadeslider);
            	LobsterOpacitySlider opacitySlider = dialogView.findViewById(R.id.opacityslider);

            	// The listener only records the colour. Nothing is applied until OK.
            	lobsterPicker.addOnColorListener(new OnColorListener(){

					public void onColorChanged(@ColorInt int color) {
						pickedColor = color;
					}

					public void onColorSelected(@ColorInt int color) {
						pickedColor = color;
					}                            	
                });
            	
	       lobsterPicker.addDecorator(shadeSlider);
	       lobsterPicker.addDecorator(opacitySlider);
           // History lets the picker show an earlier colour. It is seeded below and updated on
           // each OK.
           lobsterPicker.setColorHistoryEnabled(true);
           // Seeds the picker history with the colour the drawing thread currently uses.
           lobsterPicker.setHistory(main.getBackcanvas().getThread().getColor());
           
			} catch (Exception e1) {
			}
            // Until a colour is picked, OK keeps the pen colour.
            pickedColor = main.getPainterSettings().getColorPen();
	       // Cancel closes without touching the pen colour. The pickedColor reset just above runs
	       // after the try, so it happens even when picker setup failed.
	       dialogBuilder.setNegativeButton(R.string.cancel, null);
           dialogBuilder.setNeutralButton(R.string.more, new DialogInterface.OnClickListener() {              
                public void onClick(DialogInterface dialog, int which) {
                	// newpicker is a field, so only the first More press on this instance opens
                	// the slider picker (10). Every later press opens dialog 11.
                	if (newpicker)
                	{
                		newpicker = false;
                		// Each press builds and shows a new dialog on top of this one.
                		createDialog(10).show();
                	}
                	else
                	{
                		createDialog(11).show();
                	}
              }});
			// Flattens the picked colour onto white so the pen always gets an opaque colour. i is
			// the share of white: i = 1 - a/255. With a = 128 and r = 0, i is about 0.498 and rr
			// is about 127. With a = 255 the colour is unchanged; with a = 0 it becomes pure
			// white.
			dialogBuilder.setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener() {                              
                      public void onClick(DialogInterface dialog, int which) {
                              // pickedColor holds the last picker callback of this showing, or
                              // else the pen colour.
                              lobsterPicker.setHistory(pickedColor);
                              // The channels are unpacked from the ARGB int, each in 0..255.
                              int a = Color.alpha(pickedColor);
                              int r = Color.red(pickedColor);
                              int g= Color.green(pickedColor);
                              int b= Color.blue(pickedColor);
                             float i = 1.0f-(a/255.0f);
                             
                             int rr= (int)(r+(255-r)*i);
                             int gg= (int)(g+(255-g)*i);
                             int bb= (int)(b+(255-b)*i);
                             
                             // Forced to full alpha after flattening.
                             int color = Color.argb (255, rr, gg, bb);
                             // The flattened colour goes both to the drawing thread and to the
                             // stored pen colour.
                             main.getBackcanvas().getThread().setPresetCol(color);
                             main.getPainterSettings().setColorPen(color);
                      }                                                             
			});                           
			dialog=dialogBuilder.create();			
		}		
		else if (id == 7)
		{
			
			// Background colour picker, built on the same layout as the pen picker.
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(main);
			LayoutInflater inflater = main.getLayoutInflater();
			View dialogView=inflater.inflate(R.layout.color_picker,null);
			dialogView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			dialogBuilder.setView(dialogView);
            try {    
            	lobsterPicker2 = dialogView.findViewById(R.id.lobsterpicker);
            	LobsterShadeSlider shadeSlider1 = dialogView.findViewById(R.id.shadeslider);
            	LobsterOpacitySlider opacitySlider1 = dialogView.findViewById(R.id.opacityslider);
            	
            	lobsterPicker2.addDecorator(shadeSlider1);
            	lobsterPicker2.addDecorator(opacitySlider1);
            	lobsterPicker2.setColorHistoryEnabled(true);
            	// History starts at white here, while the pen picker starts from the thread's
            	// colour.
            	lobsterPicker2.setHistory(Color.WHITE);
            
            	lobsterPicker2.addOnColorListener(new OnColorListener(){
					public void onColorChanged(@ColorInt int color) {
						pickedBackColor = color;
					}

					public void onColorSelected(@ColorInt int color) {
						pickedBackColor = color;
					}
                   });
            	
			} catch (Exception e1) {
			}	                       
            // Runs after the try, so OK without any pick re-applies the stored background colour.
            pickedBackColor = main.getPainterSettings().getColorBackground();
            dialogBuilder.setNegativeButton(R.string.cancel, null);
			// This uses the same flatten-onto-white rule as the pen picker. Until a colour is
			// picked, pickedBackColor holds the background colour.
			dialogBuilder.setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener() {                              
                        public void onClick(DialogInterface dialog, int which) {
                                lobsterPicker2.setHistory(pickedBackColor);
                                int a = Color.alpha(pickedBackColor);
                                int r = Color.red(pickedBackColor);
                                int g= Color.green(pickedBackColor);
                                int b= Color.blue(pickedBackColor);
                                float i = 1.0f-(a/255.0f);
                            
                                int rr= (int)(r+(255-r)*i);
                                int gg= (int)(g+(255-g)*i);
                                int bb= (int)(b+(255-b)*i);
                                
                                int color = Color.argb (255, rr, gg, bb);
                                // The flattened colour goes to the canvas state as the texture
                                // colour and to the stored settings.
                                main.getBackcanvas().currentState.setTextureColor(color);
                                main.getPainterSettings().setColorBackground(color);
                                
                                // The black test uses the raw channels from before flattening. A
                                // fully transparent black therefore still takes the first branch,
                                // even though the background it sets is white.
                                int col;
                                if (r == 0 && g == 0 && b== 0)
                                {
                                	// For black, the inverse rule would give white. This branch
                                	// uses a fixed tint at alpha 120 instead.
                                	col = Color.argb(120, 0xff, 20,0);
                                }
                                else
                                {
                                	// Otherwise the layout tint is the inverse of the flattened
                                	// background at alpha 130. For example, a background of
                                	// (200,100,50) gives the tint (130, 55,155,205).
                                	r = Color.red(color);
                                    g= Color.green(color);
                                    b= Color.blue(color);                                	
                                    col = Color.argb(130, 255-r, 255-g, 255-b);
                                }                                
                                // Panel 0 receives the tint.
                                main.setPanelColor(0,col);                                
                        }
			});
			dialog=dialogBuilder.create();
		}
		else if (id == 9)
		{
			
			// Feature carousel for the other app, opened from dialog 12 or directly by id.
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(main);
			LayoutInflater inflater = main.getLayoutInflater();
			View dialogView=inflater.inflate(R.layout.new_capabilities7,null);
			dialogBuilder.setView(dialogView);
	        
			TextView title = dialogView.findViewById(R.id.title);			
			// Replaces the layout's title, which dialog 4 leaves as the layout defines it.
			title.setText("Calligrapher Pro");
			
			final ImageView imgnewfun = dialogView.findViewById(R.id.imgnewfun);
			// The first image is page 0.
			imgnewfun.setImageResource(R.drawable.newpen640);
			newfun = 0;

			Button btnback = dialogView.findViewById(R.id.btnback);
			Button btnnext = dialogView.findViewById(R.id.btnnext);						
			btnnext.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					// This carousel has pages 0..8 and wraps past either end.
					newfun++;
					if (newfun > 8)
						newfun = 0;
					switch (newfun)
					{
					case 0:
						imgnewfun.setImageResource(R.drawable.newpen640);
						break;
					case 1:
						imgnewfun.setImageResource(R.drawable.texturesize640);
						break;
					case 2:
						imgnewfun.setImageResource(R.drawable.textutemin640);
						break;
					case 3:
						imgnewfun.setImageResource(R.drawable.textutemax640);
						break;
					case 4:
						imgnewfun.setImageResource(R.drawable.smoothingyes640);
						break;
					case 5:
						imgnewfun.setImageResource(R.drawable.smoothingno640);
						break;
					case 6:
						imgnewfun.setImageResource(R.drawable.selectsize640);
						break;
					case 7:
						imgnewfun.setImageResource(R.drawable.newpicker);
						break;
					case 8:
						// Falls into default, which only breaks.
						imgnewfun.setImageResource(R.drawable.shadow640);
					default:
						break;
					}
				}
			});
			
			btnback.setOnClickListener(new View.OnClickListener(){

				public void onClick(View v) {
					// Steps back, wrapping from 0 to 8.
					newfun--;
					if (newfun < 0)
						newfun = 8;
					switch (newfun)
					{
					case 0:
						imgnewfun.setImageResource(R.drawable.newpen640);
						break;
					case 1:
						imgnewfun.setImageResource(R.drawable.texturesize640);
						break;
					case 2:
						imgnewfun.setImageResource(R.drawable.textutemin640);
						break;
					case 3:
						imgnewfun.setImageResource(R.drawable.textutemax640);
						break;
					case 4:
						imgnewfun.setImageResource(R.drawable.smoothingyes640);
						break;
					case 5:
						imgnewfun.setImageResource(R.drawable.smoothingno640);
						break;
					case 6:
						imgnewfun.setImageResource(R.drawable.selectsize640);
						break;
					case 7:
						imgnewfun.setImageResource(R.drawable.newpicker);
						break;
					case 8:
						imgnewfun.setImageResource(R.drawable.shadow640);
					default:
						break;
					}										
				}
				
			});
			
			dialogBuilder.setPositiveButton(R.string.more,new DialogInterface.OnClickListener() {                              
                public void onClick(DialogInterface dialog, int which) {
                	// The click is reported to main before the store page opens.
                	main.trackPromo("CalligrapherPro");
                	Intent intent2 = new Intent(Intent.ACTION_VIEW);
                	intent2.setData(Uri.parse("market://details?id=com.cyvirel.calligrapherpro"));
                	main.startActivity(intent2);
                }
			});		
			
			
			dialog=dialogBuilder.create();
		}		
		else if (id == 10)
		{
			// Slider colour picker, opened by the first More press in dialog 6.
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(main);
			LayoutInflater inflater = main.getLayoutInflater();
			View dialogView=inflater.inflate(R.layout.mycolor_picker,null);
			dialogBuilder.setView(dialogView);
			
			// Channels are taken from the current pen colour, and its alpha is dropped. Color.rgb
			// below always produces an opaque colour.
			color = main.getPainterSettings().getColorPen();
			r = Color.red(color);
			g = Color.green(color);
			b = Color.blue(color);
			
			final TextView tvr = dialogView.findViewById(R.id.tvr);
			final TextView tvg = dialogView.findViewById(R.id.tvg);
			final TextView tvb = dialogView.findViewById(R.id.tvb);
			SeekBar seekBarR = dialogView.findViewById(R.id.seekBarR);
			SeekBar seekBarG = dialogView.findViewById(R.id.seekBarG);
			SeekBar seekBarB = dialogView.findViewById(R.id.seekBarB);
			final FrameLayout fr = dialogView.findViewById(R.id.frameLayout1);
			// The frame previews the colour, and each slider refreshes it.
			fr.setBackgroundColor(color);
			tvr.setText(""+r);
			tvg.setText(""+g);
			tvb.setText(""+b);

			// Each slider covers one 0..255 channel.
			seekBarR.setMax(255);
			seekBarG.setMax(255);
			seekBarB.setMax(255);
			
			// Progress is set before the listeners are attached, so these calls do not overwrite
			// color.
			seekBarR.setProgress(r);
			seekBarG.setProgress(g);
			seekBarB.setProgress(b);
			
			seekBarR.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
			{

				public void onStopTrackingTouch(SeekBar seekBar) {
					
				}
				public void onStartTrackingTouch(SeekBar seekBar) {
										
				}
				// Each slider rebuilds color from all three fields, so r, g and b must stay in
				// step with the sliders.
				public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
					r = progress;
					tvr.setText(""+progress);
                	color = Color.rgb(r, g, b);
                	fr.setBackgroundColor(color);
				}        		
        	});
			
			seekBarG.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
			{

				public void onStopTrackingTouch(SeekBar seekBar) {
					
				}
				public void onStartTrackingTouch(SeekBar seekBar) {
										
				}
				public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
					g = progress;
					tvg.setText(""+progress);
                	color = Color.rgb(r, g, b);
                	fr.setBackgroundColor(color);
				}
        	});
			
			seekBarB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
			{

				public void onStopTrackingTouch(SeekBar seekBar) {
					
				}
				public void onStartTrackingTouch(SeekBar seekBar) {
										
				}
				public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
					b = progress;
					tvb.setText(""+progress);
                	color = Color.rgb(r, g, b);
                	fr.setBackgroundColor(color);
				}        		
        	});

			// OK applies color to both the drawing thread and the saved settings. Cancel leaves
			// the fields changed but applies nothing.
			dialogBuilder.setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {                              
                public void onClick(DialogInterface dialog, int which) {
                	// color holds whatever the sliders last built, or the pen colour if no slider
                	// moved.
                	main.getBackcanvas().getThread().setPresetCol(color);
                	main.getPainterSettings().setColorPen(color);
                }
			});                
			dialogBuilder.setNegativeButton(R.string.cancel, null);
			
			dialog=dialogBuilder.create();
		}		
		else if (id == 11)
		{
			// Promotion shown for the second and later More presses. Download reports the click
			// and opens the other app's store page.
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(main);
			LayoutInflater inflater = main.getLayoutInflater();
			View dialogView=inflater.inflate(R.layout.new_color_picker,null);
			dialogBuilder.setView(dialogView);
			dialogBuilder.setPositiveButton(R.string.download,new DialogInterface.OnClickListener() {                              
                public void onClick(DialogInterface dialog, int which) {
                	main.trackPromo("CalligrapherPro");
                	Intent intent2 = new Intent(Intent.ACTION_VIEW);
                	intent2.setData(Uri.parse("market://details?id=com.cyvirel.calligrapherpro"));
                	main.startActivity(intent2);
                }
			});                
			dialogBuilder.setNegativeButton(R.string.cancel, null);
			dialog=dialogBuilder.create();			
		}
		else if (id == 12)
		{
			// Promotion with three choices: Download, the carousel, or Cancel on the neutral
			// button.
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(main);
			LayoutInflater inflater = main.getLayoutInflater();
			View dialogView=inflater.inflate(R.layout.dialog_calligrapherpro,null);
			dialogBuilder.setView(dialogView);
			dialogBuilder.setPositiveButton(R.string.download,new DialogInterface.OnClickListener() {                              
                public void onClick(DialogInterface dialog, int which) {
                	main.trackPromo("CalligrapherPro");
                	Intent intent2 = new Intent(Intent.ACTION_VIEW);
                	intent2.setData(Uri.parse("market://details?id=com.cyvirel.calligrapherpro"));
                	main.startActivity(intent2);
                }
			});
			dialogBuilder.setNegativeButton("What's New", new DialogInterface.OnClickListener() {                              
			    @Override
			    public void onClick(DialogInterface dialog, int which) {
			    	// Opens the carousel dialog (9) instead of downloading.
			    	createDialog(9).show();
			    }
			});			
			// Cancel sits on the neutral button because the negative slot holds What's New.
			dialogBuilder.setNeutralButton(R.string.cancel, null);
			dialog=dialogBuilder.create();
		}
		else if (id == 14)
		{
			// Welcome dialog with usage hints.
			AlertDialog.Builder adb = new AlertDialog.Builder(main);
			adb.setTitle("Welcome");
			adb.setMessage("Pick a pen on the left and draw with one finger. Two fingers zoom and move the paper.");
			adb.setPositiveButton(R.string.ok, null);
			dialog = adb.create();
			// Once shown, the welcome does not open again by itself.
			dialog.setOnShowListener(new DialogInterface.OnShowListener() {
				public void onShow(DialogInterface d) {
					Prefs.setWelcomeShown(main, true);
				}
			});
		}
		
		// The caller gets null for any id without a branch, such as 13, and must check before
		// showing.
		return dialog;
	}		
	
	/**
	 * A message sent with the launch intent. The notes, when there are any, follow the message.
	 */
	public AlertDialog createMessageDialog(String title, String mess, String notes)
	{
		// notes must not be null, because equals is called on it. Empty notes show only the
		// message; otherwise a blank line separates the two.
		AlertDialog.Builder adb = new AlertDialog.Builder(main);
		adb.setTitle(title);
		adb.setMessage(notes.equals("") ? mess : mess + "\n\n" + notes);
		adb.setPositiveButton(R.string.ok, null);
		return adb.create();
	}
	
	/**
	 * Asks a yes/no question; yes runs onYes.
	 */
	public void showConfirmDialog(Activity activity, int titleRes, int messageRes, final Runnable onYes)
	{
		// Built on the activity passed in rather than main and shown at once. Nothing is returned,
		// so the dialog cannot be dismissed from here.
		AlertDialog.Builder adb = new AlertDialog.Builder(activity);
		adb.setTitle(titleRes);
		adb.setMessage(messageRes);
		adb.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				onYes.run();
			}});
		adb.setNegativeButton(R.string.no, null);
		adb.show();
	}
	
	/**
	 * Static, so it needs no helper instance. The text comes from the help string resource, and
	 * the dialog shows at once.
	 */
	public static void showHelp(Activity activity)
	{
		AlertDialog.Builder adb = new AlertDialog.Builder(activity);
		adb.setTitle("Help");
		adb.setMessage(R.string.help);
		adb.setPositiveButton(R.string.ok, null);
		adb.show();
	}
}
