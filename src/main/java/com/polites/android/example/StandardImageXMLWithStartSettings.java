/*
 * Like the plain layout demo but using standard_image_with_settings; the title request comes
 * before setContentView, as the platform requires.
 */
package com.polites.android.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 *
 * See standard_image_with_settings.xml
 *
 */
public class StandardImageXMLWithStartSettings extends Activity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.standard_image_with_settings);
    }
}
