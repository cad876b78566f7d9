/*
 * Demo activity, titleless through ExampleActivity, that shows the scale_type_crop_small layout.
 */
package com.polites.android.example;

import android.os.Bundle;

public class ScaleTypeCenterCropSmall extends ExampleActivity {
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scale_type_crop_small);
    }
}
