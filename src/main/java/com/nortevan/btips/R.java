package com.nortevan.btips;

public final class R {
    private R() {}

    public static final class array {
        private array() {}

        public static final int com_google_android_gms_fonts_certs = 2130903040;
        public static final int com_google_android_gms_fonts_certs_dev = 2130903041;
        public static final int com_google_android_gms_fonts_certs_prod = 2130903042;
        public static final int preloaded_fonts = 2130903043;
    }

    public static final class color {
        private color() {}

        public static final int black = 2131099681;
        public static final int divide = 2131099754;
        public static final int purple_200 = 2131100246;
        public static final int purple_500 = 2131100247;
        public static final int purple_700 = 2131100248;
        public static final int teal_200 = 2131100263;
        public static final int teal_700 = 2131100264;
        public static final int white = 2131100272;
    }

    public static final class drawable {
        private drawable() {}

        public static final int a_us = 2131230727;
        public static final int active_menu = 2131230807;
        public static final int btn_n_rec = 2131230817;
        public static final int cls = 2131230822;
        public static final int coin = 2131230823;
        public static final int coin_page_free = 2131230824;
        public static final int coin_page_res = 2131230825;
        public static final int coin_page_tg = 2131230826;
        public static final int ic_baseline_lock = 2131230853;
        public static final int ic_cont = 2131230855;
        public static final int ic_launcher_background = 2131230857;
        public static final int ic_launcher_foreground = 2131230858;
        public static final int ic_live_tv = 2131230859;
        public static final int ic_run = 2131230868;
        public static final int ic_shop = 2131230869;
        public static final int insta = 2131230870;
        public static final int live_t = 2131230871;
        public static final int lock = 2131230872;
        public static final int menu_live = 2131230891;
        public static final int mlose = 2131230892;
        public static final int mwait = 2131230903;
        public static final int mwin = 2131230904;
        public static final int paid_click = 2131230918;
        public static final int passive_menu = 2131230919;
        public static final int rectangle_cm = 2131230920;
        public static final int rectangle_cm_ylw = 2131230921;
        public static final int rectangle_green = 2131230922;
        public static final int rectangle_m = 2131230923;
        public static final int rectangle_m_ylw = 2131230924;
        public static final int rectangle_mw_grn = 2131230925;
        public static final int rectangle_mw_ylw = 2131230926;
        public static final int rectangle_red = 2131230927;
        public static final int rectangle_vip = 2131230928;
        public static final int s_privacy = 2131230929;
        public static final int sbck = 2131230930;
        public static final int shop = 2131230931;
        public static final int spt = 2131230932;
        public static final int sptr = 2131230933;
        public static final int telg = 2131230934;
        public static final int user_info = 2131230939;
        public static final int ust_app = 2131230940;
        public static final int vip_subs = 2131230941;
    }

    public static final class font {
        private font() {}

        public static final int montserrat_alternates = 2131296256;
        public static final int montserrat_alternates_bold = 2131296257;
        public static final int ubuntu_bold = 2131296258;
    }

    public static final class id {
        private id() {}

        public static final int about_us = 2131361806;
        public static final int all_all = 2131361867;
        public static final int all_ln = 2131361868;
        public static final int all_subs_number = 2131361869;
        public static final int all_subs_res = 2131361870;
        public static final int appBarLayout = 2131361874;
        public static final int basket_ln = 2131361886;
        public static final int basket_subs_number = 2131361887;
        public static final int basket_subs_res = 2131361888;
        public static final int checkBox = 2131361909;
        public static final int cls = 2131361923;
        public static final int coin = 2131361924;
        public static final int coin_amount = 2131361925;
        public static final int coin_ln = 2131361926;
        public static final int coin_price = 2131361927;
        public static final int contacto = 2131361931;
        public static final int crc = 2131361939;
        public static final int deplasman = 2131361950;
        public static final int depres = 2131361951;
        public static final int dk = 2131361964;
        public static final int drm = 2131361971;
        public static final int drm_res = 2131361972;
        public static final int dyr_ln = 2131361976;
        public static final int dyr_text = 2131361977;
        public static final int ev = 2131361990;
        public static final int evres = 2131361991;
        public static final int f_scr = 2131361995;
        public static final int f_tk = 2131361996;
        public static final int fix = 2131362007;
        public static final int free = 2131362013;
        public static final int free_match_rv = 2131362014;
        public static final int ggiris = 2131362016;
        public static final int grid = 2131362023;
        public static final int group_item_1 = 2131362025;
        public static final int group_item_2 = 2131362026;
        public static final int group_item_3 = 2131362027;
        public static final int group_item_4 = 2131362028;
        public static final int group_item_5 = 2131362029;
        public static final int group_item_6 = 2131362030;
        public static final int group_item_7 = 2131362031;
        public static final int group_item_8 = 2131362032;
        public static final int h_picker = 2131362035;
        public static final int ht = 2131362041;
        public static final int ht_ln = 2131362042;
        public static final int ht_subs_number = 2131362043;
        public static final int ht_subs_res = 2131362044;
        public static final int image = 2131362051;
        public static final int imageView = 2131362052;
        public static final int imageView12 = 2131362053;
        public static final int imageView2 = 2131362054;
        public static final int imageView3 = 2131362055;
        public static final int imageView4 = 2131362056;
        public static final int imageView8 = 2131362057;
        public static final int imageView9 = 2131362058;
        public static final int insta = 2131362060;
        public static final int iyms = 2131362069;
        public static final int ligad = 2131362076;
        public static final int ligres = 2131362078;
        public static final int line_th = 2131362081;
        public static final int line_tt = 2131362082;
        public static final int live_m_rv = 2131362086;
        public static final int live_match = 2131362087;
        public static final int live_res_view = 2131362088;
        public static final int live_t_text = 2131362089;
        public static final int live_teams = 2131362090;
        public static final int live_tips = 2131362091;
        public static final int livet_grid = 2131362092;
        public static final int livet_ln = 2131362093;
        public static final int livet_subs_number = 2131362094;
        public static final int livet_subs_res = 2131362095;
        public static final int ln = 2131362096;
        public static final int lngiris = 2131362097;
        public static final int log_out = 2131362098;
        public static final int mail = 2131362099;
        public static final int mainframe = 2131362100;
        public static final int menu = 2131362123;
        public static final int multi_ln = 2131362157;
        public static final int multi_subs_number = 2131362158;
        public static final int multi_subs_res = 2131362159;
        public static final int nw = 2131362175;
        public static final int nxt = 2131362176;
        public static final int open_match = 2131362179;
        public static final int oran = 2131362180;
        public static final int over = 2131362188;
        public static final int over_ln = 2131362189;
        public static final int over_subs_number = 2131362190;
        public static final int over_subs_res = 2131362191;
        public static final int p_gf_res = 2131362192;
        public static final int p_odds = 2131362193;
        public static final int p_ods = 2131362194;
        public static final int p_teams = 2131362195;
        public static final int paid = 2131362197;
        public static final int paid_ac = 2131362198;
        public static final int paid_m_rv = 2131362199;
        public static final int paidac = 2131362200;
        public static final int policy_open = 2131362212;
        public static final int preu = 2131362215;
        public static final int rv = 2131362228;
        public static final int saat = 2131362230;
        public static final int shop_ln = 2131362254;
        public static final int shopa = 2131362255;
        public static final int sscr = 2131362277;
        public static final int success = 2131362292;
        public static final int sure_ln = 2131362293;
        public static final int sure_subs_number = 2131362294;
        public static final int sure_subs_res = 2131362295;
        public static final int tahmin = 2131362310;
        public static final int telgram = 2131362311;
        public static final int text = 2131362316;
        public static final int textView = 2131362323;
        public static final int textView10 = 2131362324;
        public static final int textView11 = 2131362325;
        public static final int textView12 = 2131362326;
        public static final int textView13 = 2131362327;
        public static final int textView14 = 2131362328;
        public static final int textView15 = 2131362329;
        public static final int textView2 = 2131362330;
        public static final int textView3 = 2131362331;
        public static final int textView4 = 2131362332;
        public static final int textView5 = 2131362333;
        public static final int textView6 = 2131362334;
        public static final int textView7 = 2131362335;
        public static final int textView8 = 2131362336;
        public static final int textView9 = 2131362337;
        public static final int th = 2131362347;
        public static final int toolbar = 2131362353;
        public static final int tscr = 2131362365;
        public static final int txt = 2131362370;
        public static final int txt_cancel = 2131362371;
        public static final int txt_ok = 2131362372;
        public static final int uall = 2131362373;
        public static final int ubasket = 2131362374;
        public static final int ucoin = 2131362375;
        public static final int uht = 2131362376;
        public static final int umail = 2131362377;
        public static final int umulti = 2131362378;
        public static final int uname = 2131362379;
        public static final int uover = 2131362383;
        public static final int up_live_match = 2131362385;
        public static final int up_shop = 2131362386;
        public static final int ures = 2131362387;
        public static final int userinfo = 2131362389;
        public static final int usure = 2131362390;
        public static final int videoView = 2131362392;
        public static final int view = 2131362393;
        public static final int view2 = 2131362394;
        public static final int view_container = 2131362395;
        public static final int vip = 2131362400;
        public static final int vip_grid = 2131362401;
        public static final int vip_ln = 2131362402;
        public static final int vip_match_rv = 2131362403;
    }

    public static final class layout {
        private layout() {}

        public static final int about_us = 2131558428;
        public static final int coin_layout = 2131558431;
        public static final int dialog_paid = 2131558448;
        public static final int dialog_user = 2131558449;
        public static final int free_match = 2131558450;
        public static final int live_layout = 2131558453;
        public static final int live_match = 2131558454;
        public static final int live_t_layout = 2131558455;
        public static final int live_tips = 2131558456;
        public static final int login = 2131558457;
        public static final int main = 2131558462;
        public static final int main_ic = 2131558463;
        public static final int match_layout = 2131558464;
        public static final int navi_mu = 2131558509;
        public static final int paid_match = 2131558526;
        public static final int paid_match_layout = 2131558527;
        public static final int shop = 2131558531;
        public static final int shop_navi = 2131558532;
        public static final int vip = 2131558550;
        public static final int vip_detail = 2131558551;
        public static final int vip_match = 2131558552;
    }

    public static final class menu {
        private menu() {}

        public static final int anasayfa_m = 2131623936;
    }

    public static final class mipmap {
        private mipmap() {}

        public static final int ic_launcher = 2131689472;
        public static final int ic_launcher_round = 2131689473;
    }

    public static final class raw {
        private raw() {}

        public static final int clickgif = 2131820544;
        public static final int intro = 2131820546;
    }

    public static final class string {
        private string() {}

        public static final int abone_a = 2131886107;
        public static final int abone_p = 2131886108;
        public static final int about_uss = 2131886109;
        public static final int alinan_mac = 2131886110;
        public static final int api = 2131886112;
        public static final int app_name = 2131886113;
        public static final int banned = 2131886115;
        public static final int basket_desc = 2131886116;
        public static final int cancel = 2131886119;
        public static final int closeDrawer = 2131886125;
        public static final int default_web_client_id = 2131886144;
        public static final int error_text = 2131886146;
        public static final int exit = 2131886147;
        public static final int gcm_defaultSenderId = 2131886152;
        public static final int google_api_key = 2131886153;
        public static final int google_app_id = 2131886154;
        public static final int google_crash_reporting_api_key = 2131886155;
        public static final int google_storage_bucket = 2131886156;
        public static final int hall = 2131886157;
        public static final int hbasket = 2131886158;
        public static final int hcoin = 2131886159;
        public static final int hesapb = 2131886160;
        public static final int hht = 2131886161;
        public static final int hid = 2131886162;
        public static final int hmulti = 2131886164;
        public static final int hover = 2131886165;
        public static final int hsure = 2131886166;
        public static final int ht_desc = 2131886167;
        public static final int livem = 2131886171;
        public static final int livet = 2131886172;
        public static final int livet_desc = 2131886173;
        public static final int login_failed = 2131886178;
        public static final int mabout = 2131886194;
        public static final int mcont = 2131886215;
        public static final int mex = 2131886216;
        public static final int minsta = 2131886217;
        public static final int mlive = 2131886218;
        public static final int mshop = 2131886219;
        public static final int mtlg = 2131886220;
        public static final int multi_desc = 2131886257;
        public static final int network_offline = 2131886258;
        public static final int ods = 2131886261;
        public static final int ok = 2131886262;
        public static final int openDrawer = 2131886263;
        public static final int over_desc = 2131886264;
        public static final int paid_opened = 2131886265;
        public static final int payment_unverified = 2131886271;
        public static final int payment_verified = 2131886272;
        public static final int price = 2131886276;
        public static final int prices = 2131886277;
        public static final int project_id = 2131886278;
        public static final int super_desc = 2131886281;
        public static final int sure_desc = 2131886282;
        public static final int tgram_text = 2131886283;
        public static final int thak = 2131886284;
        public static final int ths = 2131886285;
        public static final int uinf = 2131886287;
        public static final int update_app = 2131886288;
        public static final int update_avaiblale = 2131886289;
        public static final int vip_desc = 2131886290;
        public static final int vip_sub_text = 2131886291;
        public static final int vipay = 2131886292;
        public static final int vipsay = 2131886293;
        public static final int vipw = 2131886294;
        public static final int vipyil = 2131886295;
    }

    public static final class style {
        private style() {}

        public static final int AppTheme_AppBarOverlay = 2131951624;
        public static final int AppTheme_PopupOverlay = 2131951625;
        public static final int Theme_Bestbet = 2131952149;
        public static final int Theme_Bestbet_NoActionBar = 2131952150;
        public static final int customfontstyle = 2131952678;
    }

    public static final class xml {
        private xml() {}

        public static final int network_security_config = 2132082688;
    }
}
