/*
 * RR exclusive or, printed XR; R1 is written, so becomes unknown.
 */
package com.ibm.jvm.zseries;

/**
 * XR - Exclusive Or
 *
 */
public class XorR extends RRAssignInstruction
{
   XorR (Engine engine, int word)
   {super(engine, word);}

   public String mnemonic() {return "XR  ";}
}
