/*
 * RX store, printed ST; it leaves the tracked register values unchanged.
 */
package com.ibm.jvm.zseries;

/**
 * ST - Store
 *
 */
public class Store extends RXInstruction
{
   Store (Engine engine, int word)
   {super(engine, word);}

   public String mnemonic() {return "ST  ";}
}
