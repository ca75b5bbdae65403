package com.zalvevik.gulelcraft;

public final class R {


    public static final class drawable {
        public static int ic_launcher=2131165334;

        private drawable() {
        }
    }

    public static final class string {
        public static int app_name = 2131623964;
        public static int facebook_app_id = 2131624020;
        public static int facebook_client_token = 2131624021;
        public static int fb_login_protocol_scheme = 2131624025;

        private string() {
        }
    }

    public static final class style {
        public static int GdxTheme=2131689637;

        private style() {
        }
    }

    public static final class xml {
        public static int file_paths = 2131820546;

        private xml() {
        }
    }

    private R() {
    }

}
