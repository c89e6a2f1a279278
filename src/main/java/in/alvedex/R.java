package in.alvedex;

public final class R {
  private R() {}

  public static final class color {
    public static int fw_amber = 0x7f05000f;

    public static int fw_ink = 0x7f050010;

    public static int fw_page = 0x7f050011;

    private color() {}
  }

  public static final class drawable {
    public static int ic_launcher_foreground = 0x7f070026;

    public static int splash_mark = 0x7f07006b;

    private drawable() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 0x7f0c0000;

    public static int ic_launcher_round = 0x7f0c0001;

    private mipmap() {}
  }

  public static final class string {
    public static int app_name = 0x7f0e0003;

    private string() {}
  }

  public static final class style {
    public static int Theme_Farewala = 0x7f0f000b;

    private style() {}
  }

  public static final class xml {
    public static int file_paths = 0x7f110000;

    public static int network_security_config = 0x7f110002;

    private xml() {}
  }
}
