package com.soldanor.engine.sequencing;

import com.soldanor.logging.events.SessionLogger;
import com.soldanor.metadata.binding.MetadataNotifier;
import com.soldanor.metadata.binding.UnsubscriptionException;
import com.soldanor.session.SessionContext;

/**
 * A session that the session registry keeps by id: started under its id, closed for a reason, then disposed.
 */
public interface ManagedSession {

    String getId();

    String getDescription();

    SessionContext getContext();

    MetadataNotifier getMetadataNotifier();

    void start(String id, SessionLogger log);

    long getStartTime();

    SessionLogger getLogger();

    boolean isClosed();

    CloseReason getCloseReason();

    /** Closes the session; false when it was closed already. */
    boolean close(CloseReason reason, boolean silent, boolean forced, boolean fromProvider)
            throws UnsubscriptionException;

    void setReleased(boolean released);

    void dispose();
}
