/*
 * RR logical compare, printed CLR; no register value is changed by it.
 */
package com.ibm.jvm.zseries;

/**
 * CLR - Compare Logical
 *
 */
public class CompareLogicalR extends RRInstruction
{
   CompareLogicalR (Engine engine, int word)
   {super(engine, word);}

   public String mnemonic() {return "CLR ";}
}
