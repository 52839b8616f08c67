package com.soldanor.session;

import com.soldanor.processing.sequencing.SequenceService;
import com.soldanor.session.control2.ServiceBinder;
import com.soldanor.streaming.ServiceContainer;
import com.soldanor.streaming.ServiceException;

public class ClientSession extends ServiceContainer {

    public final boolean ready = ServerStatus.isReady();

    public ClientSession() throws ServiceException {
        super(endpointName);
        requestLoad(SessionService.class);
        requestLoad(ServiceBinder.class);
        requestLoad(ControlService.class);
        requestLoad(SequenceService.class);
    }

    private static final String endpointName;
    static {
        // decodes the string constant
        char[] buffer = "".toCharArray();
        for(int i = 0; i < buffer.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 85;
                    break;
                case 1:
                    key = 120;
                    break;
                case 2:
                    key = 58;
                    break;
                case 3:
                    key = 55;
                    break;
                case 4:
                    key = 123;
                    break;
                case 5:
                    key = 32;
                    break;
                default:
                    key = 106;
                    break;
            }
            buffer[i] = (char) (buffer[i] ^ (38 ^ key));
        }
        endpointName = new String(buffer).intern();
    }
}
