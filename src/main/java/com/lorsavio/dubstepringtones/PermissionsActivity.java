/*
 * Asks for external-storage write access as soon as it is created. Once the user answers, it opens
 * the system screen for changing system settings if the app may not write them yet, then closes
 * itself.
 */
package com.lorsavio.dubstepringtones;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

public class PermissionsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Runs whatever grantResults hold, because permission to write system settings is separate
		// from the storage permission just requested.
		if (!Settings.System.canWrite(this)) {
			startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName())));
		}
		finish();
	}
}
