package br.com.milador;

public final class R {
  private R() {}

  public static final class attr {
    public static int metaButtonBarButtonStyle = 2130969403;

    public static int metaButtonBarStyle = 2130969404;

    private attr() {}
  }

  public static final class color {
    public static int black_overlay = 2131099681;

    public static int colorAccent = 2131099700;

    public static int colorPrimary = 2131099701;

    public static int colorPrimary1 = 2131099702;

    public static int colorPrimaryDark = 2131099703;

    private color() {}
  }

  public static final class dimen {
    public static int activity_horizontal_margin = 2131165265;

    public static int activity_vertical_margin = 2131165266;

    public static int appbar_padding = 2131165267;

    public static int appbar_padding_top = 2131165268;

    public static int fab_margin = 2131165369;

    public static int nav_header_height = 2131166006;

    public static int nav_header_vertical_spacing = 2131166007;

    private dimen() {}
  }

  public static final class drawable {
    public static int notification_512 = 2131231033;

    public static int player_frame = 2131231047;

    public static int side_nav_bar = 2131231048;

    private drawable() {}
  }

  public static final class id {
    public static int button2 = 2131361902;

    public static int constraintLayout = 2131361930;

    public static int customLoading = 2131361942;

    public static int dialogPromo = 2131361958;

    public static int drawer_layout = 2131361975;

    public static int editText = 2131361982;

    public static int editText3 = 2131361983;

    public static int footer = 2131362062;

    public static int frameLayout = 2131362065;

    public static int frameLayout2 = 2131362066;

    public static int imageButton = 2131362092;

    public static int imageButton2 = 2131362093;

    public static int imageButtonBack = 2131362094;

    public static int imageButtonForward = 2131362095;

    public static int imageButtonReload = 2131362096;

    public static int imageView = 2131362097;

    public static int imageView2 = 2131362098;

    public static int imageView3 = 2131362099;

    public static int imageView4 = 2131362100;

    public static int imageView5 = 2131362101;

    public static int layout_2 = 2131362115;

    public static int linearLayout = 2131362123;

    public static int list = 2131362124;

    public static int mobile_navigation = 2131362160;

    public static int nav_face = 2131362193;

    public static int nav_home = 2131362194;

    public static int nav_host_fragment = 2131362195;

    public static int nav_inst = 2131362197;

    public static int nav_news = 2131362198;

    public static int nav_prog = 2131362199;

    public static int nav_promo = 2131362200;

    public static int nav_tw = 2131362201;

    public static int nav_view = 2131362202;

    public static int nav_whats = 2131362203;

    public static int progressBar = 2131362264;

    public static int progressBar3 = 2131362265;

    public static int seekBar = 2131362300;

    public static int swipeLayout = 2131362347;

    public static int tabs = 2131362349;

    public static int textView = 2131362370;

    public static int textView2 = 2131362371;

    public static int textView3 = 2131362372;

    public static int textView4 = 2131362373;

    public static int toolbar = 2131362389;

    public static int txiCity = 2131362404;

    public static int txiName = 2131362405;

    public static int txiPhone = 2131362406;

    public static int txvLoading = 2131362407;

    public static int view_flipper = 2131362416;

    public static int view_pager = 2131362418;

    public static int webview = 2131362427;

    private id() {}
  }

  public static final class layout {
    public static int activity_main = 2131558428;

    public static int activity_splash_screen = 2131558429;

    public static int alert_dialog_loading = 2131558430;

    public static int app_bar_main = 2131558431;

    public static int content_main = 2131558434;

    public static int dialog_promotion = 2131558451;

    public static int fragment_main2 = 2131558463;

    public static int fragment_news = 2131558464;

    public static int fragment_player = 2131558465;

    public static int fragment_prog = 2131558466;

    public static int fragment_promo = 2131558467;

    public static int nav_header_main = 2131558521;

    public static int player = 2131558538;

    public static int popup_connection_alert = 2131558539;

    private layout() {}
  }

  public static final class menu {
    public static int activity_main_drawer = 2131689472;

    private menu() {}
  }

  public static final class mipmap {
    public static int back = 2131755008;

    public static int background = 2131755009;

    public static int bg_lider = 2131755010;

    public static int forward = 2131755011;

    public static int ic_launcher = 2131755012;

    public static int ic_launcher_round = 2131755013;

    public static int play_button = 2131755014;

    public static int player_logo = 2131755015;

    public static int refresh = 2131755016;

    public static int stop_button = 2131755017;

    public static int vol_max = 2131755018;

    public static int vol_min = 2131755019;

    public static int warning = 2131755020;

    private mipmap() {}
  }

  public static final class navigation {
    public static int mobile_navigation = 2131820544;

    private navigation() {}
  }

  public static final class string {
    public static int action_play = 2132017179;

    public static int app_name = 2132017181;

    public static int cancel = 2132017196;

    public static int channel_description = 2132017197;

    public static int channel_name = 2132017198;

    public static int fail_title = 2132017281;

    public static int hello_blank_fragment = 2132017286;

    public static int menu_facebook = 2132017332;

    public static int menu_home = 2132017333;

    public static int programacao_unavailable = 2132017403;

    public static int tab_text_1 = 2132017411;

    public static int tab_text_2 = 2132017412;

    public static int tab_text_3 = 2132017413;

    public static int tab_text_4 = 2132017414;

    public static int tab_text_5 = 2132017415;

    public static int tab_text_6 = 2132017416;

    public static int tab_text_7 = 2132017417;

    public static int url = 2132017418;

    public static int url_data = 2132017419;

    public static int url_programacao = 2132017420;

    public static int warning_msg = 2132017421;

    public static int warning_title = 2132017422;

    private string() {}
  }

  public static final class style {
    public static int AppTheme = 2132082699;

    public static int AppTheme_AppBarOverlay = 2132082700;

    public static int AppTheme_NoActionBar = 2132082701;

    public static int AppTheme_PopupOverlay = 2132082702;

    public static int FullscreenActionBarStyle = 2132083014;

    public static int FullscreenTheme = 2132083015;

    private style() {}
  }

  public static final class styleable {
    public static int[] ButtonBarContainerTheme = {2130969403, 2130969404};

    public static int ButtonBarContainerTheme_metaButtonBarButtonStyle;

    public static int ButtonBarContainerTheme_metaButtonBarStyle = 1;

    private styleable() {}
  }

  public static final class xml {
    public static int backup_rules = 2132213760;

    public static int data_extraction_rules = 2132213761;

    private xml() {}
  }
}
