package com.raltavik.partia3;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
        public static final int sdk_comment=0x7f020001;
        public static final int sdk_updata=0x7f020002;
        public static final int sdk_xxxx=0x7f020003;
    }
    public static final class id {
        public static final int btn_crop=0x7f050002;
        public static final int cancel_button=0x7f05000a;
        public static final int confirm_button=0x7f05000b;
        public static final int genera_dialog_layout_prompt_text=0x7f050006;
        public static final int image_xx=0x7f050004;
        public static final int img_icon=0x7f050007;
        public static final int iv_icon=0x7f050000;
        public static final int iv_photo=0x7f050003;
        public static final int tv_more=0x7f050009;
        public static final int tv_name=0x7f050001;
        public static final int tv_updata=0x7f050005;
        public static final int tv_vision=0x7f050008;
        public static final int vqs_background_iv=0x7f05000c;
    }
    public static final class layout {
        public static final int crop_selector=0x7f030000;
        public static final int main=0x7f030001;
        public static final int vqs_dialog_comment=0x7f030002;
        public static final int vqs_dialog_update=0x7f030003;
        public static final int vqs_sdk_activity=0x7f030004;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
        public static final int facebook_app_id=0x7f040001;
    }
    public static final class style {
        public static final int speed_recommend_isntall_style=0x7f060000;
    }
}
