/*
 * RR search string, printed SRST; R1 is written, so becomes unknown.
 */
package com.ibm.jvm.zseries;

/**
 * SRST - Search String
 *
 */
public class SearchString extends RRAssignInstruction
{
   SearchString (Engine engine, int word)
   {super(engine, word);}

   public String mnemonic() {return "SRST";}
}
