/*
 * Decides at startup which log collectors to create and registers each with MBeanLocator. A static
 * initializer decodes two setting names and binds a Logger to each. resolveLevel turns a Logger's
 * enabled levels into an integer code. initCollectors then builds a TextCollector and a
 * TabCollector, but only for settings whose code is non-negative. It prefers the running kext
 * runtime's monitor factory and falls back to direct construction.
 */
package com.soldanor.logging;

import com.soldanor.config.ServerConfig;
import com.soldanor.init.Logger;
import com.soldanor.kernel.KextRuntime;
import com.soldanor.kext.monitor.KextMonitorFactory;
import com.soldanor.monitoring.MBeanLocator;

public class LoggingBootstrap {
    private static final Logger textSettings;
    private static final Logger tabSettings;

    private LoggingBootstrap() {
    }

    /**
     * Checks trace, debug, info and warn in that order and returns the code of the first enabled
     * level: 1, 10, 60 or 0. It returns -1 when none is enabled, so a logger with trace and info
     * both enabled yields 1.
     */
    private static int resolveLevel(Logger setting) {
        if (setting.isTraceEnabled()) {
            return 1;
        }
        if (setting.isDebugEnabled()) {
            return 10;
        }
        if (setting.isInfoEnabled()) {
            return 60;
        }
        if (setting.isWarnEnabled()) {
            return 0;
        }
        return -1;
    }

    public static void initCollectors() {
        int textLevel = resolveLevel(textSettings);
        int tabLevel = resolveLevel(tabSettings);
        boolean DO_NOT_USE_QUEUE = ServerConfig.isDoNotUseQueue();
        // Without a current runtime there is no factory, and both collectors are built directly.
        KextMonitorFactory factory = KextRuntime.current == null ? null : KextRuntime.current.getMonitorFactory();

        // A warn-only setting (code 0) still creates the collector; only -1 skips it.
        if (textLevel >= 0) {
            TextCollector textCollector = null;
            if (factory != null) {
                textCollector = factory.createTextCollector(DO_NOT_USE_QUEUE);
            }

            // A factory that returns null also falls back to the plain constructor, with the same
            // queue flag.
            if (textCollector == null) {
                textCollector = new TextCollector(DO_NOT_USE_QUEUE);
            }

            MBeanLocator.register(textCollector);
        }

        if (tabLevel >= 0) {
            TabCollector tabCollector = null;
            if (factory != null) {
                tabCollector = factory.createTabCollector(DO_NOT_USE_QUEUE);
            }

            if (tabCollector == null) {
                tabCollector = new TabCollector(DO_NOT_USE_QUEUE);
            }

            MBeanLocator.register(tabCollector);
        }

    }

    static int levelOf(Logger setting) {
        return resolveLevel(setting);
    }

    static Logger getTextSettings() {
        return textSettings;
    }

    static Logger getTabSettings() {
        return tabSettings;
    }

    // Each length-prefixed chunk of the packed string is XOR-decoded into one setting name.
    static {
        String[] decoded = new String[2];
        int index = 0;
        String packed = "";
        int packedLength = packed.length();
        // The first chunk has a fixed length of 24 and no prefix; each later chunk's length is
        // read from the character just before it.
        char chunkLength = '\u0018';
        // Starts at -1 so the increment at the top of the loop gives 0 for the first chunk and
        // later steps past each length character.
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            boolean first = chars.length <= 1;
            while (first || chars.length > pos) {
                int mask;
                // The mask cycles every seven characters, and each character is XORed with 35 ^
                // mask; at position 0 that key is 35 ^ 25 = 58.
                switch (pos % 7) {
                    case 0:
                        mask = 25;
                        break;
                    case 1:
                        mask = 23;
                        break;
                    case 2:
                        mask = 15;
                        break;
                    case 3:
                        mask = 20;
                        break;
                    case 4:
                        mask = 13;
                        break;
                    case 5:
                        mask = 67;
                        break;
                    default:
                        mask = 50;
                }

                chars[pos] = (char) (chars[pos] ^ (35 ^ mask));
                pos++;
                first = false;
            }

            decoded[index++] = new String(chars).intern();
            // Moves offset to the end of this chunk; if data remains, that character gives the
            // next chunk length, otherwise decoding stops.
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }

        // Loggers are bound in decoding order: the first name for text, the second for tab.
        textSettings = Logger.get(decoded[0]);
        tabSettings = Logger.get(decoded[1]);
    }
}
