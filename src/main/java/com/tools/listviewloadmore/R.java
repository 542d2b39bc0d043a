package com.tools.listviewloadmore;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f02006d;
        public static final int pull_down_arrow=0x7f020074;
    }
    public static final class id {
        public static final int action_settings=0x7f0900c3;
        public static final int head_arrowImageView=0x7f09005f;
        public static final int head_contentLayout=0x7f09005e;
        public static final int head_lastUpdatedTextView=0x7f090062;
        public static final int head_progressBar=0x7f090060;
        public static final int head_tipsTextView=0x7f090061;
        public static final int pulldown_footer_loading=0x7f090064;
        public static final int pulldown_footer_text=0x7f090063;
    }
    public static final class layout {
        public static final int pull_down_head=0x7f030021;
        public static final int pulldown_footer=0x7f030022;
    }
    public static final class menu {
        public static final int main=0x7f0d0000;
    }
    public static final class string {
        public static final int action_settings=0x7f070001;
        public static final int app_name=0x7f070000;
        public static final int hello_world=0x7f070002;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080001;
    }
}
