/*
 * Exercises the loader registry, which matches entries by model class and data class and builds a
 * loader from each entry's factory. The tests check how matching uses subclasses, when several
 * matches are combined, how a factory that calls back into the registry while it is being built is
 * handled, and how keys and models are reused. They also push a stream through a small array pool
 * into a file and decode a PNG buffer through ServiceAdapter.
 */
package app.loader;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import app.adapter.ServiceAdapter;
import app.options.Options;
import app.permission.SampleDelegate;
import cachedloaders.CachingReader;
import java.io.*;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import loaders.ReaderFactory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import support.*;
import pool.ArrayPool;
import holders.SinkHolder;

/** Loaders found by model and data class, the factories that build them, the stream encoder and the decoder. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoadersTest {
    /**
     * One shared Options instance serves every buildLoadData call; none of these tests depends on
     * its contents.
     */
    static final Options OPTIONS = new Options();

    @Test
    public void registryBuildsLoadersFromItsEntries() {
        ModelLoaderRegistry registry = new ModelLoaderHolder(new SinkHolder()).registry;
        // The entry is keyed by CharSequence, yet the lookup below asks for String, so matching
        // accepts subclasses of the entry's model class.
        registry.entries.add(new LoaderEntry(CharSequence.class, File.class, new SampleDelegate(new RecordSource(10))));
        RecordFactory one = registry.getLoader(String.class, File.class);
        LoadData data = one.buildLoadData("a", 1, 1, OPTIONS);
        assertEquals(2, data.fetcher.kind);
        // An equal but distinct String yields the very same key object, so keys are reused for
        // equal models.
        assertSame(data.key, one.buildLoadData(new String("a"), 1, 1, OPTIONS).key);
        // The Integer lookup fails with Glide's NoModelLoaderAvailableException while no entry
        // covers Integer.
        assertThrows(com.bumptech.glide.NoModelLoaderAvailableException.class, () -> registry.getLoader(Integer.class, File.class));

        registry.entries.add(new LoaderEntry(Object.class, Object.class, new ServiceAdapter(23)));
        RecordFactory both = registry.getLoader(String.class, File.class);
        // With two matching entries the registry returns a MultiModelLoader. It still builds kind
        // 2 for a String, while an Integer matches only the Object entry and gets kind 1.
        assertTrue(both instanceof MultiModelLoader);
        assertEquals(2, both.buildLoadData("a", 1, 1, OPTIONS).fetcher.kind);
        assertEquals(1, registry.getLoader(Integer.class, File.class).buildLoadData(3, 1, 1, OPTIONS).fetcher.kind);
        assertEquals(2, registry.getLoaders(String.class).size());
        // Data classes are listed in entry order, File before Object.
        assertEquals(Arrays.asList(File.class, Object.class), registry.getDataClasses(String.class));
    }

    @Test
    public void entryBeingBuiltGetsTheEmptyLoader() {
        ModelLoaderRegistry registry = new ModelLoaderRegistry(new SinkHolder());
        Object[] seen = new Object[2];
        // This factory calls back into the registry while its own entry is being built, which
        // shows how lookups made during a build are handled.
        ReaderFactory recursive = factories -> {
            seen[0] = registry.getLoader(Long.class, Long.class);
            seen[1] = registry.getLoader(String.class, String.class); // any entry in progress gives the empty loader
            return DefaultModelLoader.INSTANCE;
        };
        registry.entries.add(new LoaderEntry(Long.class, Long.class, recursive));
        assertSame(DefaultModelLoader.INSTANCE, registry.getLoader(Long.class, Long.class));
        // The nested lookup for the entry under construction got emptyLoader instead of recursing
        // without end.
        assertSame(ModelLoaderRegistry.emptyLoader, seen[0]);
        assertSame(ModelLoaderRegistry.emptyLoader, seen[1]);
        // After the build, inProgress is empty again, so later lookups are not blocked.
        assertTrue(registry.inProgress.isEmpty());

        assertFalse(ModelLoaderRegistry.emptyLoader.handles("x"));
        // emptyLoader handles no model and builds no load data, so a caller that gets it loads
        // nothing.
        assertNull(ModelLoaderRegistry.emptyLoader.buildLoadData("x", 1, 1, OPTIONS));
        assertEquals(1, DefaultModelLoader.INSTANCE.buildLoadData("x", 1, 1, OPTIONS).fetcher.kind);
        assertEquals(0, new DefaultModelLoader(1).buildLoadData(new File("f"), 1, 1, OPTIONS).fetcher.kind);
    }

    @Test
    public void adapterFactoriesProvidersAndEncoder() throws Exception {
        CachingReader reader = (CachingReader) new ServiceAdapter(29).createFactory(new ModelLoaderRegistry(new SinkHolder()));
        Object url = new String("u");
        reader.buildLoadData(url, 1, 1, OPTIONS);
        // The second call gets back the first "u" object as its model, so the reader reuses the
        // model it cached for an equal input.
        assertSame(url, reader.buildLoadData(new String("u"), 1, 1, OPTIONS).fetcher.model);

        SinkHolder owner = new SinkHolder();
        providers.ContextSource context = new providers.ContextSource() {};
        assertSame(context, ((BasicComponent) new ServiceAdapter(8, new collect.ValuePair(context, owner)).createComputed()).context);
        inject.InstanceSource instances = new inject.InstanceSource() {};
        Resolver second = new Resolver() {};
        // Of the two resolvers in the bundle, the sixth argument is the one stored as
        // secondResolver.
        CompositeComponent composite = (CompositeComponent) new ServiceAdapter(9, new holders.ArgBundle(
            instances, instances, instances, instances, new Resolver() {}, second, owner)).createComputed();
        assertSame(second, composite.secondResolver);

        ArrayPool pool = new ArrayPool();
        byte[] pooled = new byte[65536];
        // The pool holds a single 64 KiB buffer; the 70000-byte input is larger than that buffer,
        // so writing it needs more than one pass.
        pool.put(pooled);
        ServiceAdapter encoder = new ServiceAdapter(0, pool);
        byte[] bytes = new byte[70000];
        Arrays.fill(bytes, (byte) 7);
        File out = File.createTempFile("enc", ".bin");
        assertTrue(encoder.encodeStreamToFile(new ByteArrayInputStream(bytes), out, null));
        assertArrayEquals(bytes, Files.readAllBytes(out.toPath()));
        // Writing to a directory fails with false rather than an exception.
        assertFalse(encoder.encodeStreamToFile(new ByteArrayInputStream(bytes), out.getParentFile(), null));
        // After both the good and the failed write, the same buffer is back in the pool.
        assertSame(pooled, pool.get(65536, byte[].class));

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        assertEquals(3, encoder.decodeImage(ByteBuffer.wrap(png.toByteArray()), null).getWidth());
    }
}
