package net.pellenix.soundtouchexample;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class drawable {
        public static final int ic_launcher=0x7f0200b5;
    }
    public static final class id {
        public static final int buttonProcess=0x7f0e0090;
        public static final int buttonSelectOutFile=0x7f0e008e;
        public static final int buttonSelectSrcFile=0x7f0e008c;
        public static final int checkBoxPlay=0x7f0e008f;
        public static final int editTextOutFileName=0x7f0e008d;
        public static final int editTextPitch=0x7f0e008a;
        public static final int editTextSrcFileName=0x7f0e008b;
        public static final int editTextTempo=0x7f0e0088;
        public static final int linearLayout1=0x7f0e0086;
        public static final int scrollView1=0x7f0e0091;
        public static final int tableRow1=0x7f0e0087;
        public static final int tableRow2=0x7f0e0089;
        public static final int textViewResult=0x7f0e0092;
    }
    public static final class layout {
        public static final int activity_example=0x7f04001d;
    }
    public static final class string {
        public static final int app_name=0x7f08004a;
        public static final int hello_world=0x7f080056;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0a00a9;
        public static final int AppTheme=0x7f0a000c;
    }
}
