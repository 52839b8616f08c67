package com.soldanor.requests.errors;

import com.soldanor.items.model.ItemGroup;
import com.soldanor.subscription.ErrorType;
import com.soldanor.subscription.errors.SubscriptionException;

/**
 * A subscription request was refused; the type tells the client why, and the group, once known,
 * which of its item groups it concerns.
 */
public class RequestException extends SubscriptionException {

    private final ErrorType type;
    private ItemGroup itemGroup;

    public RequestException(String message, ErrorType type) {
        super(message);
        this.type = type;
    }

    public ErrorType getType() {
        return type;
    }

    public void setItemGroup(ItemGroup itemGroup) {
        this.itemGroup = itemGroup;
    }
}
