/*
 * Builds a non-cancelable AlertDialog from values gathered in DialogBuilder, with an optional text
 * field and up to three buttons. Each button closes the dialog, runs its Runnable with exceptions
 * swallowed, then clears busy and the dialog reference. By default the constructor shows the
 * dialog at once, posting it to the main thread.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import app2.AppUtils;
import app2.LayoutIds;
import app2.ResourceIds3;
import app.callback.TextCallback;

public class DialogHelper
{
	/**
	 * Becomes null once a button is pressed or creation or showing fails; show() checks it first.
	 */
	volatile AlertDialog dialog = null;
	/**
	 * True while a dialog is being created or shown; every button handler and every failure path
	 * resets it.
	 */
	private volatile boolean busy = false;
	EditText inputField = null;

	@SuppressWarnings("ConstantConditions")
	public DialogHelper(DialogBuilder b)
	{
		if (b.activity != null)
		{
			if (dialog == null || !busy)
			{
				busy = true;
				
				try
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(b.activity, AppUtils.getAlertDialogTheme());
					
					builder.setCancelable(false);
					builder.setTitle(b.title);
					builder.setMessage(b.message);
					
					// Any non-null prefill, even an empty one, adds an input field preset to that
					// text.
					if (b.prefill != null)
					{
						View view = b.activity.getLayoutInflater().inflate(LayoutIds.ada_message_edit, null);
						
						builder.setView(view);
		        		
		        		inputField = view.findViewById(ResourceIds3.ada_message_edit_field);
		        		inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
		        		inputField.setText("");
		        		inputField.append(b.prefill);
					}
					
					if (b.negativeLabel != null)
					{
						builder.setNegativeButton(b.negativeLabel, (dialogp, which) ->
						{
							dialogp.cancel();
							
							try
							{
								if (b.negativeAction != null) b.negativeAction.run();
							} 
							catch (Exception e) { }
							
							busy = false;
							dialog = null;
						});
					}
					
					if (b.positiveLabel != null)
					{
						builder.setPositiveButton(b.positiveLabel, (dialogp, which) ->
						{
							dialogp.cancel();
							
							try
							{
								if (b.positiveAction != null)
								{
									if (b.prefill != null)	// dialog has an input field: hand its text to the callback
									{
										if (b.positiveAction instanceof TextCallback)
										{
											((TextCallback) b.positiveAction).setText(inputField.getText().toString());
										}
									}
								
									b.positiveAction.run();
								}
							} 
							catch (Exception e) { }

							busy = false;
							dialog = null;
						});
					}
					else
					{
						// Without a positive label, this plain button only closes the dialog,
						// which back or an outside touch cannot dismiss.
						builder.setPositiveButton("OK", (dialogp, which) ->
						{
							dialogp.cancel();

							busy = false;
							dialog = null;
						});
					}
					
					if (b.neutralLabel != null)
					{
						builder.setNeutralButton(b.neutralLabel, (dialogp, which) ->
						{
							dialogp.cancel();
							
							try
							{
								if (b.neutralAction != null) b.neutralAction.run();
							} 
							catch (Exception e) { }
							
							busy = false;
							dialog = null;
						});
					}
					
					dialog = builder.create();
					
					// With showOnCreate false, busy is released at once and the dialog waits for
					// an explicit show().
					if (b.showOnCreate)
					{
						show();
					}
					else
					{
						busy = false;
					}
					
				}
				catch (Exception e)
				{
					busy = false;
					dialog = null;
				}
			}
		}
	}
	
	/**
	 * A null dialog only resets busy, and a dialog already showing is left alone. Otherwise
	 * showing is posted to the main thread, and a failure there drops the dialog, so later show()
	 * calls do nothing.
	 */
	public void show()
	{
		if (dialog == null) { busy = false; return; }
		
		if (dialog.isShowing()) return;
		
		AppUtils.runOnMainThread(new Runnable()
        {
        	@Override
        	public void run()
        	{
        		try
        		{
        			busy = true;
        			
            		dialog.show();
            	}
            	catch (Exception e)
            	{
					busy = false;
					dialog = null;
            	}
        	}
        });
	}
	
	/**
	 * Values are read once, in the DialogHelper constructor. A null label leaves that button out,
	 * and a null action gives a button that only closes the dialog.
	 */
	public static class DialogBuilder
	{

		private Activity activity = null;
		private String title = null;
		private String message = null;
		private String negativeLabel = null;
		private String positiveLabel = null;
		private String neutralLabel = null;
		private Runnable negativeAction = null;
		private Runnable positiveAction = null;
		private Runnable neutralAction = null;
		private boolean showOnCreate = true;
		private String prefill = null;
		
		public DialogBuilder(Activity a)
		{
			activity = a;
		}
		
		public DialogBuilder setMessage(String m)
		{
			message = m;
			return this;
		}

		public DialogBuilder setNegativeButton(String n, Runnable r)
		{
			negativeLabel = n;
			negativeAction = r;
			return this;
		}

		public DialogBuilder setPositiveButton(String n, Runnable r)
		{
			positiveLabel = n;
			positiveAction = r;
			return this;
		}

		public DialogHelper build()
		{
			return new DialogHelper(this);
		}
		
	}
	
}
