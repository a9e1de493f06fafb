/*
 * Shows the R.layout.org_help_gaza dialog until its box is ticked and OK is pressed. It uses its
 * own "orgguidline1" file and "dontshowagain1" key, so it is tracked apart from the org_guidlines
 * dialog.
 */
package mnf.thecoderx.hoursSigns;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

// To show guidence with needed information
public class org_help_gaza {

	/**
	 * Needs an activity context because it builds and shows a Dialog.
	 */
	public static void showGuide(final Context context) {

		final SharedPreferences prefs = context.getSharedPreferences(
				"orgguidline1", Context.MODE_PRIVATE);
		boolean isnotfirstTime = prefs.getBoolean("dontshowagain1", false);
		// Skips the dialog entirely once the flag has been saved.
		if (isnotfirstTime)
			return;
		final Dialog dialog = new Dialog(context);
		dialog.setContentView(R.layout.org_help_gaza);
		dialog.setTitle("هام جدا");
		// Touching outside closes the dialog without saving, so it shows again on the next call.
		dialog.setCanceledOnTouchOutside(true);
		final CheckBox dontShowAgain = (CheckBox) dialog
				.findViewById(R.id.dialogcheckBox);
		Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
		dialogButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only a ticked box at OK time stores the flag; an unticked OK just dismisses.
				if (dontShowAgain.isChecked()) {
					SharedPreferences.Editor editor = context.getSharedPreferences("orgguidline1",
							Context.MODE_PRIVATE).edit();
					editor.putBoolean("dontshowagain1", true);
					// apply saves in the background, unlike the synchronous commit in
					// org_guidlines.
					editor.apply();
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
