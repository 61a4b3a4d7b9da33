package com.branero.spinner;

public final class R {
    public static final class attr {
        public static final int bottomLimit=0x7f010009;
        public static final int boxBorderColor=0x7f010004;
        /** <p>The color used to fill the boxes.
<p>This should be a color name
         */
        public static final int boxFillColor=0x7f010003;
        public static final int max=0x7f010007;
        public static final int min=0x7f010006;
        /** <p>The number of boxes visible at the same time.
         */
        public static final int nBoxes=0x7f010000;
        public static final int selectedIndex=0x7f010008;
        /** <p>Color of the boxes' text.
<p>This should be a color name
         */
        public static final int textColor=0x7f010002;
        /** <p>Size of the box' text.
<p>This should be a dimension
         */
        public static final int textSize=0x7f010001;
        public static final int topLimit=0x7f01000a;
        /** <p>String array used as the text source for the boxes.
         */
        public static final int values=0x7f010005;
        public static final int valuesSource=0x7f01000b;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020016;
    }
    public static final class id {
        public static final int array=0x7f050001;
        public static final int code=0x7f050000;
        public static final int menu_settings=0x7f05004a;
        public static final int months=0x7f050002;
        public static final int range=0x7f050004;
        public static final int weeckDays=0x7f050003;
    }
    public static final class menu {
        public static final int activity_test=0x7f0b0001;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int hello_world=0x7f060002;
        public static final int menu_settings=0x7f060001;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        /**  Application theme. 
         */
        public static final int AppTheme=0x7f070001;
    }
    public static final class styleable {
        /** Attributes that can be used with a Spinner.
         */
        public static final int[] Spinner={
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007, 
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b
        };
        /**
		  <p>This symbol is the offset where the {@link com.branero.spinner.R.attr#bottomLimit}
		  attribute's value can be found in the {@link #Spinner} array.


          @attr name com.branero.spinner:bottomLimit
        */
        public static final int Spinner_bottomLimit=9;
        /**
		  <p>This symbol is the offset where the {@link com.branero.spinner.R.attr#boxBorderColor}
		  attribute's value can be found in the {@link #Spinner} array.


          @attr name com.branero.spinner:boxBorderColor
        */
        public static final int Spinner_boxBorderColor=4;
        /**
		  <p>This symbol is the offset where the {@link com.branero.spinner.R.attr#boxFillColor}
		  attribute's value can be found in the {@link #Spinner} array.


          @attr name com.branero.spinner:boxFillColor
        */
        public static final int Spinner_boxFillColor=3;
        /**
		  <p>This symbol is the offset where the {@link com.branero.spinner.R.attr#max}
		  attribute's value can be found in the {@link #Spinner} array.


          @attr name com.branero.spinner:max
        */
        public static final int Spinner_max=7;
        /**
		  <p>This symbol is the offset where the {@link com.branero.spinner.R.attr#min}
		  attribute's value can be found in the {@link #Spinner} array.


          @attr name com.branero.spinner:min
        */
        public static final int Spinner_min=6;
        /**
		  <p>This symbol is the offset where the {@link com.branero.spinner.R.attr#nBoxes}
		  attribute's value can be found in the {@link #Spinner} array.


          @attr name com.branero.spinner:nBoxes
        */
        public static final int Spinner_nBoxes=0;
        /**
		  <p>This symbol is the offset where the {@link com.branero.spinner.R.attr#selectedIndex}
		  attribute's value can be found in the {@link #Spinner} array.


          @attr name com.branero.spinner:selectedIndex
        */
        public static final int Spinner_selectedIndex=8;
        /**
		  <p>This symbol is the offset where the {@link com.branero.spinner.R.attr#textColor}
		  attribute's value can be found in the {@link #Spinner} array.


          @attr name com.branero.spinner:textColor
        */
        public static final int Spinner_textColor=2;
        /**
		  <p>This symbol is the offset where the {@link com.branero.spinner.R.attr#textSize}
		  attribute's value can be found in the {@link #Spinner} array.


          @attr name com.branero.spinner:textSize
        */
        public static final int Spinner_textSize=1;
        /**
		  <p>This symbol is the offset where the {@link com.branero.spinner.R.attr#topLimit}
		  attribute's value can be found in the {@link #Spinner} array.


          @attr name com.branero.spinner:topLimit
        */
        public static final int Spinner_topLimit=10;
        /**
		  <p>This symbol is the offset where the {@link com.branero.spinner.R.attr#values}
		  attribute's value can be found in the {@link #Spinner} array.


          @attr name com.branero.spinner:values
        */
        public static final int Spinner_values=5;
        /**
		  <p>This symbol is the offset where the {@link com.branero.spinner.R.attr#valuesSource}
		  attribute's value can be found in the {@link #Spinner} array.


          @attr name com.branero.spinner:valuesSource
        */
        public static final int Spinner_valuesSource=11;
    };
}
