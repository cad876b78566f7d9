package com.polites.android.example;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}

        public static final int ic_launcher=2131165410;
        public static final int image=2131165435;
        public static final int image_small=2131165436;
        public static final int portrait=2131165541;
        public static final int square=2131165571;

        public static final int default_no_roundimg=2131165365;

    }
    public static final class id {
        private id() {}

        public static final int image=2131230891;
        public static final int layout=2131230992;
    }
    public static final class layout {
        private layout() {}

        public static final int double_image=2131361889;
        public static final int empty=2131361890;
        public static final int main=2131361950;
        public static final int scale_type_center=2131361970;
        public static final int scale_type_center_portrait=2131361971;
        public static final int scale_type_center_small=2131361972;
        public static final int scale_type_center_square=2131361973;
        public static final int scale_type_crop=2131361974;
        public static final int scale_type_crop_portrait=2131361975;
        public static final int scale_type_crop_small=2131361976;
        public static final int scale_type_crop_square=2131361977;
        public static final int scale_type_inside=2131361978;
        public static final int scale_type_inside_portrait=2131361979;
        public static final int scale_type_inside_small=2131361980;
        public static final int scale_type_inside_square=2131361981;
        public static final int standard_image=2131361985;
        public static final int standard_image_with_settings=2131361986;
    }
}
