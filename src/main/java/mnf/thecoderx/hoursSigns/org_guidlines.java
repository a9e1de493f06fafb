/*
 * Shows the R.layout.org_guidline dialog until the user ticks its check box and presses OK. That
 * choice is stored as "dontshowagain" in the "orgguidline" preferences.
 */
package mnf.thecoderx.hoursSigns;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

// To show guidence with needed information

public class org_guidlines {

	/**
	 * Dialog needs an activity context to show its window.
	 */
	public static void showGuide(final Context context) {

		final SharedPreferences prefs = context.getSharedPreferences(
				"orgguidline", Context.MODE_PRIVATE);
		boolean isnotfirstTime = prefs.getBoolean("dontshowagain", false);
		// Returns before building any view once the flag is stored.
		if (isnotfirstTime)
			return;

		final Dialog dialog = new Dialog(context);
		dialog.setContentView(R.layout.org_guidline);
		dialog.setTitle("معلومة مهمة!");
		// Closing by touching outside saves nothing, so the dialog returns on the next call.
		dialog.setCanceledOnTouchOutside(true);

		final CheckBox dontShowAgain = (CheckBox) dialog
				.findViewById(R.id.dialogcheckBox);

		Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
		dialogButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The flag is only written when OK is pressed with the box ticked.
				if (dontShowAgain.isChecked()) {
					SharedPreferences.Editor editor = context.getSharedPreferences("orgguidline",
							Context.MODE_PRIVATE).edit();
					editor.putBoolean("dontshowagain", true);
					// commit writes synchronously before the dialog closes.
					editor.commit();
				}

				dialog.dismiss();
			}
		});

		dialog.show();

	}
}
