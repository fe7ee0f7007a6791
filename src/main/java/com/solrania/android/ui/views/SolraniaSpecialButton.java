/*
 * A RelativeLayout that works as a button with an icon and a SolraniaTextView title, both from
 * custom_special_button inflated into itself. The attribute constructors read the icon and btnText
 * resource ids, falling back to cookd_icon and R.string.ok. They do this before prepare applies
 * the ids to the child views. The context-only constructor keeps the field defaults. The setters
 * pass straight to the two children, which prepare finds once per instance.
 */
package com.solrania.android.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solrania.android.R;

public class SolraniaSpecialButton extends RelativeLayout  {

	/**
	 * These defaults reach the screen only through the context-only constructor; the others
	 * replace both fields before prepare.
	 */
	private int drawableLeft = com.solrania.android.R.drawable.launcher_icon;
	private int textResource = android.R.string.untitled;
	private ImageView ivIcon;
	private SolraniaTextView tvTitle;



	public SolraniaSpecialButton(Context context) {
		super(context);
		prepare();
	}

	public SolraniaSpecialButton(Context context,AttributeSet attrs) {
		super(context, attrs);
		
		// Field initializers have already run after super(), so these reads replace the defaults;
		// they must come before prepare, which applies them.
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SolraniaSpecialButton);
		drawableLeft = a.getResourceId(R.styleable.SolraniaSpecialButton_icon, R.drawable.cookd_icon);
		textResource = a.getResourceId(R.styleable.SolraniaSpecialButton_btnText, R.string.ok);
		a.recycle();
		prepare();
	}
	
	public SolraniaSpecialButton(Context context,AttributeSet attrs, int defStyle){
		super(context, attrs,defStyle);
		
		// defStyle lets a theme style supply icon and text when the XML omits them.
		TypedArray a = getContext().obtainStyledAttributes(attrs,R.styleable.SolraniaSpecialButton, defStyle, 0);
		drawableLeft = a.getResourceId(R.styleable.SolraniaSpecialButton_icon, R.drawable.cookd_icon);
		textResource = a.getResourceId(R.styleable.SolraniaSpecialButton_btnText, R.string.ok);
		a.recycle();
		prepare();
	}

	private void prepare() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attached to this view so findViewById below finds ivIcon and tvTitle. The layout must
		// declare tvTitle as a SolraniaTextView or the cast fails.
		inflater.inflate(R.layout.custom_special_button, this);

		ivIcon = (ImageView)findViewById(R.id.ivIcon);
		tvTitle = (SolraniaTextView)findViewById(R.id.tvTitle);
		// This is an int, so TextView.setText treats it as a string resource id, not as a number
		// to show.
		tvTitle.setText(textResource);
		ivIcon.setImageResource(drawableLeft);
		
	}
	
	/**
	 * Replaces the resource text set during prepare.
	 */
	public void setText(String text){
		tvTitle.setText(text);
	}
	
	public void setText(SpannableStringBuilder text){
		tvTitle.setText(text);
	}
	
	public void setTextColor(int color){
		tvTitle.setTextColor(color);
	}
	
	public void setIcon(int resources){
		ivIcon.setImageResource(resources);
	}
	
	/**
	 * Returns whatever the title shows now, whether from the resource or a later setText.
	 */
	public CharSequence getText(){
		return tvTitle.getText();
	}
}
