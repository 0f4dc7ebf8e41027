package com.evvezo.smartschool.elseschools.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.evvezo.smartschool.elseschools.R;

public class TextViewPlus extends TextView {

	public TextViewPlus(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyAttributes(context, attrs);
	}

	/**
	 * The first attribute of the TextViewPlus styleable names a file under assets/fonts/.
	 */
	private void applyAttributes(Context context, AttributeSet attrs) {
		 TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TextViewPlus);
		// A missing attribute yields null, giving "fonts/null". Loading then fails, is logged, and
		// the default typeface stays.
		String fontName = ta.getString(0);
		String ttf = "fonts/" + fontName;
		loadFont(context, ttf);
		// Recycled once read, since TypedArray instances are pooled.
		ta.recycle();
	}

	/**
	 * Loads a font from the assets by its path and applies it
	 * 
	 * @param c
	 * @param name
	 * @return false if the font could not be loaded
	 */
	public boolean loadFont(Context c, String name) {
		Typeface tf = null;

		try {
			tf = Typeface.createFromAsset(c.getAssets(), name);
		} catch (Exception e) {
			Log.e("TextView", "Could not get typeface: " + e.getMessage());
			return false;
		}

		setTypeface(tf);

		return true;
	}

}
