/*
 * RR logical add, printed ALR; writing R1 leaves its value unknown.
 */
package com.ibm.jvm.zseries;

/**
 * ALR - Add Logical
 *
 */
public class AddLogicalR extends RRAssignInstruction
{
   AddLogicalR (Engine engine, int word)
   {super(engine, word);}

   public String mnemonic() {return "ALR ";}
}
