/*
 * Parses JSON into a caller-given type with Gson, and shows or closes loading dialogs. Each show
 * method dismisses the dialog already in its slot, shows a new one, swaps in the loading layout
 * and takes over processMsg. Each close method dismisses its dialog and clears the slot, so a
 * repeated close does nothing. Every method catches and prints its own exceptions, so none throws
 * to the caller.
 */
package com.lanvevik.mrn.tsp;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanvevik.mrn.R;
import com.lanvevik.mrn.ui.view.CustomProgressDialog;
import com.lanvevik.mrn.util.CapsaTool;

import java.lang.reflect.Type;

/**
 * Three independent static dialog slots, pdDialog, myPdDialog and myPdDialog2, each closed only by
 * its own close method. processMsg is shared and points at the text view of whichever dialog set
 * it last, until that dialog is closed.
 */
public final class TspUtils
{
	private final static String TAG = TspUtils.class.getSimpleName();

	/**
	 * 加载对话框
	 */
	public static final int CUSTOM_PROCESS_DIALOG = 1;
	/**
	 * Only the type value that makes a show method swap in the loading layout and set processMsg.
	 */
	public static CustomProgressDialog pdDialog = null;
	public static TextView processMsg = null;

	/**
	 * A new Gson is made per call. Any parse exception is printed and turns into a null result, so
	 * callers must expect null for bad input.
	 */
	public static <T> T getObject(String json, Type type)
	{
		T t = null;
		try
		{
			Gson gson = new Gson();
			t = gson.fromJson(json, type);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return t;
	}

	/**
	 * Clears processMsg only when its root view is this dialog's decor view. Closing one dialog
	 * therefore leaves processMsg alone while it belongs to another.
	 */
	private static void releaseProcessMsg(CustomProgressDialog dialog)
	{
		if (processMsg != null && dialog.getWindow() != null
				&& processMsg.getRootView() == dialog.getWindow().getDecorView())
		{
			processMsg = null;
		}
	}

	/**
	 * A message id that does not resolve throws inside getString and is only printed; no dialog is
	 * shown.
	 */
	public static void showProgressDialog(Context context, int msgId)
	{
		try
		{
			showProgressDialog(context, context.getString(msgId), CUSTOM_PROCESS_DIALOG, true);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void showProgressDialog(Context context, String msg)
	{
		showProgressDialog(context, msg, CUSTOM_PROCESS_DIALOG, true);
	}

	public static void showProgressDialog(Context context, String msg , boolean isCancelable)
	{
		showProgressDialog(context, msg, CUSTOM_PROCESS_DIALOG, isCancelable);
	}

	/**
	 * A pdDialog already showing is closed first, so this slot tracks at most one dialog.
	 */
	private static void showProgressDialog(final Context context, final String msg, final int type,
			final boolean isCancelable)
	{
		try
		{
			closeProgressDialog();
			pdDialog = new CustomProgressDialog(context, R.style.CostomProgressDialog);
			pdDialog.setTitle("");
			pdDialog.setMessage(msg);
			pdDialog.setIndeterminate(true);
			// The content view is replaced after show, so the lookup below finds process_msg in
			// the loading layout.
			pdDialog.show();
			pdDialog.setCanceledOnTouchOutside(false);
			pdDialog.setCancelable(isCancelable);
			if (type == CUSTOM_PROCESS_DIALOG)
			{
				pdDialog.setContentView(R.layout.loading_process_dialog);
				// Overwrites processMsg even if another slot's dialog set it.
				processMsg = (TextView) pdDialog.getWindow().findViewById(R.id.process_msg);
			}
			CapsaTool.Logi(TAG, "Show Progress Dialog = " + pdDialog.hashCode());
			// The listener does nothing, so a cancelled dialog stays referenced by pdDialog until
			// the next close or show.
			pdDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
			{

				@Override
				public void onCancel(DialogInterface dialog)
				{
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static CustomProgressDialog myPdDialog = null;

	public static void showMyProgressDialog(Context context, String msg)
	{
		showMyProgressDialog(context, msg, CUSTOM_PROCESS_DIALOG, true);
	}
	public static void showMyProgressDialog(Context context, String msg, boolean cancelAble)
	{
		showMyProgressDialog(context, msg, CUSTOM_PROCESS_DIALOG, cancelAble);
	}
	public static void showMyProgressDialog(Context context, String msg, int type, boolean cancelAble)
	{
		try
		{
			// This path dismisses without releasing processMsg. processMsg is reassigned below
			// only when type is CUSTOM_PROCESS_DIALOG.
			if(myPdDialog != null)
			{
				myPdDialog.dismiss();
				myPdDialog = null;
			}
			myPdDialog = new CustomProgressDialog(context, R.style.CostomProgressDialog);
			myPdDialog.setTitle("");
			myPdDialog.setMessage(msg);
			myPdDialog.setIndeterminate(true);
			myPdDialog.show();
			myPdDialog.setCanceledOnTouchOutside(false);
			myPdDialog.setCancelable(cancelAble);
			if (type == CUSTOM_PROCESS_DIALOG)
			{
				myPdDialog.setContentView(R.layout.loading_process_dialog);
				processMsg = (TextView) myPdDialog.getWindow().findViewById(R.id.process_msg);
			}
			CapsaTool.Logi(TAG, "Show My Progress Dialog = " + myPdDialog.hashCode());
			myPdDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog) 
				{
					
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Despite its name this uses the myPdDialog slot, not pdDialog. It sets no message and leaves
	 * cancelability at the dialog's default. It always uses the loading layout and blanks its
	 * text, so closeMyProgressDialog is the matching close.
	 */
	public static void showProgressDialog(Context context) 
	{
		try
		{
			if(myPdDialog != null)
			{
				myPdDialog.dismiss();
				myPdDialog = null;
			}
			myPdDialog = new CustomProgressDialog(context, R.style.CostomProgressDialog);
			myPdDialog.setTitle("");
			myPdDialog.setIndeterminate(true);
			myPdDialog.show();
			myPdDialog.setCanceledOnTouchOutside(false);
			myPdDialog.setContentView(R.layout.loading_process_dialog);
			
			processMsg = (TextView) myPdDialog.getWindow().findViewById(R.id.process_msg);
			processMsg.setText("");
			
			CapsaTool.Logi(TAG, "Show My Progress Dialog = " + myPdDialog.hashCode());
			myPdDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog) 
				{
					
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void closeProgressDialog()
	{
		try
		{
			if (pdDialog != null)
			{
				CapsaTool.Logi(TAG, "Close Progress Dialog = " + pdDialog.hashCode());
				// processMsg is released while the dialog still has its window, before dismiss.
				releaseProcessMsg(pdDialog);
				pdDialog.dismiss();
				pdDialog = null;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void closeMyProgressDialog() 
	{
		try
		{
			if(myPdDialog != null)
			{
				CapsaTool.Logi(TAG, "Close My Progress Dialog = " + myPdDialog.hashCode());
				releaseProcessMsg(myPdDialog);
				myPdDialog.dismiss();
				myPdDialog = null;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Only reached through the two-argument entry point, which always passes the loading type and
	 * cancelable true.
	 */
	public static CustomProgressDialog myPdDialog2 = null;
	
	public static void showMyProgressDialog2(Context context, String msg)
	{
		showMyProgressDialog2(context, msg, CUSTOM_PROCESS_DIALOG, true);
	}
	private static void showMyProgressDialog2(Context context, String msg, int type, boolean cancelAble)
	{
		try
		{
			if(myPdDialog2 != null)
			{
				myPdDialog2.dismiss();
				myPdDialog2 = null;
			}
			myPdDialog2 = new CustomProgressDialog(context, R.style.CostomProgressDialog);
			myPdDialog2.setTitle("");
			myPdDialog2.setMessage(msg);
			myPdDialog2.setIndeterminate(true);
			myPdDialog2.show();
			myPdDialog2.setCanceledOnTouchOutside(false);
			myPdDialog2.setCancelable(cancelAble);
			if (type == CUSTOM_PROCESS_DIALOG)
			{
				myPdDialog2.setContentView(R.layout.loading_process_dialog);
				processMsg = (TextView) myPdDialog2.getWindow().findViewById(R.id.process_msg);
			}
			CapsaTool.Logi(TAG, "Show My Progress Dialog 2 = " + myPdDialog2.hashCode());
			myPdDialog2.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog) 
				{
					
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public static void closeMyProgressDialog2() 
	{
		try
		{
			if(myPdDialog2 != null)
			{
				CapsaTool.Logi(TAG, "Close My Progress Dialog 2 = " + myPdDialog2.hashCode());
				releaseProcessMsg(myPdDialog2);
				myPdDialog2.dismiss();
				myPdDialog2 = null;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
