package in.alvedex.core.designsystem;

public final class R {
  private R() {
  }

  public static final class drawable {
    public static int ic_arrow_ne = 2131165206;

    public static int ic_charge_stop = 2131165213;

    public static int ic_charge_wait = 2131165214;

    public static int ic_chevron_right = 2131165215;

    public static int ic_fastag = 2131165216;

    public static int ic_fastag_barrier = 2131165217;

    public static int ic_filter = 2131165218;

    public static int ic_globe = 2131165219;

    public static int ic_glyph_clock = 2131165220;

    public static int ic_glyph_pin = 2131165221;

    public static int ic_live_call = 2131165223;

    public static int ic_live_dest = 2131165224;

    public static int ic_live_menu = 2131165225;

    public static int ic_live_puck = 2131165226;

    public static int ic_mail = 2131165227;

    public static int ic_open_plaza = 2131165228;

    public static int ic_route_dot_amber = 2131165232;

    public static int ic_route_dot_green = 2131165233;

    public static int ic_search = 2131165234;

    public static int ic_search_empty = 2131165235;

    public static int ic_share_dots = 2131165236;

    public static int ic_toll_camera = 2131165238;

    public static int ic_toll_plaza = 2131165239;

    public static int ic_toll_time = 2131165240;

    public static int ic_trip_pin = 2131165241;

    public static int ic_trip_rail = 2131165242;

    public static int ic_vehicle_sedan = 2131165243;

    public static int img_send_invoice = 2131165244;

    public static int img_signin_car = 2131165245;

    public static int img_start_trip = 2131165246;

    public static int img_tour_car = 2131165247;

    public static int img_tour_invoice = 2131165248;

    public static int img_tour_pin = 2131165249;

    private drawable() {
    }
  }

  public static final class font {
    public static int inter_bold = 2131230720;

    public static int inter_medium = 2131230721;

    public static int inter_regular = 2131230722;

    public static int inter_semibold = 2131230723;

    private font() {
    }
  }
}
