/*
 * The same preview, but starting at scale 2 and positioned at half the image's width and height.
 */
package com.polites.android.example;

import android.os.Bundle;

public class StandardImageProgrammaticWithStartSettings extends StandardImageProgrammatic {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		view.setStartingScale(2.0f);
		view.setStartingPosition(view.getImageWidth() / 2.0f, view.getImageHeight() / 2.0f);
	}

}
