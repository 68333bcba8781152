package com.ibm.jvm.zseries;

/**
 * LARL - Load Address Relative Long
 *
 */
public class LoadAddressRelativeLong extends RelativeInstruction
{
   /**
    * Opcode C0 with R1 stands for the first word, which gives the length (six bytes).
    */
   LoadAddressRelativeLong (Engine engine, int addr, int r1, int imm)
   {
      super(engine, 0xC0000000 | r1 << 20, addr, imm);
      engine.putRegister(r1, target);
   }

   public String mnemonic() {return "LARL";}
}
