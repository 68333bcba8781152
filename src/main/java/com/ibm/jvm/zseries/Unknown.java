package com.ibm.jvm.zseries;

/**
 * A halfword that is not an instruction (padding, or data after a BAL), printed as a constant
 *
 */
public class Unknown extends Instruction
{
   Unknown (Engine engine, int word)
   {
      super(engine, word);
      ops = "X'" + Engine.hex(word).substring(0, 4) + "'";
   }

   public String mnemonic() {return "DC  ";}
}
