/*
 * Builds and holds the item groups of one subscription request and sends per-item requests for
 * them. A table gets its mode text from the constructor or a factory. subscribe then reads
 * numbered parameters from a Message, adds ItemGroup objects holding Table entries to the items
 * list, and appends one key per table to the keys list. dispatch pairs each table with the next
 * key and sends an ItemRequest, then clears the keys; flush resends every table through the
 * RequestSender that dispatch stores in distinct mode. Mode predicates compare the mode text
 * against entries of a packed string table that decodeString unpacks and caches on first use.
 */
package com.soldanor.subscription;

import com.soldanor.adapters.binding.BindingException;
import com.soldanor.adapters.binding.BindingStateException;
import com.soldanor.adapters.binding.Context;
import com.soldanor.adapters.binding.DataSet;
import com.soldanor.adapters.binding.MetadataProvider;
import com.soldanor.common.ServerException;
import com.soldanor.util.TextLine;
import com.soldanor.common.buffer.BufferSize;
import com.soldanor.scheduling.Log;
import com.soldanor.interfaces.metadata.Mode;
import com.soldanor.items.model.ItemGroup;
import com.soldanor.items.model.Subscriber;
import com.soldanor.subscription2.Table;
import com.soldanor.protocol.Message;
import com.soldanor.protocol.Options;
import com.soldanor.requests.errors.ParameterException;
import com.soldanor.requests.errors.RequestException;
import com.soldanor.requests.errors.SyntaxException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Per-request state: a fixed mode, the list of item groups, the keys that line up with the tables
 * in creation order, the sender kept for flush, and the data set of the adapter given to create or
 * of the most recently created table.
 */
public class SubscriptionTable {

  /**
   * Builds a table for a request whose items are already parsed, with exactly one ItemGroup built
   * around the resolved data set. keys is left null and updater is never set, so isBound returns
   * false.
   */
  public static SubscriptionTable create(Context           context,
                                         int               items,
                                         TextLine          adapter,
                                         TextLine          mode,
                                         String[]          names,
                                         int[]             codes,
                                         long[]            counts,
                                         TextLine          schema,
                                         String[]          schemaNames,
                                         TextLine          data_adapter,
                                         TextLine          selector,
                                         Boolean           validateSelector,
                                         Boolean           useCommandFields,
                                         Integer           maxFrequency,
                                         Boolean           initFromKernel,
                                         Boolean           nowait_prsnap,
                                         boolean           showParameters,
                                         Log               itemGroupLog)
      throws RequestException, ParameterException, ServerException
  {

    // This mode entry is the first one isCommand tests and the one getMode returns for command
    // tables, so tables from this factory report command mode.
    SubscriptionTable result = new SubscriptionTable(TextLine.of(decodeString(-24910,
                                                                              -18643)));

    result.items = new LinkedList<>();

    // resolve throws a RequestException with ErrorType.NOT_FOUND when the adapter, or for a null
    // adapter the default data set, is missing, so no group is built in that case.
    DataSet dataSet = result.resolve(context,
                                     data_adapter);

    ItemGroup itemGroup = ItemGroup.create(items,
                                           EMPTY,
                                           adapter,
                                           mode,
                                           names,
                                           codes,
                                           counts,
                                           schema,
                                           schemaNames,
                                           dataSet,
                                           selector,
                                           validateSelector.booleanValue(),
                                           useCommandFields.booleanValue(),
                                           maxFrequency,
                                           initFromKernel,
                                           nowait_prsnap,
                                           showParameters,
                                           itemGroupLog);

    result.items.add(itemGroup);

    result.dataSet = dataSet;
    // No keys are collected here; a later subscribe replaces this with a fresh list before any key
    // is added.
    result.keys = null;

    return result;

  }

  /**
   * Builds a table holding one ItemGroup of itemCount items with a null buffer size, logging to
   * itemGroupLog; dataSet, keys and updater stay null.
   */
  public static SubscriptionTable createSingle(int itemCount, Log itemGroupLog)
  {
    SubscriptionTable result = new SubscriptionTable(TextLine.of(decodeString(-24932,
                                                                              1993)));

    result.items = new LinkedList<>();

    ItemGroup itemGroup = new ItemGroup(itemCount,
                                        null);

    result.items.add(itemGroup);

    itemGroup.setLog(itemGroupLog);

    return result;

  }

  /**
   * Only the mode is set; items, keys, updater and dataSet start null, so hasNoItems is true and
   * isBound false until subscribe and dispatch fill them.
   */
  public SubscriptionTable(TextLine mode)
  {
    this.mode = mode;
  }

  /**
   * Parses the request parameters into item groups, trying one form after another: a single item
   * count, then a keyed or command group list, then, outside raw mode, an indexed item count and
   * finally numbered groups. When the marker from Lookup is null, the first form found fills items
   * and returns. A request in which no form is found ends with items null, which dispatch treats
   * as nothing to send. Parameter names for the single and keyed forms differ between raw and
   * non-raw options.
   */
  public void subscribe(Message        message,
                        Subscriber     subscriber,
                        Options        options)
      throws RequestException, ParameterException
  {
    boolean raw;
    String snapshot;
    Integer count;

    // Read once; every later branch tests it, and when it is null each successful branch returns
    // right after filling items.
    snapshot = Lookup.marker();

    raw = options.isRaw();

    // Every add method appends to this list in the same order as it adds tables, which dispatch
    // relies on when it pairs tables with keys.
    keys = new LinkedList<>();

    if (isMerge())
    {
      boolean counted = false;

      if (isDistinct())
      {
        // The counter is static and starts at -1, so the first distinct merge subscribe gets -1,
        // the next -2, and so on; when the marker is null that value becomes the item count passed
        // to addSingleItem.
        count = counter.getAndDecrement();
        counted = snapshot == null;
      }
      else
      {
        count = null;
      }

      // Merge tables that did not take a counter value need the count parameter; without it the
      // request has no items and the method stops here.
      if (!counted)
      {
        count = Lookup.getInteger(message,
                                  raw ? decodeString(-24927, 28487) : decodeString(-24925, -14623),
                                  false);

        if (count == null)
        {
          items = null;
          return;
        }
      }
    }
    else
    {
      // Outside merge mode the count parameter is optional; a null result falls through to the
      // other forms.
      count = Lookup.getInteger(message,
                                raw ? decodeString(-24927, 28487) : decodeString(-24925, -14623),
                                false);
    }

    if (count != null)
    {

      // Each form found starts a fresh list, so groups from an earlier form are dropped when a
      // non-null marker lets control fall through.
      items = new LinkedList<>();

      addSingleItem(message,
                    subscriber,
                    count.intValue(),
                    raw);

      if (snapshot == null) return;
    }

    Integer keyedCount = Lookup.getInteger(message,
                                           raw ? decodeString(-24907, -14683) : decodeString(-24948, 8367),
                                           false);

    if (keyedCount != null)
    {

      // In raw mode the keyed form is accepted only when the message is enabled.
      if (raw)
      {

        if (message.isEnabled())
        {

          items = new LinkedList<>();

          addKeyedItems(message,
                        subscriber);

          if (snapshot == null) return;
        }

        // Thrown for a raw keyed request whose message is not enabled.
        throw new ParameterException(decodeString(-24912,
                                                  927));
      }

      // Non-raw requests carrying the keyed count parameter are read as command item groups
      // instead.
      items = new LinkedList<>();

      addCommandItems(message,
                      subscriber);

      if (snapshot == null) return;
    }

    if (!raw)
    {
      // The indexed and numbered forms are looked for only outside raw mode; the labelled block
      // lets a successful form skip the reset to null at its end.
      Integer index = Lookup.getInteger(message,
                                        decodeString(-24958, -32111),
                                        false);

      found:
      {
        if (index != null)
        {

          items = new LinkedList<>();
          addIndexedItems(message,
                          subscriber,
                          index.intValue());

          if (snapshot == null) break found;
        }

        Integer countDump = Lookup.getInteger(message,
                                              decodeString(-24897, 30770),
                                              false);

        if (countDump != null)
        {

          items = new LinkedList<>();
          addMultipleItems(message,
                           subscriber);

          if (snapshot == null) break found;
        }

        // Neither the indexed nor the numbered form was present, so the request carries no items.
        items = null;
      }

      if (snapshot == null) return;
    }

    // Raw requests reaching here matched none of the forms, so items is cleared.
    items = null;

  }

  /**
   * Swaps oldItem for newItem wherever it occurs in items, compared by identity rather than
   * equals. With a null marker every occurrence is replaced; otherwise only index 0 is examined.
   * items must be non-null.
   */
  public void replaceItem(ItemGroup oldItem,
                          ItemGroup newItem)
  {

    String snapshot = Lookup.marker();

    for (int i = 0; i < items.size(); i++)
    {

      if (items.get(i) == oldItem)
      {
        items.set(i,
                  newItem);
      }

      if (snapshot != null)
      {
        break;
      }
    }

  }

  /**
   * Sends one ItemRequest per table of every command group. In distinct mode it first stores a
   * RequestSender in updater, built with the flags (true, false) for raw options and (false, true)
   * otherwise; flush later reuses it. Each Table is given the subscriber and request id with the
   * SNAPSHOT flag, paired with the next key collected by subscribe, checked in merge mode, then
   * sent. keys is cleared at the end, so each dispatch needs a fresh subscribe before it.
   */
  public void dispatch(Message     message,
                       Subscriber  subscriber,
                       String      requestId,
                       Log         itemGroupLog,
                       Options     options)
      throws RequestException, ParameterException,
      ServerException, BindingException,
      BindingStateException
  {
    String snapshot = Lookup.marker();

    // A subscribe that found no item form leaves items null; nothing is sent and keys is left
    // untouched.
    if (items == null)
    {
      return;
    }

    if (isDistinct())
    {
      boolean created = false;

      if (options.isRaw())
      {
        updater =
            new RequestSender(message,
                              subscriber,
                              EMPTY,
                              true,
                              false);

        created = snapshot == null;
      }

      // The non-raw sender is also built when the marker is non-null, replacing the raw one.
      if (!created)
      {
        updater =
            new RequestSender(message,
                              subscriber,
                              EMPTY,
                              false,
                              true);
      }

    }

    // The key iterator advances once per table, so keys must hold at least one entry per table in
    // table order; otherwise next throws NoSuchElementException.
    Iterator<String> key = keys.iterator();
    Iterator table;

    for (ItemGroup itemGroup : items)
    {

      itemGroup.setLog(itemGroupLog);

      // Only command tables are sent from here; other groups are just given the log.
      if (isCommand())
      {

        // Checked only when assertions are enabled.
        assert (!itemGroup.isDone());

        try
        {

          for (table = itemGroup.tables();
               table.hasNext();)
          {

            Table item = (Table) table.next();

            item.addItems(subscriber,
                          requestId,
                          ItemRequest.Flags.SNAPSHOT,
                          message.getLog());

            ItemRequest request =
              new ItemRequest(message,
                              subscriber,
                              key.next(),
                              options);

            if (isMerge())
            {

              // A merge table whose Table reports Mode.MERGE or Mode.DISTINCT passes; any other
              // mode fails the whole dispatch with BAD_MODE.
              if (item.getMode() != Mode.MERGE && item.getMode() != Mode.DISTINCT)
              {
                throw new RequestException(decodeString(-24951,
                                                        8207),
                                           ErrorType.BAD_MODE);
              }

              // A request that flagged an error while being built is rejected with BAD_ARGUMENT in
              // merge mode only; in other modes it is sent as is.
              if (request.hasError())
              {
                throw new RequestException(decodeString(-24957,
                                                        24676),
                                           ErrorType.BAD_ARGUMENT);
              }
            }

            request.send(subscriber,
                         item);

            if (snapshot != null)
            {
              break;
            }
          }

        }
        catch (RequestException e)
        {
          // The exception carries the group whose table failed; tables already sent before it are
          // not taken back.
          e.setItemGroup(itemGroup);
          throw e;
        }

      }
      else if (!itemGroup.isDone())
      {

        // Checked only with assertions enabled; no request is sent for such groups here.
        assert (isDistinct() && isMerge());

      }

      if (snapshot != null)
      {
        break;
      }
    }

    // Keys are used once: a second dispatch without a new subscribe finds keys null.
    keys = null;

  }

  /**
   * Resends every table of every group, in list order, through the sender stored by dispatch; with
   * a non-null marker it stops after the first table. It needs a prior dispatch in distinct mode,
   * since updater is set only there and the assert is checked only with assertions enabled. items
   * must also be non-null, because itemIterator does not check.
   */
  public void flush(Subscriber subscriber)
      throws RequestException, ParameterException, BindingException,
      BindingStateException
  {
    String snapshot;

    snapshot = Lookup.marker();

    RequestSender sender = updater;

    assert (sender != null);

    for (Iterator<ItemGroup> i = itemIterator(); i.hasNext(); )
    {

      for (Iterator j = i.next().tables(); j.
           hasNext(); )
      {

        sender.sendItem(subscriber,
                        (Table) j.next());

        if (snapshot != null)
        {
          return;
        }
      }

      if (snapshot != null)
      {
        return;
      }
    }

  }

  /**
   * Adds one group with the given item count, plus an optional buffer size and index read from the
   * message. In command mode, or distinct merge mode, it also adds one table for that group, keyed
   * by EMPTY. A missing item parameter is a ParameterException, and a RequestException is tagged
   * with the group before being rethrown.
   */
  private ItemGroup addSingleItem(Message    message,
                                  Subscriber subscriber,
                                  int        items,
                                  boolean    raw)
      throws RequestException, ParameterException
  {
    BufferSize         buffer;
    String             snapshot;
    ItemGroup          itemGroup;
    Table              item;
    Integer            index;
    Integer            count;

    snapshot = Lookup.marker();

    count = Lookup.getInteger(message,
                              decodeString(-24918, -16077),
                              false);

    // Without the buffer parameter the group gets a null buffer size.
    buffer = (count == null ? null : new BufferSize(count.intValue()));

    itemGroup = new ItemGroup(items,
                              buffer);

    index = Lookup.getInteger(message,
                              decodeString(-24900, -28619),
                              false);

    if (index != null)
    {
      itemGroup.setIndex(index);
    }

    // The group is added before the table is created, so it stays in items even when creation
    // below throws.
    this.items.add(itemGroup);

    try
    {

      // A non-command, non-distinct table returns here with a group but no table and no key; so
      // does a distinct table that is not in merge mode.
      if (!isCommand() && (!isDistinct() || !isMerge())) return itemGroup;

      // The table's item count is 1, and the raw flag selects the single-form parameter names in
      // createItem.
      item = createItem(message,
                        subscriber,
                        1,
                        EMPTY,
                        raw);

      if (item != null)
      {
        itemGroup.addTable(item);
        // One key per table, as dispatch expects.
        keys.add(EMPTY);

        // The table's schema name is cast to DataSet, so it must be a DataSet instance or a
        // ClassCastException follows; getDataSet then returns it.
        dataSet = (DataSet) item.getSchemaName();

        if (snapshot == null) return itemGroup;
      }

      // Reached when the single item parameter is absent.
      throw new ParameterException(decodeString(-24922,
                                                -16403));

    }
    catch (RequestException e)
    {
      e.setItemGroup(itemGroup);
      throw e;
    }
  }

  /**
   * Adds one group whose item count came from the index parameter. Its buffer size and position
   * are read under the names that addMultipleItems uses with a numeric suffix. In command mode it
   * then adds one table per numbered item parameter, starting at 1 and stopping at the first
   * missing number. Example: item parameters for 1 and 2 but not 3 give two tables with keys "1"
   * and "2"; a missing item 1 is an error.
   */
  private ItemGroup addIndexedItems(Message     message,
                                    Subscriber  subscriber,
                                    int         items)
      throws RequestException, ParameterException
  {
    Integer            count;
    BufferSize         buffer;
    String             snapshot;
    ItemGroup          itemGroup;
    Table              item;
    Integer            position;
    int                index;

    snapshot = Lookup.marker();

    count = Lookup.getInteger(message,
                              decodeString(-24934, -16415),
                              false);

    buffer = (count == null ? null : new BufferSize(count.intValue()));

    itemGroup = new ItemGroup(items,
                              buffer);

    position = Lookup.getInteger(message,
                                 decodeString(-24950, 10721),
                                 false);

    if (position != null)
    {
      itemGroup.setIndex(position);
    }

    this.items.add(itemGroup);

    if (!isCommand())
    {

      // Checked only with assertions enabled; non-command tables keep the group without tables or
      // keys.
      assert (!isDistinct());

      return itemGroup;

    }

    try
    {

      String key;
      index = 1;

      do
      {
        key = Integer.toString(index);

        try
        {

          item = createItem(message,
                            subscriber,
                            index,
                            key,
                            false);

        }
        catch (ParameterException e)
        {
          // The key is appended to the message so the error names the failing item.
          throw new ParameterException(e.getMessage() + decodeString(-24931,
                                                                     -27012) + key);

        }

        if (item != null)
        {
          itemGroup.addTable(item);
          this.keys.add(key);
        }
        else
        {
          if (index == 1)
          {
            throw new ParameterException(decodeString(-24898,
                                                      16140));
          }
          // The first missing number ends the list; tables added for earlier numbers stay in the
          // group.
          return itemGroup;
        }

        index++;

      }
      while (snapshot == null);

      // Reached only when the marker is non-null, after one table.
      return itemGroup;

    }
    catch (RequestException e)
    {
      e.setItemGroup(itemGroup);
      throw e;
    }

  }

  /**
   * Reads numbered groups with suffix 1, 2, 3 and so on until the count parameter for a number is
   * missing; each group takes its own buffer size and index under the same suffix. In command mode
   * each group then gets one table built by createFieldItem from that group's numbered item
   * parameter. All these tables share one field, schema and adapter schema name read without a
   * suffix. Example: counts for 1 and 2 but not 3 give two groups with keys "1" and "2", and a
   * missing item for either is a ParameterException.
   */
  private void addMultipleItems(Message message,
                                Subscriber subscriber)
      throws RequestException, ParameterException
  {
    String number;
    Integer items;
    Integer bufferSize;
    Integer index;
    String snapshot;
    ItemGroup itemGroup;
    BufferSize buffer;
    int offset;

    snapshot = Lookup.marker();

    offset = 0;

    do
    {

      offset++;
      number = Integer.toString(offset);

      items = Lookup.getInteger(message,
                                decodeString(-24939, -14045) + number,
                                false);

      if (items != null || snapshot != null)
      {

        int itemCount = items.intValue();

        bufferSize = Lookup.getInteger(message,
                                       decodeString(-24934, -16415) + number,
                                       false);

        buffer = (bufferSize == null ? null : new BufferSize(bufferSize.intValue()));

        itemGroup = new ItemGroup(itemCount,
                                  buffer);

        index = Lookup.getInteger(message,
                                  decodeString(-24950, 10721) + number,
                                  false);

        if (index != null)
        {
          itemGroup.setIndex(index);
        }

        this.items.add(itemGroup);
        // continue jumps to the loop test, so with a null marker the next number is tried.
        continue;
      }

      // The first missing count ends the group list; a request with no count for 1 gives no
      // groups.
      break;

    }
    while (snapshot == null);

    // Non-command tables keep the groups without tables or keys.
    if (!isCommand())
    {

      assert (!isDistinct());

      return;

    }

    // Unlike in createItem, these are read once without a suffix and shared by every group's
    // table.
    TextLine field = message.getParameter(
        decodeString(-24941, 30502));

    TextLine schema = message.getParameter(
        decodeString(-24959, 16693));

    TextLine schemaName = message.getAdapterParameter(
        decodeString(-24938, 25588));

    // Every table gets the group label "1"; only the key differs per group.
    number = Integer.toString(1);

    Iterator<ItemGroup> i = this.items.iterator();

    offset = 0;

    do
    {

      // The loop ends once every group has a table.
      if (!i.hasNext()) return;

      ItemGroup group = i.next();

      offset++;

      String key = Integer.toString(offset);

      try
      {

        Table command = createFieldItem(message,
                                        subscriber,
                                        number,
                                        key,
                                        schemaName,
                                        field,
                                        schema);

        if (command != null)
        {
          group.addTable(command);
          this.keys.add(key);
          // The data set of the last table created wins.
          this.dataSet = (DataSet) command.getSchemaName();

          if (snapshot == null) continue;
        }

        // Thrown inside the try, so the catch below appends the key to this message too.
        throw new ParameterException(decodeString(-24952,
                                                  8147));

      }
      catch (ParameterException e)
      {
        // The appended key names the group whose item failed.
        throw new ParameterException(e.getMessage() + decodeString(-24924,
                                                                   -22368) + key);

      }
      catch (RequestException e)
      {
        e.setItemGroup(group);
        throw e;
      }

    }
    while (snapshot == null);

  }

  /**
   * Same two-pass shape as addMultipleItems, under the command parameter names. Groups are read
   * from counts numbered 1, 2 and so on until one is missing, with no buffer size or index. In
   * command mode each group then gets one table from createFieldItem, with the EMPTY group label
   * and its number as key, sharing one field, schema and adapter schema name.
   */
  private void addCommandItems(Message message,
                               Subscriber subscriber)
      throws RequestException, ParameterException
  {
    String number;
    Integer items;
    String snapshot;

    snapshot = Lookup.marker();

    int itemGroupCount = 0;

    do
    {

      itemGroupCount++;

      number = Integer.toString(itemGroupCount);

      items = Lookup.getInteger(message,
                                decodeString(-24923, 23460) + number,
                                false);

      if (items != null || snapshot != null)
      {

        ItemGroup itemGroup = new ItemGroup(items.intValue(),
                                            null);

        this.items.add(itemGroup);
      }
      else
      {
        break;
      }

    }

    while (snapshot == null);

    // Non-command tables keep the bare groups and add no keys.
    if (!isCommand()) return;

    TextLine field = message.getParameter(
        decodeString(-24905, 19744));

    TextLine schema = message.getParameter(
        decodeString(-24906, 4901));

    TextLine schemaName = message.getAdapterParameter(
        decodeString(-24935, 29826));

    Iterator<ItemGroup> i = this.items.iterator();

    itemGroupCount = 0;

    do
    {

      if (!i.hasNext()) return;

      ItemGroup group = i.next();

      itemGroupCount++;

      String key = Integer.toString(itemGroupCount);

      try
      {

        Table command = createFieldItem(message,
                                        subscriber,
                                        EMPTY,
                                        key,
                                        schemaName,
                                        field,
                                        schema);

        if (command != null)
        {
          group.addTable(command);
          this.keys.add(key);
          this.dataSet = (DataSet) command.getSchemaName();

          // With a null marker, continue moves to the next group.
          if (snapshot == null) continue;
        }

        // Reached when a group has no item parameter for its number; the catch below appends the
        // key.
        throw new ParameterException(decodeString(-24901,
                                                  -9765));

      }
      catch (ParameterException e)
      {
        throw new ParameterException(e.getMessage() + decodeString(-24899,
                                                                   32107) + key);

      }
      catch (RequestException e)
      {
        e.setItemGroup(group);
        throw e;
      }

    }

    while (snapshot == null);

  }

  /**
   * Raw keyed form: groups are read from counts numbered 1, 2 and so on until one is missing. In
   * command mode each group then gets one table from createItem, using the single-form names and
   * its number as both item count and key. Unlike the other forms it never updates dataSet, and
   * non-command tables get groups only.
   */
  private void addKeyedItems(Message message,
                             Subscriber subscriber)
      throws RequestException, ParameterException
  {
    String offset;
    Integer items;
    String snapshot;

    snapshot = Lookup.marker();

    int itemCount = 0;

    do
    {

      itemCount++;
      offset = Integer.toString(itemCount);

      items = Lookup.getInteger(message,
                                decodeString(-24942, 859) + offset,
                                false);

      if (items != null || snapshot != null)
      {

        ItemGroup itemGroup = new ItemGroup(items.intValue(),
                                            null);

        this.items.add(itemGroup);

      }
      else
      {
        break;
      }

    }

    while (snapshot == null);

    if (isCommand())
    {

      Iterator<ItemGroup> i = this.items.iterator();

      itemCount = 0;

      do
      {

        if (!i.hasNext()) return;

        ItemGroup itemGroup = i.next();

        itemCount++;

        offset = Integer.toString(itemCount);

        try
        {

          // createItem clears the offset of single tables, so the table does not carry the number
          // that is stored as its key.
          Table item = createItem(message,
                                  subscriber,
                                  itemCount,
                                  offset,
                                  true);

          if (item != null)
          {

            itemGroup.addTable(item);
            keys.add(offset);

            if (snapshot == null) continue;

          }

          // Uses the same message as a missing numbered item in addMultipleItems; the catch below
          // appends the number.
          throw new ParameterException(decodeString(-24952,
                                                    8147));

        }
        catch (ParameterException e)
        {
          throw new ParameterException(e.getMessage() + decodeString(-24921,
                                                                     -15595) + offset);

        }
        catch (RequestException e)
        {
          e.setItemGroup(itemGroup);
          throw e;
        }

      }
      while (snapshot == null);

    }

  }

  /**
   * Builds one Table from parameters named by a prefix plus offset. A null item parameter means
   * there is no table, which callers treat as the end of a numbered list. The field parameter is
   * then required, while schema, adapter schema name and selector may be absent. The data set
   * comes from the adapter schema name, or the context default when that is absent. Example:
   * offset "2" reads the item, field, schema and selector parameters suffixed with 2.
   */
  private Table createItem(Message    message,
                           Subscriber subscriber,
                           int        count,
                           String     offset,
                           boolean    single)
      throws ParameterException,
      RequestException
  {

    StringBuilder builder = new StringBuilder();

    // single picks between two item parameter prefixes; the other parameter names are the same for
    // both.
    TextLine item = message.getParameter(builder.append(
        single ? decodeString(-24943, -32007) : decodeString(-24944, 31299)).append(offset).
                              toString());

    if (item == null)
    {
      return null;
    }

    TextLine field = message.getParameter(
      decodeString(-24941, 30502) + offset);

    if (field == null)
    {

      // An item without its field is an error rather than the end of the list.
      throw new ParameterException(decodeString(-24936,
                                                -30529));

    }

    TextLine schema = message.getParameter(
      decodeString(-24959, 16693) + offset);

    TextLine schemaSpecial = message.getAdapterParameter(
      decodeString(-24938, 25588) + offset);

    TextLine selector = message.getParameter(
      decodeString(-24946, -11986) + offset);

    DataSet dataSet = resolveSchema(subscriber,
                                    schemaSpecial);

    // Cleared only after every name is built, so single tables are looked up by number but stored
    // without it.
    if (single)
    {
      offset = "";
    }

    return new Table(count,
                     offset,
                     field,
                     item,
                     schema,
                     selector,
                     dataSet);

  }

  /**
   * Builds one Table for a group's numbered item, using the field, schema and adapter schema name
   * that the caller read once for all groups; only the item and selector are read per offset. The
   * table's count is always 1, and its second argument is the caller's group label. A missing item
   * returns null; a present item with a null shared field is a ParameterException.
   */
  private Table createFieldItem(Message    message,
                                Subscriber subscriber,
                                String     group,
                                String     offset,
                                TextLine   schemaName,
                                TextLine   field,
                                TextLine   schema)
      throws ParameterException,
      SyntaxException, RequestException
  {
    TextLine item = message.getParameter(
        decodeString(-24902, 17360) + offset);

    if (item == null)
    {
      return null;
    }

    if (field == null)
    {

      throw new ParameterException(decodeString(-24954,
                                                13437));

    }

    TextLine selector = message.getParameter(
      decodeString(-24926, 32475) + offset);

    DataSet dataScheme = resolveSchema(subscriber,
                                       schemaName);

    return new Table(1,
                     group,
                     field,
                     item,
                     schema,
                     selector,
                     dataScheme);

  }

  /**
   * Resolves against the subscriber's own context.
   */
  private DataSet resolveSchema(Subscriber subscriber,
                                TextLine    textLine)
      throws RequestException
  {
    return resolve(subscriber.getContext(),
                   textLine);

  }

  /**
   * Finds the DataSet for an adapter text in the given context. A non-null text is looked up
   * through a ContextResolver bound to this table. A null text falls back to the data set that
   * MetadataProvider holds for the context under a fixed name. Either lookup yielding null becomes
   * a RequestException with ErrorType.NOT_FOUND naming the context, and the first also includes
   * the adapter text shortened by abbreviate(100).
   */
  private DataSet resolve(Context context,
                          TextLine   data_adapter)
      throws RequestException
  {
    DataSet result;

    if (data_adapter != null)
    {

      result = data_adapter.lookup(
          new ContextResolver(this, context));

      if (result == null)
      {

        throw new RequestException(decodeString(-24953,
                                                17406) + data_adapter.abbreviate(100) +
                                   decodeString(-24955,
                                                -27361) +
                                   context.name,
                                   ErrorType.NOT_FOUND);

      }

    }
    else
    {

      String name = decodeString(-24911,
                                 -12485);

      result = MetadataProvider.getInstance().
          getDataSet(context,
                     name);

      if (result == null)
      {
        throw new RequestException(decodeString(-24904,
                                                22882) + context.name,
                                   ErrorType.NOT_FOUND);
      }

    }

    return result;

  }

  /**
   * Set by create, or by the last table created in addSingleItem, addMultipleItems or
   * addCommandItems; null when none of these ran.
   */
  public DataSet getDataSet()
  {
    return dataSet;
  }

  public Iterator<ItemGroup> itemIterator()
  {
    // Needs items non-null; after a subscribe that found no form, check hasNoItems or use tables
    // instead.
    return items.iterator();
  }

  /** The tables of all the groups, in order. */
  public List<Table> tables()
  {
    List<Table> result = new ArrayList<>();
    // Returns an empty list rather than failing when items is null.
    if (items == null) return result;
    for (ItemGroup group : items)
    {
      group.tables().forEachRemaining(result::add);
    }
    return result;
  }

  public boolean isBound()
  {
    // True once dispatch has stored a sender, which happens only in distinct mode.
    return updater != null;
  }

  public boolean hasNoItems()
  {
    // Covers both a subscribe that found no form and an empty list.
    return items == null || items.isEmpty();
  }

  public boolean isCommand()
  {
    // The first entry tested is the mode that create uses.
    return mode.matches(decodeString(-24910, -18643)) || mode.matches(decodeString(-24949, 23183)) ||
        mode.matches(decodeString(-24933, 20240));
  }

  public boolean isKeyed()
  {
    return mode.matches(decodeString(-24940, 28039));
  }

  public boolean isDistinct()
  {
    return mode.matches(decodeString(-24909, 1049)) || mode.matches(decodeString(-24917, -22540));
  }

  public boolean isRaw()
  {
    return mode.matches(decodeString(-24960, -28550)) || mode.matches(decodeString(-24945, 22510));
  }

  public boolean isMerge()
  {
    return mode.matches(decodeString(-24928, 17125)) || mode.matches(decodeString(-24947, 2352)) ||
        mode.matches(decodeString(-24930, 9638)) || mode.matches(decodeString(-24937, -32200)) ||
        mode.matches(decodeString(-24956, 16843));
  }

  public String getMode()
  {

    // Tests run in this order, so a mode matching several predicates reports the first: command
    // wins over keyed, keyed over distinct, distinct over raw. isMerge is not consulted, and every
    // other mode gets the last entry.
    if (isCommand()) return decodeString(-24910, -18643);

    if (isKeyed()) return decodeString(-24940, 28039);

    if (isDistinct()) return decodeString(-24929, -16525);

    if (isRaw()) return decodeString(-24908, -16879);

    return decodeString(-24903, -19912);

  }

  /**
   * Shared key and group label for unsuffixed entries; assigned in the static block.
   */
  public static final String EMPTY;
  /**
   * Shared by every table; starts at -1 and is decremented by each distinct merge subscribe.
   */
  private static AtomicInteger counter;
  /**
   * Fixed per table; every mode predicate reads it.
   */
  private final TextLine mode;

  /**
   * Null when subscribe found no item form or before any factory or subscribe ran.
   */
  private LinkedList<ItemGroup> items;
  /**
   * One key per table, in creation order; filled by subscribe and cleared by dispatch.
   */
  private LinkedList<String>    keys;
  /**
   * Set by dispatch in distinct mode; read by flush and isBound.
   */
  private RequestSender         updater;
  private DataSet               dataSet;

  /**
   * Packed entries filled by the static block, read by decodeString.
   */
  private static final String[] encodedStrings;
  /**
   * Cache of decoded entries, filled lazily by decodeString under the same index.
   */
  private static final String[] decodedStrings;

  // Unpacks the string table: each segment is masked with its blob key and a key cycling over seven values
  static {
    // Room for 58 entries; count is the next free slot.
    String[] strings = new String[58];
    int count = 0;
    String blob = "";
    int blobLength = ""
        .length();
    // The first segment is 8 chars long; after each segment, the char at the next position gives
    // the next length.
    int segmentLength = '\b';
    // Starts at -1 because each pass first steps over the length char.
    int position = -1;
    int key = 81;
    boolean lastBlob = false;
    while (true) {
      position++;
      char[] chars = blob.substring(position, position + segmentLength).toCharArray();
      int index = 0;
      do {
        int mask;
        // Example: with key 81, the char at index 8 uses 8 % 7 = 1, so mask 2, and is XORed with
        // 81 ^ 2 = 83.
        switch (index % 7) {
          case 0: mask = 87; break;
          case 1: mask = 2; break;
          case 2: mask = 119; break;
          case 3: mask = 112; break;
          case 4: mask = 53; break;
          case 5: mask = 4; break;
          default: mask = 22; break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      strings[count++] = new String(chars).intern();
      position += segmentLength;
      // Another segment follows in the current blob.
      if (position < blobLength) {
        segmentLength = blob.charAt(position);
        continue;
      }
      // The second blob is the last, so the table is complete.
      if (lastBlob) {
        break;
      }
      // The second blob starts with a 12-char segment and uses key 32.
      blob = "";
      blobLength = ""
          .length();
      segmentLength = '\f';
      position = -1;
      key = 32;
      lastBlob = true;
    }
    encodedStrings = strings;
    // Decoded slots start null so that decodeString fills each one on first call.
    decodedStrings = new String[58];
    EMPTY = new String("");
    // -1 is the value the first distinct merge subscribe receives.
    counter = new AtomicInteger(-1);
  }

  // Decodes one string of the table on first use and caches it
  private static String decodeString(int id, int seed) {
    // Example: id -24910 is 0xFFFF9EB2 as an int; XOR with 0xFFFF9E92 gives 0x20, so index 32.
    int index = (id ^ 0xffff9e92) & 0xffff;
    if (decodedStrings[index] == null) {
      char[] chars = encodedStrings[index].toCharArray();
      int base;
      // The base comes from a fixed 256-entry table indexed by the low byte of the still-encoded
      // first char.
      switch (chars[0] & 0xff) {
        case 0: base = 77; break;
        case 1: base = 200; break;
        case 2: base = 119; break;
        case 3: base = 80; break;
        case 4: base = 103; break;
        case 5: base = 132; break;
        case 6: base = 177; break;
        case 7: base = 56; break;
        case 8: base = 19; break;
        case 9: base = 81; break;
        case 10: base = 121; break;
        case 11: base = 37; break;
        case 12: base = 97; break;
        case 13: base = 102; break;
        case 14: base = 1; break;
        case 15: base = 154; break;
        case 16: base = 116; break;
        case 17: base = 73; break;
        case 18: base = 206; break;
        case 19: base = 130; break;
        case 20: base = 91; break;
        case 21: base = 178; break;
        case 22: base = 75; break;
        case 23: base = 124; break;
        case 24: base = 211; break;
        case 25: base = 237; break;
        case 26: base = 176; break;
        case 27: base = 52; break;
        case 28: base = 57; break;
        case 29: base = 174; break;
        case 30: base = 95; break;
        case 31: base = 165; break;
        case 32: base = 49; break;
        case 33: base = 172; break;
        case 34: base = 123; break;
        case 35: base = 255; break;
        case 36: base = 32; break;
        case 37: base = 233; break;
        case 38: base = 53; break;
        case 39: base = 68; break;
        case 40: base = 199; break;
        case 41: base = 50; break;
        case 42: base = 195; break;
        case 43: base = 16; break;
        case 44: base = 94; break;
        case 45: base = 205; break;
        case 46: base = 159; break;
        case 47: base = 60; break;
        case 48: base = 223; break;
        case 49: base = 244; break;
        case 50: base = 4; break;
        case 51: base = 155; break;
        case 52: base = 39; break;
        case 53: base = 111; break;
        case 54: base = 240; break;
        case 55: base = 175; break;
        case 56: base = 163; break;
        case 57: base = 28; break;
        case 58: base = 79; break;
        case 59: base = 44; break;
        case 60: base = 248; break;
        case 61: base = 139; break;
        case 62: base = 194; break;
        case 63: base = 227; break;
        case 64: base = 9; break;
        case 65: base = 148; break;
        case 66: base = 131; break;
        case 67: base = 133; break;
        case 68: base = 40; break;
        case 69: base = 234; break;
        case 70: base = 219; break;
        case 71: base = 21; break;
        case 72: base = 145; break;
        case 73: base = 202; break;
        case 74: base = 11; break;
        case 75: base = 208; break;
        case 76: base = 228; break;
        case 77: base = 168; break;
        case 78: base = 100; break;
        case 79: base = 15; break;
        case 80: base = 72; break;
        case 81: base = 129; break;
        case 82: base = 2; break;
        case 83: base = 151; break;
        case 84: base = 85; break;
        case 85: base = 191; break;
        case 86: base = 127; break;
        case 87: base = 98; break;
        case 88: base = 166; break;
        case 89: base = 27; break;
        case 90: base = 238; break;
        case 91: base = 225; break;
        case 92: base = 134; break;
        case 93: base = 187; break;
        case 94: base = 226; break;
        case 95: base = 122; break;
        case 96: base = 82; break;
        case 97: base = 55; break;
        case 98: base = 31; break;
        case 99: base = 224; break;
        case 100: base = 76; break;
        case 101: base = 30; break;
        case 102: base = 74; break;
        case 103: base = 99; break;
        case 104: base = 167; break;
        case 105: base = 156; break;
        case 106: base = 250; break;
        case 107: base = 83; break;
        case 108: base = 179; break;
        case 109: base = 146; break;
        case 110: base = 213; break;
        case 111: base = 90; break;
        case 112: base = 89; break;
        case 113: base = 186; break;
        case 114: base = 231; break;
        case 115: base = 243; break;
        case 116: base = 36; break;
        case 117: base = 184; break;
        case 118: base = 12; break;
        case 119: base = 171; break;
        case 120: base = 6; break;
        case 121: base = 65; break;
        case 122: base = 214; break;
        case 123: base = 93; break;
        case 124: base = 24; break;
        case 125: base = 29; break;
        case 126: base = 58; break;
        case 127: base = 5; break;
        case 128: base = 222; break;
        case 129: base = 181; break;
        case 130: base = 87; break;
        case 131: base = 209; break;
        case 132: base = 164; break;
        case 133: base = 152; break;
        case 134: base = 192; break;
        case 135: base = 35; break;
        case 136: base = 157; break;
        case 137: base = 170; break;
        case 138: base = 183; break;
        case 139: base = 153; break;
        case 140: base = 8; break;
        case 141: base = 46; break;
        case 142: base = 142; break;
        case 143: base = 197; break;
        case 144: base = 86; break;
        case 145: base = 221; break;
        case 146: base = 18; break;
        case 147: base = 113; break;
        case 148: base = 42; break;
        case 149: base = 247; break;
        case 150: base = 204; break;
        case 151: base = 198; break;
        case 152: base = 43; break;
        case 153: base = 34; break;
        case 154: base = 253; break;
        case 155: base = 66; break;
        case 156: base = 196; break;
        case 157: base = 150; break;
        case 158: base = 125; break;
        case 159: base = 147; break;
        case 160: base = 51; break;
        case 161: base = 210; break;
        case 162: base = 20; break;
        case 163: base = 144; break;
        case 164: base = 188; break;
        case 165: base = 190; break;
        case 166: base = 105; break;
        case 167: base = 41; break;
        case 168: base = 229; break;
        case 169: base = 78; break;
        case 170: base = 112; break;
        case 171: base = 7; break;
        case 172: base = 220; break;
        case 173: base = 47; break;
        case 174: base = 23; break;
        case 175: base = 88; break;
        case 176: base = 64; break;
        case 177: base = 149; break;
        case 178: base = 218; break;
        case 179: base = 10; break;
        case 180: base = 215; break;
        case 181: base = 54; break;
        case 182: base = 117; break;
        case 183: base = 232; break;
        case 184: base = 96; break;
        case 185: base = 108; break;
        case 186: base = 252; break;
        case 187: base = 22; break;
        case 188: base = 241; break;
        case 189: base = 45; break;
        case 190: base = 254; break;
        case 191: base = 38; break;
        case 192: base = 137; break;
        case 193: base = 207; break;
        case 194: base = 14; break;
        case 195: base = 189; break;
        case 196: base = 185; break;
        case 197: base = 236; break;
        case 198: base = 169; break;
        case 199: base = 235; break;
        case 200: base = 160; break;
        case 201: base = 104; break;
        case 202: base = 110; break;
        case 203: base = 70; break;
        case 204: base = 251; break;
        case 205: base = 109; break;
        case 206: base = 161; break;
        case 207: base = 230; break;
        case 208: base = 173; break;
        case 209: base = 246; break;
        case 210: base = 61; break;
        case 211: base = 69; break;
        case 212: base = 84; break;
        case 213: base = 48; break;
        case 214: base = 180; break;
        case 215: base = 138; break;
        case 216: base = 25; break;
        case 217: base = 141; break;
        case 218: base = 26; break;
        case 219: base = 158; break;
        case 220: base = 63; break;
        case 221: base = 162; break;
        case 222: base = 217; break;
        case 223: base = 0; break;
        case 224: base = 101; break;
        case 225: base = 106; break;
        case 226: base = 135; break;
        case 227: base = 182; break;
        case 228: base = 126; break;
        case 229: base = 120; break;
        case 230: base = 114; break;
        case 231: base = 33; break;
        case 232: base = 71; break;
        case 233: base = 62; break;
        case 234: base = 17; break;
        case 235: base = 13; break;
        case 236: base = 216; break;
        case 237: base = 3; break;
        case 238: base = 245; break;
        case 239: base = 203; break;
        case 240: base = 118; break;
        case 241: base = 67; break;
        case 242: base = 107; break;
        case 243: base = 239; break;
        case 244: base = 59; break;
        case 245: base = 115; break;
        case 246: base = 136; break;
        case 247: base = 201; break;
        case 248: base = 193; break;
        case 249: base = 249; break;
        case 250: base = 128; break;
        case 251: base = 242; break;
        case 252: base = 143; break;
        case 253: base = 212; break;
        case 254: base = 92; break;
        default: base = 140; break;
      }
      // Example: seed -18643 has low 16 bits 0xB72D; with base 77, even starts at 45 - 77 + 256 =
      // 224 and odd at 183 - 77 = 106.
      int even = (seed & 0xff) - base;
      if (even < 0) {
        even += 256;
      }
      int odd = ((seed & 0xffff) >>> 8) - base;
      if (odd < 0) {
        odd += 256;
      }
      // Even and odd positions use separate rolling keys.
      for (int i = 0; i < chars.length; i++) {
        if (i % 2 == 0) {
          chars[i] = (char) (chars[i] ^ even);
          // The key is rotated right by 3 within 8 bits and mixed with the char just decoded, so
          // each char depends on every earlier char of the same parity.
          even = ((even >>> 3 | even << 5) ^ chars[i]) & 0xff;
        } else {
          chars[i] = (char) (chars[i] ^ odd);
          odd = ((odd >>> 3 | odd << 5) ^ chars[i]) & 0xff;
        }
      }
      // Interned so that equal results share one instance; later calls return the cached entry.
      decodedStrings[index] = new String(chars).intern();
    }
    return decodedStrings[index];
  }
}
