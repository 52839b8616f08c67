/*
 * Contract for a per-item session bound to a data provider and an ItemContext: it takes
 * subscriptions, applies updates and removals by numeric id, and moves through start, activate,
 * reset and close while reporting readiness and activity.
 */
package com.soldanor.dispatch;

import com.soldanor.metadata.binding.DuplicateException;
import com.soldanor.metadata.binding.ProviderException;
import com.soldanor.metadata.binding.RejectedException;
import com.soldanor.metadata.binding.ServiceException;

public abstract interface ItemSession
{
  public abstract com.soldanor.data.subscription.DataProvider getDataProvider();

  public abstract ItemContext getContext();

  public abstract void update(long id, Object value, ItemContext context);

  public abstract void remove(long id);

  public abstract void subscribe(ItemUpdate update)
    throws RejectedException, DuplicateException;

  public abstract void close();

  public abstract boolean isActive();

  public abstract void reset();

  public abstract void start();

  public abstract boolean isReady();

  public abstract void activate()
    throws ProviderException, ServiceException;

  public abstract String getName();
}
