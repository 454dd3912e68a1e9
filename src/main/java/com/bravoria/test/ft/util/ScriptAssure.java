/*
 * Holds two views of one set of recognition settings and converts between them. The standard view
 * is a level from 0 to 4 and a warning choice from 0 to 2, each with an enabled flag. The advanced
 * view is three recognition numbers plus a warning number. culculateAdvancedValues maps the
 * standard view onto the numbers through five preset rows. culculateStandardValues maps numbers
 * back to a level only when all three match one row exactly. Callers set one view through the
 * setters, call the matching conversion, then read the other view; both conversions work on the
 * same fields.
 */
package com.bravoria.test.ft.util;

public class ScriptAssure{

   /**
    * Each preset row is {threshold, last chance, ambiguous}, in the order culculateAdvancedValues
    * copies them. STRICT is level 4 and each following row is one level lower, down to
    * VERY_TOLERANT at 0.
    */
   private static final int[] STRICT = new int[] {5000,10000,5000};
   private static final int[] LESS_STRICT = new int[] {10000,20000,1000};
   private static final int[] NEUTRAL = new int[] {10000,40000,500};
   private static final int[] TOLERANT = new int[] {20000,40000,250};
   private static final int[] VERY_TOLERANT = new int[] {30000,50000,100};
   /**
    * Warning number for warning choice 2. culculateStandardValues maps it back to 2 only after the
    * last-chance and threshold checks have failed.
    */
   private static final int WARNING_MINIMUM = 300;

   private boolean recognitionEnabled = false;
   private boolean warningEnabled = false;
   private int recognitionValue;
   private int warningValue;

   private int recogThresholdValue;
   private int recogLastChanceValue;
   private int recogAmbiguousValue;
   /**
    * Set from warningValue by culculateAdvancedValues and starts at 0.
    */
   private int recogWarningValue = 0;

   /**
    *
    * used to construct the advanced setting from the corresponding standard values and
    * the enabled flags.
    **/
   public void culculateAdvancedValues() {

      // Stays all zeros when recognitionValue is outside 0 to 4, so the three recog fields are
      // then set to 0.
      int[] array = new int[] {0,0,0};
      switch(recognitionValue){
         case 4 :{array = STRICT;break;}
         case 3 :{array = LESS_STRICT;break;}
         case 2 :{array = NEUTRAL;break;}
         case 1 :{array = TOLERANT;break;}
         case 0 :{array = VERY_TOLERANT;break;}
      }

      //because if the enabled flag is false, keep on the old values
      int oldRecogThresholdValue = recogThresholdValue;
      int oldRecogLastChanceValue = recogLastChanceValue;
      int oldRecogAmbiguousValue = recogAmbiguousValue;

      // The three numbers are overwritten from the chosen row whether or not recognitionEnabled is
      // set. The saved copies are used only to pick the warning number below.
      recogThresholdValue = array[0];
      recogLastChanceValue = array[1];
      recogAmbiguousValue = array[2];

      // Example: level 2 and warning 0 with recognition enabled gives 40000, the NEUTRAL last
      // chance. With recognition disabled it takes the last-chance value held before this call. A
      // warningValue outside 0 to 2 leaves recogWarningValue unchanged.
      switch(warningValue){
         case 0 :{recogWarningValue = (recognitionEnabled ? recogLastChanceValue : oldRecogLastChanceValue);break;}
         case 1 :{recogWarningValue = (recognitionEnabled ? recogThresholdValue : oldRecogThresholdValue);break;}
         case 2 :{recogWarningValue = WARNING_MINIMUM; break;}
      }
   }

   /**
    * used to construct the standard setting from the corresponding advanced values and
    * the enabled flags.
    **/
   public void culculateStandardValues(){

      // -100 means no match; if it is still set after the checks, the matching enabled flag is
      // turned off.
      int recog = -100;
      int warn = -100;

      // A level is found only when all three numbers equal one preset row, and the rows differ, so
      // at most one matches. Example: 20000, 40000, 250 gives level 1.
      if (recogThresholdValue == STRICT[0] && recogLastChanceValue == STRICT[1] && recogAmbiguousValue == STRICT[2])
         recog = 4;
      else if (recogThresholdValue == LESS_STRICT[0] && recogLastChanceValue == LESS_STRICT[1] && recogAmbiguousValue == LESS_STRICT[2])
         recog = 3;
      else if (recogThresholdValue == NEUTRAL[0] && recogLastChanceValue == NEUTRAL[1] && recogAmbiguousValue == NEUTRAL[2])
         recog = 2;
      else if (recogThresholdValue == TOLERANT[0] && recogLastChanceValue == TOLERANT[1] && recogAmbiguousValue == TOLERANT[2])
         recog = 1;
      else if (recogThresholdValue == VERY_TOLERANT[0] && recogLastChanceValue == VERY_TOLERANT[1] && recogAmbiguousValue == VERY_TOLERANT[2])
         recog = 0;

      // Checked in this order, so a warning number equal to both last chance and threshold maps to
      // 0. With NEUTRAL numbers, a warning of 10000 maps to 1 and 300 maps to 2.
      if (recogWarningValue == recogLastChanceValue)
         warn = 0;
      else if (recogWarningValue == recogThresholdValue)
         warn = 1;
      else if (recogWarningValue == WARNING_MINIMUM)
         warn = 2;

      // On no match only the flag is cleared, so recognitionValue keeps its earlier level;
      // warningValue is handled the same way below.
      if (recog == -100){
         recognitionEnabled = false;}
      else{
         recognitionEnabled = true;
         recognitionValue = recog;
      }

      if (warn == -100){
         warningEnabled = false;
     }
      else{
         warningEnabled = true;
         warningValue = warn;
      }

   }

   public boolean isRecognitionEnabled() {
      return recognitionEnabled;
   }

   public boolean isWarningEnabled() {
      return warningEnabled;
   }

   public void setRecognitionEnabled(boolean recognitionEnabled) {
      this.recognitionEnabled = recognitionEnabled;
   }

   public void setWarningEnabled(boolean warningEnabled) {
      this.warningEnabled = warningEnabled;
   }

   public int getRecognitionValue() {
      return recognitionValue;
   }

   public int getWarningValue() {
      return warningValue;
   }

   public void setRecognitionValue(int recognitionValue) {
      this.recognitionValue = recognitionValue;
   }

   public void setWarningValue(int warningValue) {
      this.warningValue = warningValue;
   }

   public int getRecogAmbiguousValue() {
      return recogAmbiguousValue;
   }

   public int getRecogLastChanceValue() {
      return recogLastChanceValue;
   }

   public int getRecogThresholdValue() {
      return recogThresholdValue;
   }

   public int getRecogWarningValue() {
      return recogWarningValue;
   }

   public void setRecogAmbiguousValue(int recogAmbiguousValue) {
      this.recogAmbiguousValue = recogAmbiguousValue;
   }

   public void setRecogLastChanceValue(int recogLastChanceValue) {
      this.recogLastChanceValue = recogLastChanceValue;
   }

   public void setRecogThresholdValue(int recogThresholdValue) {
      this.recogThresholdValue = recogThresholdValue;
   }

   public void setRecogWarningValue(int recogWarningValue) {
      this.recogWarningValue = recogWarningValue;
   }

    /**
     * When both flags are on there is nothing to warn about and a single space comes back.
     * Otherwise num 1 picks the first disabled message, and every other num, not only 2, picks the
     * second.
     */
    public String getUserWarning ( int num )
    {
        if ( recognitionEnabled && warningEnabled )
        {
            return " "; // non-empty string
        }

        switch ( num ) {
        case 1   :
            return Message.fmt( "scriptassure.disabled1" );

        case 2   :
        default  :
            return Message.fmt( "scriptassure.disabled2" );
        }
    } // getUserWarning

}
