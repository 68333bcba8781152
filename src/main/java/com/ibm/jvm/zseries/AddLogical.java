/*
 * RX logical add, printed AL; R1 is written, so becomes unknown.
 */
package com.ibm.jvm.zseries;

/**
 * AL - Add Logical
 *
 */
public class AddLogical extends RXAssignInstruction
{
   AddLogical (Engine engine, int word)
   {super(engine, word);}

   public String mnemonic() {return "AL  ";}
}
