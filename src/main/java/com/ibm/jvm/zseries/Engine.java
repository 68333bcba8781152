/*
 * Turns a run of z/Architecture machine code read from a RandomAccessStream into Instruction
 * objects, while keeping a 16-entry register file that each decoded instruction can reach through
 * the Engine passed to its constructor. The caller gives a start address and an instruction count.
 * disassemble reads one word at a time and picks an instruction class from the top byte, or from
 * further opcode bits where opcodes share a top byte. It then prints a line for the instruction
 * and asks it for the next address. The foundStart flag lives on the Engine, so it carries over
 * between calls on the same instance.
 */
package com.ibm.jvm.zseries;

import com.ibm.jvm.io.RandomAccessStream;
import com.ibm.jvm.util.html.Document;

import java.util.Vector;

public class Engine
{
   /**
    * Source of instruction words; every read uses an absolute address.
    */
   RandomAccessStream ras;
   boolean r15PointsToEntry = true;
   /**
    * Register contents indexed 0 to 15; an index outside that range throws
    * ArrayIndexOutOfBoundsException.
    */
   int[] reg = new int[16];
   /**
    * Parallel to reg: a register counts as known only after putRegister and until killRegister
    * clears it.
    */
   boolean[] regValid = new boolean[16];
   /**
    * Becomes true after the first word that is not taken as leading padding and is never reset, so
    * later calls on this Engine stop accepting 0x01 padding words.
    */
   boolean foundStart = false;
   
   public Engine (RandomAccessStream _ras)
   {
      ras = _ras;
   }

   /**
    * Returns the stored value whether or not the register is marked valid; callers that need a
    * known value must check validRegister.
    */
   int getRegister (int reg)
   {
      return this.reg[reg];
   }

   /**
    * Storing a value also marks the register valid; in this class this is the only place a flag
    * becomes true.
    */
   public void putRegister (int reg, int value)
   {
      this.reg[reg] = value;
      this.regValid[reg] = true;
   }

   public boolean validRegister (int reg)
   {
      return this.regValid[reg];
   }

   /**
    * Clears only the validity flag; the old value stays in reg and getRegister still returns it.
    */
   public void killRegister (int reg)
   {
      this.regValid[reg] = false;
   }
   
   /**
    * Seeds register 12 with the given value and marks it valid, then runs the ordinary
    * disassembly, which also seeds register 15.
    */
   public Instruction[] disassemble (Document doc, int addr, int count, int r12Value) throws Exception
   {
      putRegister(12, r12Value);
      return disassemble(doc, addr, count);
   }
   
   public Instruction[] disassemble (Document doc, int addr, int count) throws Exception
   {
      int firstAddr = addr;
      
      // Register 15 starts out holding the first address and marked valid.
      putRegister(15, addr);
      
      Vector v = new Vector();
      Instruction result = null;
      
      // count is a number of instructions, not bytes.
      for (int i = 0; i < count; i++)
      {
         // Always reads four bytes at addr, even where the instruction is shorter; nextAddress
         // below decides how far to advance.
         int word = ras.readInt(addr);
         // Opcode is the top byte of the instruction word
         int instruction = (word >>> 24);
         // Stays true except for words accepted as leading padding, so that padding does not set
         // foundStart.
         boolean instructionLooksValid = true;

         switch (instruction)
         {
         case 0x1A:
            result = new AddR(this, word);
            break;
         case 0x1E:
            result = new AddLogicalR(this, word);
            break;
         case 0x1B:
            result = new SubtractR(this, word);
            break;
         case 0x1F:
            result = new SubtractLogicalR(this, word);
            break;
         case 0x4C:
            result = new MultiplyHalfword(this, word);
            break;
         case 0xB3:
            // Only the full 16-bit opcode 0xB384 is decoded in the 0xB3 family; any other second
            // byte aborts the call.
            if ((word & 0xFFFF0000) == 0xB3840000)
               result = new SetFPC(this, word);
            else
               throw new Exception("Unknown instruction 0x" + hex(word) + " at 0x" + hex(addr));
            break;
         case 0x58:
            result = new Load(this, word);
            break;
         case 0x68:
            result = new LoadLong(this, word);
            break;
         case 0x18:
            result = new LoadRegister(this, word);
            break;
         case 0x12:
            result = new LoadAndTest(this, word);
            break;
         case 0x13:
            result = new LoadComplement(this, word);
            break;
         case 0x10:
            result = new LoadPositive(this, word);
            break;
         case 0x11:
            result = new LoadNegative(this, word);
            break;
         case 0x19:
            result = new CompareR(this, word);
            break;
         case 0x15:
            result = new CompareLogicalR(this, word);
            break;
         case 0x98:
            result = new LoadMultiple(this, word);
            break;
         case 0x50:
            result = new Store(this, word);
            break;
         case 0x90:
            result = new StoreMultiple(this, word);
            break;
         case 0x4F:
            result = new ConvertToBinary(this, word);
            break;
         case 0x5D:
            result = new Divide(this, word);
            break;
         case 0x41:
            result = new LoadAddress(this, word);
            break;
         case 0x0A:
            result = new SupervisorCall(this, word);
            break;
         case 0x47:
            result = new BranchOnCondition(this, word);
            break;
         case 0x07:
            result = new BranchOnConditionR(this, word);
            break;
         case 0x46:
            result = new BranchOnCount(this, word);
            break;
         case 0x06:
            result = new BranchOnCountR(this, word);
            break;
         case 0x45:
            result = new BranchAndLink(this, word);
            break;
         case 0x05:
            result = new BranchAndLinkR(this, word);
            break;
         case 0x4D:
            result = new BranchAndSave(this, word);
            break;
         case 0x0D:
            result = new BranchAndSaveR(this, word);
            break;
         case 0x5A:
            result = new Add(this, word);
            break;
         case 0x5B:
            result = new Subtract(this, word);
            break;
         case 0x5E:
            result = new AddLogical(this, word);
            break;
         case 0x5F:
            result = new SubtractLogical(this, word);
            break;
         case 0x40:
            result = new StoreHalfword(this, word);
            break;
         case 0x42:
            result = new StoreCharacter(this, word);
            break;
         case 0x60:
            result = new StoreLong(this, word);
            break;
         case 0x48:
            result = new LoadHalfword(this, word);
            break;
         case 0x49:
            result = new CompareHalfword(this, word);
            break;
         case 0x4A:
            result = new AddHalfword(this, word);
            break;
         case 0x78:
            result = new LoadShort(this, word);
            break;
         case 0x70:
            result = new StoreShort(this, word);
            break;
         case 0x59:
            result = new Compare(this, word);
            break;
         case 0x55:
            result = new CompareLogical(this, word);
            break;
         case 0x88:
            result = new ShiftRightSingleLogical(this, word);
            break;
         case 0x8A:
            result = new ShiftRightSingle(this, word);
            break;
         case 0x89:
            result = new ShiftLeftSingleLogical(this, word);
            break;
         case 0x8B:
            result = new ShiftLeftSingle(this, word);
            break;
         case 0x8E:
            result = new ShiftRightDouble(this, word);
            break;
         case 0xA7:
            // RI format: the second opcode nibble selects the instruction
            if ((word >> 16 & 0xF) == 0x8)
            {
               result = new LoadHalfwordImmediate(this, word);
            }
            else if ((word >> 16 & 0xF) == 0xA)
            {
               result = new AddHalfwordImmediate(this, word);
            }
            else if ((word >> 16 & 0xF) == 0xC)
            {
               result = new MultiplyHalfwordImmediate(this, word);
            }
            else if ((word >> 16 & 0xF) == 0xE)
            {
               result = new CompareHalfwordImmediate(this, word);
            }
            else if ((word >> 16 & 0xF) == 0x4)
            {
               // Relative branches also receive addr, the address of this instruction, so they can
               // resolve their offset from it.
               result = new BranchRelativeOnCondition(this, addr, word);
            }
            else if ((word >> 16 & 0xF) == 0x6)
            {
               result = new BranchRelativeOnCount(this, addr, word);
            }
            else if ((word >> 16 & 0xF) == 0x0)
            {
               result = new TestUnderMaskHigh(this, word);
            }
            else if ((word >> 16 & 0xF) == 0x1)
            {
               result = new TestUnderMaskLow(this, word);
            }
            else
            {
               throw new Exception("Unknown instruction 0x" + hex(word) + " at 0x" + hex(addr));
            }
            break;
         case 0xC0:
            if ((word >> 16 & 0x0F) == 0x0)
            {
               // The first-operand register is the high nibble of the second byte, and the 32-bit
               // immediate is read from two bytes into the instruction, past the opcode and
               // register byte.
               result = new LoadAddressRelativeLong(this, addr
                     , word >> 20 & 0x0F
                     , ras.readInt(addr + 2));
            }
            else
            {
               throw new Exception("Unknown instruction 0x" + hex(word) + " at 0x" + hex(addr));
            }
            break;
         case 0x94:
            result = new AndImmediate(this, word);
            break;
         case 0x95:
            result = new CompareLogicalImmediate(this, word);
            break;
         case 0xA5:
            if ((word >> 16 & 0x0F) == 0xB)
            {
               result = new OrImmediateLowLow(this, word);
            }
            else
            {
               throw new Exception("Unknown instruction 0x" + hex(word) + " at 0x" + hex(addr));
            }
            break;
         case 0x96:
            result = new OrImmediate(this, word);
            break;
         case 0x54:
            result = new And(this, word);
            break;
         case 0x56:
            result = new Or(this, word);
            break;
         case 0x57:
            result = new Xor(this, word);
            break;
         case 0x17:
            result = new XorR(this, word);
            break;
         case 0xB2:
            // Matched on the full first two bytes; only 0xB255 and 0xB25E are recognised.
            if ((word & 0xFFFF0000) == 0xB2550000)
            {
               result = new MoveString(this, word);
            }
            else if ((word & 0xFFFF0000) == 0xB25E0000)
            {
               result = new SearchString(this, word);
            }
            else
            {
               throw new Exception("Unknown instruction 0x" + hex(word) + " at 0x" + hex(addr));
            }
            break;
         case 0x44:
            result = new Execute(this, word);
            break;
         case 0x43:
            result = new InsertCharacter(this, word);
            break;
         case 0x91:
            result = new TestUnderMask(this, word);
            break;
         case 0x92:
            result = new Move(this, word);
            break;
         case 0xF2:
            // This form needs bytes beyond the first word, so the word at addr + 4 is read too and
            // passed along with it.
            result = new Pack(this, word, ras.readInt(addr + 4));
            break;
         case 0xDD:
            result = new TranslateAndTest(this, word, ras.readInt(addr + 4));
            break;
         case 0x9B:
            result = new StoreAccessMultiple(this, word);
            break;
         case 0xBA:
            result = new CompareAndSwap(this, word);
            break;
         case 0xD6:
            result = new OrCharacter(this, word, ras.readInt(addr + 4));
            break;
         case 0xD7:
            result = new XorC(this, word, ras.readInt(addr + 4));
            break;
         case 0xD2:
             result = new MoveC(this, word, ras.readInt(addr + 4));
             break;
         case 0xD5:
               result = new CompareLogicalCharacter(this, word, ras.readInt(addr + 4));
               break;
         case 0xBD:
            result = new CompareCharactersUnderMask(this, word);
            break;
         case 0xBF:
            result = new InsertCharactersUnderMask(this, word);
            break;
         default:
            // Zero words before the real start of the code are tolerated as padding
            if (!foundStart && ((word >>> 24) == 0x00 || (word >>> 24) == 0x01))
            {
               result = new Unknown(this, word);
               instructionLooksValid = false;
            }
            else if ((word >>> 24) == 0x00 && result instanceof BranchAndLink)
            {
               result = new Unknown(this, word);
            }
            else if ((word >>> 24) == 0x00)
            {
               result = new Unknown(this, word);
            }
            else
            {
               // Any other unknown opcode aborts the whole call, and the instructions decoded so
               // far are not returned.
               throw new Exception("Unknown instruction 0x" + hex(word) + " at 0x" + hex(addr));
            }
            break;
         }
         // Prints each decoded line to standard output, with both the absolute address and the
         // offset from the start address.
         System.out.println("0x" + hex(addr) + ": " + "(0x" + hex(addr - firstAddr) + "): " + result);
         v.add(result);
         // Each instruction class decides its own length, which lets the loop step through formats
         // of different sizes.
         addr = result.nextAddress(addr);

         // foundStart is set only after the current word has been recorded, so the padding test
         // applies to every word before the first accepted instruction.
         if (instructionLooksValid)
            foundStart = true;
      }

      return (Instruction[]) v.toArray(new Instruction[0]);
   }

   /**
    * Zero-pads to eight hex digits by prepending one '0' per missing digit; for example 0x1A2B
    * becomes 00001a2b, and negative values already have eight digits.
    */
   static String hex (int value)
   {
      String s = Integer.toHexString(value);

      for (int i = s.length(); i < 8; i++)
         s = "0" + s;

      return s;
   }
   /**
    * Unpadded lowercase hex, unlike hex.
    */
   static String hx (int value)
   {
      return Integer.toHexString(value);
   }
}
