package app.loader;

import loaders.ReaderFactory;

/**
 * One registration: loaders from factory take models of modelClass and give data of dataClass.
 */
public final class LoaderEntry {
    public final Class modelClass;
    public final Class dataClass;
    public final ReaderFactory factory;

    public LoaderEntry(Class modelClass, Class dataClass, ReaderFactory factory) {
        this.modelClass = modelClass;
        this.dataClass = dataClass;
        this.factory = factory;
    }
}
