package com.ibm.jvm.zseries;

/**
 * STE - Store (short floating point)
 *
 */
public class StoreShort extends RXInstruction
{
   StoreShort (Engine engine, int word)
   {super(engine, word);}

   public String mnemonic() {return "STE ";}
}
