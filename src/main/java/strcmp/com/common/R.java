package strcmp.com.common;

public final class R {
    private R() {
    }


    public static final class style {
        public static final int AppTheme = 2131886097;

        private style() {
        }
    }


    public static final class string {
        public static final int app_name = 2131820647;


        private string() {
        }
    }


    public static final class color {
        public static final int colorAccent = 2131099699;
        public static final int colorPrimary = 2131099701;
        public static final int colorPrimaryDark = 2131099702;

        private color() {
        }
    }

}
