/*
 * Confirmation popup built on CapsaPopupWindow with a title, a confirm button and a cancel button.
 * The constructor picks the horizontal or vertical layout by Orientation and stores the title, the
 * optional button backgrounds and the click handlers. The overridden setUpMenuView then looks up
 * the views and binds those stored values to them.
 */
package com.lanvevik.mrn.ui.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.lanvevik.mrn.R;

public class CapsaComfrimPopupWindow extends CapsaPopupWindow{

	public enum Orientation{
		HORIZONTAL,VERTICAL
	}
	
	private String title;
	/**
	 * -1 means the button keeps the layout's own background; cancelButtonDrawableId follows the
	 * same rule.
	 */
	private int confirmButtonDrawableId;
	private int cancelButtonDrawableId;
	private Button confirmButton;
	private Button cancelButton;
	private TextView titleTextView;
	private View.OnClickListener confirmClick;
	/**
	 * When null, the cancel button dismisses the popup instead.
	 */
	private View.OnClickListener cancelClick;
	
	public CapsaComfrimPopupWindow(Context context,String title,android.view.View.OnClickListener confirmClick,Orientation orientation) {
		// Passes -1 so the confirm button keeps the layout's background.
		this(context,title,-1,confirmClick,orientation);
	}
	public  CapsaComfrimPopupWindow(Context context,String title,int confirmButtonDrawableId,android.view.View.OnClickListener confirmClick,Orientation orientation) {
		// Passes no cancel background and a null cancel handler, so cancel simply dismisses.
		this(context, title,confirmButtonDrawableId, confirmClick,-1, null,orientation);
	}
	public  CapsaComfrimPopupWindow(Context context,String title,int confirmButtonDrawableId,android.view.View.OnClickListener confirmClick,int cancelButtonDrawableId,android.view.View.OnClickListener cancelClick,Orientation orientation) {
		super(context,orientation == Orientation.HORIZONTAL?R.layout.layout_common_confirm_popup:R.layout.layout_common_confirm_vertical_popup);
		this.title = title;
		this.confirmButtonDrawableId = confirmButtonDrawableId;
		this.confirmClick = confirmClick;
		this.cancelButtonDrawableId = cancelButtonDrawableId;
		this.cancelClick = cancelClick;
		// Makes the popup span the full available width.
		setWidth(LayoutParams.MATCH_PARENT);
	}

	@Override
	public  void setUpMenuView(Context context,View menuView){
		titleTextView = (TextView)menuView.findViewById(R.id.capsa_confirm_popup_text);
		confirmButton = (Button)menuView.findViewById(R.id.capsa_confirm_popup_ok_button);
		cancelButton = (Button)menuView.findViewById(R.id.capsa_confirm_popup_cancel_button);
		titleTextView.setText(title);
		if(confirmButtonDrawableId != -1) confirmButton.setBackgroundResource(confirmButtonDrawableId);
		if(cancelButtonDrawableId != -1) cancelButton.setBackgroundResource(cancelButtonDrawableId);
		confirmButton.setOnClickListener(confirmClick);
		if(cancelClick != null){
			cancelButton.setOnClickListener(cancelClick);
		}else{
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					CapsaComfrimPopupWindow.this.dismiss();
				}
			});
		}
	}

	/**
	 * Returns null until setUpMenuView has run; the same holds for getCancelButton.
	 */
	public Button getConfirmButton(){
		return confirmButton;
	}
	public Button getCancelButton(){
		return cancelButton;
	}

}
