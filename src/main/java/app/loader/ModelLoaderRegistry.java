/*
 * Looks up loader factories registered as entries keyed by model class and data class, building
 * each matching factory on demand by passing this registry back to it. Because a factory may query
 * the registry while it is being built, the inProgress set marks entries under construction so
 * that nested lookups skip them instead of recursing without end. All lookups are synchronized on
 * the registry, and a failure while building clears inProgress before rethrowing.
 */
package app.loader;

import holders.SinkHolder;

import java.util.ArrayList;
import java.util.HashSet;

public final class ModelLoaderRegistry implements loaders.ReaderFactories {
    public static final RecordSource defaultPool = new RecordSource(10);
    public static final DefaultModelLoader emptyLoader = new DefaultModelLoader(2);
    public final SinkHolder context;
    public final ArrayList entries = new ArrayList();
    /**
     * Entries whose factory is being created right now; each is removed again once its
     * createFactory call returns.
     */
    public final HashSet inProgress = new HashSet();
    public final RecordSource pool;

    public ModelLoaderRegistry(SinkHolder context) {
        this.context = context;
        this.pool = defaultPool;
    }

    /**
     * Returns one built loader per entry whose model class is a supertype of modelClass, skipping
     * entries under construction; when nothing matches, the result is an empty list, not an error.
     */
    public synchronized ArrayList getLoaders(Class modelClass) {
        ArrayList loaders;

        try {
            loaders = new ArrayList();

            for (LoaderEntry entry : (ArrayList<LoaderEntry>) this.entries) {
                if (!this.inProgress.contains(entry) && entry.modelClass.isAssignableFrom(modelClass)) {
                    this.inProgress.add(entry);
                    loaders.add(entry.factory.createFactory(this));
                    this.inProgress.remove(entry);
                }
            }
        } catch (Throwable err) {
            // Clearing here keeps entries marked by the failing lookup from being skipped by every
            // later lookup.
            this.inProgress.clear();
            throw err;
        }

        return loaders;
    }

    public synchronized RecordFactory getLoader(Class modelClass, Class dataClass) {
        // Set when any entry is skipped because it is already being built (recursive lookup).
        boolean hasModelLoader = false;

        ArrayList factories;
        try {
            factories = new ArrayList();

            for (LoaderEntry entry : (ArrayList<LoaderEntry>) this.entries) {
                if (this.inProgress.contains(entry)) {
                    hasModelLoader = true;
                } else if (entry.modelClass.isAssignableFrom(modelClass) && entry.dataClass.isAssignableFrom(dataClass)) {
                    this.inProgress.add(entry);
                    factories.add(entry.factory.createFactory(this));
                    this.inProgress.remove(entry);
                }
            }

            RecordFactory factory;
            // Example: two matching entries give a MultiModelLoader over both, while exactly one
            // matching entry is returned as is.
            if (factories.size() > 1) {
                RecordSource pool = this.pool;
                pool.getClass();
                factory = new MultiModelLoader(factories, 2, this.context);
            } else if (factories.size() == 1) {
                factory = (RecordFactory)factories.get(0);
            } else {
                // No match at all is an error. If an entry was skipped as in progress, the caller
                // gets emptyLoader, which handles nothing and builds null load data.
                if (!hasModelLoader) {
                    throw new com.bumptech.glide.NoModelLoaderAvailableException("Failed to find any ModelLoaders for model: " + modelClass + " and data: " + dataClass);
                }

                factory = emptyLoader;
            }

            return factory;
        } catch (Throwable err) {
            this.inProgress.clear();
            throw err;
        }
    }

    /**
     * Lists each distinct data class that some entry offers for the model class, in registration
     * order; no factory is built and inProgress is not consulted.
     */
    public synchronized ArrayList getDataClasses(Class modelClass) {
        ArrayList classes = new ArrayList();

        for (LoaderEntry entry : (ArrayList<LoaderEntry>) this.entries) {
            if (!classes.contains(entry.dataClass) && entry.modelClass.isAssignableFrom(modelClass)) {
                classes.add(entry.dataClass);
            }
        }

        return classes;
    }
}
