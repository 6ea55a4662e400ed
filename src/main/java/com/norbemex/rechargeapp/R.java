package com.norbemex.rechargeapp;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class array {
        public static final int states_arrays=0x7f060000;
    }
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f040000;
        public static final int activity_vertical_margin=0x7f040001;
    }
    public static final class drawable {
        public static final int bg=0x7f020000;
        public static final int cancel_gradient=0x7f020001;
        public static final int check_balance=0x7f020002;
        public static final int closed=0x7f020003;
        public static final int complaint=0x7f020004;
        public static final int contact_icon=0x7f020005;
        public static final int credit=0x7f020006;
        public static final int data=0x7f020007;
        public static final int dth=0x7f020008;
        public static final int failure=0x7f020009;
        public static final int ic_launcher=0x7f02000a;
        public static final int icon=0x7f02000b;
        public static final int logout=0x7f02000c;
        public static final int mainbg=0x7f02000d;
        public static final int mobile=0x7f02000e;
        public static final int pending=0x7f02000f;
        public static final int postpaid_bill=0x7f020010;
        public static final int refund=0x7f020011;
        public static final int save_gradient=0x7f020012;
        public static final int search=0x7f020013;
        public static final int settings_textbox=0x7f020014;
        public static final int status=0x7f020015;
        public static final int success=0x7f020016;
        public static final int transaction=0x7f020017;
        public static final int transfer_fund=0x7f020018;
    }
    public static final class id {
        public static final int TextView02=0x7f090018;
        public static final int TextView03=0x7f09001a;
        public static final int TextView04=0x7f09001c;
        public static final int TextView05=0x7f09001e;
        public static final int TextView06=0x7f090020;
        public static final int TextView07=0x7f090022;
        public static final int TextView08=0x7f090024;
        public static final int TextView09=0x7f090026;
        public static final int action_settings=0x7f090036;
        public static final int amount=0x7f090009;
        public static final int balance=0x7f090035;
        public static final int button1=0x7f09000a;
        public static final int button2=0x7f090030;
        public static final int button3=0x7f090031;
        public static final int button4=0x7f090032;
        public static final int button5=0x7f090033;
        public static final int button6=0x7f090034;
        public static final int cancel=0x7f09002b;
        public static final int chk_credit=0x7f09002c;
        public static final int circle=0x7f09002f;
        public static final int cmd_register=0x7f090003;
        public static final int cont=0x7f090005;
        public static final int contac=0x7f09002d;
        public static final int imageView1=0x7f090016;
        public static final int imageView2=0x7f090017;
        public static final int imageView3=0x7f090019;
        public static final int imageView4=0x7f09001b;
        public static final int imageView5=0x7f09001d;
        public static final int imageView6=0x7f09001f;
        public static final int imageView7=0x7f090021;
        public static final int imageView8=0x7f090023;
        public static final int imageView9=0x7f090025;
        public static final int lblpass=0x7f090029;
        public static final int lbluna=0x7f090027;
        public static final int listView1=0x7f090004;
        public static final int lout=0x7f090001;
        public static final int pass=0x7f09002a;
        public static final int provider=0x7f090007;
        public static final int spinner1=0x7f090014;
        public static final int spinner2=0x7f09002e;
        public static final int submit=0x7f09000b;
        public static final int sw=0x7f090015;
        public static final int textView1=0x7f09000d;
        public static final int textView2=0x7f09000c;
        public static final int textView3=0x7f090008;
        public static final int textView4=0x7f090000;
        public static final int textView5=0x7f09000e;
        public static final int textView6=0x7f09000f;
        public static final int trackid=0x7f090006;
        public static final int txt_amo=0x7f090012;
        public static final int txt_billno=0x7f090011;
        public static final int txt_num=0x7f090010;
        public static final int txt_seccod=0x7f090013;
        public static final int txt_trackno=0x7f090002;
        public static final int uname=0x7f090028;
    }
    public static final class layout {
        public static final int activity_complaint=0x7f030000;
        public static final int activity_dth=0x7f030001;
        public static final int activity_dthplan=0x7f030002;
        public static final int activity_electricity=0x7f030003;
        public static final int activity_home=0x7f030004;
        public static final int activity_lasttrx=0x7f030005;
        public static final int activity_login=0x7f030006;
        public static final int activity_postpaid=0x7f030007;
        public static final int activity_prepaid=0x7f030008;
        public static final int activity_status_check=0x7f030009;
        public static final int activity_viewplan=0x7f03000a;
        public static final int activity_viewplanstyil=0x7f03000b;
        public static final int lasttrx=0x7f03000c;
    }
    public static final class menu {
        public static final int complaint=0x7f080000;
        public static final int dth=0x7f080001;
        public static final int dthplan=0x7f080002;
        public static final int electricity=0x7f080003;
        public static final int home=0x7f080004;
        public static final int lasttrx=0x7f080005;
        public static final int login=0x7f080006;
        public static final int postpaid=0x7f080007;
        public static final int prepaid=0x7f080008;
        public static final int status_check=0x7f080009;
        public static final int viewplan=0x7f08000a;
        public static final int viewplanstyil=0x7f08000b;
    }
    public static final class string {
        public static final int action_settings=0x7f050001;
        public static final int app_name=0x7f050000;
        public static final int hello_world=0x7f050002;
        public static final int title_activity_complaint=0x7f05000a;
        public static final int title_activity_dth=0x7f050005;
        public static final int title_activity_dthplan=0x7f05000e;
        public static final int title_activity_electricity=0x7f050009;
        public static final int title_activity_home=0x7f050003;
        public static final int title_activity_homes=0x7f05000b;
        public static final int title_activity_lasttrx=0x7f050007;
        public static final int title_activity_postpaid=0x7f050006;
        public static final int title_activity_prepaid=0x7f050004;
        public static final int title_activity_status_check=0x7f050008;
        public static final int title_activity_viewplan=0x7f05000c;
        public static final int title_activity_viewplanstyil=0x7f05000d;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
        public static final int button_settings=0x7f070005;
        public static final int layout_margin=0x7f070002;
        public static final int lbl_settings=0x7f070003;
        public static final int textbox_settings=0x7f070004;
    }
}
