package androidx.cardview;

public final class R {

    private R() {
    }

    public static final class attr {

        public static final int cardBackgroundColor = 2130968698;

        public static final int cardCornerRadius = 2130968699;

        public static final int cardElevation = 2130968700;

        public static final int cardMaxElevation = 2130968702;

        public static final int cardPreventCornerOverlap = 2130968703;

        public static final int cardUseCompatPadding = 2130968704;

        public static final int cardViewStyle = 2130968705;

        public static final int contentPadding = 2130968787;

        public static final int contentPaddingBottom = 2130968788;

        public static final int contentPaddingLeft = 2130968789;

        public static final int contentPaddingRight = 2130968790;

        public static final int contentPaddingTop = 2130968791;

        private attr() {
        }
    }

    public static final class color {

        public static final int cardview_dark_background = 2131099704;

        public static final int cardview_light_background = 2131099705;

        public static final int cardview_shadow_end_color = 2131099706;

        public static final int cardview_shadow_start_color = 2131099707;

        private color() {
        }
    }

    public static final class dimen {

        public static final int cardview_compat_inset_shadow = 2131165268;

        public static final int cardview_default_elevation = 2131165269;

        public static final int cardview_default_radius = 2131165270;

        private dimen() {
        }
    }

    public static final class style {

        public static final int Base_CardView = 2131820558;

        public static final int CardView = 2131820769;

        public static final int CardView_Dark = 2131820770;

        public static final int CardView_Light = 2131820771;

        private style() {
        }
    }

    public static final class styleable {

        public static final int CardView_android_minHeight = 1;

        public static final int CardView_android_minWidth = 0;

        public static final int CardView_cardBackgroundColor = 2;

        public static final int CardView_cardCornerRadius = 3;

        public static final int CardView_cardElevation = 4;

        public static final int CardView_cardMaxElevation = 5;

        public static final int CardView_cardPreventCornerOverlap = 6;

        public static final int CardView_cardUseCompatPadding = 7;

        public static final int CardView_contentPadding = 8;

        public static final int CardView_contentPaddingBottom = 9;

        public static final int CardView_contentPaddingLeft = 10;

        public static final int CardView_contentPaddingRight = 11;

        public static final int CardView_contentPaddingTop = 12;

        /**
         * Attributes that can be used with a CardView.
         * Includes the following:
         * <ul>
         * <li>{@link android.R.attr#minWidth}</li>
         * <li>{@link android.R.attr#minHeight}</li>
         * <li>{@link #CardView_cardBackgroundColor cardBackgroundColor}</li>
         * <li>{@link #CardView_cardCornerRadius cardCornerRadius}</li>
         * <li>{@link #CardView_cardElevation cardElevation}</li>
         * <li>{@link #CardView_cardMaxElevation cardMaxElevation}</li>
         * <li>{@link #CardView_cardPreventCornerOverlap cardPreventCornerOverlap}</li>
         * <li>{@link #CardView_cardUseCompatPadding cardUseCompatPadding}</li>
         * <li>{@link #CardView_contentPadding contentPadding}</li>
         * <li>{@link #CardView_contentPaddingBottom contentPaddingBottom}</li>
         * <li>{@link #CardView_contentPaddingLeft contentPaddingLeft}</li>
         * <li>{@link #CardView_contentPaddingRight contentPaddingRight}</li>
         * <li>{@link #CardView_contentPaddingTop contentPaddingTop}</li>
         * </ul>
         */
        public static final int[] CardView = {
                0x0101013f, 0x01010140, 0x7f04007a, 0x7f04007b, 0x7f04007c, 0x7f04007e,
                0x7f04007f, 0x7f040080, 0x7f0400d3, 0x7f0400d4, 0x7f0400d5, 0x7f0400d6,
                0x7f0400d7
        };

        private styleable() {
        }
    }
}
