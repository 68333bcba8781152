/*
 * RR compare, printed CR; register values are left unchanged.
 */
package com.ibm.jvm.zseries;

/**
 * CR - Compare
 *
 */
public class CompareR extends RRInstruction
{
   CompareR (Engine engine, int word)
   {super(engine, word);}

   public String mnemonic() {return "CR  ";}
}
