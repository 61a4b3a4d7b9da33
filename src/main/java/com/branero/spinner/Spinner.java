/*
 * A custom View that draws a vertical wheel of boxes. It takes its values from code, a string
 * array, month names, weekday names or an integer range. Drags add to the pixel offset ydesp.
 * onDraw turns each whole box height of offset into a step of currentItem and draws the boxes
 * shifted by the fraction left over. On release a DecelerationEfect task keeps moving ydesp with a
 * decaying speed, then snaps it back to zero and redraws through publishProgress. valuesIndex
 * wraps every index, and ydesp is shared with the task under the view's lock.
 */
package com.branero.spinner;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import java.text.DateFormatSymbols;
import java.util.EnumSet;
import java.util.Locale;

public class Spinner extends View {
	private static final String DEBUG_TAG = "Spinner";

	/**
	 * Holds the item texts in list mode. In range mode the index itself is drawn instead.
	 */
	String [] values; //TODO cambiar d sitio
	boolean rangeMode =false;
	
	private int nItemsInScreen;

	private  Paint frameBorderPaint;
	private  Paint boxFillPaint;
	private  Paint boxBorderPaint;
	private  Paint boxTextPaint;
	/**
	 * For an odd box count this index sits in the middle box. With 3 boxes, the boxes above and
	 * below show currentItem-1 and currentItem+1.
	 */
	int currentItem;

	// Written by the fling's thread and the UI thread; each read-modify-write holds the view's lock.
	private volatile float ydesp = 0;
	float boxH;

	/**
	 * max is stored one past the last value, so it is an exclusive bound.
	 */
	int min,max;
	boolean topLimit,bottomLimit;

	public Spinner(Context context) {
		super(context);
		nItemsInScreen = 3;
		frameBorderPaint = new Paint();
		frameBorderPaint.setStrokeWidth(4);
		frameBorderPaint.setColor(Color.BLACK);
		frameBorderPaint.setStyle(Paint.Style.STROKE);

		boxBorderPaint = new Paint();
		boxBorderPaint.setStrokeWidth(4);
		boxBorderPaint.setColor(Color.BLACK);
		boxBorderPaint.setStyle(Paint.Style.STROKE);

		boxFillPaint = new Paint();
		boxFillPaint.setColor(Color.GRAY);

		boxTextPaint = new Paint();
		boxTextPaint.setColor(Color.WHITE);
		boxTextPaint.setTextSize(30);
		boxTextPaint.setTextAlign(Paint.Align.CENTER);

		// A null array makes init fall back to the built-in list.
		init(null); //CAMBIAR VALORES POR DEFECTO
	}

	public Spinner(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Spinner);
		
		String[] values = null;
		
		// A missing attribute gives CODE. An unknown number makes fromInt throw.
		SpinnerSource source = SpinnerSource.fromInt( a.getInt(R.styleable.Spinner_valuesSource, SpinnerSource.CODE.value));
		
		currentItem = 2;
		
		switch (source) {
		case CODE:
			break;
		case ARRAY:
			int resourceID = a.getResourceId(R.styleable.Spinner_values, -1);
			// With no resource, values stays null and init falls back to the built-in list.
			if(resourceID != -1) values = getResources().getStringArray(resourceID);
			break;
		case MONTHS:
			values= new String[12];
			// getMonths can return 13 entries, the last of them empty, so only the first twelve
			// are copied.
			String [] tmp = new DateFormatSymbols(Locale.getDefault()).getMonths();
			for (int i = 0; i < 12; i++) {
				values[i] = tmp[i];
			}
			break;
		case RANGE:
			rangeMode = true;
			min = a.getInt(R.styleable.Spinner_min, 0);
			// For example, min 0 and max 59 store max 60, which gives 60 values from 0 to 59.
			max = a.getInt(R.styleable.Spinner_max, 100)+1;
			currentItem = a.getInt(R.styleable.Spinner_selectedIndex, 0);
			
			topLimit = a.getBoolean(R.styleable.Spinner_topLimit, true);
			bottomLimit = a.getBoolean(R.styleable.Spinner_bottomLimit, true);
			
			break;
		case WEECKDAYS:
			values= new String[7];
			// getWeekdays is indexed from 1 (Sunday) and leaves index 0 empty, hence the i+1.
			String [] tmpDay = new DateFormatSymbols(Locale.getDefault()).getWeekdays();
			for (int i = 0; i < 7; i++) {
				values[i] = tmpDay[i+1];
			}
			break;
		default:
			break;
		}
		
		nItemsInScreen = a.getInt(R.styleable.Spinner_nBoxes, 3);

		frameBorderPaint = new Paint();
		frameBorderPaint.setStrokeWidth(4);
		frameBorderPaint.setColor(Color.BLACK);
		frameBorderPaint.setStyle(Paint.Style.STROKE);

		boxBorderPaint = new Paint();
		boxBorderPaint.setStrokeWidth(4);
		boxBorderPaint.setColor(a.getColor(R.styleable.Spinner_boxBorderColor,Color.BLACK));
		boxBorderPaint.setStyle(Paint.Style.STROKE);

		boxFillPaint = new Paint();
		boxFillPaint.setColor(a.getColor(R.styleable.Spinner_boxFillColor,Color.GRAY));

		boxTextPaint = new Paint();
		boxTextPaint.setColor(a.getColor(R.styleable.Spinner_textColor,Color.WHITE));
		boxTextPaint.setTextSize(a.getDimension(R.styleable.Spinner_textSize,30));
		boxTextPaint.setTextAlign(Paint.Align.CENTER);
		a.recycle();

		init(values);
	}

	private void init(String[] values) {
		if (values==null){
			this.values = new String[] {"Uno","Dos","Tres","Cuatro","Seis","Siete","Ocho"};

		} else {
			this.values = values;
		}

	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int w = getWidth() -2 ;
		int h = getHeight() -2;
		Rect clip = new Rect();
		getDrawingRect(clip);
		canvas.clipRect(clip, Region.Op.INTERSECT);
		RectF frame = new RectF(getPaddingLeft(), getPaddingTop(), w-getPaddingRight(), h-getPaddingBottom());
		canvas.drawRect(frame, frameBorderPaint);

		// The lock stops the fling thread from changing ydesp between reading it and folding it.
		// For example, with boxH 50 and ydesp 120, dif is 2 and ydesp becomes 20. The cast
		// truncates toward zero, so -70 gives dif -1 and leaves -20.
		boxH = frame.height() /nItemsInScreen;
		int dif;
		synchronized (this) {
			dif = (int) (ydesp/boxH);
			ydesp -= dif*boxH;
		}
		
		// Dragging down makes dif positive, which moves to earlier values.
		currentItem = valuesIndex(currentItem-dif);

		// The first box starts one box height above the frame, moved by ydesp. Drawing
		// nItemsInScreen+2 boxes fills both edges whenever the offset is below one box.
		RectF boxRect = new RectF(frame.left, frame.top+ydesp-boxH, frame.right, frame.top+ydesp);

		Rect textB = new Rect();
		boxTextPaint.getTextBounds("hola", 0, 3, textB); //calculamos una sola vez la altura del texto para todos los items

		int index = currentItem-1;
		index = index - nItemsInScreen/2  ;
		for (int i = 0; i < nItemsInScreen+2; i++) {
			// REPLACE resets the clip to the frame each time, so each box is clipped to the frame
			// and its own rect only.
			canvas.clipRect(frame, Region.Op.REPLACE);
			canvas.clipRect(boxRect, Region.Op.INTERSECT);
			canvas.drawRect(boxRect, boxFillPaint);
			canvas.drawRect(boxRect, boxBorderPaint);
			canvas.drawText(getValue(valuesIndex(index)) , boxRect.centerX(), (boxRect.centerY() + textB.height()/2), boxTextPaint);
			index++;
			boxRect.offset(0, boxH);
		}

		//Llamada a canvas.clipRect dentro de un bucle anterior
		canvas.clipRect(frame, Region.Op.REPLACE);

		//Pintamos los bordes con gradiente
		Paint rectanglePaint;
		rectanglePaint = new Paint();
		rectanglePaint.setAntiAlias(true);
		int color1 = 0xBF000000;
		// color2 is the fill colour with zero alpha. The gradient goes from black at alpha 0xBF at
		// the top to transparent at mid-height, and MIRROR repeats it reversed so the bottom edge
		// darkens too.
		int color2 = boxFillPaint.getColor() & 0x00FFFFFF;
		LinearGradient lg1 = new LinearGradient(frame.width()/2, 0, frame.width()/2, (frame.height()/2), color1, color2, Shader.TileMode.MIRROR);
		rectanglePaint.setShader(lg1);
		canvas.drawRect(frame, rectanglePaint);
		
		
		
	}




	private String getValue(int index) {
		if (!rangeMode){
			return values[index];
		}
		else return index+"";
	}

	/**
	 * Wraps an index into the shown range. In list mode -1 with 7 values gives 6. In range mode
	 * with min 0 and max 60, 61 gives 1 and -1 gives 59; with min 1 and max 13, 0 gives 12 and 13
	 * gives 1. A disabled limit returns the index unchanged.
	 */
	private int valuesIndex( int i){
		int ret = i;
		if (rangeMode){
			if (i>=min){
				if (topLimit) ret = min + (i-min)%(max-min);
			}
			else if (bottomLimit){
				ret = min + (max-min + (i-min)%(max-min))%(max-min);
			}
		}
		else if (i >= 0){
			// The Java remainder keeps the sign of i, so negative indices add the length back. For
			// example, -8 with 7 values gives (7 + -1) % 7 = 6.
			ret = i % values.length;
		}
		else {
			ret = (values.length+ i % values.length) % values.length;
		}
		return ret;
	}

	
	/**
	 * lastY is the previous move position. acelLastTouch and lastTouchTime record where and when
	 * the finger went down, for the release speed.
	 */
	private float lastY;
	
	private float acelLastTouch;
	private long lastTouchTime;
	private DecelerationEfect decelerator;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Stops parents such as scroll containers from taking the gesture until the finger lifts.
		getParent().requestDisallowInterceptTouchEvent(true);
		boolean ret = true;
		
		float now = event.getY();
		if (event.getAction()==MotionEvent.ACTION_MOVE) {
			synchronized (this) { ydesp -= lastY - now; }
			lastY = now;
			invalidate();
		}
		else if (event.getAction()==MotionEvent.ACTION_DOWN){
			
			// A new touch stops any fling. The flag ends the task's loops, and cancel(true)
			// interrupts its sleep.
			if (decelerator != null){
				decelerator.running=false;
				decelerator.cancel(true);
				decelerator= null;
			}
			
			lastTouchTime = System.currentTimeMillis();
			acelLastTouch = now;
			lastY = now;
			invalidate();
			
		}
		else if (event.getAction()==MotionEvent.ACTION_UP){
			long current = System.currentTimeMillis();
			long t= current-lastTouchTime;
			float desp = acelLastTouch - now; //desp en el ultimo tramo
			// The speed is averaged over the whole gesture, in pixels per millisecond. For
			// example, moving from 400 to 100 in 150 ms gives vel 2, and execute gets -2.
			float vel = desp/t;
			if (decelerator != null){
				decelerator.running = false;
				decelerator.cancel(true);
				decelerator= null;
			}
			decelerator = new DecelerationEfect();
			decelerator.execute(-vel);
			getParent().requestDisallowInterceptTouchEvent(false);
			ret = false;
		}
		else ret = super.onTouchEvent(event);

		return ret;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int desiredWidth = measureWidth(widthMeasureSpec);
		int desiredHeigt = measureHeight(heightMeasureSpec);
		setMeasuredDimension(desiredWidth, desiredHeigt);
	}
	
	private int measureWidth(int measureSpec){
		int ret = 0;
		int maxW =  Integer.MIN_VALUE;
		if (!rangeMode){
			for (String act : values) {
				// Four spaces of margin are added to the widest text.
				int w = (int) boxTextPaint.measureText(act + "    ") + getPaddingLeft()+getPaddingRight();
				if (w > maxW) maxW = w;
			}
		}
		else {
			// max is one past the last shown number, so its width covers the widest value.
			maxW = (int) boxTextPaint.measureText(max+"    ")+getPaddingLeft()+getPaddingRight();
		}
		ret = getMeasurement(measureSpec, maxW);
		return ret;
	}
	
	private int measureHeight(int measureSpec){
		// Allows two text-line heights per box.
		int h= (int) ((-boxTextPaint.ascent() + boxTextPaint.descent())*nItemsInScreen)*2 + getPaddingTop()+getPaddingBottom();		
		return getMeasurement(measureSpec, h);
	}
	
	private int getMeasurement(int measureSpec, int preferred) {
		int specSize = MeasureSpec.getSize(measureSpec);
		int measurement = 0;

		switch(MeasureSpec.getMode(measureSpec)) 
		{
		case MeasureSpec.EXACTLY:
			// This means the width of this view has been given.
			measurement = specSize;
			break;
		case MeasureSpec.AT_MOST:
			// Take the minimum of the preferred size and what we were told to be.
			measurement = Math.min(preferred, specSize);
			break;
		// UNSPECIFIED ends here and gets the preferred size.
		default:
			measurement = preferred;
			break;
		}

		return measurement;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int currentItem) {
		// The value is stored unwrapped; the next onDraw wraps it through valuesIndex.
		this.currentItem = currentItem;
	}

	/**
	 * Runs off the UI thread in two phases. A glide decays the speed, then a snap returns ydesp to
	 * exactly zero so a box lines up with the frame. Every step sleeps 10 ms.
	 */
	private class DecelerationEfect extends AsyncTask<Float, Void,Void>{
		public volatile boolean running;
		public DecelerationEfect() {
			running = true;
		}
		/**
		 * Each tick keeps 98% of the speed. The glide ends once |vel| is no more than 1.9 px per
		 * tick, so a start of 20 ends after about 117 ticks.
		 */
		float decelFactor = 1-0.02f;
		float anchorSpeed = 3*10f;
		@Override
		protected Void doInBackground(Float... params) {
			float vel = params[0]*10;
			while (running && Math.abs(vel) > 50*0.038f){
				try { Thread.sleep(10); } 
				catch (InterruptedException e) {  e.printStackTrace();	}
				vel*=decelFactor;
				synchronized (Spinner.this) { ydesp+= vel; }
				publishProgress();
				
			}
			
			
			// The snap moves 30 px per tick toward zero from whichever side ydesp is on. For
			// example, 45 goes to 15, then -15, then is set to 0.
			boolean up = true;
			float currentAnchorVel = -anchorSpeed;
			if (ydesp<0) {
				up = false;
				currentAnchorVel = anchorSpeed;
			}
			while(running){
				try { Thread.sleep(10); } 
				catch (InterruptedException e) {  e.printStackTrace();	}
				
				if (up) {
					if (ydesp<=0){
						ydesp = 0;
						break;
					}
					
				}
				else if (ydesp >=0) {
					ydesp = 0;
					break;
				}
				synchronized (Spinner.this) { ydesp+= currentAnchorVel; }
				publishProgress();
			}

			
			// This last call draws the snapped position.
			publishProgress();
			return null;
		}


		@Override
		protected void onProgressUpdate(Void... values) {			
			super.onProgressUpdate(values);
			// Runs on the UI thread. The redraw folds the new offset into currentItem.
			invalidate();
		}
		
		
	}
	
	/**
	 * The numbers match the integers of the valuesSource attribute. INVALID is not handled by the
	 * switch in the constructor, so it falls to its default branch.
	 */
	public enum SpinnerSource{
		INVALID(-1), CODE(1), ARRAY(2), MONTHS(3), WEECKDAYS(4), RANGE(5);

		private static final SparseArray<SpinnerSource> lookup = new SparseArray<SpinnerSource>();
		static {
			for(SpinnerSource s : EnumSet.allOf(SpinnerSource.class)){
				lookup.put(s.value, s);
			}
		}

		private int value;

		private SpinnerSource(int c) {
			value = c;
		}

		public static SpinnerSource fromInt(int i){
			SpinnerSource c = lookup.get(i);
			if (c!=null) {
				return c;
			}else{
				throw new Error("Invalid SpinnerSource value: " + i);
			}
		}
	}




}
