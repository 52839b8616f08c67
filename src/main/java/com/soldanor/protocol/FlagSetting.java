/*
 * Holds a single enabled flag under a fixed name that the static initializer builds once at class
 * load and passes to NamedEntry. Instances differ only in the flag they carry, and all of them
 * share that one name.
 */
package com.soldanor.protocol;

import com.soldanor.init.NamedEntry;

public class FlagSetting extends NamedEntry {

    private static final String NAME;
    
    private boolean enabled;

    public FlagSetting(boolean enabled)
    {
        super(NAME);
        this.enabled = enabled;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    // Decodes the name handed to the superclass, one character per pass.
    static 
    {
        char ac[] = "".toCharArray();
        int length = ac.length;
        int index = 0;
        int key = 79;
        // Passes alternate. One pass transforms the character at index, and the next checks
        // whether index has reached length before setting up another transform.
        boolean decodeNext = length <= 1;
        while(true)
        {
            if(decodeNext)
            {
                int position = index;
                while(true)
                {
                    char c = ac[position];
                    char c1;
                    // The value mixed into each character depends on its position modulo 7, so the
                    // pattern repeats every seven characters.
                    switch(index % 7)
                    {
                    case 0: // '\0'
                        c1 = 'd';
                        break;

                    case 1: // '\001'
                        c1 = ')';
                        break;

                    case 2: // '\002'
                        c1 = '\003';
                        break;

                    case 3: // '\003'
                        c1 = '@';
                        break;

                    case 4: // '\004'
                        c1 = 'L';
                        break;

                    case 5: // '\005'
                        c1 = 'm';
                        break;

                    default:
                        c1 = 'E';
                        break;
                    }
                    // Each character is XORed with key combined with the positional value, in
                    // place in ac.
                    ac[position] = (char)(c ^ (key ^ c1));
                    index++;
                    // key is a fixed nonzero value, so the inner loop always stops after one
                    // character.
                    if(key != 0)
                        break;
                    position = key;
                }
                decodeNext = false;
                continue;
            }
            if(length <= index)
            {
                // Interning gives every FlagSetting the same canonical String instance for its
                // name.
                NAME = (new String(ac)).intern();
                break;
            }
            decodeNext = true;
        }
    }
}
