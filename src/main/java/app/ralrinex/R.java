package app.ralrinex;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int black=0x7f040005;
        public static final int red=0x7f040006;
        public static final int solid_blue=0x7f040001;
        public static final int solid_green=0x7f040002;
        public static final int solid_red=0x7f040000;
        public static final int solid_yellow=0x7f040003;
        public static final int white=0x7f040004;
    }
    public static final class drawable {
        public static final int bg=0x7f020000;
        public static final int blue=0x7f020003;
        public static final int green=0x7f020004;
        public static final int icon=0x7f020001;
        public static final int red=0x7f020002;
        public static final int screen_background_black=0x7f020006;
        public static final int translucent_background=0x7f020007;
        public static final int transparent_background=0x7f020008;
        public static final int yellow=0x7f020005;
    }
    public static final class id {
        public static final int LinearLayout01=0x7f060004;
        public static final int changeButton=0x7f060014;
        public static final int deleteButton=0x7f060016;
        public static final int exitPro=0x7f060013;
        public static final int image=0x7f060001;
        public static final int mainview2=0x7f06000d;
        public static final int paizhao=0x7f060011;
        public static final int photoInfo=0x7f06000b;
        public static final int previewinfo=0x7f06000f;
        public static final int returnMain=0x7f06000a;
        public static final int saveButton=0x7f060009;
        public static final int shareButton=0x7f060006;
        public static final int subButton=0x7f060008;
        public static final int subPicImgView=0x7f06000c;
        public static final int surface_camera=0x7f06000e;
        public static final int takeButton=0x7f060005;
        public static final int time=0x7f060003;
        public static final int title=0x7f060002;
        public static final int top_panel=0x7f060010;
        public static final int updateButton=0x7f060015;
        public static final int uploadPhoto=0x7f060012;
        public static final int vview=0x7f060000;
        public static final int webview=0x7f060007;
    }
    public static final class layout {
        public static final int image_listview=0x7f030000;
        public static final int imageitem_row=0x7f030001;
        public static final int jiepai_main=0x7f030002;
        public static final int photo_preview=0x7f030003;
        public static final int photo_take=0x7f030004;
        public static final int photo_update=0x7f030005;
    }
    public static final class string {
        public static final int alert_dialog_cancel=0x7f050002;
        public static final int alert_dialog_ok=0x7f050001;
        public static final int app_name=0x7f050000;
    }
}
