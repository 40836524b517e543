package cn.braverex.gridgis.controls;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Shows the licence or permission message of LicenseHandler.
 */
final class LicenseChecker extends AlertDialog {
	LicenseChecker(App app, Context context) {
		super(context);
	}
}
