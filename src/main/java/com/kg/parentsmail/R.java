package com.kg.parentsmail;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}

        public static int shap_title_bg = 0x7f0700bc;
        public static int shap_webview_bg = 0x7f0700bd;
        public static int bt_bg = 0x7f07008e;
        public static int dialog_bg = 0x7f0700aa;
        public static int ic_launcher = 0x7f0700ad;

    }

    public static final class id {
        private id() {}
        public static int top_layout = 0x7f0800ec;
        public static int middle_layout = 0x7f080095;
        public static int img_back = 0x7f080087;
        public static int txt_title = 0x7f0800ed;
        public static int webview = 0x7f0800f7;
        public static int bottom_layout = 0x7f080060;


    }

    public static final class layout {
        private layout() {}

        public static int kg_dialog = 0x7f0b0023;
    }


    public static final class string {
        private string() {}

        public static int action_settings = 0x7f0f001f;
        public static int title = 0x7f0f005f;
        public static int my_lib_app_name = 0x7f0f0045;
        public static int my_lib_hello_world = 0x7f0f0046;
        public static int back = 0x7f0f002e;

    }



    public static final class dimen {
        private dimen() {}

        public static int activity_horizontal_margin = 0x7f060051;
        public static int activity_vertical_margin = 0x7f060052;
        public static int title_text = 0x7f060080;
        public static int back_text = 0x7f06005b;
        public static int bt_width = 0x7f06005e;

    }

    public static final class style {
        private style() {}

        public static int MyDialogStyle = 0x7f1000a2;
    }
}
