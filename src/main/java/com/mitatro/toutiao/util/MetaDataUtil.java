/*
 * Reads a string value from the application's manifest meta-data.
 */
package com.mitatro.toutiao.util;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class MetaDataUtil {

	public static String getApplicationMetaData(Application app, String key) {
		String value;

		try {
			// Any failure, including a missing meta-data bundle, gives "". A key that is absent
			// from an existing bundle gives null.
			ApplicationInfo ai = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
			value = ai.metaData.getString(key);
		} catch (Exception e) {
			value = "";
		}

		return value;
	}
}
