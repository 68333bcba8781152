/*
 * RX add, printed A; it writes R1, so R1 is marked unknown.
 */
package com.ibm.jvm.zseries;

/**
 * A - Add
 *
 */
public class Add extends RXAssignInstruction
{
   Add (Engine engine, int word)
   {super(engine, word);}

   public String mnemonic() {return "A   ";}
}
