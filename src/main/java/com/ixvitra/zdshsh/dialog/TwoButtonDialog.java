/*
 * Shows a centered dialog with a message and a left and a right button, and passes each tap to a
 * TwoButtonOnclickListenner. Callers set the text and the listener first and then show the dialog.
 * onCreate inflates the layout, applies the stored text and wires both buttons to the listener.
 * The dialog never dismisses itself, so closing it is up to the listener.
 */
package com.ixvitra.zdshsh.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixvitra.zdshsh.R;

public class TwoButtonDialog  extends Dialog
{
	private TextView mLeftTextView=null;
	private TextView mRightTextView=null;
	private String mTopText="";
	private TextView mTopTextView=null;
	private TwoButtonOnclickListenner mTwoButtonOnclickListenner=null;
	private String mLeftText="";
	private String mRightText="";
	
	public TwoButtonDialog(Context context)
	{
		// Uses the CommonDialog style when no theme is given.
		super(context,R.style.CommonDialog);
	}
	
	public TwoButtonDialog(Context context,int theme)
	{
		super(context,theme);
	}
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_twobutton_main);
		
		 getWindow().setGravity(Gravity.CENTER);
		 
		 WindowManager.LayoutParams lp = getWindow().getAttributes();
		 // An alpha of 1.0 keeps the dialog window fully opaque.
		 lp.alpha = 1.0f;
		 getWindow().setAttributes(lp);
		 mLeftTextView=(TextView) findViewById(R.id.dialog_button_left);
		 mRightTextView=(TextView) findViewById(R.id.dialog_button_right);
		 mTopTextView=(TextView) findViewById(R.id.dialog_text_content);
		 mTopTextView.setText(mTopText);
		 
		 mLeftTextView.setOnClickListener(new View.OnClickListener(){
				 public void onClick(View arg0)
				 {
					 mTwoButtonOnclickListenner.onLeftClick();
				 }
			 });
		 
		 mRightTextView.setOnClickListener(new View.OnClickListener(){
			 public void onClick(View arg0)
			 {
				 mTwoButtonOnclickListenner.onRightClick();
			 }
		 });
	}
	
	/**
	 * The text is only stored here and reaches the view in onCreate, so it must be set before the
	 * dialog is first shown.
	 */
	public void setTopText(String content)
	{
		mTopText=content;
	}
	
	/**
	 * Must be set before any button is tapped, because both click handlers call this listener with
	 * no null check.
	 */
	public void SetButtonListenner(TwoButtonOnclickListenner listenner)
	{
		mTwoButtonOnclickListenner=listenner;
	}
}
