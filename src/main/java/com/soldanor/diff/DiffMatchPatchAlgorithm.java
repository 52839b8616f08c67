/*
 * Builds a text patch between the text forms of two items using the diff-match-patch library, and
 * hands out one shared instance. The static initializers run in textual order: they first unpack a
 * string table, then read configuration (shortcut flag, length bounds, timeout, error logging),
 * then set up one shared DiffMatchPatch and the instance. canShortcut and canApplyTo decide when
 * this algorithm may be used. computeDiff runs diffMain, turns the resulting Diff list into copy,
 * insert and delete steps through buildPatchText, and, when error logging is on, applies the patch
 * again with diffStrings to check that it reproduces the new text. Any failure along that path
 * returns null instead of a patch.
 */
package com.soldanor.diff;

import com.soldanor.core.buffer.CharSupport;
import com.soldanor.buffer.CodecTables;
import com.soldanor.init.Logger;
import com.soldanor.dispatch.ItemMeta;
import com.soldanor.init.Configuration;
import com.soldanor.interfaces.data.DiffAlgorithm;

import java.util.LinkedList;
import java.util.List;

import org.bitbucket.cowwoc.diffmatchpatch.DiffMatchPatch;
import org.bitbucket.cowwoc.diffmatchpatch.DiffMatchPatch.Diff;

/**
 * The constructor is private and INSTANCE is built once in a static block, so getInstance always
 * returns the same object. Its diffMatchPatch is static and is shared by every call.
 */
public class DiffMatchPatchAlgorithm extends DiffAlgorithmBase {
  /**
   * Holds one entry per table slot after the first static block. decodeString reads it by index.
   */
  private static final String[] encodedStrings;
  /**
   * Per-index cache of decodeString results, filled lazily. A null slot means that entry has not
   * been decoded yet.
   */
  private static final String[] decodedStrings;

  // unpacks the string table used by decodeString
  static {
    // This block must stay first, because the field initializers below call decodeString and would
    // otherwise read a null table. Each chunk's length is taken from the char just before it, and
    // the first chunk uses the initial chunkLength. Each char of a chunk is XORed with xorKey
    // combined with a mask that cycles through seven values.
    final String[] table = new String[21];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    int chunkLength = '\t';
    int xorKey = 117;
    boolean lastPart = false;
    int pos = -1;
    while (true) {
      // The pre-increment steps pos past the length char that was read at the end of the previous
      // pass, so the substring starts at the chunk itself.
      final char[] chunk = packed.substring(++pos, pos + chunkLength).toCharArray();
      int k = 0;
      do {
        final int mask;
        switch (k % 7) {
          case 0: mask = 115; break;
          case 1: mask = 15; break;
          case 2: mask = 75; break;
          case 3: mask = 48; break;
          case 4: mask = 19; break;
          case 5: mask = 11; break;
          default: mask = 30; break;
        }
        chunk[k] = (char) (chunk[k] ^ (xorKey ^ mask));
        k++;
      } while (k < chunk.length);
      table[count++] = new String(chunk).intern();
      // Moves pos to the char that follows the chunk. While that char is still inside packed, it
      // gives the length of the next chunk.
      if ((pos += chunkLength) < packedLength) {
        chunkLength = packed.charAt(pos);
        continue;
      }
      // After the first packed string is used up, the loop runs once more over a second one with
      // its own key and starting length, then stops.
      if (lastPart) {
        break;
      }
      lastPart = true;
      packed = "";
      packedLength = packed.length();
      chunkLength = ',';
      pos = -1;
      xorKey = 9;
    }
    encodedStrings = table;
    decodedStrings = new String[21];
  }

  /**
   * Read once at class load with a default of false. It also fixes minLength and widens
   * canApplyTo.
   */
  private static final boolean shortcutEnabled =
      Configuration.getBoolean(decodeString(24170, 32491), decodeString(24191, 26723), false);

  /**
   * Left non-final because it is assigned in the later static block. It is 0 when the shortcut is
   * enabled, so the lower bound in canShortcut then never rejects.
   */
  private static int minLength;
  private static final int maxLength =
      Configuration.getInt(decodeString(24171, 15950), 10000);

  private static final int defaultCost = 2;

  private static final int diffTimeoutMillis =
      Configuration.getInt(decodeString(24175, 11905), 10);

  private static final DiffMatchPatch diffMatchPatch;

  /**
   * Turns on error-level logging and the check that the built patch reproduces newValue.
   */
  private static final boolean logErrors =
      Configuration.getBoolean(decodeString(24165, 1071), "", false);

  private static final DiffMatchPatchAlgorithm INSTANCE;

  static {
    if (shortcutEnabled) {
      minLength = 0;
    } else {
      minLength = Configuration.getInt(decodeString(24172, -4033), 10);
    }

    diffMatchPatch = new DiffMatchPatch();
    // The cast comes before the division. Without it, 10/1000 would be integer 0, and the
    // converted value is 0.01f. The library stops diffMain when this timeout expires, so a result
    // may be coarser than minimal.
    diffMatchPatch.diffTimeout = (float)diffTimeoutMillis/1000;
    // INSTANCE is created last, after every configuration field it depends on has been set.
    INSTANCE = new DiffMatchPatchAlgorithm();
  }

  public static DiffMatchPatchAlgorithm getInstance () {
    return INSTANCE;
  }

  private DiffMatchPatchAlgorithm () {
    super("", decodeString(24189, 9989), DiffAlgorithm.DIFF_MATCH_PATCH, defaultCost);
  }

  @Override
  public boolean isDeterministic  () {
    return true;
  }

  @Override
  public boolean isShortcutEnabled () {
    return shortcutEnabled;
  }

  @Override
  protected boolean canShortcut  (CodecTables oldItem, CodecTables newItem, ItemMeta meta) {
    final String oldValue = oldItem.toText();
    final String newValue = newItem.toText();
    return oldValue.length() >= minLength && newValue.length() >= minLength &&
           oldValue.length() <= maxLength && newValue.length() <= maxLength &&
           oldValue.length() == codePointLength(oldValue) &&
           newValue.length() == codePointLength(newValue);
  }

  @Override
  protected String computeDiff  (CodecTables oldItem, CodecTables newItem, ItemMeta meta, Logger logger) {
    final String oldValue = oldItem.toText();
    final String patch = Guards.token();
    final String newValue = newItem.toText();

    final LinkedList<Diff> diffObject;
    try {
      // Passing false for the third argument runs the character-level diff without the library's
      // line-mode speedup.
      diffObject = diffMatchPatch.diffMain(oldValue, newValue, false);
    }
    catch (RuntimeException | Error e) {
      if (logErrors) {
        logger.error(decodeString(24160, -23701) + oldValue + decodeString(24164, -10277) + newValue, e);
        if (patch != null) {
          return null;
        }
      }
      // Debug logging happens independently of logErrors, so a failure may be reported twice.
      if (logger.isDebugEnabled()) {
        logger.debug(decodeString(24185, -22654) + oldValue + decodeString(24188, 28848) + newValue, e);
      }
      return null;
    }

    final String diff;
    try {
      diff = buildPatchText(diffObject);
    }
    catch (RuntimeException | Error e) {
      if (logErrors) {
        logger.error(decodeString(24185, -22654) + oldValue + decodeString(24188, 28848) + newValue +
                                                      decodeString(24166, -31156) + diffObject, e);
        if (patch != null) {
          return null;
        }
      }
      if (logger.isDebugEnabled()) {
        logger.debug(decodeString(24185, -22654) + oldValue + decodeString(24188, 28848) + newValue + decodeString(24161, 9153) + diffObject, e);
      }
      return null;
    }
    if (logger.isDebugEnabled())
    {
        logger.debug(decodeString(24162, 370) + oldValue + decodeString(24188, 28848) + newValue + decodeString(24161, 9153) + diffObject + decodeString(24173, 10022) + diff);
    }

    // Verification applies the finished patch to oldValue with diffStrings. A patch that does not
    // reproduce newValue exactly is logged and dropped, so with logErrors on, callers never
    // receive a mismatching patch.
    if (logErrors) {
      try {
        final String nv = diffStrings(diff, oldValue);

        if (! nv.equals(newValue)) {
          logger.warn(decodeString(24163, 17735) + diff +
                                decodeString(24169, -30350) + oldValue +
                                decodeString(24168, -8025) + nv +
                                decodeString(24167, -27389) + newValue);
          return null;
        }
      }
      catch (RuntimeException | Error e) {
        logger.error(decodeString(24190, -27665) + diff +
                              decodeString(24174, 6539) + oldValue, e);
        return null;
      }
    }

    return diff;
  }

  @Override
  protected boolean canApplyTo  (String oldValue, CodecTables newItem) {
    return shortcutEnabled ||
           oldValue.length() < newItem.toText().length();
  }

  /**
   * Unpaired surrogates count as one code point each, so equality with length() rules out valid
   * surrogate pairs only.
   */
  private static int codePointLength (String s) {
    return s.codePointCount(0, s.length());
  }

  /**
   * Folds diffs into pending state and writes it out only when the kind of change switches. chunk
   * holds pending insert text, copyLength a pending copy, and deleteLength a pending delete. For
   * EQUAL "hello ", DELETE "cat", INSERT "dog", EQUAL " house" (with neither equal text short) the
   * result is copy 6, insert "dog", delete 3, copy 6. The pending insert is always written before
   * the pending delete.
   */
  private String buildPatchText (List<Diff> diffList) {
    DeltaWriter writer = new DeltaBuilder(null);
    String chunk = "";
    int copyLength = 0;
    int deleteLength = 0;

    for (Diff diff : diffList) {
      // Empty or null pieces carry no change. They fail the assertion when assertions are enabled
      // and are skipped otherwise.
      if (diff.text == null || diff.text.length() == 0) {
        assert false;
        continue;
      }
      try {
        switch (diff.operation) {
          case INSERT:
            // Consecutive inserts merge into one chunk. A pending delete stays pending and is
            // written after this insert.
            if (! chunk.isEmpty()) {
              assert copyLength == 0;
              chunk += diff.text;
            }
            else {
              // A pending copy is written before a new insert starts, so the copy comes first in
              // the patch.
              if (copyLength > 0) {
                writer.copy(copyLength);
                copyLength = 0;
              }
              chunk = diff.text;
            }
            break;
          case EQUAL:
            // Adjacent equal pieces extend the running copy.
            if (copyLength > 0) {
              assert chunk.isEmpty();
              assert deleteLength == 0;
              copyLength += diff.text.length();
            }
            else if (isShortSymbol(diff.text)) {
              if (! chunk.isEmpty() || deleteLength > 0) {
                // short equal text next to a pending change is deleted and inserted again
                chunk += diff.text;
                deleteLength += diff.text.length();
              }
              else {
                // With no change pending, the short text simply starts a copy.
                copyLength = diff.text.length();
              }
            }
            else {
              // Long equal text closes the pending change (insert, then delete) and starts a fresh
              // copy.
              if (! chunk.isEmpty()) {
                writer.insert(chunk);
                chunk = "";
              }
              if (deleteLength > 0) {
                writer.delete(deleteLength);
                deleteLength = 0;
              }
              copyLength = diff.text.length();
            }
            break;
          case DELETE:
            // A pending copy is written before the delete begins. Consecutive deletes add up in
            // deleteLength.
            if (copyLength > 0) {
              assert chunk.isEmpty();
              writer.copy(copyLength);
              copyLength = 0;
            }
            deleteLength += diff.text.length();
            break;
          default:
            // Diff.Operation has only INSERT, DELETE and EQUAL, so this branch fires only on an
            // unexpected value.
            throw new IllegalStateException();
        }
      }
      finally {
        // These run even if a branch throws, and check that a copy is never pending at the same
        // time as an insert or a delete.
        assert chunk.isEmpty() || copyLength == 0;
        assert copyLength == 0 || deleteLength == 0;
      }
    }
    if (copyLength > 0) {
      writer.copy(copyLength);
      assert chunk.isEmpty();
    }
    if (! chunk.isEmpty()) {
      writer.insert(chunk);
      assert copyLength == 0;
    }

    // The build is empty when nothing was written, for instance when both texts are empty and
    // diffMain returns no pieces.
    final String result = writer.build();
    if (! result.isEmpty()) {
      return result;
    }

    // nothing was written: emit an empty copy instead
    writer.copy(0);
    return writer.build();
  }

  /** Returns true for a string of at most two chars, none of which is
   * a regular char.
   */
  private final boolean isShortSymbol (final String s) {
    // An empty string would pass, since anyMatch over no chars is false, but empty pieces are
    // skipped before this is called.
    return s.length() <= 2 &&
           ! s.chars().anyMatch((int c) ->
             CharSupport.isRegularChar(c));
  }

  /**
   * Applies the patch given as first argument to the string given as
   * second argument and returns the resulting string.
   */
  public String diffStrings (String delta, String base) {
    // Mirrors the surrogate check in canShortcut. The work of applying the patch is done by
    // TextDiff.
    assert delta.length() == codePointLength(delta);
    assert base.length() == codePointLength(base);
    final TextDiff d = new TextDiff(delta, base);
    return d.getResult();
  }

      private static final String decodeString(int i, int key)
      {
         // Maps the caller's index argument to a table slot by XOR with a fixed value, keeping the
         // low 16 bits.
         i ^= 0x5e6d;
        i &= 0xFFFF;
        // Each entry is decoded at most once per slot and then served from decodedStrings.
        if(decodedStrings[i] == null)
        {
          final char[] ca = encodedStrings[i].toCharArray();
            int offset;
      // The low byte of the first stored char selects an offset from a 256-entry table. The
      // default branch covers value 255.
      switch (ca[0] & 255){
       case 0: offset=194; break; case 1: offset=108; break; case 2: offset=105; break; case 3: offset=97; break; case 4: offset=4; break; case 5: offset=211; break; case 6: offset=191; break; case 7: offset=165; break; 
      case 8: offset=0; break; case 9: offset=100; break; case 10: offset=173; break; case 11: offset=98; break; case 12: offset=113; break; case 13: offset=124; break; case 14: offset=177; break; case 15: offset=162; break; 
      case 16: offset=11; break; case 17: offset=106; break; case 18: offset=217; break; case 19: offset=86; break; case 20: offset=16; break; case 21: offset=34; break; case 22: offset=216; break; case 23: offset=40; break; 
      case 24: offset=210; break; case 25: offset=24; break; case 26: offset=117; break; case 27: offset=119; break; case 28: offset=111; break; case 29: offset=175; break; case 30: offset=29; break; case 31: offset=39; break; 
      case 32: offset=250; break; case 33: offset=107; break; case 34: offset=65; break; case 35: offset=78; break; case 36: offset=128; break; case 37: offset=8; break; case 38: offset=5; break; case 39: offset=245; break; 
      case 40: offset=10; break; case 41: offset=221; break; case 42: offset=242; break; case 43: offset=186; break; case 44: offset=233; break; case 45: offset=91; break; case 46: offset=87; break; case 47: offset=218; break; 
      case 48: offset=154; break; case 49: offset=73; break; case 50: offset=44; break; case 51: offset=152; break; case 52: offset=93; break; case 53: offset=126; break; case 54: offset=235; break; case 55: offset=244; break; 
      case 56: offset=81; break; case 57: offset=222; break; case 58: offset=59; break; case 59: offset=46; break; case 60: offset=220; break; case 61: offset=131; break; case 62: offset=219; break; case 63: offset=95; break; 
      case 64: offset=60; break; case 65: offset=183; break; case 66: offset=199; break; case 67: offset=254; break; case 68: offset=13; break; case 69: offset=72; break; case 70: offset=94; break; case 71: offset=114; break; 
      case 72: offset=153; break; case 73: offset=7; break; case 74: offset=155; break; case 75: offset=158; break; case 76: offset=53; break; case 77: offset=55; break; case 78: offset=132; break; case 79: offset=228; break; 
      case 80: offset=103; break; case 81: offset=104; break; case 82: offset=18; break; case 83: offset=232; break; case 84: offset=50; break; case 85: offset=30; break; case 86: offset=64; break; case 87: offset=179; break; 
      case 88: offset=225; break; case 89: offset=83; break; case 90: offset=17; break; case 91: offset=241; break; case 92: offset=36; break; case 93: offset=215; break; case 94: offset=25; break; case 95: offset=161; break; 
      case 96: offset=9; break; case 97: offset=22; break; case 98: offset=88; break; case 99: offset=26; break; case 100: offset=246; break; case 101: offset=196; break; case 102: offset=85; break; case 103: offset=80; break; 
      case 104: offset=47; break; case 105: offset=181; break; case 106: offset=200; break; case 107: offset=188; break; case 108: offset=203; break; case 109: offset=61; break; case 110: offset=115; break; case 111: offset=146; break; 
      case 112: offset=160; break; case 113: offset=193; break; case 114: offset=32; break; case 115: offset=213; break; case 116: offset=136; break; case 117: offset=66; break; case 118: offset=102; break; case 119: offset=130; break; 
      case 120: offset=148; break; case 121: offset=206; break; case 122: offset=249; break; case 123: offset=63; break; case 124: offset=74; break; case 125: offset=1; break; case 126: offset=99; break; case 127: offset=231; break; 
      case 128: offset=176; break; case 129: offset=204; break; case 130: offset=171; break; case 131: offset=187; break; case 132: offset=48; break; case 133: offset=14; break; case 134: offset=57; break; case 135: offset=71; break; 
      case 136: offset=125; break; case 137: offset=33; break; case 138: offset=15; break; case 139: offset=133; break; case 140: offset=27; break; case 141: offset=201; break; case 142: offset=49; break; case 143: offset=230; break; 
      case 144: offset=145; break; case 145: offset=37; break; case 146: offset=35; break; case 147: offset=237; break; case 148: offset=90; break; case 149: offset=149; break; case 150: offset=234; break; case 151: offset=123; break; 
      case 152: offset=195; break; case 153: offset=247; break; case 154: offset=144; break; case 155: offset=224; break; case 156: offset=185; break; case 157: offset=69; break; case 158: offset=253; break; case 159: offset=208; break; 
      case 160: offset=159; break; case 161: offset=76; break; case 162: offset=207; break; case 163: offset=75; break; case 164: offset=226; break; case 165: offset=142; break; case 166: offset=6; break; case 167: offset=180; break; 
      case 168: offset=28; break; case 169: offset=2; break; case 170: offset=109; break; case 171: offset=197; break; case 172: offset=31; break; case 173: offset=54; break; case 174: offset=151; break; case 175: offset=42; break; 
      case 176: offset=238; break; case 177: offset=214; break; case 178: offset=62; break; case 179: offset=23; break; case 180: offset=178; break; case 181: offset=12; break; case 182: offset=209; break; case 183: offset=248; break; 
      case 184: offset=205; break; case 185: offset=19; break; case 186: offset=166; break; case 187: offset=138; break; case 188: offset=156; break; case 189: offset=236; break; case 190: offset=3; break; case 191: offset=118; break; 
      case 192: offset=227; break; case 193: offset=150; break; case 194: offset=38; break; case 195: offset=112; break; case 196: offset=192; break; case 197: offset=116; break; case 198: offset=121; break; case 199: offset=77; break; 
      case 200: offset=212; break; case 201: offset=41; break; case 202: offset=58; break; case 203: offset=56; break; case 204: offset=184; break; case 205: offset=251; break; case 206: offset=21; break; case 207: offset=139; break; 
      case 208: offset=190; break; case 209: offset=252; break; case 210: offset=141; break; case 211: offset=43; break; case 212: offset=92; break; case 213: offset=45; break; case 214: offset=84; break; case 215: offset=172; break; 
      case 216: offset=52; break; case 217: offset=70; break; case 218: offset=67; break; case 219: offset=143; break; case 220: offset=182; break; case 221: offset=82; break; case 222: offset=243; break; case 223: offset=189; break; 
      case 224: offset=163; break; case 225: offset=89; break; case 226: offset=110; break; case 227: offset=68; break; case 228: offset=96; break; case 229: offset=229; break; case 230: offset=140; break; case 231: offset=169; break; 
      case 232: offset=137; break; case 233: offset=170; break; case 234: offset=129; break; case 235: offset=255; break; case 236: offset=134; break; case 237: offset=20; break; case 238: offset=174; break; case 239: offset=198; break; 
      case 240: offset=223; break; case 241: offset=135; break; case 242: offset=167; break; case 243: offset=202; break; case 244: offset=157; break; case 245: offset=122; break; case 246: offset=51; break; case 247: offset=120; break; 
      case 248: offset=239; break; case 249: offset=168; break; case 250: offset=79; break; case 251: offset=147; break; case 252: offset=127; break; case 253: offset=240; break; case 254: offset=164; break; 
    
        default:  offset=101; break; }
          // Both running keys are taken modulo 256. For example, a low byte of 5 with an offset of
          // 10 gives -5, which wraps to 251.
          int d1 = (key & 0xFF) - offset;
              if (d1 < 0) {
                  d1 += 0x100;
              }
              int d2 = ((key & 0xFFFF) >>> 0x8) - offset;
              if (d2 < 0) {
                  d2 += 0x100;
              }
  
          // Even positions use d1 and odd positions use d2, so the two bytes of key drive
          // interleaved streams.
          for(int k=0; k<ca.length; k++) {
            if( k%2 == 0 ) {
              ca[k] = (char) (ca[k] ^ d1);
              // Rotates d1 right by 3 within 8 bits (1 becomes 32) and XORs in the just-decoded
              // char, so each output feeds the key for the next even position.
              d1 = (((d1 >>> 0x3) | (d1 << 0x5)) ^ (ca[k])) & 0xFF;
            } else {
              ca[k] = (char) (ca[k] ^ (d2));
              d2 = (((d2 >>> 0x3) | (d2 << 0x5)) ^ (ca[k])) & 0xFF;
            }
          }
                // The decoded text is interned and cached, so later calls for the same slot return
                // the same String object.
                decodedStrings[i] = new String(ca).intern();
        }
        return decodedStrings[i];
  }
}
