/*
 * RS compare and swap, printed CS R1,R3,D2(B2); R1 can be written, so is marked unknown.
 */
package com.ibm.jvm.zseries;

/**
 * CS - Compare and Swap
 *
 */
public class CompareAndSwap extends RSInstruction
{
   CompareAndSwap (Engine engine, int word)
   {
      super(engine, word);
      engine.killRegister(r1);
   }

   public String mnemonic() {return "CS  ";}
}
