/*
 * Hosts an image-effect editor built around two bitmaps. The source is StaticBmp.startBmp, whose
 * pixels are copied into arr and shown in img. The effect is StaticBmp.endBmp, shown in img2, with
 * its pixels kept in endArr. Every filter thumbnail tap and every seekbar release rebuilds endBmp
 * from arr, so effects never stack, and recycles the previous endBmp first. Touching img2 paints a
 * circle: in original mode it lowers pixel alpha in arr and endBmp, and in effects mode it
 * restores full alpha and the last effect's colours from endArr. A draggable, pinch-resizable
 * caption sits over the image. The done step captures the whole imageHolder as a PNG to save or
 * share. WIDTH, HEIGHT, arr and endArr must all match startBmp's size.
 */
package com.norsalix.coloureffect;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jabistudio.androidjhlabs.filter.ContrastFilter;
import com.jabistudio.androidjhlabs.filter.PosterizeFilter;
import com.jabistudio.androidjhlabs.filter.RGBAdjustFilter;
import com.jabistudio.androidjhlabs.filter.SolarizeFilter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Registered as the click listener of all ten filter thumbnails; onClick picks the effect by view
 * id.
 */
public class ImgActivity extends Activity implements View.OnClickListener{
	
	/**
	 * arr is row-major, with pixel (x, y) at index y*WIDTH+x; it is the input to every full-size
	 * filter and is edited by fillCircle. endArr always holds the pixels of the latest effect, so
	 * fillCircle can restore them.
	 */
	int[] arr,endArr;
	/**
	 * Static and set from startBmp in onCreate; fillCircle and insideImg index arr, endArr and
	 * endBmp with these.
	 */
	static int HEIGHT,WIDTH;
	/**
	 * sx/sy is the raw touch-down point and dx/dy the offset from it. paramLeft/paramTop hold the
	 * caption margins at the start of a drag and are updated on ACTION_UP so the next drag
	 * continues from the new spot.
	 */
	int dx,dy,paramLeft,paramTop,sx,sy;
	Bitmap[] filterImages;
	/**
	 * Thumbnail size: the shorter side is 80 px and the longer side keeps the image's aspect
	 * ratio.
	 */
	static int thumbHEIGHT,thumbWIDTH;
	final static int NUM_OF_FILTERS = 10;
	ImageView img,img2,filterViews[];
	RGBAdjustFilter rgbFilter;
	ContrastFilter cFilter;
	/**
	 * The RGB factors are neutral at 0 and brightness/contrast are neutral at 1; all come from
	 * seekbar progress 50. size is the caption text size, committed when each pinch ends.
	 */
	float rFactor,bFactor,gFactor,contrastValue,brightnessValue,density,size;
	FrameLayout imageHolder;
	EditText captionEditText;
	TextView paintText,effectsText,captionText,doneText,imageText,rate,more;
	TextView radiusText,opacityText;
	LinearLayout paintLayout,captionLayout,doneLayout;
	/**
	 * True during a one-finger drag of the caption; a second pointer clears it so a pinch only
	 * resizes.
	 */
	boolean moveMode;
	SeekBar bar1,bar2,bar3,bar11,bar22,opacityBar,radiusBar;
	Animation anim;
	RelativeLayout conHolder,colHolder;
	ScaleGestureDetector SGD;
	FrameLayout.LayoutParams imgTxtParams;
	/**
	 * Selects fillCircle's branch: true lowers alpha, false restores the effect at full alpha.
	 */
	static boolean ORIGINAL_MODE;
	Paint paint = null;
	CircleView cv;
	ArrayList<Path> pathArray;
	Canvas can;
	Dialog d;
	/**
	 * Alpha byte that fillCircle ANDs into each brushed pixel, so repeated strokes can never raise
	 * alpha; for example 0xFF & 0x02 leaves 0x02. radius is the brush radius in bitmap pixels.
	 */
	int eraserOpacity=2;
	int radius = 20;
	Button setBtn;
	int dP;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_img);
		
		img = (ImageView) findViewById(R.id.imageView1);
		img2 = (ImageView) findViewById(R.id.imageView2);
		more = (TextView) findViewById(R.id.addmoreText);
		rate = (TextView) findViewById(R.id.rateText);
		anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.star);
		img2.setClickable(true);
		// startBmp must already be set when this activity starts; every size below is read from
		// it.
		img.setImageBitmap(StaticBmp.startBmp);
		imageHolder = (FrameLayout) findViewById(R.id.imageHolder);
		density = getResources().getDisplayMetrics().density;
	    // 40 scaled by screen density, so a density of 2.0 gives 80.
	    size = 40f * density;
		rgbFilter = new RGBAdjustFilter();
		cFilter = new ContrastFilter();
		SGD = new ScaleGestureDetector(getApplicationContext(), new ScaleListener());
		// Neutral values, matching the bars' starting progress of 50.
		bFactor = gFactor = rFactor = 0;
		brightnessValue = contrastValue = 1;
		ORIGINAL_MODE = true;
		
		HEIGHT = StaticBmp.startBmp.getHeight();
		WIDTH = StaticBmp.startBmp.getWidth();
		
		// One int per pixel of the source.
		arr = new int[HEIGHT*WIDTH];
		for(int i=0;i<arr.length;i++)
		{
			if((arr[i]&0xff000000) == 0)
			{
				arr[i] = 0;
			}
		}
		// Stride WIDTH fills arr row by row, matching the index formula in fillCircle.
		StaticBmp.startBmp.getPixels(arr, 0, WIDTH, 0, 0, WIDTH, HEIGHT);
		
		// endBmp is static and can survive from an earlier screen; it is recycled before
		// replacement to free its pixel memory.
		if(StaticBmp.endBmp != null)
		{
			StaticBmp.endBmp.recycle();
			StaticBmp.endBmp = null;
		}
	
		StaticBmp.endBmp = Bitmap.createBitmap(WIDTH,HEIGHT,Bitmap.Config.ARGB_8888);
		// The opening effect is grayscale. endArr is assigned in the same call so the restore
		// branch of fillCircle has matching data from the start.
		StaticBmp.endBmp.setPixels(endArr = Effects.grayScale(arr), 0, WIDTH, 0, 0, WIDTH, HEIGHT);
		img2.setImageBitmap(StaticBmp.endBmp);
		
		paintText = (TextView) findViewById(R.id.paintText);
		effectsText = (TextView) findViewById(R.id.effectsText);
		captionText = (TextView) findViewById(R.id.captionText);
		doneText = (TextView) findViewById(R.id.doneText);
		colHolder = (RelativeLayout) findViewById(R.id.colBalanceHolder);
		conHolder = (RelativeLayout) findViewById(R.id.conBalanceHolder);
		
		paintLayout = (LinearLayout) findViewById(R.id.paintLayout);
		captionLayout = (LinearLayout) findViewById(R.id.captionLayout);
		doneLayout = (LinearLayout) findViewById(R.id.doneLayout);
		
		imageText = (TextView) findViewById(R.id.imageText);
		captionEditText = (EditText) findViewById(R.id.captionEditText);
		
		// This params object is mutated and reapplied on every drag step.
		imgTxtParams = (FrameLayout.LayoutParams) imageText.getLayoutParams();
		paramLeft = imgTxtParams.leftMargin;
		paramTop = imgTxtParams.topMargin;
		imageText.setTextSize(size);
		
		imageText.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every event goes to the scale detector first so a pinch can resize the caption
				// while this switch handles dragging.
				SGD.onTouchEvent(event);
				switch(event.getActionMasked())
				{
				case MotionEvent.ACTION_DOWN:
						moveMode = true;
						sx = (int) event.getRawX();
						sy = (int) event.getRawY();
						dx=dy=0;
						break;
				case MotionEvent.ACTION_MOVE:
						if(moveMode)
						{
							// Raw screen coordinates are used because moving the view shifts its
							// own local coordinates. Example: down at rawX 100, move to 130,
							// paramLeft 40 gives leftMargin 70.
							dx = (int) (event.getRawX() - sx);
							dy = (int) (event.getRawY() - sy);
							imgTxtParams.leftMargin = paramLeft + dx;
							imgTxtParams.topMargin = paramTop + dy;
							imageText.setLayoutParams(imgTxtParams);
						}
						break;
				case MotionEvent.ACTION_POINTER_DOWN:
					      Toast.makeText(getApplicationContext(), "START" , Toast.LENGTH_LONG).show();
					      // With two fingers down, dragging stops so the gesture only scales the
					      // text.
					      if(event.getPointerCount() > 1)
							   moveMode = false;
				        break;
					
				case MotionEvent.ACTION_UP:
						// Commit the margins reached so the next drag starts from here instead of
						// snapping back.
						paramLeft = imgTxtParams.leftMargin;
						paramTop = imgTxtParams.topMargin;
						
						break;
				}
				
				return false;
			}
		});
		
		captionEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The overlay caption mirrors the edit box on every keystroke.
				imageText.setText(captionEditText.getText());
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		/*	read all filters here	*/
		
		filterViews = new ImageView[NUM_OF_FILTERS];
		filterImages = new Bitmap[NUM_OF_FILTERS];
		
		filterViews[0] = (ImageView) findViewById(R.id.colBalance);
		filterViews[1] = (ImageView) findViewById(R.id.contrast);
		filterViews[2] = (ImageView) findViewById(R.id.grayscale);
		filterViews[3] = (ImageView) findViewById(R.id.sepia);
		filterViews[4] = (ImageView) findViewById(R.id.softGlow);
		filterViews[5] = (ImageView) findViewById(R.id.posterize);
		filterViews[6] = (ImageView) findViewById(R.id.sharpen);
		filterViews[7] = (ImageView) findViewById(R.id.emboss);
		filterViews[8] = (ImageView) findViewById(R.id.negative);
		filterViews[9] = (ImageView) findViewById(R.id.solarize);
		
		// Example: a 600x400 image gives ratio 1.5, thumbHEIGHT 80 and thumbWIDTH 120; a 400x600
		// image gives 80x120.
		if(HEIGHT > WIDTH)
		{
			float ratio = (float) HEIGHT/WIDTH;
			thumbWIDTH = 80;
			thumbHEIGHT = (int) (thumbWIDTH * ratio);
		}
		else
		{
			float ratio = (float) WIDTH/HEIGHT;
			thumbHEIGHT = 80;
			thumbWIDTH = (int) (thumbHEIGHT * ratio);
		}

		// Slots 0 and 1 get decoded drawables instead, so blank bitmaps are created only from
		// index 2.
		for(int i = 2;i < NUM_OF_FILTERS;i++)
			filterImages[i] = Bitmap.createBitmap(thumbWIDTH, thumbHEIGHT, Bitmap.Config.ARGB_8888);
		
		for(ImageView imV : filterViews){
			imV.setOnClickListener(this);
		}
		
		/* populate it*/
		int[] thumbArr = new int[thumbWIDTH*thumbHEIGHT];
		// A scaled copy of the source; the same thumbArr is the input for every preview below.
		Bitmap bmp = Bitmap.createScaledBitmap(StaticBmp.startBmp, thumbWIDTH, thumbHEIGHT, false);
		bmp.getPixels(thumbArr, 0, thumbWIDTH, 0, 0, thumbWIDTH, thumbHEIGHT);
		
		filterImages[0] = BitmapFactory.decodeResource(getResources(), R.drawable.rgb);
		filterImages[1] = BitmapFactory.decodeResource(getResources(), R.drawable.bright);
		
		/* Black and white */
		filterImages[2].setPixels(Effects.grayScale(thumbArr), 0, thumbWIDTH, 0, 0, thumbWIDTH, thumbHEIGHT);

		/* Sepia */
		filterImages[3].setPixels(Effects.sepiaTone(thumbArr), 0, thumbWIDTH, 0, 0, thumbWIDTH, thumbHEIGHT);

	
		/* BLUR */
		filterImages[4].setPixels(Effects.convolute(thumbArr,thumbHEIGHT, thumbWIDTH,
				new int[] { 1, 1, 1, 1, 1, 1, 1, 1, 1 }, 9, 30), 0, thumbWIDTH, 0,
				0, thumbWIDTH, thumbHEIGHT);
		
		/* POSTERIZE */
		PosterizeFilter Pfilter = new PosterizeFilter();
		// Uses the same level count as the full-size posterize in onClick, so the preview matches
		// the result.
		Pfilter.setNumLevels(3);
		filterImages[5].setPixels(Pfilter.filter(thumbArr, thumbWIDTH, thumbHEIGHT), 0, thumbWIDTH, 0, 0, thumbWIDTH, thumbHEIGHT);
		
		/* SHARPEN */
		filterImages[6].setPixels(Effects.convolute(thumbArr,thumbHEIGHT, thumbWIDTH,
				new int[] { 0, -1, 0, -1, 5, -1, 0, -1, 0 }), 0, thumbWIDTH, 0,
				0, thumbWIDTH, thumbHEIGHT);
		
		/* EMBOSS */
		filterImages[7].setPixels(Effects.convolute(thumbArr,thumbHEIGHT, thumbWIDTH,
				new int[] { -2, -1, 0, -1, 1, 1, 0, 1, 2 }), 0, thumbWIDTH, 0, 0,
				thumbWIDTH, thumbHEIGHT);
		
		/* NEGATIVE */
		filterImages[8].setPixels(Effects.Negative(thumbArr), 0, thumbWIDTH, 0, 0, thumbWIDTH, thumbHEIGHT);
		/* SOLARIZE */
		SolarizeFilter Sfilter =new SolarizeFilter();
		// Default SolarizeFilter settings, the same as the full-size case in onClick.
		filterImages[9].setPixels(Sfilter.filter(thumbArr, thumbWIDTH, thumbHEIGHT), 0, thumbWIDTH, 0, 0, thumbWIDTH, thumbHEIGHT);
		
		/* populate images to the filter views */
		for(int num = 0;num < NUM_OF_FILTERS;num++)
			filterViews[num].setImageBitmap(filterImages[num]);
		
		
		paint= new Paint();
		paint.setStyle(Paint.Style.FILL);
		// The brush settings dialog is built once here and shown from modePaint.
		d = new Dialog(this);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.eraser_layout);
        d.setCanceledOnTouchOutside(true);
        opacityBar = (SeekBar) d.findViewById(R.id.opacityBar);
        radiusBar = (SeekBar) d.findViewById(R.id.radiusBar);
        opacityText = (TextView) d.findViewById(R.id.opacityText);
        radiusText = (TextView) d.findViewById(R.id.radiusText);
        setBtn = (Button) d.findViewById(R.id.setBtn);
        
        cv = (CircleView) d.findViewById(R.id.circleview);
        
        opacityBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Example: progress 200 gives eraserOpacity 55. The preview circle receives 255-55
				// = 200, drawn at the point 100 dp by 100 dp.
				eraserOpacity = 255 - progress ;
				cv.setAll(255-eraserOpacity,radius,density*100f,density*100f);
				cv.invalidate();
			}
		});
        
        radiusBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The smallest brush has a radius of 20 px, at progress 0.
				radius = progress + 20;
				cv.setAll(255-eraserOpacity,radius,density*100f,density*100f);
				cv.invalidate();
				
			}
		});
        
        setBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					d.dismiss();
				
			}
		});
       
		// The holder is sized to the bitmap's pixel dimensions. fillCircle uses img2's touch
		// coordinates directly as bitmap pixel indices.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageHolder.getLayoutParams());
		params.height = StaticBmp.startBmp.getHeight();
		params.width = StaticBmp.startBmp.getWidth();
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		imageHolder.setLayoutParams(params);
		
		bar1 = (SeekBar) findViewById(R.id.seekbar1);
		bar2 = (SeekBar) findViewById(R.id.seekbar2);
		bar3 = (SeekBar) findViewById(R.id.seekbar3);
		bar11 = (SeekBar) findViewById(R.id.seekbar11);
		bar22 = (SeekBar) findViewById(R.id.seekbar22);
		
		// Midpoint progress maps to the neutral values above: factor 0 and brightness/contrast
		// 1.0.
		bar1.setProgress(50);
		bar2.setProgress(50);
		bar3.setProgress(50);
		bar11.setProgress(50);
		bar22.setProgress(50);
			
		// bar1 drives blue, bar2 green and bar3 red. Dragging only updates the field, and the
		// full-size filter runs once on release.
		bar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// All three factors are pushed so that releasing any one bar applies the current
				// combination. The filter reads arr, so colour balance replaces any previous
				// effect.
				rgbFilter.setRFactor(rFactor);
				rgbFilter.setGFactor(gFactor);
				rgbFilter.setBFactor(bFactor);
				
				if(StaticBmp.endBmp != null)
				{
					StaticBmp.endBmp.recycle();
					StaticBmp.endBmp = null;
				}
			
				StaticBmp.endBmp = Bitmap.createBitmap(WIDTH,HEIGHT, Bitmap.Config.ARGB_8888);
				
				StaticBmp.endBmp.setPixels(endArr = rgbFilter.filter(arr, WIDTH, HEIGHT), 0, WIDTH, 0, 0, WIDTH, HEIGHT);
				
				img2.setImageBitmap(StaticBmp.endBmp);
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Maps progress to a factor around 0; for example, progress 75 gives 0.5 and
				// progress 25 gives -0.5.
				bFactor = (float) (progress - 50)/50;
			}
		});
		
		bar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				rgbFilter.setRFactor(rFactor);
				rgbFilter.setGFactor(gFactor);
				rgbFilter.setBFactor(bFactor);
				
				if(StaticBmp.endBmp != null)
				{
					StaticBmp.endBmp.recycle();
					StaticBmp.endBmp = null;
				}
			
				StaticBmp.endBmp = Bitmap.createBitmap(WIDTH,HEIGHT, Bitmap.Config.ARGB_8888);
				
				StaticBmp.endBmp.setPixels(endArr = rgbFilter.filter(arr, WIDTH, HEIGHT), 0, WIDTH, 0, 0, WIDTH, HEIGHT);
				
				img2.setImageBitmap(StaticBmp.endBmp);
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				gFactor = (float) (progress - 50)/50;
			}
		});
		
		
		bar3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				rgbFilter.setRFactor(rFactor);
				rgbFilter.setGFactor(gFactor);
				rgbFilter.setBFactor(bFactor);
					
				if(StaticBmp.endBmp != null)
				{
					StaticBmp.endBmp.recycle();
					StaticBmp.endBmp = null;
				}
			
				StaticBmp.endBmp = Bitmap.createBitmap(WIDTH,HEIGHT, Bitmap.Config.ARGB_8888);
				StaticBmp.endBmp.setPixels(endArr = rgbFilter.filter(arr, WIDTH, HEIGHT), 0, WIDTH, 0, 0, WIDTH, HEIGHT);
				img2.setImageBitmap(StaticBmp.endBmp);
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				rFactor = (float) (progress - 50)/50;
			}
		});
		
		
		
		
		// bar11 sets brightness and bar22 contrast; both feed the same ContrastFilter on release.
		bar11.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				cFilter.setContrast(contrastValue);
				cFilter.setBrightness(brightnessValue);
				
				if(StaticBmp.endBmp != null)
				{
					StaticBmp.endBmp.recycle();
					StaticBmp.endBmp = null;
				}
			
				StaticBmp.endBmp = Bitmap.createBitmap(WIDTH,HEIGHT, Bitmap.Config.ARGB_8888);
				
				StaticBmp.endBmp.setPixels(endArr = cFilter.filter(arr, WIDTH, HEIGHT), 0, WIDTH, 0, 0, WIDTH, HEIGHT);
				
				img2.setImageBitmap(StaticBmp.endBmp);
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Doubling then dividing by 100 centres on 1.0; for example, progress 75 gives
				// 150/100 = 1.5.
				brightnessValue = (float) (progress<<1)/100;
			}
		});
		
		bar22.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				cFilter.setContrast(contrastValue);
				cFilter.setBrightness(brightnessValue);
				
				if(StaticBmp.endBmp != null)
				{
					StaticBmp.endBmp.recycle();
					StaticBmp.endBmp = null;
				}
			
				StaticBmp.endBmp = Bitmap.createBitmap(WIDTH,HEIGHT, Bitmap.Config.ARGB_8888);
				
				StaticBmp.endBmp.setPixels(endArr = cFilter.filter(arr, WIDTH, HEIGHT), 0, WIDTH, 0, 0, WIDTH, HEIGHT);
				
				img2.setImageBitmap(StaticBmp.endBmp);
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Same mapping as brightness: progress 50 gives 1.0 and progress 25 gives 0.5.
				contrastValue = (float) (progress<<1)/100;
			}
		});
		
		img2.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Paints at every touch event, down and move alike. The bitmap is set again
				// afterwards so img2 redraws the edited pixels.
				fillCircle((int)event.getX(),(int)event.getY());
				img2.setImageBitmap(StaticBmp.endBmp);
				return false;
			}
		});
	}
	
	
	@Override
	public void onClick(View v) {
		
		switch(v.getId())
		{
			case R.id.colBalance:
				/*	colour balance	*/
				bar1.setProgress(50);
				bar2.setProgress(50);
				bar3.setProgress(50);
				colHolder.setVisibility(View.VISIBLE);
				break;
				
			case R.id.contrast:
				
				// Resetting these bars also resets brightnessValue and contrastValue to 1.0
				// through their listeners.
				bar11.setProgress(50);
				bar22.setProgress(50);
				conHolder.setVisibility(View.VISIBLE);
				break;
		
			/*	Gray Scale		*/
			case R.id.grayscale:
				{
					// Every effect case follows the same pattern: recycle the old endBmp, allocate
					// a new one, filter arr, keep the output in endArr and show it.
					if(StaticBmp.endBmp != null)
					{
						StaticBmp.endBmp.recycle();
						StaticBmp.endBmp = null;
					}
				
					StaticBmp.endBmp = Bitmap.createBitmap(WIDTH,HEIGHT, Bitmap.Config.ARGB_8888);
					
					StaticBmp.endBmp.setPixels(endArr = Effects.grayScale(arr), 0, WIDTH, 0, 0, WIDTH, HEIGHT);
					
					img2.setImageBitmap(StaticBmp.endBmp);
				}
				break;
				
			/*	Sepia Tone	*/
			case R.id.sepia:
				{
					if(StaticBmp.endBmp != null)
					{
						StaticBmp.endBmp.recycle();
						StaticBmp.endBmp = null;
					}
				
					StaticBmp.endBmp = Bitmap.createBitmap(WIDTH,HEIGHT, Bitmap.Config.ARGB_8888);
					
					StaticBmp.endBmp.setPixels(endArr = Effects.sepiaTone(arr), 0, WIDTH, 0, 0, WIDTH, HEIGHT);
					
					img2.setImageBitmap(StaticBmp.endBmp);
				}
				break;
				
			/*	Soft Glow	*/
			case R.id.softGlow:
				{
					if(StaticBmp.endBmp != null)
					{
						StaticBmp.endBmp.recycle();
						StaticBmp.endBmp = null;
					}
				
					// Sized from startBmp directly, which equals WIDTH by HEIGHT while startBmp is
					// the bitmap loaded in onCreate.
					StaticBmp.endBmp = Bitmap.createBitmap(StaticBmp.startBmp.getWidth(),StaticBmp.startBmp.getHeight()
																,Bitmap.Config.ARGB_8888);
					
					StaticBmp.endBmp.setPixels(endArr = Effects.convolute(arr,StaticBmp.startBmp.getHeight(),StaticBmp.startBmp.getWidth(),
							new int[] { 1, 1, 1, 1, 1, 1, 1, 1, 1 }, 9, 30), 0, StaticBmp.startBmp.getWidth(), 0,
							0, StaticBmp.startBmp.getWidth(), StaticBmp.startBmp.getHeight());
					img2.setImageBitmap(StaticBmp.endBmp);
				}
				break;

			/*	Posterize	*/
			case R.id.posterize:
				{
					// A new filter is built per tap with the same three levels as its thumbnail.
					PosterizeFilter Pfilter = new PosterizeFilter();
					Pfilter.setNumLevels(3);
					
					if(StaticBmp.endBmp != null)
					{
						StaticBmp.endBmp.recycle();
						StaticBmp.endBmp = null;
					}
				
					StaticBmp.endBmp = Bitmap.createBitmap(WIDTH,HEIGHT, Bitmap.Config.ARGB_8888);
					
					StaticBmp.endBmp.setPixels(endArr = Pfilter.filter(arr, WIDTH, HEIGHT), 0, WIDTH, 0, 0, WIDTH, HEIGHT);
					
					img2.setImageBitmap(StaticBmp.endBmp);
				}
				break;

			/*	Sharpen		*/
			case R.id.sharpen:
				{
					if(StaticBmp.endBmp != null)
					{
						StaticBmp.endBmp.recycle();
						StaticBmp.endBmp = null;
					}
				
					StaticBmp.endBmp = Bitmap.createBitmap(WIDTH,HEIGHT, Bitmap.Config.ARGB_8888);
					
					StaticBmp.endBmp.setPixels(endArr = Effects.convolute(arr,HEIGHT, WIDTH, new int[] { 0, -1, 0, -1, 5, -1, 0, -1, 0 }), 0, WIDTH, 0,
							0, WIDTH, HEIGHT);
					
					img2.setImageBitmap(StaticBmp.endBmp);
				}
				break;

			/* 	Emboss		*/
			case R.id.emboss:
				{
					if(StaticBmp.endBmp != null)
					{
						StaticBmp.endBmp.recycle();
						StaticBmp.endBmp = null;
					}
				
					StaticBmp.endBmp = Bitmap.createBitmap(WIDTH,HEIGHT, Bitmap.Config.ARGB_8888);
					
					StaticBmp.endBmp.setPixels(endArr = Effects.convolute(arr,HEIGHT, WIDTH, new int[] { -2, -1, 0, -1, 1, 1, 0, 1, 2 }), 0, WIDTH, 0, 0,
							WIDTH, HEIGHT);
					
					img2.setImageBitmap(StaticBmp.endBmp);
				}
				break;
				
			/*	Negative	*/
			case R.id.negative:
				{
					if(StaticBmp.endBmp != null)
					{
						StaticBmp.endBmp.recycle();
						StaticBmp.endBmp = null;
					}
				
					StaticBmp.endBmp = Bitmap.createBitmap(WIDTH,HEIGHT, Bitmap.Config.ARGB_8888);
					
					StaticBmp.endBmp.setPixels(endArr = Effects.Negative(arr), 0, WIDTH, 0, 0, WIDTH, HEIGHT);
					
					img2.setImageBitmap(StaticBmp.endBmp);
				}
				break;
				
			/*	Solarize	*/
			case R.id.solarize:
				{
					SolarizeFilter Sfilter = new SolarizeFilter();
					if(StaticBmp.endBmp != null)
					{
						StaticBmp.endBmp.recycle();
						StaticBmp.endBmp = null;
					}
				
					StaticBmp.endBmp = Bitmap.createBitmap(WIDTH,HEIGHT, Bitmap.Config.ARGB_8888);
					
					StaticBmp.endBmp.setPixels(endArr = Sfilter.filter(arr, WIDTH, HEIGHT), 0, WIDTH, 0, 0, WIDTH, HEIGHT);
					
					img2.setImageBitmap(StaticBmp.endBmp);
				}
				break;
				
			default:break;
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// isFinishing limits the recycle to a real exit, so startBmp survives when the activity is
		// destroyed only to be recreated.
		if(isFinishing() && StaticBmp.startBmp != null)
		{
			StaticBmp.startBmp.recycle();
			StaticBmp.startBmp = null;
		}
	}
	
	/**
	 * Paints a filled disc of the current radius centred on (cX, cY) by scanning rows i from
	 * -radius to radius-1. Each row covers columns -h to h-1, where h = floor(sqrt(r² - i²)).
	 * Example: radius 20, i = 12 gives sqrt(400 - 144) = 16, so columns -16 to 15.
	 */
	void fillCircle(int cX,int cY)
	{
		for(int i = -radius;i < radius;i++)
		{
			int h = (int) Math.sqrt(radius*radius - i*i);
			for(int j = -h;j < h;j++)
			{
				// pos can fall outside the arrays near the edges, but it is only used after
				// insideImg passes.
				int pos = (cY+i)*WIDTH+cX+j;
				if(insideImg(cX+j, cY+i))
				{
					if(ORIGINAL_MODE)
					{
						// Only the alpha byte is ANDed; RGB stays intact so full alpha can later
						// bring the colour back. arr changes too, so filters applied afterwards
						// keep the brushed alpha.
						arr[pos] &= (eraserOpacity << 24) | 0x00ffffff;
						StaticBmp.endBmp.setPixel(cX+j,cY+i,StaticBmp.endBmp.getPixel(cX+j, cY+i)
								& ((eraserOpacity << 24) | 0x00ffffff));
					}
					else
					{
						// Restores full alpha in the source, then repaints the effect pixel at
						// full alpha. Pixels whose endArr value is 0 are skipped.
						arr[pos] |= 0xff000000;
						if(endArr[pos] != 0)
							StaticBmp.endBmp.setPixel(cX+j, cY+i, endArr[pos] | 0xff000000);
					}
				}
			}
		}
	}
	
	/**
	 * Bounds test against the bitmap size; it also keeps pos inside arr and endArr.
	 */
	boolean insideImg(int x,int y)
	{
		return x >= 0 && y >= 0 && x < WIDTH && y < HEIGHT ;
	}
	
		
		
	/**
	 * Resets all four tabs to their inactive look and hides every panel, then activates the tapped
	 * tab. The effects tab has no panel of its own to show.
	 */
	public void modeChange(View v)
	{
		paintLayout.setVisibility(View.GONE);
		captionLayout.setVisibility(View.GONE);
		doneLayout.setVisibility(View.GONE);
		
		effectsText.setBackgroundResource(R.drawable.effect);
		paintText.setBackgroundResource(R.drawable.paint);
		captionText.setBackgroundResource(R.drawable.caption);
		doneText.setBackgroundResource(R.drawable.done);
		
		switch(v.getId())
		{
			case R.id.paintText:
				{
	    	    		paintText.setBackgroundResource(R.drawable.paintactive);
	    	    		paintLayout.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.effectsText:
				{
					effectsText.setBackgroundResource(R.drawable.effectactive);
				}
				break;
			case R.id.captionText:
				{
					captionText.setBackgroundResource(R.drawable.captionactive);
					captionLayout.setVisibility(View.VISIBLE);
				}
				break;
    	    	case R.id.doneText:
    	    	{
    	    		doneText.setBackgroundResource(R.drawable.doneactive);
    	    		doneLayout.setVisibility(View.VISIBLE);
    	    		// The same animation is started on both links each time the done tab opens.
    	    		rate.startAnimation(anim);
    	    		more.startAnimation(anim);
    	    	}
    	    	break;
		}
	}
	
	/**
	 * Chooses the brush behaviour used by fillCircle, or opens the brush settings dialog.
	 */
	public void modePaint(View v)
	{
		switch(v.getId())
		{
			case R.id.originalMode:
				{
					findViewById(R.id.originalMode).setBackgroundResource(R.drawable.originalselect);
					findViewById(R.id.effectsMode).setBackgroundResource(R.drawable.effectpaint);
					ORIGINAL_MODE = true;
				}
				break;
				
			case R.id.effectsMode:
				{
					findViewById(R.id.effectsMode).setBackgroundResource(R.drawable.effectselect);
					findViewById(R.id.originalMode).setBackgroundResource(R.drawable.original);
					ORIGINAL_MODE = false;
				}
				break;
				
			case R.id.sizeMode:
				{
					d.show();
				}
				break;
		}
	}
	
	/**
	 * Hides the colour-balance or contrast panel; the back key does the same in onKeyDown.
	 */
	public void modeBack(View v)
	{
		switch(v.getId())
		{
			case R.id.colBack:
				colHolder.setVisibility(View.GONE);
				break;
			case R.id.conBack:
				conHolder.setVisibility(View.GONE);
				break;
		}
	}
	
	public void modeCaption(View v)
	{
		switch(v.getId())
		{
			case R.id.textColor:
				{
					// The picker starts at black. OK sets the caption colour; cancel leaves it
					// unchanged.
					AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, Color.BLACK, new AmbilWarnaDialog.OnAmbilWarnaListener() {
		                 
		                @Override
		                public void onOk(AmbilWarnaDialog dialog, int color) {
		                    
		                		imageText.setTextColor(color);
		                }
		                 
		                @Override
		                public void onCancel(AmbilWarnaDialog dialog) {
		                 
		                }
		        });
		        dialog.show();
				}
				break;
			case R.id.textGlow:
				{
					AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, Color.BLACK, new AmbilWarnaDialog.OnAmbilWarnaListener() {
		                 
		                @Override
		                public void onOk(AmbilWarnaDialog dialog, int color) {
		                    
		                		// A shadow with radius 5 and zero offset surrounds the text
		                		// evenly, giving a glow in the chosen colour.
		                		imageText.setShadowLayer(5f, 0, 0,color);
		                }
		                 
		                @Override
		                public void onCancel(AmbilWarnaDialog dialog) {
		                 
		                }
		        });
		        dialog.show();
				}
				break;
		}
	}
	
	/**
	 * Captures and writes the PNG before looking at which button was tapped, so every button
	 * routed here also saves a file.
	 */
	public void modeDone(View v)
	{
		FrameLayout holder = (FrameLayout) findViewById(R.id.imageHolder);
		holder.setDrawingCacheEnabled(true);
		// The cache is copied before it is disabled, because disabling it releases the cached
		// bitmap.
		Bitmap bitmap = Bitmap.createBitmap(holder.getDrawingCache());
		holder.setDrawingCacheEnabled(false);
		
		File file = null;
		String path = "/sdcard/Color Effect/";
		File f1 = new File(path);
		// The result of mkdirs is not checked; if the folder cannot be made, opening the stream
		// fails and file becomes null.
		f1.mkdirs(); 
		// The name embeds a timestamp, so each save creates a new file.
		String fileName = "image-"+getDateString()+".png";
		try {
		     file = new File(path + fileName);
		     FileOutputStream fout = new FileOutputStream(file);
		     try {
		     	bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
		     	fout.flush();
		     } finally {
		     	// Closing in finally releases the stream even if compress or flush throws.
		     	fout.close();
		     }
		}
		catch (FileNotFoundException e)
		{ 
		e.printStackTrace();
		// A null file tells the switch below that saving failed.
		file = null;
		}
		catch (IOException e) {
		     e.printStackTrace();
		     file = null;
		}
		
		switch(v.getId())
		{
			case R.id.saveText:
				{
					Toast.makeText(getApplicationContext(), file != null ? "Image saved as " + path + fileName : "Image could not be saved in " + path, Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.shareText:
				{
					// Sharing needs the saved file; break leaves the case after the message.
					if(file == null)
					{
						Toast.makeText(getApplicationContext(), "Image could not be saved in " + path, Toast.LENGTH_SHORT).show();
						break;
					}
					Intent share = new Intent(Intent.ACTION_SEND);
					share.setType("image/png");
					final Uri uri = Uri.fromFile(file);
					share.putExtra(Intent.EXTRA_STREAM, uri);
					startActivity(Intent.createChooser(share, "Share Image"));
				}
				break;
			case R.id.rateText:
			{
				// Opens a store listing in whatever app handles ACTION_VIEW for that address.
				Intent i = new Intent(Intent.ACTION_VIEW);
		        i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.norsalix.faceeffect"
		        		));
		        startActivity(i);
			}
			break;
			case R.id.addmoreText:
			{
				Intent i = new Intent(Intent.ACTION_VIEW);
		        i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.norsalix.swap"
		        		));
		        startActivity(i);
			}
			break;
		}
	}
	
	
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        
	        // Back first closes the contrast panel, then the colour panel, and only then performs
	        // the default back action. Returning true consumes the key.
	        if (keyCode == KeyEvent.KEYCODE_BACK) {
	            if(conHolder.getVisibility() != View.GONE)
	            	conHolder.setVisibility(View.GONE);
	            else if(colHolder.getVisibility() != View.GONE)
	            	colHolder.setVisibility(View.GONE);
	            
            	else
            		return super.onKeyDown(keyCode, event);
	            return true;
	        }
	        
	        return super.onKeyDown(keyCode, event);
	    }
	 /**
	  * Builds year, month, day, hour, minute and second with two-digit padding, so hour 9 becomes
	  * 09. Locale.US keeps the digits ASCII. The month is the value Calendar.MONTH returns, which
	  * counts from 0.
	  */
	 private String getDateString() {
			Calendar cal = Calendar.getInstance();
			return String.format(java.util.Locale.US, "%d%02d%02d%02d%02d%02d", cal.get(Calendar.YEAR),
								cal.get(Calendar.MONTH),
									cal.get(Calendar.DAY_OF_MONTH),
										cal.get(Calendar.HOUR_OF_DAY),
											cal.get(Calendar.MINUTE),
												cal.get(Calendar.SECOND));
		}
	 /**
	  * onScale returns false, so the detector keeps measuring from the gesture's start.
	  * getScaleFactor is then the total pinch, and size*factor gives the live size. Example: size
	  * 80 with a factor of 1.5 shows 120, and onScaleEnd commits 120.
	  */
	 private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		   @Override
		   public boolean onScale(ScaleGestureDetector detector) {
			float sizeScale = detector.getScaleFactor();
		    	float scaledSize = size * sizeScale;
		    	imageText.setTextSize(scaledSize);
		    	return false;
		   }
		   
		   @Override
		   public void onScaleEnd(ScaleGestureDetector detector) {
			   float sizeScale = detector.getScaleFactor();
			   size = size * sizeScale;
		   }
		}
}
