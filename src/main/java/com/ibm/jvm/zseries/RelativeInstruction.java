package com.ibm.jvm.zseries;

/**
 * A relative branch or LARL: R1 (or the mask), then the target, addr + 2 * i2.
 */
public abstract class RelativeInstruction extends Instruction
{
   int target;

   RelativeInstruction (Engine engine, int word, int addr, int i2)
   {
      super(engine, word);
      target = addr + 2 * i2;
      ops = first(r1) + ",0x" + Engine.hex(target);
   }
}
