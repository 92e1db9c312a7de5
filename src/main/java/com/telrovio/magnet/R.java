package com.telrovio.magnet;

public final class R {
    public static final class string {
        public static final int app_name=0x7f040000 ;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000 ;
        
        public static final int my_activity_main=0x7f030001 ;
        public static final int my_activity_main1=0x7f030002 ;
        public static final int my_activity_main2=0x7f030003 ;
        public static final int my_activity_main3=0x7f030004 ;
        
        public static final int my_exit_dialog=0x7f030005 ;
        
    }
    public static final class id {
        
        
        public static final int ads_image=0x7f020000 ;
        
        public static final int ads_magnet=0x7f020001 ;
        
        public static final int ads_tapsell=0x7f020002 ;
        
        
        public static final int alertBody=0x7f020003 ;
        
        public static final int alertExitCancel=0x7f020004 ;
        public static final int alertExitOk=0x7f020005 ;
        public static final int alertExitText=0x7f020006 ;
        
        public static final int alertOtherApp=0x7f020007 ;
        
        public static final int alertRateApp=0x7f020008 ;
        
        public static final int contact_us=0x7f020009 ;
        
        
        public static final int header=0x7f02000a ;
        
        
        public static final int img1=0x7f02000b ;
        public static final int img2=0x7f02000c ;
        public static final int img3=0x7f02000d ;
        public static final int img4=0x7f02000e ;
        
        public static final int other_app=0x7f02000f ;
        public static final int other_app_tv=0x7f020010 ;
        
        public static final int rate_app=0x7f020011 ;
        public static final int rate_tv=0x7f020012 ;
        
        
        public static final int start_app=0x7f020013 ;
        public static final int start_tv=0x7f020014 ;
        
        public static final int support_tv=0x7f020015 ;
        
    }
    public static final class drawable {
        public static final int my_apps=0x7f010000 ;
        public static final int my_bg=0x7f010001 ;
        public static final int my_cancel_button=0x7f010002 ;
        public static final int my_default_bg_button=0x7f010003 ;
        public static final int my_exit_button=0x7f010004 ;
        public static final int my_login=0x7f010005 ;
        public static final int my_other_app_button=0x7f010006 ;
        public static final int my_rate_button=0x7f010007 ;
        public static final int my_star=0x7f010008 ;
        public static final int my_support=0x7f010009 ;
    }


}
