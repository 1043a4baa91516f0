/*
 * Bundles several unrelated roles behind one class. Each constructor sets kind and stores its
 * dependencies in the untyped slots first to fourth, and the methods of a role cast those slots
 * back to the types that constructor put there. The roles are: a channel wrapper that encodes,
 * sends and registers handlers; a recorder method-call handler that keeps wrappers by id; PGS and
 * VobSub bitmap subtitle decoders that turn one sample into cues; annotation argument collectors
 * that fill lists and later flush them into a parent; a weighted base URL picker; action mode
 * wrappers; and host hooks over device, network and preference data. Methods cast slots without
 * checks, so calling one on an instance built for another role can fail. parseSubtitleSample and
 * flushPending pick their branch from kind, and collectors need their add calls before
 * flushPending.
 */
package app.platform

import adapters.HandlerAdapter
import actionmode.ActionModeWrapper
import actionmode.SupportActionMode
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.media.AudioTrack
import android.media.MediaCodecList
import android.os.Build
import android.os.SystemClock
import android.text.SpannableString
import android.text.style.LocaleSpan
import android.text.style.TtsSpan
import android.text.style.URLSpan
import android.util.Log
import android.util.Pair
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import annotations.AnnotationDescriptor
import audio.AudioCapabilities
import audio.AudioDefaults
import audio.LogSink
import audio.RoutingListener
import binding.ArgumentCollector
import binding.ClassData
import binding.CompletionCallback
import binding.Components
import binding.EventSink
import binding.SourceFinder
import binding.TypeSupplier
import closing.Closeables
import playback.LruCache
import callbacks.ElementHandler
import channels.ChannelFactory
import collect.CollectionUtils
import collect.ImmutableSeq
import collect.RegularImmutableSeq
import collection.WeakMap
import collections.Sequences
import compat.PermissionCompat
import constants.AnnotationValue
import constants.ArrayValue
import constants.ClassLiteral
import constants.Event
import constants.Wrapper
import constants.WrapperEvent
import coroutines.Completables
import coroutines.CompletionHandler
import coroutines.Incomplete
import coroutines.Job
import coroutines.JobKey
import coroutines.ParentJob
import coroutines.TaskScope
import datastore.InitTask
import datastore.SessionManager
import datastore.State
import descriptors.ClassRequest
import app.mesh.ConstantsHolder
import descriptors.FactoryLambda
import descriptors.ModuleDescriptor
import deserialization.DeserializedClass
import deserialization.LazyTask
import deserialization.Scope
import emoji.CacheMap
import emoji.EmojiEntry
import engine.EngineComponent
import engine.EngineSettings
import enums.EnumHelper
import errors.Checks
import functions.IndexedFunction
import helpers.Callback
import io.flutter.embedding.engine.FlutterJNI
import io.flutter.view.LocaleStringAttribute
import io.flutter.view.StringAttribute
import layout.Buffer2
import libtailscale.AppContext
import loading.AnnotationLoader
import manifest.BaseUrl
import media.BitReader
import media.ByteBuf
import media.Consumer
import media.Logger
import util.SubtitleUtils
import menu.MenuBuilder
import menu.MenuItemWrapper
import menu.MenuWrapper
import menucompat.SupportMenuItem
import messaging.BinaryMessenger
import messaging.MessageCodec
import messaging.MessageHandler
import messaging.MethodCall
import messaging.MethodCallHandler
import messaging.MethodCodec
import messaging.MethodReply
import messaging.Reply
import messaging.ReplyAdapter
import messaging.StandardMethodCodec
import metadata.MetadataList
import model.ClassDescriptor
import names.ClassId
import names.Name
import naming.NameResolver
import naming.NameResolverUtil
import org.json.JSONArray
import org.json.JSONObject
import permission.PermissionManager
import pgs.PgsCueBuilder
import policy.NoSuchKeyException
import proto.ClassProto
import proto.CompiledGraph
import proto.EnumEntryProto
import queue.ChannelHandle
import record.PermissionCallback
import record.RecorderWrapper
import record.StopCallback
import results.MethodResult
import sorting.KindComparator
import sources.SourceElement
import storage.LazyValue
import storage.MemoizedFunction
import storage.StorageManager
import subtitle.CuesWithTiming
import subtitle.OutputOptions
import subtitle.StreamListener
import sync.Mutex
import text.Cue
import track.Format
import utils.ListUtils
import versions.BinaryVersion
import visitors.AnnotationStore
import visitors.MemberSignature
import visitors.MethodInitializer
import visitors.Reader
import visitors.Writer
import vobsub.VobsubCueBuilder
import java.io.File
import java.io.Serializable
import java.lang.ref.WeakReference
import java.net.NetworkInterface
import java.net.SocketException
import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets
import java.util.Arrays
import java.util.Collections
import java.util.Locale
import java.util.Random
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicReference
import java.util.zip.Inflater

/**
 * Implements many contracts at once, but an instance serves only the role its constructor set up.
 * Interface methods belonging to other roles are still callable, yet they read slots holding
 * unrelated objects.
 */
class PlatformBridge :
    BridgeContract,
    EventSink,
    StreamListener,
    MethodCallHandler,
    Reader,
    MethodInitializer,
    Writer,
    AppContext {

    /**
     * Role tag written by every constructor. parseSubtitleSample and flushPending branch on it,
     * and the Int-only constructors use it to choose which slots to fill.
     */
    @JvmField
    var kind: Int = 0

    /**
     * The four slots change meaning with kind. For the channel role, for example, first is the
     * messenger, second the codec, third the channel name and fourth an optional ChannelHandle.
     */
    @JvmField
    var first: Any? = null

    @JvmField
    var second: Any? = null

    @JvmField
    var third: Any? = null

    @JvmField
    var fourth: Any? = null

    /**
     * Kind 20 builds lookup tables from a metadata list. second gets a char array with two chars
     * per entry, and third gets a CacheMap created with 1024 that receives every entry.
     */
    constructor(typeface: Typeface, o: MetadataList) {
        kind = 20
        fourth = typeface
        first = o
        third = CacheMap(1024)
        run {
            // The slot of field 6 holds a relative offset to the vector, and the vector starts
            // with its 32-bit length. For example, a slot at byte 40 holding 12 has its length
            // read at byte 52. A missing field gives length 0, so both passes do nothing.
            val c2 = o.fieldOffset(6)
            val len = if (c2 != 0) {
                val pos = c2 + o.position
                val str = (o.buffer as ByteBuffer).getInt(pos) + pos
                (o.buffer as ByteBuffer).getInt(str)
            } else 0
            // Two chars per entry leave room for a supplementary codepoint, which
            // Character.toChars writes as a surrogate pair. A codepoint in the basic plane fills
            // only the first char and leaves the second at its default zero.
            second = CharArray(len * 2)
        }
        run {
            // The second pass reads the same length again and handles each entry index in turn: it
            // writes the codepoint, checks the codepoint sequence length, then registers the entry
            // in the cache.
            val c3 = o.fieldOffset(6)
            val len = if (c3 != 0) {
                val pos = c3 + o.position
                val str = (o.buffer as ByteBuffer).getInt(pos) + pos
                (o.buffer as ByteBuffer).getInt(str)
            } else 0
            for (i in 0 until len) {
                val a = EmojiEntry(this, i)
                val f = a.metadataItem()
                val c4 = f.fieldOffset(4)
                // Entry i writes at offset i*2. Entry 3, for example, occupies chars 6 and 7
                // whatever the width of its codepoint, and a missing field 4 writes codepoint 0.
                Character.toChars(
                    if (c4 != 0) (f.buffer as ByteBuffer).getInt(c4 + f.position) else 0,
                    second as CharArray,
                    i * 2
                )
                val cc = a.metadataItem()
                val c5 = cc.fieldOffset(16)
                val len2 = if (c5 != 0) {
                    val pos = c5 + cc.position
                    val str = (cc.buffer as ByteBuffer).getInt(pos) + pos
                    (cc.buffer as ByteBuffer).getInt(str)
                } else 0
                // An entry whose field-16 vector is missing or empty stops construction.
                // invalidArgument is called first, and a NullPointerException is thrown if it
                // returns.
                if (len2 <= 0) {
                    Checks.invalidArgument("invalid metadata codepoint length")
                    throw NullPointerException()
                }
                val cache = third as CacheMap
                val item = a.metadataItem()
                val c6 = item.fieldOffset(16)
                val len3 = if (c6 != 0) {
                    val pos = c6 + item.position
                    val str = (item.buffer as ByteBuffer).getInt(pos) + pos
                    (item.buffer as ByteBuffer).getInt(str)
                } else 0
                // The entry is put with the range 0 to length minus 1. A three-codepoint sequence,
                // for example, is registered as 0 to 2.
                cache.put(a, 0, len3 - 1)
            }
        }
    }

    /**
     * Generic constructor: stores four values in order under a kind chosen by the caller.
     */
    constructor(o1: Any?, o2: Any?, o3: Any?, o4: Any?, i: Int) {
        kind = i
        first = o1
        second = o2
        third = o3
        fourth = o4
    }

    /**
     * Channel constructor. The slot order differs from the parameter order: the name goes to third
     * and o1, the codec, goes to second. sendEncoded, sendMethod, setMessageHandler and
     * setEventHandler rely on this layout.
     */
    constructor(f: BinaryMessenger, s: String, o1: Any?, c: ChannelHandle?, i: Int) {
        kind = i
        first = f
        third = s
        second = o1
        fourth = c
    }

    /**
     * Kind 7 is the recorder method-call handler. fourth maps recorderId to its wrapper in a
     * ConcurrentHashMap, so lookups and removals from several threads do not corrupt it.
     */
    constructor(i6: PermissionManager, f: BinaryMessenger, context: Context) {
        kind = 7
        this.first = i6
        this.second = f
        this.third = context
        fourth = ConcurrentHashMap<String, RecorderWrapper>()
    }

    /**
     * Kind 21 stores two memoized functions over this instance. execute calls the one in fourth,
     * so repeated requests go through that function rather than rebuilding each time.
     */
    constructor(db: StorageManager, w: ModuleDescriptor) {
        kind = 21
        first = db
        second = w
        third = db.createMemoizedFunction(FactoryLambda(this, 1))
        fourth = db.createMemoizedFunction(FactoryLambda(this, 0))
    }

    /**
     * Kind 1 indexes the classes of a compiled graph so that createSource can find the proto for a
     * class id.
     */
    constructor(e0: CompiledGraph, o: AnnotationStore, p: BinaryVersion, q: SourceFinder) {
        kind = 1
        first = o
        second = p
        third = q
        val classList = e0.classList
        // Classes keyed by their resolved class id.
        fourth = classList.associateBy {
            NameResolverUtil.getClassId(first as AnnotationStore, (it as ClassProto).fqName)
        }
    }

    /**
     * Kind 17 creates a channel with capacity Int.MAX_VALUE and an LruCache of 10. A completion
     * handler wrapping the callback is attached only when the scope's context holds a parent job;
     * without one, nothing is registered.
     */
    constructor(o: TaskScope, a: CompletionCallback, p: ElementHandler) {
        kind = 17
        first = o
        second = p
        third = ChannelFactory.create(Int.MAX_VALUE, null, 6)
        fourth = LruCache(10)
        val parent = o.getContext().get(JobKey.INSTANCE) as ParentJob?
        if (parent != null) {
            val task = LazyTask(a, 5, this)
            parent.invokeOnCompletion(false, true, CompletionHandler(task))
        }
    }

    /**
     * Uses StandardMethodCodec with no ChannelHandle and kind 27. Handlers registered on it
     * therefore go through setMessageHandler, not setQueuedHandler.
     */
    constructor(f: BinaryMessenger, s: String) : this(f, s, StandardMethodCodec.INSTANCE, null, 27)

    /**
     * Int-only constructor. 18 builds the URL picker state, 23 a list plus two maps, and 29 a set
     * plus two engine components. Every other value, including 6 (the value parseSubtitleSample
     * routes to its PGS branch), builds PGS decoder state.
     */
    constructor(i: Int) {
        kind = i
        when (i) {
            18 -> {
                // first and second hold expiry times that filterAvailable reads, third caches the
                // picks of pickWeightedCandidate, and fourth is the Random those picks draw from.
                val random = Random()
                third = HashMap<Any?, Any?>()
                fourth = random
                first = HashMap<Any?, Any?>()
                second = HashMap<Any?, Any?>()
            }

            23 -> {
                // first is the list that snapshotItems copies. second is the map whose values
                // releaseAll and drainValues pass to Closeables.release.
                first = ArrayList<Any?>()
                second = HashMap<Any?, Any?>()
                third = HashMap<Any?, Any?>()
            }

            29 -> {
                val component = EngineComponent(13)
                val component1 = EngineComponent(12)
                first = HashSet<Any?>()
                second = component
                third = component1
            }

            else -> {
                // The two ByteBufs hold the raw sample and the inflated sample. fourth stays null,
                // so an Inflater is created on the first parsed sample.
                first = ByteBuf()
                second = ByteBuf()
                third = PgsCueBuilder()
            }
        }
    }

    constructor(c: Context?, i: Int) {
        kind = i
        when (i) {
            13 -> {
                // Keeps the application context rather than the passed one. A null context leaves
                // first null.
                first = c?.applicationContext
                third = AudioDefaults.ATTRIBUTES
                // fourth gets the default capabilities only when no context was passed; otherwise
                // it stays null.
                if (c == null) fourth = AudioCapabilities.DEFAULT
            }

            22 -> {
                first = c
                // A null context throws here because of the !! operator. The preferences opened
                // with mode 0 (private) back the pref reads and writes and getStateStoreKeysJSON.
                second = c!!.getSharedPreferences("hg_mesh_statestore", 0)
                // third and fourth hold the LoginURL and AuthKey values that
                // getSyspolicyStringValue reads. While either is the empty string, asking for that
                // key throws NoSuchKeyException.
                third = AtomicReference("")
                fourth = AtomicReference("")
            }

            else -> {
                // The context is held through a WeakReference, so this holder does not keep it
                // alive. The latch starts at a count of 1.
                first = WeakReference(c)
                second = AtomicReference<Any?>()
                third = CountDownLatch(1)
            }
        }
    }

    /**
     * Kind 19 is the VobSub decoder. list[0] must hold the IDX text as bytes; its palette and size
     * lines set up the cue builder before any sample is parsed.
     */
    constructor(list: List<*>) {
        kind = 19
        first = ByteBuf()
        second = ByteBuf()
        val a = VobsubCueBuilder()
        third = a
        // Trimming characters at or below ' ' removes spaces and control characters at both ends,
        // as String.trim does.
        val idxText = String(list[0] as ByteArray, StandardCharsets.UTF_8).trim { it <= ' ' }
        // Splits on LF or CRLF. Lines that start with neither "palette: " nor "size: " are
        // ignored.
        for (line in idxText.split(Regex("\\r?\\n"))) {
            if (line.startsWith("palette: ")) {
                // substring(9) drops the "palette: " prefix. For example, "palette: 000000,
                // ffffff" gives a palette of two entries, 0x000000 and 0xFFFFFF, each field
                // trimmed before it is parsed as hex.
                val rgb = line.substring(9).split(",")
                a.palette = IntArray(rgb.size)
                for (i in rgb.indices) {
                    val palette = a.palette
                    val value = rgb[i].trim { it <= ' ' }
                    // A field that is not valid hex is logged and stored as 0. The palette length
                    // therefore always equals the number of comma-separated fields.
                    val parsed = try {
                        Integer.parseInt(value, 16)
                    } catch (e: RuntimeException) {
                        Logger.warn("VobsubParser", "Parsing color failed", e)
                        0
                    }
                    palette[i] = parsed
                }
            } else if (line.startsWith("size: ")) {
                // For example, "size: 720x480" sets a plane of 720 by 480. hasPlane is set only
                // after both numbers parse; if the height fails, the width stays assigned but
                // hasPlane stays false.
                val sizeParts = line.substring(6).trim { it <= ' ' }.split("x")
                if (sizeParts.size != 2) {
                    Logger.warn("VobsubParser", "Ignoring malformed IDX size line: '$line'")
                } else {
                    try {
                        a.planeWidth = Integer.parseInt(sizeParts[0])
                        a.planeHeight = Integer.parseInt(sizeParts[1])
                        a.hasPlane = true
                    } catch (e: RuntimeException) {
                        Logger.warn("VobsubParser", "Parsing IDX failed", e)
                    }
                }
            }
        }
    }

    /**
     * Sets only kind and leaves every slot null; the boolean is not read.
     */
    constructor(i: Int, z1: Boolean) {
        kind = i
    }

    /**
     * Kind 8 collects annotations for one member. first is its signature, second the list being
     * filled, and third and fourth are both the store. flushPending files the list,
     * createChildSession loads into it, and createSubscription handles per-parameter lists.
     */
    constructor(c: AnnotationStore, o: MemberSignature) {
        kind = 8
        fourth = c
        kind = 8
        third = c
        first = o
        second = ArrayList<Any?>()
    }

    /**
     * Kind 15 bridges support action modes to a platform callback. first is the callback, second
     * the context, third the list of mode wrappers, and fourth the cache of menu wrappers.
     */
    constructor(p: Context, o: ActionMode.Callback) {
        kind = 15
        second = p
        first = o
        third = ArrayList<Any?>()
        fourth = WeakMap<Any?, Any?>(0)
    }

    /**
     * Kind 10 collects the elements of an array argument named by third. addValue, addRecord and
     * addCallback append to first, and flushPending turns the list into an argument on the
     * collector in fourth.
     */
    constructor(p: AnnotationLoader, q: Name, r: ArgumentCollector) {
        kind = 10
        second = p
        third = q
        fourth = r
        first = ArrayList<Any?>()
    }

    /**
     * Kind 9 wraps a nested annotation inside an array. first and second are both the nested
     * collector, third is the parent kind 10 bridge, and fourth is the list the nested collector
     * writes into.
     */
    constructor(p: ArgumentCollector, q: PlatformBridge, r: ArrayList<*>) {
        kind = 9
        second = p
        third = q
        fourth = r
        first = p
    }

    constructor(seq: RegularImmutableSeq?, p: Format, q: Format, r: Format) {
        kind = 5
        // A null sequence becomes the shared empty sequence; otherwise an immutable copy is
        // stored.
        val items: ImmutableSeq = if (seq != null) {
            ImmutableSeq.copyOf(seq)
        } else {
            RegularImmutableSeq.EMPTY
        }
        first = items
        second = p
        third = q
        fourth = r
    }

    /**
     * Kind 3 indexes the enum entries of a deserialized class by resolved name. second and third
     * are lazy values created through the class's storage manager, so their work runs on first
     * access.
     */
    constructor(r1: DeserializedClass) {
        kind = 3
        fourth = r1
        val iterable = r1.classProto.enumEntryList
        // Enum entries keyed by their resolved name.
        first = iterable.associateBy {
            NameResolverUtil.getName(r1.context.nameResolver as NameResolver, (it as EnumEntryProto).name)
        }
        val r3 = fourth as DeserializedClass
        second = (r3.context.components as Components).storageManager.createLazyValue(LazyTask(this, 0, r3))
        val storageManager = ((fourth as DeserializedClass).context.components as Components).storageManager
        val function = IndexedFunction(3, this)
        third = LazyValue(storageManager, function)
    }

    /**
     * Kind 16 pairs a mutex with a completable job for resumeCoroutine. third is a copy of the
     * task list, and runSuspending uses it to choose how it reads state.
     */
    constructor(a: SessionManager, list: List<*>) {
        kind = 16
        fourth = a
        first = Mutex()
        second = Completables.create()
        third = Sequences.copyList(list)
    }

    /**
     * Kind 12 registers a routing listener on the track. Routing changes are delivered through the
     * handler kept in third, and fourth keeps the listener.
     */
    constructor(o: AudioTrack, p: LruCache) {
        kind = 12
        first = o
        second = p
        val handler = SubtitleUtils.createHandler(null)
        third = handler
        val listener = RoutingListener(this)
        fourth = listener
        o.addOnRoutingChangedListener(listener, handler)
    }

    constructor(q: String, o: Array<String>, r1: String, p: EngineSettings) {
        kind = 24
        third = q
        first = o
        fourth = r1
        second = p
    }

    constructor(q: String, r1: String, o: String, s: String, s1: String, map: Map<*, *>, p: Map<*, *>) {
        kind = 14
        third = q
        fourth = r1
        first = o
        second = p
    }

    /**
     * Kind 28 allocates two flag arrays the same length as the buffer's size; both start all
     * false.
     */
    constructor(s1: Buffer2, p: BooleanArray) {
        kind = 28
        first = s1
        second = p
        val a1 = s1.size
        third = BooleanArray(a1)
        fourth = BooleanArray(a1)
    }

    /**
     * Formats with Locale.US, so digits and separators do not follow the device locale. The
     * formatted text is passed on only when fourth is non-null.
     */
    fun log2(s: String, vararg os: Any?) {
        val s1 = String.format(Locale.US, s, *os)
        if (fourth as LogSink? != null) {
            FlutterJNI.a(s1)
        }
    }

    /**
     * Reuses the cached wrapper for the support mode, so the callback sees the same ActionMode
     * object across calls. The menu item, by contrast, is wrapped anew on every click.
     */
    fun onActionItemClicked2(a: SupportActionMode, item: MenuItem): Boolean {
        return (first as ActionMode.Callback).onActionItemClicked(
            getOrCreateWrapper(a),
            MenuItemWrapper(second as Context, item as SupportMenuItem)
        )
    }

    @Throws(Exception::class)
    override fun onMethodCall(g: MethodResult, n: MethodCall) {
        val recorders = fourth as ConcurrentHashMap<String, RecorderWrapper>
        val q = third as Context
        val method = n.method
        val s = n.argument("recorderId") as String?
        var mimeType: String? = null
        if (s == null || s.isEmpty()) {
            g.error("record", "Call missing mandatory parameter recorderId.", null)
            return
        }
        if (method == "create") {
            try {
                // A second create with the same id overwrites the map entry. Construction errors
                // are reported with their message instead of being thrown.
                recorders[s] = RecorderWrapper(q, s, second as BinaryMessenger)
                g.success(null)
            } catch (e: Exception) {
                g.error("record", "Cannot create recorder.", e.message)
            }
            return
        }
        val wrapper = recorders[s]
        if (wrapper == null) {
            g.error("record", "Recorder has not yet been created or has already been disposed.", null)
            return
        }
        var supported = true
        val z2 = false
        // Each handled branch returns, so only a method name not listed here reaches
        // notImplemented.
        when (method) {
            "isRecording" -> {
                val f = wrapper.recorder
                // With no active recorder this answers false rather than an error; isPaused below
                // works the same way.
                g.success(if (f != null) f.isRecording() else z2)
                return
            }
            "startStream" -> {
                val config = Callback.parseRecordConfig(n, q)
                // A legacy configuration is rejected by throwing out of onMethodCall, not by
                // replying with an error.
                if (config.useLegacy) {
                    throw Exception("Cannot stream audio while using the legacy recorder")
                }
                // The reply object is handed to wrapper.start, which is then in charge of
                // answering the call.
                wrapper.start(config, g)
                return
            }
            "cancel" -> {
                try {
                    val f = wrapper.recorder
                    f?.cancel()
                    g.success(null)
                } catch (e: Exception) {
                    g.error("record", e.message, e.cause)
                }
                // reset runs after the reply, whether cancel succeeded or threw.
                wrapper.reset()
                return
            }
            "resume" -> {
                try {
                    val f = wrapper.recorder
                    f?.resume()
                    g.success(null)
                } catch (e: Exception) {
                    g.error("record", e.message, e.cause)
                }
                return
            }
            "isPaused" -> {
                val f = wrapper.recorder
                g.success(if (f != null) f.isPaused() else z2)
                return
            }
            "stop" -> {
                try {
                    val f = wrapper.recorder
                    // With no recorder the call is answered at once. Otherwise StopCallback holds
                    // the reply and answers it when the stop finishes.
                    if (f == null) {
                        g.success(null)
                    } else {
                        f.stop(StopCallback(g, 0))
                    }
                } catch (e: Exception) {
                    g.error("record", e.message, e.cause)
                } finally {
                    // The finally block releases the wrapper after the stop is requested, even
                    // when stop threw.
                    wrapper.release()
                }
                return
            }
            "pause" -> {
                try {
                    val f = wrapper.recorder
                    f?.pause()
                    g.success(null)
                } catch (e: Exception) {
                    g.error("record", e.message, e.cause)
                }
                return
            }
            "start" -> {
                wrapper.start(Callback.parseRecordConfig(n, q), g)
                return
            }
            "isEncoderSupported" -> {
                val s2 = n.argument("encoder") as String
                // Maps encoder names to MIME types. The three AAC variants share one type, and wav
                // and pcm16bits both map to raw. An unknown name gives null and a false reply.
                mimeType = when (s2) {
                    "aacLc", "aacEld", "aacHe" -> "audio/mp4a-latm"
                    "amrNb" -> "audio/3gpp"
                    "amrWb" -> "audio/amr-wb"
                    "wav", "pcm16bits" -> "audio/raw"
                    "opus" -> "audio/opus"
                    "flac" -> "audio/flac"
                    else -> null
                }
                if (mimeType != null) {
                    // Raw PCM is reported as supported without querying the codec list.
                    if (mimeType == "audio/raw") {
                        g.success(true)
                        return
                    }
                    // MediaCodecList(0) lists the regular codecs. Only encoders are checked, types
                    // are compared ignoring case, and the first match answers true; no match
                    // answers false.
                    val codecInfos = MediaCodecList(0).codecInfos
                    for (info in codecInfos) {
                        if (info.isEncoder) {
                            for (s3 in info.supportedTypes) {
                                if (s3.equals(mimeType, ignoreCase = true)) {
                                    g.success(true)
                                    return
                                }
                            }
                        }
                    }
                    supported = false
                } else {
                    supported = false
                }
                g.success(supported)
                return
            }
            "hasPermission" -> {
                val request = n.argument("request") as Boolean?
                val shouldRequest = request ?: true
                val o = first as PermissionManager
                val callback = PermissionCallback(g)
                val activity = o.activity
                // With no attached activity the answer is false, and no prompt is shown.
                if (activity == null) {
                    g.success(false)
                    return
                }
                val granted =
                    PermissionCompat.checkSelfPermission(activity, "android.permission.RECORD_AUDIO") == 0
                if (granted || !shouldRequest) {
                    g.success(granted)
                    return
                }
                // When a prompt is shown, nothing is answered here. The callback holding the reply
                // is left on the manager, and the request uses code 1001.
                o.pendingCallback = callback
                PermissionCompat.requestPermissions(
                    activity,
                    arrayOf("android.permission.RECORD_AUDIO"),
                    1001
                )
                return
            }
            "listInputDevices" -> {
                val systemService = q.getSystemService("audio")
                // getDevices(1) asks for input devices only.
                val devices = (systemService as AudioManager)
                    .getDevices(1)
                val inputDevices = ArrayList<AudioDeviceInfo>()
                for (info in Arrays.asList(*devices)) {
                    // Keeps sources only and drops the types that the label table below names
                    // telephony (18), remote submix (25) and echo reference (28).
                    if (info.isSource &&
                        info.type != 18 &&
                        info.type != 25 &&
                        info.type != 28
                    ) {
                        inputDevices.add(info)
                    }
                }
                val list = ArrayList<Any?>(inputDevices.size)
                for (device in inputDevices) {
                    // Builds "productName (type", adds ", address" from Android P on, then closes
                    // the bracket. On an older release a wired headset named H gives "H (wired
                    // headset)", and an unlisted code 31 gives "unknown=31".
                    val sb = StringBuilder()
                    sb.append(device.productName)
                    sb.append(" (")
                    val type = device.type
                    sb.append(
                        when (type) {
                            0 -> "unknown"
                            1 -> "built-in earpiece"
                            2 -> "built-in speaker"
                            3 -> "wired headset"
                            4 -> "wired headphones"
                            5 -> "line analog"
                            6 -> "line digital"
                            7 -> "Bluetooth telephony SCO"
                            8 -> "Bluetooth A2DP"
                            9 -> "HDMI"
                            10 -> "HDMI audio return channel"
                            11 -> "USB device"
                            12 -> "USB accessory"
                            13 -> "dock"
                            14 -> "FM"
                            15 -> "built-in microphone"
                            16 -> "FM tuner"
                            17 -> "TV tuner"
                            18 -> "telephony"
                            19 -> "auxiliary line-level connectors"
                            20 -> "IP"
                            21 -> "bus"
                            22 -> "USB headset"
                            23 -> "hearing aid"
                            24 -> "built-in speaker safe"
                            25 -> "remote submix"
                            26 -> "BLE headset"
                            27 -> "BLE speaker"
                            28 -> "echo reference"
                            29 -> "HDMI enhanced ARC"
                            30 -> "BLE broadcast"
                            else -> "unknown=$type"
                        }
                    )
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        sb.append(", " + device.address)
                    }
                    val labelBuilder = sb.append(")")
                    val id = device.id.toString()
                    val label = labelBuilder.toString()
                    // Each device becomes a map of its numeric id as a string and the label.
                    list.add(mapOf("id" to id, "label" to label))
                }
                g.success(list)
                return
            }
            "getAmplitude" -> {
                val f = wrapper.recorder
                if (f != null) {
                    // The first two elements of the amplitude list are reported as current and
                    // max. With no recorder the reply is null.
                    val list = f.getAmplitude()
                    val amplitudeMap = HashMap<Any?, Any?>()
                    amplitudeMap["current"] = list[0]
                    amplitudeMap["max"] = list[1]
                    g.success(amplitudeMap)
                    return
                }
                g.success(null)
                return
            }
            "dispose" -> {
                // dispose replies null itself after removing the id from the map.
                disposeRecorder(wrapper, s, g)
                return
            }
        }
        g.notImplemented()
    }

    /**
     * Menu wrappers are cached in fourth, keyed by the platform menu, so repeated calls for the
     * same menu reuse one wrapper instead of building a new one.
     */
    fun onCreateActionMode(a: SupportActionMode, menu: Menu): Boolean {
        val o = first as ActionMode.Callback
        val wrapper = getOrCreateWrapper(a)
        val menuWrappers = fourth as WeakMap<Any?, Any?>
        var menu1 = menuWrappers.get(menu) as Menu?
        if (menu1 == null) {
            menu1 = MenuWrapper(second as Context, menu as MenuBuilder)
            menuWrappers.put(menu, menu1)
        }
        return o.onCreateActionMode(wrapper, menu1)
    }

    /** Runs the initialization once while the completion job is still pending, then completes it. */
    suspend fun resumeCoroutine() {
        // Fast path: once the job is no longer incomplete, return without taking the lock.
        if ((second as Job).getState() !is Incomplete) {
            return
        }
        val mutex = first as Mutex
        mutex.lock()
        try {
            // The state is checked again under the mutex, because another caller may have finished
            // the job while this one waited. If runSuspending throws, the job stays incomplete and
            // the next caller tries again; the finally block always unlocks.
            if ((second as Job).getState() is Incomplete) {
                runSuspending()
                (second as Job).complete(Unit)
            }
        } finally {
            mutex.unlock(null)
        }
    }

    /**
     * Picks one of the available URLs that share the leading priority after sorting, weighted by
     * their weights. The pick is stored in third under the group's (location, weight) pairs, so an
     * identical group returns the same URL on later calls.
     */
    fun pickWeightedCandidate(list: List<*>): BaseUrl? {
        val q = third as HashMap<Any?, Any?>
        val list2 = filterAvailable(list)
        // With zero or one URL available, the result is that URL or null, and no random number is
        // drawn.
        if (list2.size < 2) {
            return CollectionUtils.getFirst(list2, null) as BaseUrl?
        }
        Collections.sort(list2, KindComparator(12))
        val list3 = ArrayList<Any?>()
        var i = 0
        val priority = list2[0].priority
        var i2 = 0
        // Walks from the front collecting (location, weight) pairs while the priority equals the
        // first URL's, and stops at the first different priority.
        while (i2 < list2.size) {
            val baseUrl = list2[i2]
            if (priority == baseUrl.priority) {
                list3.add(Pair(baseUrl.serviceLocation, Integer.valueOf(baseUrl.weight)))
                i2++
                continue
            }
            // When only the first URL has that priority, it is returned directly without using the
            // cache.
            if (list3.size == 1) {
                return list2[0]
            }
            break
        }
        // The cache key is the list of pairs. Lists and android.util.Pair compare by content, so a
        // fresh list with the same locations and weights hits the cache.
        val cached = q[list3] as BaseUrl?
        if (cached == null) {
            // The matched URLs are the leading list3.size entries, because the walk stopped at the
            // first mismatch.
            val subList = list2.subList(0, list3.size)
            var totalWeight = 0
            for (j in subList.indices) {
                totalWeight += subList[j].weight
            }
            // Example: weights 1 and 3 give a total of 4, so nextInt returns 0 to 3. A value of 0
            // picks the first URL (running total 1); 1 to 3 pick the second (running total 4).
            val nextInt = (fourth as Random).nextInt(totalWeight)
            var runningTotal = 0
            var picked: BaseUrl
            while (true) {
                if (i >= subList.size) {
                    // If the walk passes the end without a match, the last URL of the group is
                    // used.
                    picked = CollectionUtils.getLast(subList) as BaseUrl
                    break
                }
                picked = subList[i]
                runningTotal += picked.weight
                if (nextInt < runningTotal) {
                    break
                }
                i++
            }
            q[list3] = picked
            return picked
        }
        return cached
    }

    /**
     * Encodes the value with the codec in second and sends it on the channel named in third. A
     * ReplyAdapter is created only when a reply callback is given.
     */
    fun sendEncoded(serializable: Serializable, c: Reply?) {
        (first as BinaryMessenger).sendBuffer(
            third as String,
            (second as MessageCodec).encode(serializable),
            if (c == null) null else ReplyAdapter(this, 0, c)
        )
    }

    /**
     * A null handler registers null, which clears the channel's handler. With a ChannelHandle in
     * fourth, registration goes through setQueuedHandler on that handle.
     */
    fun setMessageHandler(b: MessageHandler?) {
        val q = third as String
        val channelHandle = fourth as ChannelHandle?
        val oVar = first as BinaryMessenger
        if (channelHandle != null) {
            oVar.setQueuedHandler(q, if (b != null) HandlerAdapter(26, this, b, false) else null, channelHandle)
            return
        }
        oVar.setMessageHandler(q, if (b != null) HandlerAdapter(26, this, b, false) else null)
    }

    /**
     * Same registration path as setMessageHandler, but wraps a method-call handler with adapter
     * mode 27 instead of 26.
     */
    fun setEventHandler(handler: MethodCallHandler?) {
        val q = third as String
        val channelHandle = fourth as ChannelHandle?
        val oVar = first as BinaryMessenger
        if (channelHandle != null) {
            oVar.setQueuedHandler(q, if (handler != null) HandlerAdapter(27, this, handler, false) else null, channelHandle)
            return
        }
        oVar.setMessageHandler(q, if (handler != null) HandlerAdapter(27, this, handler, false) else null)
    }

    fun createSubscription(i: Int, classId: ClassId, source: SourceElement): ArgumentCollector {
        val o = first as MemberSignature
        // Each parameter index gets its own key. For example, signature "s" with index 2 gives
        // "s@2". The list is created once per key, and later calls load into the same list.
        val key = MemberSignature(o.signature + "@" + i)
        val store = fourth as AnnotationStore
        val p = store.memberAnnotations as HashMap<Any?, Any?>
        var list = p[key] as MutableList<Any?>?
        if (list == null) {
            list = ArrayList()
            p[key] = list
        }
        return (store.loader as AnnotationLoader).loadAnnotationChecked(classId, source, list)
    }

    override fun setDelegate(o: Any?) {
        this.first = o
    }

    override fun bindSocketToNetwork(i: Int): Boolean {
        return false
    }

    /**
     * bs holds the sample at offset i with length i2. Kind 6 decodes PGS segments; any other kind
     * decodes a VobSub packet. Each call passes exactly one CuesWithTiming to output.
     */
    override fun parseSubtitleSample(bs: ByteArray, i: Int, i2: Int, k2: OutputOptions, output: Consumer) {
        when (kind) {
            6 -> {
                val q = this.third as PgsCueBuilder
                val p = this.second as ByteBuf
                val o = this.first as ByteBuf
                // Sets the limit to i + i2 and the position to i. For example, i = 10 and i2 = 100
                // parse bytes 10 to 109.
                o.reset(bs, i + i2)
                o.setPosition(i)
                // One Inflater is created lazily and reused across samples.
                if (fourth == null) fourth = Inflater()
                // When inflate reports true, parsing continues over the decompressed bytes in p
                // instead of the input.
                if (SubtitleUtils.inflate(o, p, fourth as Inflater)) {
                    o.reset(p.data, p.limit)
                }
                // Builder state is cleared before each sample, so a partial display set does not
                // carry over from the previous one.
                q.planeWidth = 0
                val b1 = q.colors
                val a1 = q.bitmapData
                q.planeHeight = 0
                q.bitmapX = 0
                q.bitmapY = 0
                q.bitmapWidth = 0
                q.bitmapHeight = 0
                a1.reset(0)
                q.colorsSet = false
                val list = ArrayList<Cue>()
                // Each segment is a 1-byte type and a 2-byte length followed by its body. Fewer
                // than 3 bytes left ends the loop.
                while (o.bytesLeft() >= 3) {
                    val limit = o.limit
                    val segmentType = o.readUnsignedByte()
                    val i3 = o.readUnsignedShort()
                    val segmentEnd = o.position + i3
                    // A length that reaches past the limit moves to the limit, which ends the loop
                    // without a cue.
                    val cue: Cue? = if (segmentEnd > limit) {
                        o.setPosition(limit)
                        null
                    } else {
                        when (segmentType) {
                            22 -> {
                                // Needs 19 bytes: 2 + 2 for the plane size, 11 skipped, then 2 + 2
                                // for the bitmap position. A shorter body is skipped.
                                if (i3 >= 19) {
                                    q.planeWidth = o.readUnsignedShort()
                                    q.planeHeight = o.readUnsignedShort()
                                    o.skipBytes(11)
                                    q.bitmapX = o.readUnsignedShort()
                                    q.bitmapY = o.readUnsignedShort()
                                }
                                null
                            }
                            20 -> {
                                // The body is 2 header bytes followed by 5-byte entries (id, Y,
                                // Cr, Cb, alpha). A length of 12, for example, gives 2 entries.
                                // Any other length is ignored and leaves colorsSet false.
                                if (i3 % 5 == 2) {
                                    o.skipBytes(2)
                                    Arrays.fill(b1, 0)
                                    val i5 = i3 / 5
                                    for (i7 in 0 until i5) {
                                        val z2 = o.readUnsignedByte()
                                        val z3 = o.readUnsignedByte()
                                        val z4 = o.readUnsignedByte()
                                        val z5 = o.readUnsignedByte()
                                        val z6 = o.readUnsignedByte()
                                        // d is Y, d2 is Cr minus 128 and d4 is Cb minus 128. For
                                        // example, Y = 200 with Cr = Cb = 128 gives 200 in red,
                                        // green and blue. Each channel is clamped to 0 to 255.
                                        val d = z3.toDouble()
                                        val d2 = (z4 - 128).toDouble()
                                        val d4 = (z5 - 128).toDouble()
                                        // YCbCr palette entry converted to ARGB.
                                        val i8 = (z6 shl 24) or
                                            (SubtitleUtils.constrain((1.402 * d2 + d).toInt(), 0, 255) shl 16) or
                                            (SubtitleUtils.constrain(
                                                (d - 0.34414 * d4 - d2 * 0.71414).toInt(),
                                                0, 255
                                            ) shl 8)
                                        // Blue fills the low byte and joins alpha (bits 24 up),
                                        // red (16) and green (8); the result is stored at palette
                                        // slot z2.
                                        b1[z2] = SubtitleUtils.constrain((d4 * 1.772 + d).toInt(), 0, 255) or i8
                                    }
                                    q.colorsSet = true
                                }
                                null
                            }
                            21 -> {
                                // After 3 skipped bytes, bit 0x80 of the flag byte marks a first
                                // fragment, which carries a 24-bit data length and the bitmap
                                // size.
                                if (i3 >= 4) {
                                    o.skipBytes(3)
                                    val i5 = if ((0x80 and o.readUnsignedByte()) != 0) 1 else 0
                                    var i7 = i3 - 4
                                    var ok = true
                                    if (i5 != 0) {
                                        if (i7 < 7) {
                                            ok = false
                                        } else {
                                            // The 24-bit length counts the 4 size bytes, so the
                                            // buffer is sized to length minus 4. Data in this
                                            // segment starts after 11 bytes: 3 skipped, 1 flag, 3
                                            // length, 4 size. For example, a body of 100 with
                                            // length 93 gives a buffer of 89 and copies all 89
                                            // bytes.
                                            var i8 = o.readUnsignedInt24()
                                            if (i8 < 4) {
                                                ok = false
                                            } else {
                                                q.bitmapWidth = o.readUnsignedShort()
                                                q.bitmapHeight = o.readUnsignedShort()
                                                i8 -= 4
                                                a1.reset(i8)
                                                i7 = i3 - 11
                                            }
                                        }
                                    }
                                    if (ok) {
                                        val b3 = a1.position
                                        val c3 = a1.limit
                                        // Later fragments append at the buffer's position, and
                                        // each copy is clipped to the space left.
                                        if (b3 < c3 && i7 > 0) {
                                            val min = Math.min(i7, c3 - b3)
                                            o.readBytes(a1.data, b3, min)
                                            a1.setPosition(b3 + min)
                                        }
                                    }
                                }
                                null
                            }
                            128 -> {
                                // A cue is built only when the plane, the bitmap size, a
                                // completely filled data buffer (position equals limit) and a
                                // palette are all present.
                                val c3 = if (q.planeWidth != 0 && q.planeHeight != 0 &&
                                    q.bitmapWidth != 0 && q.bitmapHeight != 0 &&
                                    a1.limit != 0 && a1.position == a1.limit && q.colorsSet
                                ) {
                                    a1.setPosition(0)
                                    val i5 = q.bitmapWidth * q.bitmapHeight
                                    val isArr = IntArray(i5)
                                    var i7 = 0
                                    // Run-length decoded palette indices.
                                    while (i7 < i5) {
                                        // A nonzero byte is one pixel of that palette entry. A 0
                                        // byte is followed by a flag byte: 0x40 makes the run
                                        // length 14 bits using the next byte, otherwise 6 bits;
                                        // 0x80 takes the colour from the next byte, otherwise
                                        // palette entry 0. For example, 00 85 02 writes 5 pixels
                                        // of entry 2, while 00 00 writes nothing.
                                        val z2 = a1.readUnsignedByte()
                                        if (z2 != 0) {
                                            isArr[i7++] = b1[z2]
                                        } else {
                                            val z3 = a1.readUnsignedByte()
                                            if (z3 == 0) continue
                                            val i9 = if ((z3 and 0x40) == 0) {
                                                z3 and 0x3F
                                            } else {
                                                ((z3 and 0x3F) shl 8) or a1.readUnsignedByte()
                                            }
                                            val i10 = if ((z3 and 0x80) == 0) {
                                                b1[0]
                                            } else {
                                                b1[a1.readUnsignedByte()]
                                            }
                                            val i8 = i9 + i7
                                            Arrays.fill(isArr, i7, i8, i10)
                                            i7 = i8
                                        }
                                    }
                                    val bitmap = Bitmap.createBitmap(
                                        isArr, q.bitmapWidth, q.bitmapHeight, Bitmap.Config.ARGB_8888
                                    )
                                    val f = q.bitmapX.toFloat()
                                    val f2 = q.planeWidth.toFloat()
                                    val f3 = q.bitmapY.toFloat()
                                    val f4 = q.planeHeight.toFloat()
                                    // Position and size are fractions of the plane. For example,
                                    // bitmapX 480 in a plane width of 1920 gives 0.25.
                                    val f5 = q.bitmapWidth / f2
                                    val f7 = q.bitmapHeight / f4
                                    Cue(
                                        null, null, null, bitmap,
                                        f3 / f4, 0, 0, f / f2, 0, Int.MIN_VALUE,
                                        -3.4028235E38f, f5, f7, false,
                                        Color.BLACK, Int.MIN_VALUE, 0.0f, 0
                                    )
                                } else null
                                // State is cleared after every end segment, whether or not a cue
                                // was built.
                                q.planeWidth = 0
                                q.planeHeight = 0
                                q.bitmapX = 0
                                q.bitmapY = 0
                                q.bitmapWidth = 0
                                q.bitmapHeight = 0
                                a1.reset(0)
                                q.colorsSet = false
                                c3
                            }
                            else -> null
                        }.also {
                            // The position jumps to the declared segment end however many bytes
                            // were read, so short or skipped reads do not shift the next segment.
                            o.setPosition(segmentEnd)
                        }
                    }
                    if (cue != null) list.add(cue)
                }
                // Every cue from the sample goes out in one CuesWithTiming; the list may be empty.
                output.accept(
                    CuesWithTiming(
                        -9223372036854775807L,
                        -9223372036854775807L,
                        list
                    )
                )
            }
            else -> {
                val o = this.first as ByteBuf
                o.reset(bs, i + i2)
                o.setPosition(i)
                val p = this.second as ByteBuf
                val q = this.third as VobsubCueBuilder
                if (fourth == null) fourth = Inflater()
                if (SubtitleUtils.inflate(o, p, fourth as Inflater)) {
                    o.reset(p.data, p.limit)
                }
                // Per-packet state is reset, while the palette and plane from the IDX text stay.
                q.hasColors = false
                q.boundingBox = null
                q.dataOffset0 = -1
                q.dataOffset1 = -1
                var cue: Cue? = null
                val available = o.bytesLeft()
                // Offsets in the packet, the RLE data offsets too, are relative to its start.
                val i3 = o.position
                // The first short must equal the bytes left in the packet; otherwise no cue is
                // decoded and an empty list is sent.
                if (available >= 2 && o.readUnsignedShort() == available) {
                    if (q.palette == null) {
                        Logger.warn("VobsubParser", "Skipping SPU (no palette)")
                    } else if (!q.hasPlane) {
                        Logger.warn("VobsubParser", "Skipping SPU (no plane)")
                    } else {
                        // The next short is the offset of the first control sequence.
                        o.setPosition(o.readUnsignedShort() + i3)
                        var i4: Int
                        // Walks the chain of control sequences.
                        do {
                            if (o.bytesLeft() < 4) {
                                i4 = 0
                            } else {
                                // A sequence has 2 skipped bytes, then the offset of the next
                                // sequence relative to the packet start. The chain continues only
                                // while that offset differs from this sequence's own position and
                                // lies inside the limit.
                                val b1 = o.position
                                o.skipBytes(2)
                                val i5 = o.readUnsignedShort() + i3
                                i4 = if (i5 != b1 && i5 < o.limit) 1 else 0
                                val i7 = if (i4 != 0) i5 else o.limit
                                var i8 = 1
                                // Commands are read until the next sequence, a 255 byte, or a
                                // command that returns 0 because it is incomplete or unknown.
                                while (o.position < i7 && i8 != 0) {
                                    val a3 = q.colors
                                    val z1 = o.readUnsignedByte()
                                    i8 = when (z1) {
                                        255 -> 0
                                        0, 1, 2 -> 1
                                        3 -> if (o.bytesLeft() < 2) {
                                            Logger.warn("VobsubParser", "Incomplete color command")
                                            0
                                        } else {
                                            val z2 = o.readUnsignedByte()
                                            val z3 = o.readUnsignedByte()
                                            // Four 4-bit palette indices: the high nibble of the
                                            // first byte fills slot 3, and so on down to the low
                                            // nibble of the second byte in slot 0.
                                            a3[3] = VobsubCueBuilder.paletteColor(q.palette, z2 shr 4)
                                            a3[2] = VobsubCueBuilder.paletteColor(q.palette, z2 and 0xf)
                                            a3[1] = VobsubCueBuilder.paletteColor(q.palette, z3 shr 4)
                                            a3[0] = VobsubCueBuilder.paletteColor(q.palette, z3 and 0xf)
                                            q.hasColors = true
                                            1
                                        }
                                        4 -> if (o.bytesLeft() < 2) {
                                            Logger.warn("VobsubParser", "Incomplete alpha command")
                                            0
                                        } else if (!q.hasColors) {
                                            // An alpha command is applied only after a colour
                                            // command in the same packet, because it adjusts the
                                            // colours already set.
                                            Logger.warn(
                                                "VobsubParser",
                                                "Ignoring alpha command before color command"
                                            )
                                            0
                                        } else {
                                            val z2 = o.readUnsignedByte()
                                            val z3 = o.readUnsignedByte()
                                            a3[3] = VobsubCueBuilder.withAlpha(a3[3], z2 shr 4)
                                            a3[2] = VobsubCueBuilder.withAlpha(a3[2], z2 and 0xf)
                                            a3[1] = VobsubCueBuilder.withAlpha(a3[1], z3 shr 4)
                                            a3[0] = VobsubCueBuilder.withAlpha(a3[0], z3 and 0xf)
                                            1
                                        }
                                        5 -> if (o.bytesLeft() < 6) {
                                            Logger.warn("VobsubParser", "Incomplete area command")
                                            0
                                        } else {
                                            val z2 = o.readUnsignedByte()
                                            val z3 = o.readUnsignedByte()
                                            val z4 = o.readUnsignedByte()
                                            val z5 = o.readUnsignedByte()
                                            val z6 = o.readUnsignedByte()
                                            val z7 = o.readUnsignedByte()
                                            // Six bytes pack four 12-bit values, x1, x2, y1 and
                                            // y2. Adding 1 makes right and bottom exclusive. For
                                            // example, 01 00 FF gives left 16 and right 256, a
                                            // width of 240.
                                            q.boundingBox = Rect(
                                                (z2 shl 4) or (z3 shr 4),
                                                (z5 shl 4) or (z6 shr 4),
                                                (((z3 and 0xf) shl 8) or z4) + 1,
                                                (((z6 and 0xf) shl 8) or z7) + 1
                                            )
                                            1
                                        }
                                        6 -> if (o.bytesLeft() < 4) {
                                            Logger.warn("VobsubParser", "Incomplete offsets command")
                                            0
                                        } else {
                                            // The two RLE data offsets are relative to the packet
                                            // start, which is kept in i3.
                                            q.dataOffset0 = o.readUnsignedShort()
                                            q.dataOffset1 = o.readUnsignedShort()
                                            1
                                        }
                                        else -> {
                                            // An unknown command ends this sequence's commands,
                                            // but the chain still moves on to the next sequence.
                                            Logger.warn("VobsubParser", "Unrecognized command: $z1")
                                            0
                                        }
                                    }
                                }
                                if (i4 != 0) {
                                    o.setPosition(i5)
                                }
                            }
                        } while (i4 != 0)
                    }
                    if (q.palette != null && q.hasPlane && q.hasColors) {
                        val g = q.boundingBox
                        // A cue needs an area at least 2 by 2, both data offsets, colours, a
                        // palette and a plane.
                        if (g != null && q.dataOffset0 != -1 && q.dataOffset1 != -1 &&
                            g.width() >= 2 && q.boundingBox.height() >= 2
                        ) {
                            val g1 = q.boundingBox
                            val width = g1.width()
                            val isArr = IntArray(g1.height() * width)
                            val reader = BitReader()
                            // Two passes fill the same pixel array, one from each offset, first
                            // with true and then with false.
                            o.setPosition(i3 + q.dataOffset0)
                            reader.reset(o)
                            q.parseRleData(reader, true, g1, isArr)
                            o.setPosition(i3 + q.dataOffset1)
                            reader.reset(o)
                            q.parseRleData(reader, false, g1, isArr)
                            val bitmap = Bitmap.createBitmap(
                                isArr, g1.width(), g1.height(), Bitmap.Config.ARGB_8888
                            )
                            // Fractions of the plane. For example, left 72 in a plane width of 720
                            // gives 0.1.
                            val f = g1.left.toFloat() / q.planeWidth
                            val f2 = g1.top.toFloat() / q.planeHeight
                            val f3 = g1.width().toFloat() / q.planeWidth
                            val f4 = g1.height().toFloat() / q.planeHeight
                            cue = Cue(
                                null, null, null, bitmap,
                                f2, 0, 0, f,
                                0, Int.MIN_VALUE,
                                -3.4028235E38f,
                                f3, f4,
                                false, Color.BLACK, Int.MIN_VALUE, 0.0f, 0
                            )
                        }
                    }
                }
                // A packet yields at most one cue, and output is called even when nothing was
                // decoded.
                val cues: RegularImmutableSeq = if (cue != null) ImmutableSeq.of(cue)
                                                else RegularImmutableSeq.EMPTY
                output.accept(
                    CuesWithTiming(
                        -9223372036854775807L,
                        5000000L,
                        cues
                    )
                )
            }
        }
    }

    override fun createChildSession(annotationClassId: ClassId, source: SourceElement): MethodInitializer {
        // Kind 8: the annotation is loaded into the member's list in second.
        return ((third as AnnotationStore).loader as AnnotationLoader)
            .loadAnnotationChecked(annotationClassId, source, second as ArrayList<Any?>)
    }

    override fun decryptFromPref(s: String): String {
        // Returns the stored string as it is, and an empty string when the key is missing.
        val string = (second as SharedPreferences).getString(s, "")
        return if (string == null) "" else string
    }

    override fun getSchemaVersion(): Int {
        return 2
    }

    override fun createScope(classId: ClassId): MethodInitializer {
        val list = ArrayList<Any?>()
        // Kind 10: a nested annotation gets a fresh list and collector, wrapped in a kind 9 bridge
        // whose flushPending adds the finished annotation to this instance's first list.
        val collector = (second as AnnotationLoader).loadAnnotation(classId, ConstantsHolder.EMPTY, list)
        return PlatformBridge(collector, this, list)
    }

    override fun encryptToPref(s: String, s1: String) {
        (second as SharedPreferences).edit().putString(s, s1).commit()
    }

    fun filterAvailable(list: List<*>): ArrayList<BaseUrl> {
        // Drops expired entries from both maps first. A URL is then kept only when neither its
        // location nor its priority is still listed.
        val elapsedRealtime = SystemClock.elapsedRealtime()
        val o = first as HashMap<Any?, Any?>
        removeExpired(elapsedRealtime, o)
        val p = second as HashMap<Any?, Any?>
        removeExpired(elapsedRealtime, p)
        val list2 = ArrayList<BaseUrl>()
        for (item in list) {
            val baseUrl = item as BaseUrl
            if (!o.containsKey(baseUrl.serviceLocation) && !p.containsKey(baseUrl.priority)) {
                list2.add(baseUrl)
            }
        }
        return list2
    }

    override fun setSqliteError(p: Any?, r1: String) {
        // Overwrites three slots and leaves kind unchanged.
        third = "sqlite_error"
        fourth = r1
        second = p
    }

    override fun getDeviceName(): String {
        val manufacturer = Build.MANUFACTURER ?: ""
        val model = Build.MODEL ?: ""
        val lowerModel = model.lowercase(Locale.getDefault())
        val lowerManufacturer = manufacturer.lowercase(Locale.getDefault())
        // Strips a manufacturer prefix from the model. For example, "Maker" and "Maker Z5" give
        // "Maker Z5", not "Maker Maker Z5". An empty manufacturer matches at index 0 and leaves
        // the model whole.
        val idx = lowerModel.indexOf(lowerManufacturer)
        val stripped = if (idx != -1) {
            model.substring(manufacturer.length + idx).trim()
        } else model
        val raw = "$manufacturer $stripped".trim()
        // An empty combined name falls back to a fixed string.
        return if (raw.isEmpty()) "Acme-Box-Phone" else raw
    }

    override fun getInstallSource(): String {
        return "acme-box"
    }

    @Throws(SocketException::class)
    override fun getInterfacesAsJson(): String {
        // Produces a JSON array with one object per interface: name, index, mtu, flags, and addrs
        // as a list of ip and prefixLen.
        val result = JSONArray()
        val list = Collections.list(NetworkInterface.getNetworkInterfaces())
        for (element in list) {
            val ni = element as NetworkInterface
            try {
                val jSONArray2 = JSONArray()
                for (interfaceAddress in ni.interfaceAddresses) {
                    // Addresses without an address or host string are left out of addrs.
                    val address = interfaceAddress.address ?: continue
                    val hostAddress = address.hostAddress ?: continue
                    jSONArray2.put(
                        JSONObject()
                            .put("ip", hostAddress)
                            .put("prefixLen", interfaceAddress.networkPrefixLength.toInt())
                    )
                }
                // An interface whose properties throw while being read is left out, and the
                // remaining interfaces are still listed.
                result.put(
                    JSONObject()
                        .put("name", ni.name)
                        .put("index", ni.index)
                        .put("mtu", ni.mtu)
                        .put("up", ni.isUp)
                        .put("broadcast", ni.supportsMulticast())
                        .put("loopback", ni.isLoopback)
                        .put("pointToPoint", ni.isPointToPoint)
                        .put("multicast", ni.supportsMulticast())
                        .put("addrs", jSONArray2)
                )
            } catch (e: Exception) {
            }
        }
        return result.toString()
    }

    override fun getOSVersion(): String {
        return Build.VERSION.RELEASE ?: ""
    }

    override fun getPlatformDNSConfig(): String {
        return ""
    }

    override fun getSDKInt(): Long {
        return Build.VERSION.SDK_INT.toLong()
    }

    override fun getStateStoreKeysJSON(): String {
        val list = ArrayList<String>()
        // Only keys with the "statestore-" prefix are returned, with the prefix removed. For
        // example, "statestore-foo" becomes "foo".
        for (key in (second as SharedPreferences).all.keys) {
            if (key.startsWith("statestore-")) {
                list.add(key)
            }
        }
        val list2 = list.map { it.removePrefix("statestore-") }
        return JSONArray(list2).toString()
    }

    @Throws(NoSuchKeyException::class)
    override fun getSyspolicyBooleanValue(str: String): Boolean {
        throw NoSuchKeyException()
    }

    @Throws(NoSuchKeyException::class)
    override fun getSyspolicyStringArrayJSONValue(str: String): String {
        throw NoSuchKeyException()
    }

    @Throws(NoSuchKeyException::class)
    override fun getSyspolicyStringValue(str: String): String {
        // Only LoginURL and AuthKey can return a value, and only when the stored string is
        // non-empty; every other case throws.
        if (str == "LoginURL") {
            val s = (third as AtomicReference<String>).get()
            if (s.isNotEmpty()) return s
        } else if (str == "AuthKey") {
            val s = (fourth as AtomicReference<String>).get()
            if (s.isNotEmpty()) return s
        }
        throw NoSuchKeyException()
    }

    override fun getUserCACertsPEM(): ByteArray {
        return ByteArray(0)
    }

    fun buildStyledText(): SpannableString? {
        // Returns null when no text is set. first holds the attributes, second a URL and fourth a
        // language tag for the whole text.
        val text = third as String? ?: return null
        val spannable = SpannableString(text)
        val list = first as List<StringAttribute>?
        if (list != null) {
            for (attribute in list) {
                // Ordinal 0 adds a verbatim TTS span and ordinal 1 a locale span over the
                // attribute's range; other types are skipped.
                val b1 = EnumHelper.ordinal(attribute.type)
                if (b1 != 0) {
                    if (b1 != 1) continue
                    val locale = Locale.forLanguageTag((attribute as LocaleStringAttribute).locale)
                    spannable.setSpan(LocaleSpan(locale), attribute.start, attribute.end, 0)
                } else {
                    spannable.setSpan(
                        TtsSpan.Builder<TtsSpan.Builder<*>>("android.type.verbatim")
                            .build(), attribute.start, attribute.end, 0
                    )
                }
            }
        }
        val p = second as String?
        if (p != null && p.isNotEmpty()) {
            // A non-empty URL spans the whole text, as does the locale from fourth below.
            spannable.setSpan(URLSpan(p), 0, text.length, 0)
        }
        val r1 = fourth as String?
        if (r1 != null && r1.isNotEmpty()) {
            val locale = Locale.forLanguageTag(r1)
            spannable.setSpan(LocaleSpan(locale), 0, text.length, 0)
        }
        return spannable
    }

    override fun addValue(o: Any?) {
        (first as ArrayList<Any?>).add(
            AnnotationLoader.createConstant(second as AnnotationLoader, third as Name, o)
        )
    }

    override fun hardwareAttestationKeyCreate(): String {
        throw UnsupportedOperationException("hw attestation unsupported")
    }

    override fun hardwareAttestationKeyLoad(s: String) {}

    override fun hardwareAttestationKeyPublic(s: String): ByteArray {
        throw UnsupportedOperationException("hw attestation unsupported")
    }

    override fun hardwareAttestationKeyRelease(s: String) {}

    override fun hardwareAttestationKeySign(s: String, bs: ByteArray): ByteArray {
        throw UnsupportedOperationException("hw attestation unsupported")
    }

    override fun hardwareAttestationKeySupported(): Boolean {
        return false
    }

    override fun flushPending() {
        // Kind 8 files the member's annotations, kind 9 finishes one nested annotation, and other
        // kinds finish an array argument.
        when (kind) {
            8 -> {
                val p = second as ArrayList<*>
                // An empty list leaves no entry for the member.
                if (!p.isEmpty()) {
                    ((third as AnnotationStore).memberAnnotations as HashMap<Any?, Any?>)[first as MemberSignature] = p
                }
            }
            9 -> {
                (second as ArgumentCollector).flushPending()
                ((third as PlatformBridge).first as ArrayList<Any?>).add(
                    AnnotationValue(Sequences.singleItem(fourth as ArrayList<*>) as AnnotationDescriptor)
                )
            }
            else -> {
                val collector = fourth as ArgumentCollector
                val q = third as Name
                val o = first as ArrayList<Any?>
                // When the annotation class declares a parameter with this name, the compacted
                // list becomes an ArrayValue typed by that parameter.
                val parameter = Callback.findParameter(q, collector.annotationClass as ClassDescriptor)
                if (parameter != null) {
                    val p = collector.arguments as HashMap<Any?, Any?>
                    val list = ListUtils.compact(o)
                    val type = parameter.getType()
                    p[q] = ArrayValue(list, TypeSupplier(1, type))
                } else if ((collector.loader as AnnotationLoader).isRepeatableContainer(collector.classId as ClassId) &&
                    q.asString() == "value"
                ) {
                    val list = ArrayList<AnnotationValue>()
                    for (element in o) {
                        if (element is AnnotationValue) {
                            list.add(element)
                        }
                    }
                    val collected = collector.collected as MutableList<Any?>
                    for (annotationValue in list) {
                        collected.add(annotationValue.value as AnnotationDescriptor)
                    }
                }
            }
        }
    }

    override fun isChromeOS(): Boolean {
        // Reports the PC hardware feature from the package manager of the context in first.
        return (first as Context).packageManager
            .hasSystemFeature("android.hardware.type.pc")
    }

    override fun isClientLoggingEnabled(): Boolean {
        return false
    }

    override fun delegateUpdate(name: Name?, enumClassId: ClassId, enumEntryName: Name) {
        (first as ArgumentCollector).delegateUpdate(name, enumClassId, enumEntryName)
    }

    override fun addRecord(enumClassId: ClassId, enumEntryName: Name) {
        (first as ArrayList<Any?>).add(Event(enumClassId, enumEntryName))
    }

    /**
     * Tears down a wrapper. Errors from dispose are ignored, reset, release and clearing always
     * run, and the stream handlers are detached before the id leaves the map. result may be null when
     * no reply is wanted.
     */
    fun disposeRecorder(wrapper: RecorderWrapper, recorderId: String, result: MethodResult?) {
        try {
            val f = wrapper.recorder
            f?.dispose()
        } catch (e: Exception) {
        } finally {
            wrapper.reset()
            wrapper.release()
            wrapper.recorder = null
        }
        // The stream handlers are cleared after the recorder cleanup, and the map entry is removed
        // last.
        val eventStream = wrapper.eventStream
        eventStream?.setStreamHandler(null)
        wrapper.eventStream = null
        val stateStream = wrapper.stateStream
        stateStream?.setStreamHandler(null)
        wrapper.stateStream = null
        (fourth as ConcurrentHashMap<String, RecorderWrapper>).remove(recorderId)
        result?.success(null)
    }

    override fun lookupEntry(f_: Name?): Writer {
        return (first as ArgumentCollector).lookupEntry(f_)
    }

    override fun log(s: String, s1: String) {
        Log.d(s, s1)
    }

    override fun putEntry(f_: Name?, o: Any?) {
        (first as ArgumentCollector).putEntry(f_, o)
    }

    override fun createSubscriberFor(classId: ClassId, name: Name?): MethodInitializer {
        return (first as ArgumentCollector).createSubscriberFor(classId, name)
    }

    /** Reads the current state, holding the coordinator lock when pending tasks exist. */
    suspend fun runSuspending() {
        val sessionManager = fourth as SessionManager
        val list = third as List<*>?
        val state: State = if (list != null && !list.isEmpty()) {
            // With pending init tasks, the state comes through the coordinator's lock with an
            // InitTask; otherwise it is read directly. Either way, the result is offered to the
            // cache.
            sessionManager.coordinator().lock(InitTask(sessionManager, this, null)) as State
        } else {
            SessionManager.readState(sessionManager, false) as State
        }
        (fourth as SessionManager).cache.tryUpdate(state)
    }

    fun releaseAll() {
        // Passes every value of second to Closeables.release; drainValues does the same but also
        // collects what each call returns.
        for (value in (second as HashMap<*, *>).values) {
            Closeables.release(value)
        }
    }

    override fun createSource(classId: ClassId): ClassData? {
        // Returns null for a class id not in the map. The source element comes from the finder in
        // third.
        val proto = (fourth as LinkedHashMap<*, *>)[classId] as ClassProto? ?: return null
        return ClassData(
            first as AnnotationStore,
            proto,
            second as BinaryVersion,
            (third as SourceFinder).find(classId) as ConstantsHolder
        )
    }

    fun getOrCreateWrapper(a_: SupportActionMode): ActionModeWrapper {
        val q = third as ArrayList<Any?>
        val size = q.size
        for (i in 0 until size) {
            val f_ = q[i] as ActionModeWrapper?
            if (f_ != null && f_.wrapped === a_) {
                return f_
            }
        }
        val f_ = ActionModeWrapper(second as Context, a_)
        q.add(f_)
        return f_
    }

    override fun addCallback(f_: ClassLiteral) {
        (first as ArrayList<Any?>).add(WrapperEvent(Wrapper(f_)))
    }

    override fun shouldUseGoogleDNSFallback(): Boolean {
        return true
    }

    fun drainValues(): ArrayList<Any?> {
        val list = ArrayList<Any?>()
        for (value in (second as HashMap<*, *>).values) {
            list.add(Closeables.release(value))
        }
        return list
    }

    fun execute(classId: ClassId, list: List<*>): ClassDescriptor {
        // The request pairs the class id with the list. The memoized function in fourth builds the
        // descriptor.
        return (fourth as MemoizedFunction).invoke(ClassRequest(classId, list)) as ClassDescriptor
    }

    override fun replaceEntry(f_: Name?, f1: ClassLiteral) {
        (first as ArgumentCollector).replaceEntry(f_, f1)
    }

    fun snapshotItems(): List<Any?> {
        // An empty list returns the shared empty list without locking. Otherwise the copy is made
        // while holding the list's own monitor.
        if ((first as ArrayList<*>).isEmpty()) {
            return Collections.emptyList()
        }
        synchronized(first as ArrayList<*>) {
            return ArrayList<Any?>(first as ArrayList<*>)
        }
    }

    fun getNativeLibraryFile(context: Context): File {
        // mapLibraryName("flutter") gives "libflutter.so" on Android. getDir with mode 0 creates
        // the private lib directory when it is missing.
        val mapped = System.mapLibraryName("flutter")
        return File(context.getDir("lib", 0), mapped)
    }

    fun sendMethod(s: String, o: Any?, reply: MethodReply?) {
        (first as BinaryMessenger).sendBuffer(
            third as String,
            (second as MethodCodec).encodeMethodCall(MethodCall(o, s)),
            if (reply == null) null else ReplyAdapter(this, 1, reply)
        )
    }

    fun hasMatchingParent(w_: Scope): Boolean {
        // Walks the chain through first until some link's second equals the scope. For example,
        // with scopes A then B up the chain, B matches at the parent; reaching a null first
        // returns false.
        if ((second as Scope) != w_) {
            val o = first as PlatformBridge?
            if (if (o != null) !o.hasMatchingParent(w_) else true) {
                return false
            }
        }
        return true
    }

    companion object {
        /** Removes every entry whose expiry time is at or before [now]. */
        @JvmStatic
        fun removeExpired(now: Long, map: HashMap<Any?, Any?>) {
            // Keys are gathered first and removed afterwards, because removing during iteration of
            // entries would throw ConcurrentModificationException. For example, with now 1000,
            // expiries 900 and 1000 are removed and 1001 is kept.
            val list = ArrayList<Any?>()
            for (entry in map.entries) {
                val value = entry.value as Long
                if (value <= now) list.add(entry.key)
            }
            for (i in list.indices) {
                map.remove(list[i])
            }
        }
    }
}
