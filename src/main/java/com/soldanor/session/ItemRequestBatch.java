package com.soldanor.session;

import com.soldanor.core.ResponseWriter;
import com.soldanor.core.ServerException;
import com.soldanor.core.scheduling.Log;
import com.soldanor.dispatch.batch.Response;
import com.soldanor.streaming.binding.ItemKey;
import com.soldanor.streaming.binding.ItemType;
import com.soldanor.streaming.binding.LookupException;
import com.soldanor.streaming.binding.RequestFactory;
import com.soldanor.metadata.binding.BindingErrors;

import java.util.ArrayList;

class ItemRequestBatch extends CommandRequest {

    final ArrayList items;
    final Pool owner;

    ItemRequestBatch(Pool owner, int result, ResponseWriter writer, String requestType, ArrayList items) {
        super(result, writer, requestType);
        this.owner = owner;
        this.items = items;
    }

    @Override
    public Log buildRequest(int index) {
        PendingItem item = (PendingItem) items.get (index);
        assert (item.state.isActive());

        if (item.state.isList()) {
            ItemType type = item.source.getDescriptor().getType();
            return RequestFactory.getInstance().requestAll (type);

        } else {
            ItemKey key = item.state.getSelection().getKey();

            if (key != null) {
                if (key.name.equals (BindingErrors.ANY)) {
                    ItemType type = item.source.getDescriptor().getType();
                    return RequestFactory.getInstance().requestAll (type);

                } else {
                    return RequestFactory.getInstance().requestOne (key);
                }

            } else {
                ItemType type = item.source.getDescriptor().getType();
                return RequestFactory.getInstance().requestDefault (type);
            }
        }
    }

    @Override
    public boolean accepts(int index, Response response) throws RequestException, ServerException {
        PendingItem item = (PendingItem) items.get (index);
        assert (item.state.isActive());
        boolean accepted = false;

        try {
            accepted = SessionController.handleRequest (item, response);

        } catch (LookupException e) {
            // a failed lookup leaves the item not accepted
        }

        return accepted;
    }

}
