package com.soldanor.session;

import com.soldanor.processing.config.options.ReleaseOptions;
import com.soldanor.metadata.binding.BindingException;

public class RequestSender {
    final SessionRegistry registry;

    public RequestSender (SessionRegistry registry) {
        this.registry = registry;
    }

    public boolean send(String command) throws BindingException {

        SessionRegistry.getInfoLogger().info (sendPrefix + command + "");
        registry.forceRelease (command, ReleaseOptions.defaults(), false, false);
        return true;
    }

    private static final String sendPrefix;
    static {
        // decodes the string constant
        char[] buffer = "".toCharArray();
        for(int i = 0; i < buffer.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 26;
                    break;
                case 1:
                    key = 33;
                    break;
                case 2:
                    key = 77;
                    break;
                case 3:
                    key = 72;
                    break;
                case 4:
                    key = 109;
                    break;
                case 5:
                    key = 103;
                    break;
                default:
                    key = 36;
                    break;
            }
            buffer[i] = (char) (buffer[i] ^ (37 ^ key));
        }
        sendPrefix = new String(buffer).intern();
    }
}
