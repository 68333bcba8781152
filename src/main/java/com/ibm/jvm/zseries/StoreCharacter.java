/*
 * RX store character, printed STC; register values stay as they were.
 */
package com.ibm.jvm.zseries;

/**
 * STC - Store Character
 *
 */
public class StoreCharacter extends RXInstruction
{
   StoreCharacter (Engine engine, int word)
   {super(engine, word);}

   public String mnemonic() {return "STC ";}
}
