package com.soldanor.session;

import com.soldanor.session.Engine;
import com.soldanor.processing.sequencing.Transport;
import com.soldanor.protocol.ProtocolSession;
import com.soldanor.protocol.ProviderRegistry;
import com.soldanor.session.control.LogSink;
import com.soldanor.streaming.server.Connection;
import com.soldanor.subscription.RequestTable;
import com.soldanor.subscription.events.Listener;

class ClientState {

    public ProviderRegistry providers;
    public Listener listener;
    public ProtocolSession session;
    public Connection connection;
    public RequestTable requestTable;
    public Transport transport;
    public LogSink store;

    private ClientState (){
    }


    public Engine getEngine() {
        return session.getEngine();
    }

}
