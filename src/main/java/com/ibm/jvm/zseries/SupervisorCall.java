/*
 * SVC prints its number, the second byte of the instruction, as its only operand; it changes no
 * tracked register.
 */
package com.ibm.jvm.zseries;

/**
 * SVC - Supervisor Call
 *
 */
public class SupervisorCall extends Instruction
{
   SupervisorCall (Engine engine, int word)
   {
      super(engine, word);
      ops = Engine.hx(word >> 16 & 0xFF);
   }

   public String mnemonic() {return "SVC ";}
}
