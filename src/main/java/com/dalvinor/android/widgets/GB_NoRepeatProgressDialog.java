/*
 * Keeps at most one progress dialog in static fields. A show call with the same Context only
 * updates the message; a different Context dismisses the old dialog and opens a new non-cancelable
 * one.
 */
package com.dalvinor.android.widgets;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * GB_ProgressDialog不循环信息.
 *
 */
public class GB_NoRepeatProgressDialog extends ProgressDialog {
	static GB_NoRepeatProgressDialog _dialog;
	static Context _context;
	
	public GB_NoRepeatProgressDialog(Context context) {
		super(context);
	}
	
	public static void show(Context context,String msg){
		// Contexts are compared by identity, not by equals.
		if(_dialog!=null&&_context==context){
			_dialog.setMessage(msg);
		}else{
			if(_dialog!=null){
				dimiss();
			}
			GB_NoRepeatProgressDialog dialog = new GB_NoRepeatProgressDialog(context);
			dialog.setMessage(msg);
			dialog.setCancelable(false);
				
			_context=context;
			_dialog=dialog;
			_dialog.show();
		}
	}
	
	public static void dimiss(){
		if(_dialog==null){
			return;
		}
		
		if(_dialog.isShowing()){
			_dialog.dismiss();
		}
		// _context stays set, but with _dialog null the next show always builds a new dialog.
		_dialog=null;
	}
}
