package com.dorlebex.mix;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static final int accent = 0x7f050019;

    public static final int black = 0x7f050022;

    public static final int ic_launcher_background = 0x7f05005f;

    public static final int red_200 = 0x7f0502d9;

    public static final int red_500 = 0x7f0502da;

    public static final int red_700 = 0x7f0502db;

    public static final int selected = 0x7f0502e0;

    public static final int teal_200 = 0x7f0502e7;

    public static final int teal_700 = 0x7f0502e8;

    public static final int white = 0x7f0502eb;
  }

  public static final class dimen {
    private dimen() {}

    public static final int fab_margin = 0x7f060090;
  }

  public static final class drawable {
    private drawable() {}

    public static final int back = 0x7f070079;

    public static final int circle = 0x7f070082;

    public static final int file = 0x7f070088;

    public static final int folder = 0x7f070089;

    public static final int ic_launcher_background = 0x7f07008e;

    public static final int ic_launcher_foreground = 0x7f07008f;

    public static final int image = 0x7f070098;

    public static final int rectangle = 0x7f0700e0;

    public static final int refresh = 0x7f0700e1;

    public static final int tv_banner = 0x7f0700e5;
  }

  public static final class id {
    private id() {}

    public static final int btn_back = 0x7f080062;

    public static final int btn_refresh = 0x7f080063;

    public static final int btn_request_files_permission = 0x7f080064;

    public static final int iv_item_file_icon = 0x7f0800e5;

    public static final int ll_progress = 0x7f0800f2;

    public static final int ll_request_files_permission = 0x7f0800f3;

    public static final int progress_bar = 0x7f080157;

    public static final int rv_files = 0x7f080164;

    public static final int tv_item_file_name = 0x7f0801de;

    public static final int tv_item_file_size = 0x7f0801df;

    public static final int tv_no_files = 0x7f0801e0;

    public static final int tv_progress = 0x7f0801e1;

    public static final int tv_warning_tv = 0x7f0801e2;

    public static final int webview = 0x7f0801f1;
  }

  public static final class layout {
    private layout() {}

    public static final int activity_downloader = 0x7f0b001c;

    public static final int activity_explorer = 0x7f0b001d;

    public static final int item_file = 0x7f0b002e;
  }

  public static final class mipmap {
    private mipmap() {}

    public static final int ic_launcher = 0x7f0d0000;

    public static final int ic_launcher_round = 0x7f0d0001;
  }

  public static final class string {
    private string() {}

    public static final int action_settings = 0x7f0f001b;

    public static final int app_name = 0x7f0f001d;

    public static final int back = 0x7f0f001f;

    public static final int download_request_permission = 0x7f0f002a;

    public static final int downloads = 0x7f0f002b;

    public static final int error_request_permission = 0x7f0f002e;

    public static final int no_app_for_mimetype = 0x7f0f0098;

    public static final int no_files = 0x7f0f0099;

    public static final int refresh = 0x7f0f009f;

    public static final int request_permission = 0x7f0f00a0;

    public static final int warning_tv = 0x7f0f00a8;
  }

  public static final class style {
    private style() {}

    public static final int Theme_DownloadManager = 0x7f10021e;

    public static final int Theme_DownloadManager_AppBarOverlay = 0x7f10021f;

    public static final int Theme_DownloadManager_NoActionBar = 0x7f100220;

    public static final int Theme_DownloadManager_PopupOverlay = 0x7f100221;
  }

  public static final class xml {
    private xml() {}

    public static final int backup_rules = 0x7f120000;

    public static final int data_extraction_rules = 0x7f120001;

    public static final int network_security_config = 0x7f120002;

    public static final int provider_paths = 0x7f120003;
  }
}
