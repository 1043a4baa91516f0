/*
 * Calls PlatformBridge's library roles through their public members, with each role chosen by the
 * constructor's arguments. The roles covered are PGS and VobSub subtitle parsing, an emoji lookup
 * built from metadata, weighted base-URL picks with exclusions, action-mode wrapping, styled
 * labels, formatted logging and a few lookups. Helpers assemble the inputs by hand: parse collects
 * the callback's cues, segment and zlib build PGS data, and metadata lays out a little-endian
 * table buffer. Most tests check the result of a valid input and then the result of a broken one.
 */
package app.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import actionmode.ActionModeWrapper;
import actionmode.SupportActionMode;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.style.LocaleSpan;
import android.text.style.TtsSpan;
import android.text.style.URLSpan;
import android.util.SparseArray;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import audio.LogSink;
import deserialization.Scope;
import emoji.CacheMap;
import io.flutter.view.LocaleStringAttribute;
import io.flutter.view.StringAttribute;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.zip.Deflater;
import manifest.BaseUrl;
import menu.MenuBuilder;
import menucompat.SupportMenuItem;
import metadata.MetadataList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import subtitle.CuesWithTiming;
import subtitle.OutputOptions;
import text.Cue;

/** PlatformBridge's library roles, called through their public members on input built here. */
@RunWith(RobolectricTestRunner.class)
public class LibraryRolesTest {
    /**
     * Passes every byte after the offset and keeps what the callback receives. The broken-input
     * checks call cues.size() on the result, so they rely on the callback running with an empty
     * list rather than leaving out[0] null.
     */
    static CuesWithTiming parse(PlatformBridge parser, byte[] sample, int offset) {
        CuesWithTiming[] out = new CuesWithTiming[1];
        parser.parseSubtitleSample(sample, offset, sample.length - offset, new OutputOptions(), cues -> out[0] = cues);
        return out[0];
    }

    /**
     * Writes one segment as the type byte, the body length as two big-endian bytes, then the body;
     * write keeps only each int's low eight bits.
     */
    static void segment(ByteArrayOutputStream out, int type, int... body) {
        out.write(type);
        out.write(body.length >> 8);
        out.write(body.length);
        for (int b : body) {
            out.write(b);
        }
    }

    /**
     * Compresses with zlib framing into a buffer of the input length plus 64, trimmed to the count
     * deflate returns.
     */
    static byte[] zlib(byte[] data) {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        byte[] out = new byte[data.length + 64];
        return Arrays.copyOf(out, deflater.deflate(out));
    }

    @Test
    public void pgsSampleGivesBitmapCue() {
        ByteArrayOutputStream s = new ByteArrayOutputStream();
        s.write(0x55); // a byte before the sample: parsing starts at the offset
        // Plane 1920x1080, 11 bytes skipped, the object at 480,540.
        segment(s, 22, 0x07, 0x80, 0x04, 0x38, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0x01, 0xE0, 0x02, 0x1C);
        // Palette: entry 1 white (Y 255) opaque, entry 2 black (Y 0) at alpha 128.
        segment(s, 20, 0, 0, 1, 255, 128, 128, 255, 2, 0, 128, 128, 128);
        // Object 4x2: first fragment, length 4 + 9, then RLE: 4 pixels of 1, end of line, a run of 4 of index 2.
        segment(s, 21, 0, 0, 0, 0x80, 0, 0, 13, 0, 4, 0, 2, 1, 1, 1, 1, 0, 0, 0, 0x84, 2);
        // The end segment has an empty body and closes the display set.
        segment(s, 128);
        byte[] sample = s.toByteArray();
        // Kind 6 selects the PGS parser, and this one instance parses every sample below.
        PlatformBridge pgs = new PlatformBridge(6);
        // The plain sample read from offset 1 and the zlib-compressed copy read from offset 0 must
        // give the same cue.
        for (CuesWithTiming cues : List.of(parse(pgs, sample, 1), parse(pgs, zlib(Arrays.copyOfRange(sample, 1, sample.length)), 0))) {
            assertEquals(1, cues.cues.size());
            Cue cue = cues.cues.get(0);
            // Position and line are the object's corner over the plane size, 480 / 1920 = 0.25 and
            // 540 / 1080 = 0.5; size and bitmap height scale the 4 by 2 object the same way.
            assertEquals(0.25f, cue.position, 0f);
            assertEquals(0.5f, cue.line, 0f);
            assertEquals(4 / 1920f, cue.size, 0f);
            assertEquals(2 / 1080f, cue.bitmapHeight, 0f);
            Bitmap bitmap = cue.bitmap;
            assertEquals("4x2", bitmap.getWidth() + "x" + bitmap.getHeight());
            // Pixel (3,0) is the last of the four white pixels in row 0, and (0,1) starts the run
            // of palette entry 2, which is black at alpha 0x80.
            assertEquals(0xFFFFFFFF, bitmap.getPixel(3, 0));
            assertEquals(0x80000000, bitmap.getPixel(0, 1));
        }
        // No palette, or a segment running past the end: no cue.
        byte[] noPalette = Arrays.copyOfRange(sample, 0, sample.length);
        // The plane segment is 3 header bytes plus 19 body bytes, so after the leading 0x55 the
        // palette's type byte sits at index 23.
        noPalette[1 + 22] = 19; // the palette becomes an unknown segment type
        assertEquals(0, parse(pgs, noPalette, 1).cues.size());
        // Cutting 5 bytes drops the 3-byte end segment and the last 2 bytes of the object segment,
        // whose declared length then runs past the data.
        assertEquals(0, parse(pgs, Arrays.copyOfRange(sample, 0, sample.length - 5), 1).cues.size());
    }

    @Test
    public void vobsubPacketGivesBitmapCue() {
        // The index text gives a 720x480 plane and a four-entry palette whose third entry cannot
        // be parsed.
        byte[] idx = "# VobSub index file\nsize: 720x480\npalette: 000000, ffffff, zz, 808080\n".getBytes(StandardCharsets.UTF_8);
        byte[] packet = {
            0, 31, 0, 7, // packet size, control sequence offset
            0x11, // top field: a run of 4 in colour 1
            0, 2, // bottom field: colour 2 to the end of the line
            0, 0, 0, 7, // control sequence: date, next is itself
            3, 0x32, 0x10, // colours 3..0 = palette 3, 2, 1, 0
            4, (byte) 0xFF, (byte) 0xF0, // alpha: colour 0 transparent, the others opaque
            5, 0x01, 0x00, 0x13, 0x00, (byte) 0x80, 0x09, // area x 16..19, y 8..9
            6, 0, 4, 0, 5, // RLE offsets
            1, (byte) 0xFF};
        byte[] shifted = new byte[packet.length + 5]; // the same packet at offset 5: offsets are packet-relative
        System.arraycopy(packet, 0, shifted, 5, packet.length);
        // A PlatformBridge built from a list holding the index bytes is a VobSub parser, and each
        // packet gets a fresh one.
        for (CuesWithTiming cues : List.of(parse(new PlatformBridge(List.of(idx)), packet, 0), parse(new PlatformBridge(List.of(idx)), shifted, 5))) {
            // Both readings give a cue lasting 5,000,000 microseconds.
            assertEquals(5000000L, cues.durationUs);
            Cue cue = cues.cues.get(0);
            // The area's left edge 16 over width 720 and top edge 8 over height 480 give position
            // and line, and its span of 16 to 19 gives a size of 4 / 720.
            assertEquals(16 / 720f, cue.position, 0f);
            assertEquals(8 / 480f, cue.line, 0f);
            assertEquals(4 / 720f, cue.size, 0f);
            assertEquals(0xFFFFFFFF, cue.bitmap.getPixel(3, 0));
            assertEquals(0xFF000000, cue.bitmap.getPixel(0, 1)); // "zz" is colour 0
        }
        // A malformed size line leaves no plane; a wrong packet size is no packet.
        byte[] badSize = "size: 720\npalette: 000000, ffffff".getBytes(StandardCharsets.UTF_8);
        // The size line has no height, so parsing yields no cue even for a valid packet.
        assertEquals(0, parse(new PlatformBridge(List.of(badSize)), packet, 0).cues.size());
        // The packet array is 31 bytes long, so a declared size of 30 no longer matches and the
        // packet is rejected.
        packet[1] = 30;
        assertEquals(0, parse(new PlatformBridge(List.of(idx)), packet, 0).cues.size());
    }

    /** Metadata: a list table whose field 1 is a vector of items (field 0 an id, field 6 a code point vector). */
    static MetadataList metadata(int[]... codepoints) {
        // The buffer holds 256 bytes. Items start at 64 in 32-byte blocks with 16 header bytes
        // each, so at most six items of up to four code points fit.
        ByteBuffer b = ByteBuffer.allocate(256).order(ByteOrder.LITTLE_ENDIAN);
        // The first 8 bytes are the root's field table, and the root table itself starts at 8.
        b.putShort(0, (short) 8).putShort(2, (short) 8).putShort(4, (short) 0).putShort(6, (short) 4);
        b.putInt(8, 8).putInt(12, 4); // the list table at 8, its vector at 16
        b.putInt(16, codepoints.length);
        // A single field table at 32 serves every item table.
        b.putShort(32, (short) 18).putShort(34, (short) 12).putShort(36, (short) 4).putShort(48, (short) 8);
        int at = 64;
        for (int i = 0; i < codepoints.length; i++) {
            // Each vector slot holds the distance from the slot to its item, so the first item, at
            // 64 with its slot at 20, stores 44.
            b.putInt(20 + 4 * i, at - (20 + 4 * i));
            // Each item stores the distance back to the shared field table at 32, then its first
            // code point (0 if it has none), then 4, the distance to its code point vector at at +
            // 12.
            b.putInt(at, at - 32).putInt(at + 4, codepoints[i].length > 0 ? codepoints[i][0] : 0).putInt(at + 8, 4);
            b.putInt(at + 12, codepoints[i].length);
            for (int j = 0; j < codepoints[i].length; j++) {
                b.putInt(at + 16 + 4 * j, codepoints[i][j]);
            }
            at += 32;
        }
        // The list is read from the root table at 8.
        return new MetadataList(b, 8);
    }

    @Test
    public void emojiMetadataBuildsLookup() {
        // The constructor fills second with each item's first code point as UTF-16 and third with
        // a lookup tree keyed by code point.
        PlatformBridge repo = new PlatformBridge(Typeface.DEFAULT, metadata(new int[] {0x1F600}, new int[] {0x1F1EF, 0x1F1F5}));
        // U+1F600 and U+1F1EF each take two UTF-16 units, so the two first code points give four
        // chars.
        assertEquals("\uD83D\uDE00\uD83C\uDDEF", new String((char[]) repo.second));
        SparseArray<?> root = ReflectionHelpers.getField(repo.third, "children");
        // A single-code-point item puts its entry on the root's child.
        assertTrue(((CacheMap) root.get(0x1F600)).entry != null);
        CacheMap flag = (CacheMap) root.get(0x1F1EF);
        // The two-code-point flag has no entry on its first level; the entry sits on the child
        // keyed by its second code point.
        assertNull(flag.entry);
        assertTrue(((CacheMap) ((SparseArray<?>) ReflectionHelpers.getField(flag, "children")).get(0x1F1F5)).entry != null);
        try {
            // An item with no code points makes the constructor throw.
            new PlatformBridge(Typeface.DEFAULT, metadata(new int[] {0x263A}, new int[0]));
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("invalid metadata codepoint length", e.getMessage());
        }
    }

    @Test
    public void baseUrlPick() {
        // Only a and b, which share the third argument 1, enter the draw below: the bound of 4 is
        // their fourth arguments 1 + 3, and c is left out.
        BaseUrl a = new BaseUrl("https://a/", "a", 1, 1);
        BaseUrl b = new BaseUrl("https://b/", "b", 1, 3);
        BaseUrl c = new BaseUrl("https://c/", "c", 2, 1);
        PlatformBridge urls = new PlatformBridge(18);
        urls.fourth = new Random() {
            @Override
            public int nextInt(int bound) {
                assertEquals(4, bound);
                return 1;
            }
        };
        // Cumulative weights in list order give a the draw 0 and b the draws 1 to 3, so a draw of
        // 1 picks b.
        assertSame(b, urls.pickWeightedCandidate(List.of(c, a, b))); // draw 1 of weights 1 and 3
        urls.fourth = null; // the group's pick is kept: no new draw
        // With fourth null any new draw would throw, so returning b here shows the earlier pick is
        // reused, even in a new list order.
        assertSame(b, urls.pickWeightedCandidate(List.of(a, b, c)));
        long now = SystemClock.elapsedRealtime();
        ((HashMap<Object, Object>) urls.first).put("b", now + 1000);
        assertSame(a, urls.pickWeightedCandidate(List.of(a, b, c)));
        ((HashMap<Object, Object>) urls.second).put(1, now + 1000);
        assertEquals(List.of(c), urls.filterAvailable(List.of(a, b, c)));
        // With every candidate excluded, the pick returns null.
        assertNull(urls.pickWeightedCandidate(List.of(a, b)));
        ((HashMap<Object, Object>) urls.second).put(1, now); // expired now: removeExpired drops it
        // An expiry equal to now already counts as expired, so a and b's group is back.
        assertEquals(List.of(a, c), urls.filterAvailable(List.of(a, b, c)));
        // first still holds the "b" entry, which lies in the future.
        assertEquals(Map.of("b", now + 1000), urls.first);
        urls.releaseAll();
        ((HashMap<Object, Object>) urls.second).put(3, now + 5000);
        // drainValues returns the times held in second.
        assertEquals(List.of(now + 5000), urls.drainValues());
        // Key 3 matches none of the three, so the result is the same as it was before releaseAll.
        assertEquals(List.of(a, c), urls.filterAvailable(List.of(a, b, c)));
        try {
            // Weights that add up to 0 leave nothing to draw from, which raises
            // IllegalArgumentException.
            new PlatformBridge(18).pickWeightedCandidate(List.of(new BaseUrl("u", "u", 0, 0), new BaseUrl("v", "v", 0, 0)));
            fail();
        } catch (IllegalArgumentException expected) {
            // weights that add up to 0
        }
    }

    @Test
    public void actionModeWrapping() {
        List<Object> seen = new ArrayList<>();
        ActionMode.Callback framework = new ActionMode.Callback() {
            @Override public boolean onCreateActionMode(ActionMode mode, Menu menu) { return seen.add(mode) && seen.add(menu); }
            @Override public boolean onPrepareActionMode(ActionMode mode, Menu menu) { return false; }
            @Override public boolean onActionItemClicked(ActionMode mode, MenuItem item) { return seen.add(mode) && seen.add(item.getItemId()); }
            @Override public void onDestroyActionMode(ActionMode mode) { }
        };
        // A context plus a framework ActionMode.Callback makes the bridge adapt support
        // action-mode calls to that framework callback.
        PlatformBridge bridge = new PlatformBridge(RuntimeEnvironment.getApplication(), framework);
        SupportActionMode mode = new Mode();
        MenuBuilder menu = new Items();
        // Two creates with the same support mode reuse one mode wrapper and one menu wrapper, as
        // the identity checks below show.
        assertTrue(bridge.onCreateActionMode(mode, menu));
        assertTrue(bridge.onCreateActionMode(mode, menu));
        assertSame(mode, ((ActionModeWrapper) seen.get(0)).wrapped);
        assertSame(seen.get(0), seen.get(2));
        assertSame(seen.get(1), seen.get(3));
        // The menu wrapper reports the support menu's three items.
        assertEquals(3, ((Menu) seen.get(1)).size());
        // The proxy returns 42 from every method, so getItemId gives 42.
        SupportMenuItem item = (SupportMenuItem) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {SupportMenuItem.class}, (p, m, args) -> 42);
        // Clicks reach the framework callback with the cached mode wrapper and the item's id.
        assertTrue(bridge.onActionItemClicked2(mode, item));
        assertSame(seen.get(0), seen.get(4));
        assertEquals(42, seen.get(5));
        // A different support mode gets a new wrapper.
        assertNotSame(seen.get(0), bridge.getOrCreateWrapper(new Mode()));
    }

    /**
     * These values go into each attribute's type field, which the bridge reads to pick a span.
     */
    enum AttributeKind { SPELLOUT, LOCALE, OTHER }

    /**
     * Sets the range and kind in place and returns the same object, so subclass fields such as
     * locale survive.
     */
    static StringAttribute attribute(StringAttribute a, int start, int end, AttributeKind kind) {
        a.start = start;
        a.end = end;
        a.type = kind;
        return a;
    }

    @Test
    public void otherCalls() {
        LocaleStringAttribute french = (LocaleStringAttribute) attribute(new LocaleStringAttribute(), 6, 11, AttributeKind.LOCALE);
        french.locale = "fr";
        List<StringAttribute> attributes = List.of(attribute(new StringAttribute(), 0, 5, AttributeKind.SPELLOUT), french, attribute(new StringAttribute(), 0, 2, AttributeKind.OTHER));
        // Builds "hello monde" with locale "en-GB": SPELLOUT becomes a verbatim TtsSpan over 0..5,
        // and LOCALE becomes a French LocaleSpan over 6..11.
        SpannableString label = new PlatformBridge(attributes, "https://x/", "hello monde", "en-GB", 0).buildStyledText();
        TtsSpan[] tts = label.getSpans(0, 11, TtsSpan.class);
        assertEquals("android.type.verbatim 0 5", tts[0].getType() + " " + label.getSpanStart(tts[0]) + " " + label.getSpanEnd(tts[0]));
        LocaleSpan[] locales = label.getSpans(0, 11, LocaleSpan.class);
        assertEquals("fr 6 11", locales[0].getLocale() + " " + label.getSpanStart(locales[0]) + " " + label.getSpanEnd(locales[0]));
        // The label's own locale covers the whole text as a second LocaleSpan, written with an
        // underscore.
        assertEquals("en_GB 0 11", locales[1].getLocale() + " " + label.getSpanStart(locales[1]) + " " + label.getSpanEnd(locales[1]));
        // Exactly one URLSpan is added.
        assertEquals(1, label.getSpans(0, 11, URLSpan.class).length);
        // Without text there is no label, and null is returned.
        assertNull(new PlatformBridge(attributes, "https://x/", null, null, 0).buildStyledText());

        Locale before = Locale.getDefault();
        // German formatting would print 2,25, so the logged "gain 2.25" shows the message is not
        // formatted with the default locale.
        Locale.setDefault(Locale.GERMANY);
        // With no sink nothing is logged, so only one "flutter" entry appears.
        new PlatformBridge((Object) null, null, null, null, 0).log2("gain %.1f", 1.5);
        new PlatformBridge(null, null, null, new LogSink() { }, 0).log2("gain %.2f", 2.25);
        Locale.setDefault(before);
        assertEquals(1, ShadowLog.getLogsForTag("flutter").size());
        assertEquals("gain 2.25", ShadowLog.getLogsForTag("flutter").get(0).msg);

        Context context = RuntimeEnvironment.getApplication();
        File library = new PlatformBridge(0).getNativeLibraryFile(context);
        // The file is libflutter.so inside the application's "lib" directory.
        assertEquals(new File(context.getDir("lib", 0), "libflutter.so"), library);

        Scope outer = new Scope();
        Scope inner = new Scope();
        PlatformBridge parent = new PlatformBridge(null, outer, null, null, 0);
        PlatformBridge child = new PlatformBridge(parent, inner, null, null, 0);
        // A bridge matches its own scope and, through its parent, the parent's scope.
        assertTrue(child.hasMatchingParent(inner) && child.hasMatchingParent(outer));
        // An unrelated scope does not match, and a parent does not see its child's scope.
        assertFalse(child.hasMatchingParent(new Scope()) || parent.hasMatchingParent(inner));

        PlatformBridge registry = new PlatformBridge(23);
        // Kind 23 snapshots the items in first, which is empty to begin with.
        assertEquals(List.of(), registry.snapshotItems());
        ((ArrayList<Object>) registry.first).add("one");
        List<Object> snapshot = registry.snapshotItems();
        ((ArrayList<Object>) registry.first).add("two");
        // The snapshot is a copy: adding "two" afterwards leaves it holding only "one".
        assertEquals(List.of("one"), snapshot);
    }

    /** A support action mode that holds nothing. */
    static final class Mode extends SupportActionMode {
        /**
         * Every method here is empty or returns null; only the instance's identity matters, since
         * the wrappers are matched to it.
         */
        @Override public void setTitle(CharSequence title) { }
        @Override public void setTitle(int resId) { }
        @Override public void setSubtitle(CharSequence subtitle) { }
        @Override public void setSubtitle(int resId) { }
        @Override public void setCustomView(View view) { }
        @Override public void invalidate() { }
        @Override public void finish() { }
        @Override public Menu getMenu() { return null; }
        @Override public CharSequence getTitle() { return null; }
        @Override public CharSequence getSubtitle() { return null; }
        @Override public View getCustomView() { return null; }
        @Override public MenuInflater getMenuInflater() { return null; }
    }

    /** A support menu of three items that does nothing else. */
    static final class Items extends MenuBuilder {
        /**
         * The count of 3 is what the menu wrapper reports in actionModeWrapping.
         */
        @Override public int size() { return 3; }
        @Override public MenuItem add(CharSequence t) { return null; }
        @Override public MenuItem add(int t) { return null; }
        @Override public MenuItem add(int g, int i, int o, CharSequence t) { return null; }
        @Override public MenuItem add(int g, int i, int o, int t) { return null; }
        @Override public SubMenu addSubMenu(CharSequence t) { return null; }
        @Override public SubMenu addSubMenu(int t) { return null; }
        @Override public SubMenu addSubMenu(int g, int i, int o, CharSequence t) { return null; }
        @Override public SubMenu addSubMenu(int g, int i, int o, int t) { return null; }
        @Override public int addIntentOptions(int g, int i, int o, ComponentName c, Intent[] s, Intent in, int f, MenuItem[] out) { return 0; }
        @Override public void removeItem(int id) { }
        @Override public void removeGroup(int g) { }
        @Override public void clear() { }
        @Override public void setGroupCheckable(int g, boolean c, boolean e) { }
        @Override public void setGroupVisible(int g, boolean v) { }
        @Override public void setGroupEnabled(int g, boolean e) { }
        @Override public boolean hasVisibleItems() { return true; }
        @Override public MenuItem findItem(int id) { return null; }
        @Override public MenuItem getItem(int i) { return null; }
        @Override public void close() { }
        @Override public boolean performShortcut(int k, KeyEvent e, int f) { return false; }
        @Override public boolean isShortcutKey(int k, KeyEvent e) { return false; }
        @Override public boolean performIdentifierAction(int id, int f) { return false; }
        @Override public void setQwertyMode(boolean q) { }
    }
}
