/*
 * RX exclusive or, printed X; R1 is written, so becomes unknown.
 */
package com.ibm.jvm.zseries;

/**
 * X - Exclusive Or
 *
 */
public class Xor extends RXAssignInstruction
{
   Xor (Engine engine, int word)
   {super(engine, word);}

   public String mnemonic() {return "X   ";}
}
