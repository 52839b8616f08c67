package com.soldanor.metadata.binding.loader;

import com.soldanor.scheduling.Log;
import com.soldanor.endpoint.config.ConfigException;
import com.soldanor.init.Configuration;
import com.soldanor.init.Logger;
import com.soldanor.init.XmlLoader;
import com.soldanor.interfaces.data.DataProvider;
import com.soldanor.interfaces.data.DataProviderException;
import com.soldanor.interfaces.metadata.MetadataProvider;
import com.soldanor.interfaces.metadata.MetadataProviderException;
import com.soldanor.kext.KextLogger;
import com.soldanor.kext.KextLoggingServices;
import com.soldanor.kext.providers.KextProviderConfHelper;
import com.soldanor.logging.LogDispatcher;
import com.soldanor.logging.LoggingMetadataProvider;
import com.soldanor.metadata.KextSupport;
import com.soldanor.metadata.StreamingContext;
import com.soldanor.metadata.binding.Binding;
import com.soldanor.metadata.binding.BindingException;
import com.soldanor.metadata.binding.ItemEntry;
import com.soldanor.metadata.binding.Locator;
import com.soldanor.metadata.binding.MetadataName;
import com.soldanor.metadata.binding.RegistrationException;
import com.soldanor.metadata.binding.TypeCheck;
import com.soldanor.platform.ClassLoaders;
import com.soldanor.pump.Pump;
import com.soldanor.pump.PumpException;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ProviderLoader extends AbstractProviderLoader {

    /**
     * {@link MetadataSource} to either a {@link KextMetadataSource}
     * or a {@link DefaultMetadataSource}.
     */
    private final MetadataSource adapterSource;
    /**
     * Log object used for monitoring and debugging.
     */
    private final Logger log;
    private final boolean hasKextProvider;
    /**
     * Tracker for the Kext resources.
     */
    private final Tracker kextTracker;
    /**
     * Tracker for the system resources.
     */
    private final Tracker systemTracker;
    /**
     * Tracker for the host resources.
     */
    private final Tracker hostTracker;
    /**
     * In the map, the keys are the names of the sources and the values the Binding objects that must be
     * used for each source. The map is filled during the load() phase.
     */
    private final Map<String, Binding> sourcesByName;
    /**
     * In the map, the keys are the IDs of the items and the values the ItemEntry objects that must
     * be used for each item's subscription data. The map is filled during the load() phase.
     */
    private final Map<String, ItemEntry> subscriptionsByName;
    private static final String[] encodedStrings;
    private static final String[] decodedStrings;

    // Decodes the string table in two blocks, each with its own key.
    static {
        String[] strings = new String[62];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = '\u0019';
        int position = -1;
        int key = 10;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 34;
                        break;
                    case 1:
                        mask = 51;
                        break;
                    case 2:
                        mask = 116;
                        break;
                    case 3:
                        mask = 78;
                        break;
                    case 4:
                        mask = 109;
                        break;
                    case 5:
                        mask = 61;
                        break;
                    default:
                        mask = 68;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += partLength) < dataLength) {
                partLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            lastBlock = true;
            data = "";
            dataLength = data.length();
            partLength = '\u0004';
            position = -1;
            key = 67;
        }
        encodedStrings = strings;
        decodedStrings = new String[62];
    }

    public ProviderLoader(StreamingContext context, Log scheduler, Logger log) {
        super(context, scheduler, log);
        this.sourcesByName = new HashMap<>();
        this.subscriptionsByName = new HashMap<>();
        this.log = log;
        MetadataSource adapterSource;
        KextProviderConfHelper helper = null;
        if (KextSupport.services != null) {
            KextLogger kextLogger = KextLoggingServices.getLogger(log);
            helper = KextSupport.services.getProviderConfHelper(Configuration.getServerConfig(), kextLogger);
        }
        if (helper != null) {
            adapterSource = new KextMetadataSource(helper);
        } else {
            adapterSource = new DefaultMetadataSource(context, log);
        }
        this.hasKextProvider = adapterSource.isKextEnabled();
        if (this.hasKextProvider) {
            this.kextTracker = new Tracker(decodeString(-17475, 9999), ClassLoaders.kextLoader());
        } else {
            this.kextTracker = null;
        }
        this.adapterSource = adapterSource;
        this.systemTracker = new Tracker(decodeString(-17494, 20557), ClassLoader.getSystemClassLoader());
        this.hostTracker = new Tracker(decodeString(-17513, 14799), ClassLoaders.hostLoader());
    }

    public Map<String, Binding> getSources() {
        return this.sourcesByName;
    }

    /**
     * The key is the item name, the value holds the data callback, the metadata
     * callback and the Locator for the item.
     */
    public Map<String, ItemEntry> getSubscriptions() {
        return this.subscriptionsByName;
    }

    public void load() throws LoadException, MetadataProviderException, DataProviderException, ConfigException,
            IOException, RegistrationException, BindingException {
        boolean reported = false;
        try {
            if (this.hasKextProvider) {
                File kextLibdir = Configuration.resolveFile(decodeString(-17534, 23921), decodeString(-17484, -3991));
                try {
                    this.kextTracker.track(kextLibdir);
                } catch (MalformedURLException e) {
                    this.log.error(decodeString(-17517, 31577), e);
                    throw new LoadException(decodeString(-17474, 12228));
                }
            }

            // Shared by the items created during this load and committed by finish()
            final Batch batch = new Batch();

            // Registers the built-in sources first
            initMetadataSource();
            // only if the pump must be activated
            if (Pump.isEnabled()) {
                initDefaultSource();
                initPumpSource();
            }
            this.log.debug(decodeString(-17530, 12973));

            /*
             * Locates and examines the files composing the binding.
             */

            File documentsLibdir = Configuration.getFile(decodeString(-17495, -9617), null);
            List<File> configFiles = this.adapterSource.findConfigFiles(documentsLibdir);

            /*
             * Loads document files first, as aliases in config files refer to their items.
             */
            if (this.adapterSource instanceof XmlMetadataSource) {
                loadDocumentFiles(((XmlMetadataSource) this.adapterSource).findDocumentFiles(documentsLibdir), batch);
            }

            /*
             * Loads config files next.
             */
            loadConfigFiles(configFiles, batch);

            /*
             * Commits the batch and initializes the sources and the subscriptions.
             */
            finish(batch);

            reported = true;
        } catch (Throwable failure) {
            if (this.log.isDebugEnabled()) {
                if (reported) {
                    this.log.debug(decodeString(-17479, -28178));
                } else {
                    this.log.debug(decodeString(-17503, -24635));
                }
                if (this.hasKextProvider) {
                    this.log.debug(decodeString(-17493, 21862) + this.kextTracker.getName());
                    this.kextTracker.report(this.log, decodeString(-17508, -14787));
                }
                if (this.systemTracker.isEnabled()) {
                    this.log.debug(decodeString(-17493, 21862) + this.systemTracker.getName());
                    this.systemTracker.report(this.log, decodeString(-17508, -14787));
                }
                if (this.hostTracker.isEnabled()) {
                    this.log.debug(decodeString(-17493, 21862) + this.hostTracker.getName());
                    this.hostTracker.report(this.log, decodeString(-17508, -14787));
                }
                if (this.hasKextProvider || baseTracker.isEnabled()) {
                    this.log.debug(decodeString(-17493, 21862) + baseTracker.getName());
                    baseTracker.report(this.log, decodeString(-17508, -14787));
                }
            }
            throw failure;
        }

        if (this.log.isDebugEnabled()) {
            if (reported) {
                this.log.debug(decodeString(-17498, 3534));
            } else {
                this.log.debug(decodeString(-17526, -28222));
            }
            if (this.hasKextProvider) {
                this.log.debug(decodeString(-17514, 14503) + this.kextTracker.getName());
                this.kextTracker.report(this.log, decodeString(-17522, -3346));
            }
            if (this.systemTracker.isEnabled()) {
                this.log.debug(decodeString(-17493, 21862) + this.systemTracker.getName());
                this.systemTracker.report(this.log, decodeString(-17508, -14787));
            }
            if (this.hostTracker.isEnabled()) {
                this.log.debug(decodeString(-17493, 21862) + this.hostTracker.getName());
                this.hostTracker.report(this.log, decodeString(-17508, -14787));
            }
            if (this.hasKextProvider || baseTracker.isEnabled()) {
                this.log.debug(decodeString(-17493, 21862) + baseTracker.getName());
                baseTracker.report(this.log, decodeString(-17508, -14787));
            }
        }

        this.log.debug(decodeString(-17506, 22340));
    }

    /**
     * Initializes the named source, which is associated with a dynamic
     * implementation of {@link MetadataProvider}.
     *
     * @exception MetadataProviderException
     *                if the initialization of the provider fails.
     * @exception DataProviderException
     *                if the initialization of the provider fails.
     * @exception LoadException
     *                if the initialization fails with an unchecked error.
     */
    private void initMetadataSource() throws MetadataProviderException, DataProviderException, LoadException {

        String initParam = null;
        this.log.debug(decodeString(-17502, -29847));
        try {
            Binding result = new Binding(true);

            MetadataProvider metadataProvider = new LoggingMetadataProvider();

            final String name = decodeString(-17531, 25913);
            final MetadataName metadataSpec = MetadataName.of(name);

            final MetadataCallback metadataCallback = new MetadataCallback(this, metadataProvider, name, true);

            result.bindMetadata(metadataCallback, metadataSpec);

            this.log.debug(decodeString(-17496, -18526));
            metadataProvider.init(new HashMap<String, String>(), initParam);

            DataProvider dataProvider = new LogDispatcher(decodeString(-17501, 29596));

            final String dataSpec = decodeString(-17519, -32634);

            Locator locator = Locator.of(result.getKey(), dataSpec);
            final DataCallback dataCallback = new DataCallback(this, dataProvider, locator.toString(), callbackContext);
            result.bindData(dataCallback, locator);

            this.log.debug(decodeString(-17509, 11814));
            dataProvider.init(null, null);

            this.sourcesByName.put(name, result);

        } catch (RuntimeException | Error e) {
            this.log.error(decodeString(-17518, -23781), e);
            throw new LoadException(decodeString(-17482, -31424), e);
        }
    }

    /**
     * Registers a default source whose metadata callback has no provider.
     */
    private void initDefaultSource() {

        Binding result = new Binding(true);
        final String name = decodeString(-17525, 25193);
        final MetadataName metadataSpec = MetadataName.of(name);

        // Metadata Handler
        final MetadataCallback metadataCallback = new MetadataCallback(this, null, name, true);
        result.bindMetadata(metadataCallback, metadataSpec);

        // Registers the new created source
        this.sourcesByName.put(name, result);
    }

    /**
     * Set the DataAdapter and the MetadataProvider necessary for the pump.
     */
    private void initPumpSource() throws MetadataProviderException, DataProviderException,
            LoadException {

        this.log.debug(decodeString(-17532, -26440));

        try {
            // Metadata handler
            MetadataProvider metadataprovider = Pump.createMetadataProvider();
            final String name = pumpSourceName;
            final MetadataCallback metadataCallback = new MetadataCallback(this, metadataprovider, name, false);
            this.log.debug(decodeString(-17485, 30717));
            metadataprovider.init(new HashMap<String, String>(), null);

            DataProvider dataprovider = Pump.createDataProvider();
            final Locator locator = Locator.ofName(name);
            final DataCallback dataCallback = new DataCallback(this, dataprovider, locator.toString(), callbackContext);

            this.log.debug(decodeString(-17490, 15406));
            dataprovider.init(null, null);

            ItemEntry itemEntry = new ItemEntry(dataCallback, metadataCallback, locator);
            // Subscription Handler
            assert !this.subscriptionsByName.containsKey(name);
            this.subscriptionsByName.put(name, itemEntry);
        } catch (PumpException e) {
            this.log.error(decodeString(-17473, 18470), e);
            throw new LoadException(decodeString(-17489, 28243), e);
        } catch (RuntimeException | Error e) {
            this.log.error(decodeString(-17523, 28327), e);
            throw new LoadException(decodeString(-17476, -4080), e);
        }
    }

    /**
     * Detects and loads the document files of the binding.
     *
     * @param files
     *            the document files.
     *
     * @param batch
     *            the batch shared by the created items.
     */
    private void loadDocumentFiles(List<File> files, Batch batch) throws ConfigException, IOException, LoadException {

        XmlMetadataSource xmlMetadataSource = (XmlMetadataSource) adapterSource;
        for (File currentFile : files) {
            this.log.debug(decodeString(-17478, 32568) + currentFile.getAbsolutePath());
            try {
                Document document = XmlLoader.parse(XmlLoader.open(currentFile), this.log);
                List<Element> groups = xmlMetadataSource.getDocumentElements(document);
                for (Element group : groups) {
                    ItemDescriptor templateId = xmlMetadataSource.readTemplate(group);
                    ItemDescriptor itemId = xmlMetadataSource.readDocumentItem(group);
                    if (subscriptionsByName.containsKey(itemId.id)) {
                        throw new ConfigException(decodeString(-17512, -9819) + itemId.id);
                    }
                    assert templateId.id == null;

                    ItemEntry entry = createItem(batch, currentFile, templateId, itemId);

                    subscriptionsByName.put(itemId.id, entry);
                    log.debug(decodeString(-17491, -9134) + itemId.id);
                }
            } catch (RuntimeException | Error e) {
                this.log.error(decodeString(-17499, 13367) + currentFile.getCanonicalPath(), e);
                throw new LoadException(decodeString(-17524, 21267), e);
            }
        }
    }

    /**
     * Detects and loads the configuration files of the binding.
     *
     * @param files
     *            the configuration files.
     *
     * @param batch
     *            the batch shared by the created items.
     */
    private void loadConfigFiles(List<File> files, Batch batch) throws ConfigException, IOException, LoadException {

        for (File currentFile : files) {
            this.log.debug(decodeString(-17533, -13647) + currentFile.getAbsolutePath());
            try {
                Document document = XmlLoader.parse(XmlLoader.open(currentFile), this.log);
                List<Element> configs = this.adapterSource.getConfigElements(document);
                for (Element config : configs) {
                    ItemDescriptor itemId = this.adapterSource.readItem(config);
                    Set<ItemDescriptor> subscribeSpecs = this.adapterSource.readSubscriptions(config);
                    Set<ItemDescriptor> aliases = this.adapterSource instanceof XmlMetadataSource
                            ? ((XmlMetadataSource) this.adapterSource).readAliases(config)
                            : new HashSet<ItemDescriptor>();
                    boolean beSimplified = DefaultMetadataSource.isSimplified(config);
                    if (subscribeSpecs.isEmpty() && aliases.isEmpty()) {
                        throw new ConfigException(decodeString(-17536, -14104) + itemId.id);
                    }

                    if (sourcesByName.containsKey(itemId.id)) {
                        throw new ConfigException(decodeString(-17486, 10908) + itemId.id);
                    }

                    if (subscriptionsByName.containsKey(itemId.id)) {
                        throw new ConfigException(decodeString(-17505, -14524) + itemId.id + decodeString(-17483, 5668));
                    }

                    SubscriptionBuilder builder = SubscriptionBuilder.create(itemId.id, batch, beSimplified);
                    registerItem(builder, currentFile.getParentFile(), itemId, subscribeSpecs, aliases);

                    sourcesByName.put(itemId.id, builder.getBinding());
                    log.debug(decodeString(-17481, -12755) + itemId.id);
                }
            } catch (RuntimeException | Error e) {
                this.log.error(decodeString(-17477, 12113) + currentFile.getCanonicalPath(), e);
                throw new LoadException(decodeString(-17500, -8233), e);
            }
        }
    }

    /**
     * Commits the batch and initializes all sources and subscriptions.
     *
     * @throws LoadException if the batch cannot be committed.
     * @throws RegistrationException if the initialization of a source fails.
     * @throws BindingException if the initialization of a source fails.
     */
    private void finish(Batch batch) throws LoadException, RegistrationException, BindingException {

        this.log.debug(decodeString(-17520, 5939));

        // Looks for a source that is not ready yet
        boolean readyWarning = false;
        for (Binding source : this.sourcesByName.values()) {
            if (!source.isReady()) {
                readyWarning = true;
                break;
            }
        }
        if (readyWarning) {
            this.log.warn(decodeString(-17480, -12345));
        }

        try {
            batch.commit();
        } catch (ItemException e) {
            this.log.error(e.getMessage(), e.getCause());
            throw new LoadException(decodeString(-17488, 11463), e.getCause());
        }

        for (Binding binding : sourcesByName.values()) {
            binding.init(this.log);
        }

        for (ItemEntry subscription : this.subscriptionsByName.values()) {
            Binding.startItem(subscription, this.log);
        }
    }

    /**
     * Registers an item described by a configuration file into the builder.
     *
     * @param builder
     *            the subscription builder for the item.
     * @param parentDir
     *            the directory of the file where the item is described.
     * @param itemId
     *            the descriptor of the item.
     * @param subscribeSpecs
     *            the set of subscribed items.
     * @param aliases
     *            the set of aliases of the item.
     * @exception LoadException
     *                if the registration fails.
     */
    private void registerItem(SubscriptionBuilder builder, File parentDir, ItemDescriptor itemId,
            Set<ItemDescriptor> subscribeSpecs, Set<ItemDescriptor> aliases) throws ConfigException, LoadException {

        boolean local = TypeCheck.isLocal(itemId.type);
        Tracker extraTracker = null;
        final Tracker itemTracker;
        if (!local) {
            if (this.hasKextProvider) {
                itemTracker = new Tracker(itemId.id + decodeString(-17527, 14276), this.kextTracker);
            } else {
                throw new LoadException(decodeString(-17510, -6824));
            }
        } else {
            itemTracker = new Tracker(itemId.id + decodeString(-17511, -2377), this.hostTracker);
            extraTracker = new Tracker(itemId.id + decodeString(-17535, -20540), this.systemTracker);
        }

        try {
            itemTracker.track(parentDir);
            if (extraTracker != null) extraTracker.track(parentDir);

            if (Pump.isEnabled()) {
                bindRequest(builder, parentDir, itemTracker, extraTracker, itemId);
            }
            else {
                bindSubscription(builder, parentDir, itemTracker, extraTracker, itemId);
            }

            for (ItemDescriptor spec : subscribeSpecs) {
                bindCommand(builder, parentDir, itemTracker, extraTracker, spec);
            }

            for (ItemDescriptor alias : aliases) {
                linkAlias(builder, alias);
            }
        } catch (MalformedURLException e) {
            this.log.error(decodeString(-17497, -8877) + itemId.id, e);
            throw new LoadException(decodeString(-17528, 3691) + itemId.id);
        }

        if (Pump.isEnabled()) {
            ItemEntry subscrContext = subscriptionsByName.get(pumpSourceName);
            final String listenerName = pumpListenerName;
            assert subscrContext != null;
            if (builder.getBinding().containsName(listenerName)) {
                throw new ConfigException(decodeString(-17529, -11206) + listenerName + decodeString(-17504, 20622));
            }

            builder.addLink(listenerName, subscrContext);
        }
    }

    /**
     * Creates an item subscription entry from the specification in a document file.
     *
     * @param batch the batch shared by the created items.
     * @param file the document file.
     *
     * @throws ConfigException if binding the item fails.
     * @throws MalformedURLException if the directory of the file cannot be tracked.
     */
    private ItemEntry createItem(Batch batch, File file, ItemDescriptor templateId, ItemDescriptor itemId)
            throws ConfigException, MalformedURLException {
        assert hasKextProvider;
        Tracker itemDataTracker = new Tracker(itemId.id + decodeString(-17487, 2115), this.kextTracker);

        File parentDir = file.getParentFile();

        itemDataTracker.track(parentDir);
        DataBinder.bind(templateId.spec, parentDir, itemDataTracker);
        assert templateId.id == null;
        templateId = new ItemDescriptor(itemId.id, templateId.type, templateId.spec);
        final MetadataCallback templateMetadataCallback =
                new MetadataCallback(this, templateId, parentDir, itemDataTracker, null, batch);

        DataBinder.bind(itemId.spec, parentDir, itemDataTracker);
        Locator itemLocator = Locator.ofName(itemId.id);
        final DataCallback itemDataCallback = new DataCallback(this, itemId, itemLocator, parentDir, itemDataTracker, null, batch);

        return new ItemEntry(itemDataCallback, templateMetadataCallback, itemLocator);
    }

    /**
     * Binds a subscription definition to the SubscriptionBuilder as a metadata callback.
     *
     * @param builder the SubscriptionBuilder to be bound.
     * @param file the directory where the definition is provided.
     * @param itemTracker the tracker for the item's resources.
     * @param extraTracker an optional additional tracker.
     * @param item the descriptor of the item.
     */
    private void bindSubscription(SubscriptionBuilder builder, File file,
            Tracker itemTracker, Tracker extraTracker, ItemDescriptor item)
            throws ConfigException, MalformedURLException {

        DataBinder.bind(item.spec, file, itemTracker);
        if (extraTracker != null) {
            DataBinder.bind(item.spec, file, extraTracker);
        }

        final MetadataName requestName = MetadataName.of(item.id);
        builder.attach(new MetadataCallback(this, item, file, itemTracker, extraTracker, builder.getMetadataBatch()), requestName);
    }

    /**
     * Binds a request callback to the builder; used when the pump is enabled.
     *
     * @param builder the SubscriptionBuilder to be bound.
     * @param file the directory where the definition is provided.
     * @param itemTracker the tracker for the item's resources.
     * @param extraTracker an optional additional tracker.
     * @param item the descriptor of the item.
     */
    private void bindRequest(SubscriptionBuilder builder, File file,
            Tracker itemTracker, Tracker extraTracker, ItemDescriptor item)
            throws ConfigException, MalformedURLException {

        DataBinder.bind(item.spec, file, itemTracker);

        final MetadataName requestName = MetadataName.of(item.id);
        builder.attach(new RequestCallback(this, item, file, itemTracker, extraTracker, builder.getMetadataBatch()), requestName);
    }

    /**
     * Defines an alias with the name of an item defined in a document file,
     * pointing to the subscription entry already created for that item.
     *
     * @param builder for the item.
     * @param alias the alias.
     *
     * @throws ConfigException if the referenced item is not defined.
     */
    private void linkAlias(SubscriptionBuilder builder, ItemDescriptor alias) throws ConfigException {

        String presetId = ((XmlMetadataSource) this.adapterSource).resolveAlias(alias);
        if (!subscriptionsByName.containsKey(presetId)) {
            throw new ConfigException(decodeString(-17507, -2494) + presetId);
        }
        this.log.debug(decodeString(-17492, 8445) + alias.id + decodeString(-17521, -28149) + presetId);

        ItemEntry presetItem = this.subscriptionsByName.get(presetId);
        builder.addLink(alias.id, presetItem);
    }

    /**
     * Binds a command definition to the SubscriptionBuilder as a data callback.
     *
     * @param builder the subscription builder to be bound.
     * @param file the directory where the definition is provided.
     * @param itemTracker the tracker for the item's resources.
     * @param extraTracker an optional additional tracker.
     * @param item the descriptor of the subscribed item.
     */
    private void bindCommand(SubscriptionBuilder builder, File file,
            Tracker itemTracker, Tracker extraTracker, ItemDescriptor item) throws ConfigException, MalformedURLException {

        DataBinder.bind(item.spec, file, itemTracker);
        if (extraTracker != null) {
            DataBinder.bind(item.spec, file, extraTracker);
        }

        Locator locator = Locator.of(builder.getKey(), item.id);
        final DataCallback dataCallback =
                new DataCallback(this, item, locator, file, itemTracker, extraTracker, builder.getDataBatch());

        builder.attachData(dataCallback, locator);
    }

    /**
     * Gives the callbacks access to the subscriptions map.
     */
    static Map<String, ItemEntry> subscriptionsOf(ProviderLoader loader) {
        return loader.subscriptionsByName;
    }

    private static String decodeString(int id, int seed) {
        int index = (id ^ 0xFFFFBBAA) & 0xFFFF;
        if (decodedStrings[index] == null) {
            char[] chars = encodedStrings[index].toCharArray();
            int inc;
            switch (chars[0] & 0xFF) { case 0: inc = 0xA4; break; case 1: inc = 0xD5; break; case 2: inc = 0x93; break; case 3: inc = 0x50; break; case 4: inc = 0x40; break; case 5: inc = 0xA; break; case 6: inc = 0xC7; break; case 7: inc = 0x41; break; case 8: inc = 0x2D; break; case 9: inc = 0x59; break; case 10: inc = 0x64; break; case 11: inc = 0x95; break; case 12: inc = 0xE1; break; case 13: inc = 0x7A; break; case 14: inc = 0x78; break; case 15: inc = 0xD1; break; case 16: inc = 0xD3; break; case 17: inc = 0xA0; break; case 18: inc = 0x3C; break; case 19: inc = 0x29; break; case 20: inc = 0xCA; break; case 21: inc = 0xCE; break; case 22: inc = 0x2E; break; case 23: inc = 0x8F; break; case 24: inc = 0x47; break; case 25: inc = 0x86; break; case 26: inc = 0xB8; break; case 27: inc = 0xF1; break; case 28: inc = 0x52; break; case 29: inc = 0xF3; break; case 30: inc = 0x2F; break; case 31: inc = 0x9D; break; case 32: inc = 0x7B; break; case 33: inc = 0x68; break; case 34: inc = 0x8A; break; case 35: inc = 0xA2; break; case 36: inc = 0xF7; break; case 37: inc = 0x98; break; case 38: inc = 0x20; break; case 39: inc = 0x72; break; case 40: inc = 0x51; break; case 41: inc = 0xD6; break; case 42: inc = 0x84; break; case 43: inc = 0x44; break; case 44: inc = 0x12; break; case 45: inc = 0x57; break; case 46: inc = 0xFC; break; case 47: inc = 0x19; break; case 48: inc = 0x49; break; case 49: inc = 0x1F; break; case 50: inc = 0x5C; break; case 51: inc = 0x37; break; case 52: inc = 0xB1; break; case 53: inc = 0x8D; break; case 54: inc = 0xE0; break; case 55: inc = 0x3A; break; case 56: inc = 0x97; break; case 57: inc = 0x4B; break; case 58: inc = 0x11; break; case 59: inc = 0x16; break; case 60: inc = 0x85; break; case 61: inc = 0x48; break; case 62: inc = 0x5; break; case 63: inc = 0xB5; break; case 64: inc = 0x22; break; case 65: inc = 0xC6; break; case 66: inc = 0x70; break; case 67: inc = 0x21; break; case 68: inc = 0x10; break; case 69: inc = 0x63; break; case 70: inc = 0x56; break; case 71: inc = 0x8E; break; case 72: inc = 0x42; break; case 73: inc = 0x66; break; case 74: inc = 0xCC; break; case 75: inc = 0x90; break; case 76: inc = 0x28; break; case 77: inc = 0xB9; break; case 78: inc = 0x79; break; case 79: inc = 0xBD; break; case 80: inc = 0x8B; break; case 81: inc = 0xFA; break; case 82: inc = 0x4C; break; case 83: inc = 0x5D; break; case 84: inc = 0x99; break; case 85: inc = 0x53; break; case 86: inc = 0xE4; break; case 87: inc = 0x4D; break; case 88: inc = 0x9E; break; case 89: inc = 0xB2; break; case 90: inc = 0x31; break; case 91: inc = 0x2; break; case 92: inc = 0x15; break; case 93: inc = 0xE9; break; case 94: inc = 0xC5; break; case 95: inc = 0x2C; break; case 96: inc = 0xA8; break; case 97: inc = 0x14; break; case 98: inc = 0x67; break; case 99: inc = 0x9; break; case 100: inc = 0xBA; break; case 101: inc = 0xFE; break; case 102: inc = 0xF; break; case 103: inc = 0x1E; break; case 104: inc = 0x27; break; case 105: inc = 0x23; break; case 106: inc = 0xC0; break; case 107: inc = 0x82; break; case 108: inc = 0x46; break; case 109: inc = 0xAF; break; case 110: inc = 0x91; break; case 111: inc = 0x9A; break; case 112: inc = 0x71; break; case 113: inc = 0x6A; break; case 114: inc = 0xBB; break; case 115: inc = 0x30; break; case 116: inc = 0x7E; break; case 117: inc = 0x92; break; case 118: inc = 0xF6; break; case 119: inc = 0x8C; break; case 120: inc = 0xC4; break; case 121: inc = 0xB4; break; case 122: inc = 0x6D; break; case 123: inc = 0x6F; break; case 124: inc = 0xEE; break; case 125: inc = 0x2B; break; case 126: inc = 0xE8; break; case 127: inc = 0x76; break; case 128: inc = 0xDA; break; case 129: inc = 0xF8; break; case 130: inc = 0xB6; break; case 131: inc = 0xE2; break; case 132: inc = 0x61; break; case 133: inc = 0x9B; break; case 134: inc = 0xA5; break; case 135: inc = 0xA1; break; case 136: inc = 0x7F; break; case 137: inc = 0xC2; break; case 138: inc = 0x34; break; case 139: inc = 0x60; break; case 140: inc = 0xDF; break; case 141: inc = 0xE7; break; case 142: inc = 0x80; break; case 143: inc = 0xDE; break; case 144: inc = 0x74; break; case 145: inc = 0x25; break; case 146: inc = 0xDC; break; case 147: inc = 0xEA; break; case 148: inc = 0xBC; break; case 149: inc = 0x77; break; case 150: inc = 0xEC; break; case 151: inc = 0x5F; break; case 152: inc = 0x9F; break; case 153: inc = 0xB0; break; case 154: inc = 0x83; break; case 155: inc = 0x24; break; case 156: inc = 0x0; break; case 157: inc = 0x4; break; case 158: inc = 0x5A; break; case 159: inc = 0x35; break; case 160: inc = 0x32; break; case 161: inc = 0xDB; break; case 162: inc = 0xD4; break; case 163: inc = 0x4E; break; case 164: inc = 0xD0; break; case 165: inc = 0x87; break; case 166: inc = 0x81; break; case 167: inc = 0x1D; break; case 168: inc = 0x36; break; case 169: inc = 0x6E; break; case 170: inc = 0xED; break; case 171: inc = 0x8; break; case 172: inc = 0xC3; break; case 173: inc = 0x65; break; case 174: inc = 0x3F; break; case 175: inc = 0x13; break; case 176: inc = 0x3; break; case 177: inc = 0x26; break; case 178: inc = 0xE5; break; case 179: inc = 0x55; break; case 180: inc = 0xB; break; case 181: inc = 0xF5; break; case 182: inc = 0x58; break; case 183: inc = 0xB7; break; case 184: inc = 0x3E; break; case 185: inc = 0x96; break; case 186: inc = 0xF0; break; case 187: inc = 0xFB; break; case 188: inc = 0x69; break; case 189: inc = 0xA3; break; case 190: inc = 0x18; break; case 191: inc = 0xD8; break; case 192: inc = 0x4F; break; case 193: inc = 0x2A; break; case 194: inc = 0x45; break; case 195: inc = 0x54; break; case 196: inc = 0xFD; break; case 197: inc = 0xA7; break; case 198: inc = 0xF4; break; case 199: inc = 0xAA; break; case 200: inc = 0xEF; break; case 201: inc = 0x5B; break; case 202: inc = 0x6B; break; case 203: inc = 0x43; break; case 204: inc = 0xDD; break; case 205: inc = 0xE3; break; case 206: inc = 0x89; break; case 207: inc = 0x5E; break; case 208: inc = 0x1A; break; case 209: inc = 0xBF; break; case 210: inc = 0xC; break; case 211: inc = 0x7; break; case 212: inc = 0xD2; break; case 213: inc = 0x88; break; case 214: inc = 0xF2; break; case 215: inc = 0xB3; break; case 216: inc = 0xEB; break; case 217: inc = 0xD9; break; case 218: inc = 0x38; break; case 219: inc = 0x39; break; case 220: inc = 0x62; break; case 221: inc = 0x73; break; case 222: inc = 0xD; break; case 223: inc = 0x7C; break; case 224: inc = 0xCD; break; case 225: inc = 0xCB; break; case 226: inc = 0x9C; break; case 227: inc = 0xAB; break; case 228: inc = 0xC9; break; case 229: inc = 0x1C; break; case 230: inc = 0xAD; break; case 231: inc = 0x3B; break; case 232: inc = 0xC1; break; case 233: inc = 0x7D; break; case 234: inc = 0xCF; break; case 235: inc = 0xD7; break; case 236: inc = 0x1; break; case 237: inc = 0x6; break; case 238: inc = 0x17; break; case 239: inc = 0xA9; break; case 240: inc = 0xAC; break; case 241: inc = 0x75; break; case 242: inc = 0xBE; break; case 243: inc = 0xE; break; case 244: inc = 0x4A; break; case 245: inc = 0x1B; break; case 246: inc = 0xA6; break; case 247: inc = 0x94; break; case 248: inc = 0x33; break; case 249: inc = 0x6C; break; case 250: inc = 0xE6; break; case 251: inc = 0xC8; break; case 252: inc = 0xF9; break; case 253: inc = 0x3D; break; case 254: inc = 0xAE; break; default: inc = 255; break; }
            int keyZero = (seed&255)-inc;
            if (keyZero < 0) keyZero += 256;
            int keyOne = ((seed&65535)>>>8)-inc;
            if (keyOne < 0) keyOne += 256;
            for (int i = 0; i < chars.length; i++) {
                if (i%2 == 0) {
                    chars[i] ^= keyZero;
                    keyZero = ((keyZero >>> 3 | keyZero << 5) ^ chars[i])&255;
                } else {
                    chars[i] ^= keyOne;
                    keyOne = ((keyOne >>> 3 | keyOne << 5) ^ chars[i])&255;
                }
            }
            decodedStrings[index] = new String(chars).intern();
        }
        return decodedStrings[index];
    }
}
