/*
 * Shows and dismisses LicenseChecker dialogs on the handler's thread, choosing the action by
 * msg.what. One code builds a checker with the bundle's "string" text and stores it on the App.
 * Another shows a checker built around the bundle's "key" value without storing it, and a third
 * dismisses and forgets the stored one.
 */
package cn.braverex.gridgis.controls;

import android.os.Handler;
import android.os.Message;

final class LicenseHandler extends Handler
{
	private App app;
	
	LicenseHandler(App app)
	{
		super();
		this.app = app;
	}

	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case 258:
				app.licenseChecker = new LicenseChecker(this.app, App.getInstance().getApplicationContext());
				app.licenseChecker.setMessage(msg.getData().getString("string"));
				app.licenseChecker.show();
				break;
			case 257:
				String paramString = msg.getData().getString("key");
				String str = null;
				if (paramString != null)
				{
					LicenseChecker checker = new LicenseChecker(this.app, App.getInstance().getApplicationContext());
					// Only arg1 == 1 fills in the text; any other arg1 passes null to setMessage.
					switch (msg.arg1)
					{
						case 1:
							str = String.format("License Error,your machine code is\n%s", paramString);
							break;
					}
					checker.setMessage(str);
					checker.show();
				}
				break;
			case 259: 
				if (app.licenseChecker != null) {
					app.licenseChecker.dismiss();
				}
				app.licenseChecker = null;
				break;
		}
		super.handleMessage(msg);
	}
}
