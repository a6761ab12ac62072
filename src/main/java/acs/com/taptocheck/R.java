package acs.com.taptocheck;

public final class R {

    public static final class attr {
    }

    public static final class color {
        public static final int acs_red = 2131034113;
        public static final int actionbar_background_dark = 2131034116;
        public static final int actionbar_background_light = 2131034115;
        public static final int android_green = 2131034112;
        public static final int drag_active_color = 2131034117;
        public static final int grey = 2131034119;
        public static final int honeycombish_blue = 2131034114;
        public static final int line_separator_color = 2131034118;
        public static final int red = 2131034121;
        public static final int taptopay_blue = 2131034120;
        public static final int white = 2131034122;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131099648;
        public static final int activity_vertical_margin = 2131099649;
    }

    public static final class drawable {
        public static final int about_icon = 2130837504;
        public static final int about_page = 2130837505;
        public static final int application_icon = 2130837506;
        public static final int box = 2130837507;
        public static final int debitretail = 2130837508;
        public static final int e_plus_icon = 2130837509;
        public static final int facebook_icon = 2130837510;
        public static final int gray_bus = 2130837511;
        public static final int home_page = 2130837512;
        public static final int home_page_card = 2130837513;
        public static final int home_page_header = 2130837514;
        public static final int home_page_inquiry = 2130837515;
        public static final int home_page_rights = 2130837516;
        public static final int home_page_tap = 2130837517;
        public static final int home_page_visit_us = 2130837518;
        public static final int ic_launcher = 2130837519;
        public static final int instagram_icon = 2130837520;
        public static final int listview_transaction_background = 2130837521;
        public static final int loading_page = 2130837522;
        public static final int shape_listview = 2130837523;
        public static final int tab_style = 2130837524;
        public static final int topup = 2130837525;
        public static final int transaction_deduction = 2130837526;
        public static final int transaction_default = 2130837527;
        public static final int transaction_header = 2130837528;
        public static final int transaction_reload = 2130837529;
        public static final int twitter_icon = 2130837530;
    }

    public static final class id {
        public static final int LinearLayoutAbove = 2131361813;
        public static final int ListViewMenuListTransaction = 2131361824;
        public static final int TextViewRecordNumber = 2131361823;
        public static final int category = 2131361792;
        public static final int imageButtonAbout = 2131361795;
        public static final int imageButtonEPlus = 2131361800;
        public static final int imageButtonFacebook = 2131361801;
        public static final int imageButtonInstagram = 2131361803;
        public static final int imageButtonTwitter = 2131361802;
        public static final int imageView1 = 2131361796;
        public static final int imageView10 = 2131361804;
        public static final int imageView2 = 2131361794;
        public static final int imageView3 = 2131361793;
        public static final int imageView6 = 2131361797;
        public static final int imageView7 = 2131361799;
        public static final int imageViewTransactionLogo = 2131361806;
        public static final int nav_bar = 2131361798;
        public static final int relativeLayout1 = 2131361805;
        public static final int tab_icon = 2131361812;
        public static final int tabsLayout = 2131361811;
        public static final int textViewBalanceLabel = 2131361816;
        public static final int textViewCardBalance = 2131361817;
        public static final int textViewCardNumber = 2131361815;
        public static final int textViewCardNumberLabel = 2131361814;
        public static final int textViewDateIssued = 2131361819;
        public static final int textViewDateIssuedLabel = 2131361818;
        public static final int textViewExpiryDate = 2131361821;
        public static final int textViewExpiryDateLabel = 2131361820;
        public static final int textViewTime = 2131361810;
        public static final int textViewTransactionRecords = 2131361822;
        public static final int textViewType = 2131361809;
        public static final int txtViewAmount = 2131361808;
        public static final int txtViewDate = 2131361807;
    }

    public static final class layout {
        public static final int activity_main = 2130903040;
        public static final int app_info = 2130903041;
        public static final int home_page = 2130903042;
        public static final int home_page_layout = 2130903043;
        public static final int listview_transaction = 2130903044;
        public static final int splash_screen = 2130903045;
        public static final int tab_icon = 2130903046;
        public static final int transaction_history = 2130903047;
    }

    public static final class menu {
        public static final int main = 2131296256;
    }

    public static final class string {
        public static final int action_settings = 2131165185;
        public static final int app_name = 2131165184;
        public static final int balance = 2131165191;
        public static final int card_information = 2131165187;
        public static final int card_number = 2131165188;
        public static final int date_issued = 2131165189;
        public static final int expiry_date = 2131165190;
        public static final int hello_world = 2131165186;
        public static final int stringZero = 2131165193;
        public static final int transaction_records = 2131165192;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131230720;
        public static final int AppTheme = 2131230721;
        public static final int MainTheme = 2131230723;
        public static final int SplashTheme = 2131230722;
    }

    public static final class xml {
        public static final int tech_filter = 2130968576;
    }
}
