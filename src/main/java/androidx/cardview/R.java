package androidx.cardview;

public final class R {

    private R() {
    }

    public static final class attr {

        /// Background color for CardView.
        public static final int cardBackgroundColor = 2130968746;

        /// Corner radius for CardView.
        public static final int cardCornerRadius = 2130968747;

        /// Elevation (aka shadow size) for CardView.
        public static final int cardElevation = 2130968748;

        /// Max elevation for CardView.
        public static final int cardMaxElevation = 2130968750;

        /// Whether CardView should prevent its content from overlapping the corners.
        public static final int cardPreventCornerOverlap = 2130968751;

        /// Whether CardView should use compat padding.
        public static final int cardUseCompatPadding = 2130968752;

        /// Default CardView style
        public static final int cardViewStyle = 2130968753;

        /// Inner padding between the edges of the Card and children of the CardView.
        public static final int contentPadding = 2130968888;

        /// Inner padding between the bottom edge of the Card and children of the CardView.
        public static final int contentPaddingBottom = 2130968889;

        /// Inner padding between the left edge of the Card and children of the CardView.
        public static final int contentPaddingLeft = 2130968891;

        /// Inner padding between the right edge of the Card and children of the CardView.
        public static final int contentPaddingRight = 2130968892;

        /// Inner padding between the top edge of the Card and children of the CardView.
        public static final int contentPaddingTop = 2130968894;

        private attr() {
        }
    }

    public static final class color {

        public static final int cardview_dark_background = 2131099729;

        public static final int cardview_light_background = 2131099730;

        public static final int cardview_shadow_end_color = 2131099731;

        public static final int cardview_shadow_start_color = 2131099732;

        private color() {
        }
    }

    public static final class dimen {

        public static final int cardview_compat_inset_shadow = 2131165937;

        public static final int cardview_default_elevation = 2131165938;

        public static final int cardview_default_radius = 2131165939;

        private dimen() {
        }
    }

    public static final class style {

        public static final int Base_CardView = 2131951640;

        public static final int CardView = 2131951902;

        /// CardView with dark background color.
        public static final int CardView_Dark = 2131951903;

        /// CardView with light background color.
        public static final int CardView_Light = 2131951904;

        private style() {
        }
    }

    public static final class styleable {

        /// Position for the minimum height of CardView.
        public static final int CardView_android_minHeight = 1;

        /// Position for the minimum width of CardView.
        public static final int CardView_android_minWidth = 0;

        /// Background color for CardView.
        public static final int CardView_cardBackgroundColor = 2;

        /// Corner radius for CardView.
        public static final int CardView_cardCornerRadius = 3;

        /// Elevation (aka shadow size) for CardView.
        public static final int CardView_cardElevation = 4;

        /// Max elevation for CardView.
        public static final int CardView_cardMaxElevation = 5;

        /// Whether CardView should prevent its content from overlapping the corners.
        public static final int CardView_cardPreventCornerOverlap = 6;

        /// Whether CardView should use compat padding.
        public static final int CardView_cardUseCompatPadding = 7;

        /// Inner padding between the edges of the Card and children of the CardView.
        public static final int CardView_contentPadding = 8;

        /// Inner padding between the bottom edge of the Card and children of the CardView.
        public static final int CardView_contentPaddingBottom = 9;

        /// Inner padding between the left edge of the Card and children of the CardView.
        public static final int CardView_contentPaddingLeft = 10;

        /// Inner padding between the right edge of the Card and children of the CardView.
        public static final int CardView_contentPaddingRight = 11;

        /// Inner padding between the top edge of the Card and children of the CardView.
        public static final int CardView_contentPaddingTop = 12;

        /// Attributes that can be used with a CardView.
        ///
        /// @see #CardView_android_minWidth
        /// @see #CardView_android_minHeight
        /// @see #CardView_cardBackgroundColor
        /// @see #CardView_cardCornerRadius
        /// @see #CardView_cardElevation
        /// @see #CardView_cardMaxElevation
        /// @see #CardView_cardUseCompatPadding
        /// @see #CardView_cardPreventCornerOverlap
        /// @see #CardView_contentPadding
        /// @see #CardView_contentPaddingBottom
        /// @see #CardView_contentPaddingLeft
        /// @see #CardView_contentPaddingRight
        /// @see #CardView_contentPaddingTop
        public static final int[] CardView = {
        16843071, 16843072, R.attr.cardBackgroundColor, R.attr.cardCornerRadius, R.attr.cardElevation, R.attr.cardMaxElevation, R.attr.cardPreventCornerOverlap, R.attr.cardUseCompatPadding, R.attr.contentPadding, R.attr.contentPaddingBottom, R.attr.contentPaddingLeft, R.attr.contentPaddingRight, R.attr.contentPaddingTop
        };

        private styleable() {
        }
    }
}
