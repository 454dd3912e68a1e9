/*
 * Makes toString report only the message, with a single space standing in for a missing one;
 * isEmpty then treats that space or an empty message as no message.
 */
package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.RationalTestException;

public class DialogBoxReadyException extends RationalTestException
{
   public DialogBoxReadyException() {
   }

   public DialogBoxReadyException(String s) {
      super(s);
   }

   // a missing message is reported as " " by toString()
   public boolean isEmpty() {
      String str = toString();
      if (str.equals(" ") || str.length() == 0)
          return true;
      else
          return false;
   }


   public String toString() {
         String str = getMessage();
         if (str == null)
             return " ";
         else
             return str;
      }
}
