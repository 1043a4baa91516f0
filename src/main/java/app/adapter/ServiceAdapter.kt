/*
 * Bundles many unrelated interface implementations into one class. The integer kind set at
 * construction picks which object sits in delegate. Almost every method begins by casting delegate
 * to the one type it needs and then forwards to it, so only the methods that match the chosen kind
 * can be called. The kinds and the methods that serve them: descriptor visitors render
 * declarations as text into a StringBuilder through a DescriptorPrinter; header methods build a
 * multi-valued header map; addByteString balances a rope stack; the VPN, MediaCodec and
 * message-bus methods forward calls with little change; the rest cover composite track
 * preparation, stream-to-file copying and profile-install reporting.
 */
package app.adapter

import aliases.TypeAliasDecl
import android.content.Context
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.media.MediaCodec
import android.net.IpPrefix
import android.net.VpnService
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.util.SparseArray
import android.widget.EditText
import android.widget.TextView
import androidx.profileinstaller.ProfileInstallReceiver
import buffers.CodecQueue
import builtins.BuiltinTypes
import builtins.KnownNames
import bytes.ByteChunk
import bytes.ByteRope
import cachedloaders.CachingReader
import collect.Checks
import collect.ListMap
import collect.SeqBuilder
import collect.SeqCollector
import collect.SeqList
import collect.ValuePair
import compat.Api33Helpers
import crypto.CryptoData
import declarations.AccessorDecl
import declarations.ClassDecl
import declarations.ConstructorDecl
import declarations.GetterDecl
import declarations.ModuleDecl
import declarations.PackageFragmentDecl
import declarations.PackageViewDecl
import declarations.PropertyDecl
import declarations.ReceiverParamDecl
import declarations.SetterDecl
import declarations.TypeParamDecl
import declarations.ValueParamDecl
import descriptors.DescriptorVisitor
import descriptors.FunctionDecl
import edit.EditTextHelper
import encoding.EncodeOptions
import encoding.FileEncoder
import engine.Executor
import enums.KindOrdinals
import errors.Branches
import flows.Sink
import flows.Stream
import fragments.HostController
import guarded.CheckedSink
import headers.HeaderNames
import holders.ArgBundle
import app.audiofx.ImageHeaderListener
import holders.SinkHolder
import inject.InstanceSource
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.UnknownHostException
import java.nio.ByteBuffer
import java.util.Arrays
import java.util.Stack
import kotlin.coroutines.coroutineContext
import libtailscale.ParcelFileDescriptor
import libtailscale.VPNServiceBuilder
import app.listener.BatchListener
import loaders.LookupCache
import loaders.ModelReader
import loaders.ModelTable
import loaders.ReaderFactories
import loaders.ReaderFactory
import loaders.TableLoader
import lookup.ClassIndex
import lookup.Neighbors
import media.TrackSet
import messaging.EventOutlet
import messaging.MessageBus
import messaging.MessageHandler
import messaging.QueueOptions
import messaging.ReplyCallback
import messaging.StreamListener
import names.ReservedNames
import platform.SharedText
import pool.ArrayPool
import profiles.InstallDiagnostics
import provide.ValueSource
import providers.ContextSource
import queues.SizeHint
import queues.WorkQueue
import render.AccessorStyle
import render.DescriptorPrinter
import render.ModifierKind
import resolve.DeclUtils
import storage.ContextStore
import streams.ChannelBridge
import support.BasicComponent
import support.CompositeComponent
import support.Helpers
import support.Resolver
import sync.UpdateTracker
import targets.AnnotationSite
import text.TextViewHelper
import tracks.Loader
import tracks.LoaderCallback
import tracks.TrackSetArray
import types.TypeRef
import updates.UpdateListener
import util.Fail
import util.HeaderMapBuilder

/**
 * Multi-purpose adapter: [kind] selects the role, [delegate] holds the wrapped object for that role.
 */
class ServiceAdapter : LoaderCallback, MessageBus, UpdateListener, ValueSource, BatchListener, DescriptorVisitor, CodecQueue,
    InstallDiagnostics, StreamListener, Stream, ReaderFactory, FileEncoder, ParcelFileDescriptor, VPNServiceBuilder, Neighbors {

    /**
     * Chooses the delegate type in the one-argument constructor and picks the branch in
     * createFactory and createComputed; elsewhere the code only sets it and never reads it.
     */
    @JvmField
    var kind: Int

    /**
     * Holds the object that every forwarding method casts to its expected type, so calling a
     * method meant for another kind throws ClassCastException at that cast.
     */
    @JvmField
    var delegate: Any?

    constructor(kind: Int) {
        this.kind = kind
        // Each listed kind gets the structure its methods cast to: 7 gives the Stack used by
        // addByteString, 21 the HeaderMapBuilder used by addHeader, 23 the ModelTable used by
        // createFactory. Every unlisted kind falls through to a LinkedCache.
        this.delegate = when (kind) {
            2 -> SparseArray<Any?>()
            4 -> null
            7 -> Stack<Any?>()
            21 -> HeaderMapBuilder(4, false)
            23 -> ModelTable(7)
            24 -> LookupCache(500L)
            // Nests a kind-24 adapter whose delegate is a LookupCache, which is the ServiceAdapter
            // that createFactory casts delegate to on its non-23 branch.
            29 -> ServiceAdapter(24)
            else -> LinkedCache(5, 1.0f, false)
        }
    }

    /**
     * Fixes the kind at 17 and wraps the context in a ContextStore, with no call to the
     * one-argument constructor.
     */
    constructor(context: Context) {
        this.kind = 17
        this.delegate = ContextStore(context, 4, false)
    }

    /**
     * Takes any delegate as given with no check against kind; establish relies on this to wrap a
     * file descriptor under kind 26.
     */
    constructor(kind: Int, delegate: Any?) {
        this.kind = kind
        this.delegate = delegate
    }

    /**
     * Delegates to kind 21 first so that delegate is a HeaderMapBuilder before any addHeader call.
     * The User-Agent and CSeq headers are always added, in that order; Session is added only when
     * resp is non-null.
     */
    constructor(hdr: String, cseq: Int, resp: String?) : this(21) {
        this.addHeader("User-Agent", hdr)
        this.addHeader("CSeq", cseq.toString())
        if (resp != null)
            this.addHeader("Session", resp)
    }

    constructor(view: TextView) {
        this.kind = 16
        this.delegate = TextViewHelper(view)
    }

    constructor(text: EditText) {
        this.kind = 15
        this.delegate = EditTextHelper(text)
    }

    /**
     * Stores the suspend block as the delegate; collectFlow later runs it with a checked sink as
     * receiver.
     */
    constructor(block: suspend Sink.() -> Unit) {
        this.kind = 20
        this.delegate = block
    }

    /**
     * Writes the alias in the order annotations, visibility, modifiers, keyword, name, type
     * parameters, captured parameters, then " = " and the expanded type, so the output reads as a
     * full typealias declaration. Example: an alias L for List<String> renders as "typealias L =
     * List<String>", plus any modifiers.
     */
    override fun renderTypeAlias(descriptor: TypeAliasDecl, data: Any?): Any? {
        // Like every descriptor visitor here, it requires data to be a StringBuilder, appends to
        // it in place and returns Unit instead of a value.
        val builder = data as StringBuilder
        val renderer = this.delegate as DescriptorPrinter
        renderer.renderAnnotations(builder, descriptor, null)
        renderer.renderVisibility(descriptor.visibility, builder)
        renderer.renderDeclModifiers(descriptor, builder)
        builder.append(renderer.keyword("typealias"))
        builder.append(" ")
        renderer.renderName(descriptor, builder, true)
        renderer.renderTypeParameters(builder, descriptor.declaredTypeParameters(), false)

        renderer.renderCapturedParams(descriptor, builder)

        builder.append(" = ").append(renderer.renderType(descriptor.expandedType()))

        return Unit
    }

    /**
     * Registers with a null queue, unlike setQueuedHandler, which passes an explicit WorkQueue to
     * the same registerHandler call.
     */
    override fun setMessageHandler(channel: String?, handler: MessageHandler?) {
        (this.delegate as Executor).registerHandler(channel, handler, null)
    }

    override fun visitPackageView(descriptor: PackageViewDecl, data: Any?): Any? {
        val builder = data as StringBuilder
        val renderer = this.delegate as DescriptorPrinter
        renderer.renderPackageHeader(descriptor.fqName, "package", builder)
        // The module is shown only in debug mode, so normal output is just the package header.
        if (renderer.options.debugEnabled()) {
            val target = builder.append(" in context of ")
            renderer.renderName(descriptor.module, target, false)
        }
        return Unit
    }

    /**
     * Hands the options straight to the executor; the returned WorkQueue can then be passed to
     * setQueuedHandler.
     */
    override fun open(options: QueueOptions?): WorkQueue {
        return (this.delegate as Executor).createTaskQueue(options)
    }

    fun addHeader(name: String, value: String) {
        val delegate = this.delegate as HeaderMapBuilder
        // The name is trimmed and then normalised, so " cseq " and "CSeq" can map to the same key
        // if the normaliser folds case; the value is only trimmed.
        val key = HeaderNames.normalize(name.trim())
        val v = value.trim()
        Checks.entryNotNull(key, v)
        // The map is created lazily on the first header, so a builder that never receives a header
        // keeps a null map.
        var valueMap = delegate.map as ListMap?
        if (valueMap == null) {
            valueMap = ListMap.create()
            delegate.map = valueMap
        }
        // Each key maps to a growing sequence, so adding the same name twice keeps both values in
        // insertion order instead of replacing the first.
        var model = valueMap.get(key) as SeqCollector?
        if (model == null) {
            val empty = SeqList.EMPTY
            Checks.nonNegative("expectedSize", 4)
            model = SeqBuilder(4)
            var target = delegate.map as ListMap?
            if (target == null) {
                target = ListMap.create()
                delegate.map = target
            }
            target.put(key, model)
        }
        // Appends after the sequence is already stored in the map, so the value becomes visible
        // through the map right away.
        model.add(v)
    }

    override fun visitVariable(descriptor: PackageFragmentDecl, data: Any?): Any? {
        val builder = data as StringBuilder
        val renderer = this.delegate as DescriptorPrinter

        // Mirrors visitPackageView but labels the header "package-fragment" and joins the module
        // with " in " instead of " in context of ".
        renderer.renderPackageHeader(descriptor.fqName, "package-fragment", builder)
        if (renderer.options.debugEnabled()) {
            val target = builder.append(" in ")
            renderer.renderName(descriptor.module(), target, false)
        }

        return Unit
    }

    /** Adds every "Name: value" line; lines without a separator are skipped. */
    fun addHeaderLines(lines: List<*>) {
        // Every element is cast to String, so a list holding any other type throws
        // ClassCastException partway through, after earlier lines were already added.
        for (i in 0 until lines.size) {
            val line = lines[i] as String
            val text = SharedText.VALUE
            // The limit of 2 splits only at the first colon, which may be followed by one
            // whitespace character. Example: "Range: npt=0:10" gives name "Range" and value
            // "npt=0:10". Any extra leading space is removed later by addHeader's trim.
            val parts = line.split(Regex(":\\s?"), 2)
            if (parts.size == 2) {
                addHeader(parts[0], parts[1])
            }
        }
    }

    override suspend fun collectFlow(collector: Sink) {
        // Wraps the caller's sink with the current coroutine context before handing it to the
        // stored block, so emissions go through the checked wrapper and not the raw collector.
        val checked = CheckedSink(collector, coroutineContext)
        try {
            val block = this.delegate as suspend Sink.() -> Unit
            block(checked)
        } finally {
            // Runs in finally, so the wrapper is released whether the block completes, throws or
            // is cancelled.
            checked.release()
        }
    }

    fun decodeImage(buffer: ByteBuffer, targetSize: SizeHint?): Bitmap? {
        // The buffer is read when decodeBitmap runs, and ImageHeaderListener() receives the header
        // callback before pixels are decoded.
        val source = ImageDecoder.createSource(buffer)
        try {
            return ImageDecoder.decodeBitmap(source, ImageHeaderListener())
        } catch (e: IOException) {
            Log.e("FlutterImageDecoderImplDefault", "Failed to decode image", e)
            return null
        }
    }

    /** Pushes a piece onto the rope stack, merging smaller neighbours so the lengths stay balanced. */
    fun addByteString(byteString: ByteChunk) {
        // Flat pieces are placed or merged here; rope pieces are split into their halves further
        // down, so the stack only ever takes flat pieces or ropes built by this method.
        if (byteString.isFlat()) {
            val size = byteString.size()
            val lengths = ByteRope.LENGTH_TABLE
            // binarySearch returns the match position, or minus the insertion point minus one. The
            // two steps below turn a miss into the position of the largest table entry below size.
            // Example: if size lies between the entries at positions 3 and 4, the search returns
            // -5, the increment gives -4, and the negation minus one gives 3.
            var index = Arrays.binarySearch(lengths, size)
            if (index < 0) {
                index++
                index = -index - 1
            }
            val nextLength = lengths[index + 1]
            val stack = this.delegate as Stack<ByteChunk>
            // Merging starts only when the piece on top is shorter than the next length class
            // above the new piece. Otherwise the new piece is pushed unchanged at the end.
            if (!stack.isEmpty() && stack.peek().size() < nextLength) {
                val minLength = lengths[index]
                var newNode: ByteChunk = stack.pop()
                // Gathers every top piece shorter than the new piece's own length class into one
                // left-leaning node. Each popped piece goes on the left, so the byte order stays
                // oldest first.
                while (!stack.isEmpty() && stack.peek().size() < minLength) {
                    val left = stack.pop()
                    newNode = ByteRope(left, newNode)
                }
                var rope = ByteRope(newNode, byteString)
                // Keeps folding the growing rope into the pieces below it until the piece below is
                // at least the table length one class above the rope's total. This keeps lengths
                // from the bottom of the stack upward in roughly the table's growth pattern.
                while (!stack.isEmpty()) {
                    val table = ByteRope.LENGTH_TABLE
                    var ropeIndex = Arrays.binarySearch(table, rope.totalLength)
                    if (ropeIndex < 0) {
                        ropeIndex++
                        ropeIndex = -ropeIndex - 1
                    }
                    // Moves from the rope's own length class to the next one up; comparing against
                    // that larger limit lets a similar-sized neighbour still be merged.
                    ropeIndex++
                    val limit = table[ropeIndex]
                    if (stack.peek().size() >= limit) {
                        break
                    }
                    val left = stack.pop()
                    rope = ByteRope(left, rope)
                }
                stack.push(rope)
                return
            }
            stack.push(byteString)
            return
        }
        // A rope is broken into its two halves recursively, left before right, so its leaves reach
        // the stack in byte order and are balanced one at a time.
        if (byteString is ByteRope) {
            addByteString(byteString.left)
            addByteString(byteString.right)
            return
        }
        // Pieces that are neither flat nor ropes fall through to a failure that names the runtime
        // class in its message.
        val message: String = byteString.javaClass.toString()
        Fail.badArgument(Helpers.concat(
            StringBuilder(message.length + 49),
            "Has a new type of ByteString been created? Found ",
            message
        )
        )
    }

    fun checkPending() {
        val manager = (this.delegate as HostController).manager
        // Does nothing when the manager has no host; otherwise both flags are cleared before the
        // active list is scanned.
        if (manager.host != null) {
            manager.stateSaved = false
            manager.stopped = false
            for (item in manager.store.activeList()) {
                // Null slots in the active list are skipped; only a non-null entry reaches the
                // call below.
                if (item == null) {
                    continue
                }
                Fail.unexpected()
                return
            }
        }
    }

    /** Once every child is prepared, collects all their track groups and reports the source as prepared. */
    fun onChildPrepared() {
        val source = this.delegate as CompositeSource
        // Every child calls this once; the early return means only the call that brings the
        // pending count down to zero goes on to build the groups. Each call, including the early
        // ones, decrements the count.
        if (--source.pendingCount > 0) {
            return
        }
        // The first pass only sums group counts so the array below can be sized exactly.
        var total = 0
        for (child in source.children) {
            child.ensurePrepared()
            total += child.trackGroups.length
        }
        val groups = arrayOfNulls<TrackSet>(total)
        var next = 0
        // The second pass copies in child order. Example: children with 2 and 3 groups give an
        // array of 5, with the first child's groups at positions 0 to 1 and the second's at 2 to
        // 4.
        for (child in source.children) {
            child.ensurePrepared()
            val count = child.trackGroups.length
            var i = 0
            while (i < count) {
                child.ensurePrepared()
                groups[next] = child.trackGroups.get(i)
                i++
                next++
            }
        }
        source.groups = TrackSetArray(*groups)
        // The listener is told only after groups has been assigned, so it can read the complete
        // set.
        source.listener.onPrepared(source)
    }

    fun renderFunction(function: FunctionDecl, data: StringBuilder) {
        val renderer = this.delegate as DescriptorPrinter
        val builder = data
        val options = renderer.options

        // When rendering starts from the name, everything before the name is skipped: annotations,
        // modifiers, the "fun" keyword, type parameters and the receiver.
        if (!renderer.startsFromName()) {
            // The start-from-keyword option drops annotations and modifiers but still writes "fun"
            // and what follows.
            if (!(options.startFromKeyword.value as Boolean)) {
                renderer.renderAnnotations(builder, function, null)

                val typeParameters = function.receiverList()

                renderer.renderReceiverList(builder, typeParameters)

                renderer.renderVisibility(function.visibility(), builder)

                renderer.renderModalityOf(builder, function)
                if (options.fullModifiers.value as Boolean) {
                    renderer.renderDeclModifiers(function, builder)
                }
                renderer.renderOverrideOf(builder, function)

                if (options.fullModifiers.value as Boolean) {
                    // An operator function that overrides another operator function does not
                    // repeat the keyword unless the inheritFlags option is on; infix below follows
                    // the same rule.
                    val isOperator =
                        function.isOperator() && (function.overridden().none { candidate ->
                            (candidate as FunctionDecl).isOperator()
                        } || (options.inheritFlags.value as Boolean))

                    val isInfix =
                        function.isInfix() && (function.overridden().none { so ->
                            (so as FunctionDecl).isInfix()
                        } || (options.inheritFlags.value as Boolean))

                    renderer.renderKeywordIf(builder, function.isTailrec(), "tailrec")
                    renderer.renderKeywordIf(builder, function.isSuspend(), "suspend")
                    renderer.renderKeywordIf(builder, function.isInline(), "inline")
                    renderer.renderKeywordIf(builder, isInfix, "infix")
                    renderer.renderKeywordIf(builder, isOperator, "operator")
                } else {
                    renderer.renderKeywordIf(builder, function.isSuspend(), "suspend")
                }

                renderer.renderExtraModifiers(builder, function)

                // The two markers are written as inline block comments so the text stays readable
                // as a declaration.
                if (renderer.isVerbose()) {
                    if (function.isHiddenToOvercomeSignatureClash()) builder.append("/*isHiddenToOvercomeSignatureClash*/ ")
                    if (function.isHiddenForResolutionEverywhereBesideSupercalls()) builder.append("/*isHiddenForResolutionEverywhereBesideSupercalls*/ ")
                }
            }

            builder.append(renderer.keyword("fun"))

            builder.append(" ")

            renderer.renderTypeParameters(builder, function.getTypeParameters(), true)

            // An extension receiver is written as its annotations, then the type, then a dot, just
            // before the name.
            val receiver = function.extensionReceiver()
            if (receiver != null) {
                renderer.renderAnnotations(builder, receiver, AnnotationSite.RECEIVER)
                builder.append(renderer.renderReceiverType(receiver.type()))
                builder.append(".")
            }
        }

        renderer.renderName(function, builder, true)
        renderer.renderValueParams(builder, function.valueParameters(), function.hasStableParameterNames())
        renderer.renderTrailer(builder, function)

        val returnType = function.returnType()
        // Hiding the return type removes the colon clause entirely.
        if (!(options.hideReturnType.value as Boolean)) {
            // With showUnitReturn off, a Unit return is left out. Example: a function returning
            // Unit renders as "fun f()" and not "fun f(): Unit". Any other type gets ": " and the
            // rendered type.
            if (!(options.showUnitReturn.value as Boolean) && returnType != null) {
                val builtinsName = BuiltinTypes.MODULE_NAME
                if (!BuiltinTypes.isOfClass(returnType, KnownNames.UNIT_NAME)) {
                    builder.append(": ")
                    builder.append(if (returnType == null) "[NULL]" else renderer.renderType(returnType))
                }
            } else {
                builder.append(": ")
                builder.append(if (returnType == null) "[NULL]" else renderer.renderType(returnType))
            }
        }

        // The where clause comes last, after the return type, using the same type parameters as
        // the header.
        renderer.renderWhereClause(builder, function.getTypeParameters())
    }

    fun renderAccessor(accessor: AccessorDecl, data: StringBuilder, label: String) {
        val renderer = this.delegate as DescriptorPrinter
        val builder = data
        // Ordinal 0 gives a short "getter/setter for property" form, ordinal 1 renders the
        // accessor as a full function, and any other ordinal writes nothing.
        val ordinal = (renderer.options.accessorMode.value as AccessorStyle).ordinal
        if (ordinal != 0) {
            if (ordinal != 1) {
                return
            }
            renderFunction(accessor, builder)
            return
        }
        renderer.renderDeclModifiers(accessor, builder)
        // The label comes from the caller, visitSupertype or visitScope, which pass "getter" or
        // "setter".
        builder.append(label + " for ")
        DescriptorPrinter.renderProperty(renderer, accessor.property(), builder)
    }

    /**
     * Stores the outlet on the bridge's shared state; onCancel clears the same field, so only the
     * latest outlet receives events.
     */
    override fun setRemoteFlag(callback: EventOutlet?) {
        (this.delegate as ChannelBridge).state.sink = callback
    }

    /**
     * Posts an "update" event with no payload and a zero argument on the tracker's notifier.
     */
    override fun onStart() {
        (this.delegate as UpdateTracker).notifier.post(null, "update", null, null, 0)
    }

    /**
     * This method and the builder methods below forward one to one to VpnService.Builder, so all
     * must be called before establish on the same delegate.
     */
    override fun addAddress(address: String, prefixLength: Int) {
        (this.delegate as VpnService.Builder).addAddress(address, prefixLength)
    }

    override fun addDNSServer(address: String) {
        (this.delegate as VpnService.Builder).addDnsServer(address)
    }

    override fun addRoute(address: String, prefixLength: Int) {
        (this.delegate as VpnService.Builder).addRoute(address, prefixLength)
    }

    override fun addSearchDomain(domain: String) {
        (this.delegate as VpnService.Builder).addSearchDomain(domain)
    }

    /**
     * Takes no action; results and list changes passed to the empty callbacks here and below are
     * discarded.
     */
    override fun onResults(results: List<Any>) {}

    /**
     * The offset is always 0; size and position come from the CryptoInfo carried in info.
     */
    override fun queueSecureInput(index: Int, info: CryptoData, presentationTimeUs: Long, flags: Int) {
        (this.delegate as MediaCodec).queueSecureInputBuffer(index, 0, info.cryptoInfo, presentationTimeUs, flags)
    }

    override fun applyParameters(bundle: Bundle?) {
        (this.delegate as MediaCodec).setParameters(bundle)
    }

    /**
     * The returned descriptor is detached from the ParcelFileDescriptor, so the caller now owns
     * the integer and must close it.
     */
    override fun detach(): Int {
        return (this.delegate as android.os.ParcelFileDescriptor).detachFd()
    }

    /**
     * Input always starts at offset 0 of the codec buffer, so inputSize is the number of valid
     * bytes from the start.
     */
    override fun queueInput(index: Int, inputSize: Int, presentationTimeUs: Long, flags: Int) {
        (this.delegate as MediaCodec).queueInputBuffer(index, 0, inputSize, presentationTimeUs, flags)
    }

    override fun establish(): ParcelFileDescriptor? {
        // establish returns null when the VPN cannot be set up, and that null is passed through; a
        // real descriptor is wrapped as kind 26 so that detach can reach it.
        val fd = (this.delegate as VpnService.Builder).establish()
        return if (fd == null) null else ServiceAdapter(26, fd)
    }

    @Throws(UnknownHostException::class)
    override fun excludeRoute(address: String, prefixLength: Int) {
        // Below API level 33 the call is ignored without error, so the route stays included on
        // older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // A host name instead of a literal address makes getByName do a lookup, which can
            // throw the declared UnknownHostException.
            val prefix: IpPrefix = Api33Helpers.newIpPrefix(InetAddress.getByName(address),
                prefixLength
            )
            Api33Helpers.excludeRoute(this.delegate as VpnService.Builder, prefix)
        }
    }

    /**
     * Appends only the name, with no bounds or variance.
     */
    override fun visitTypeParameterRef(receiver: ReceiverParamDecl, data: Any?): Any? {
        (data as StringBuilder).append(receiver.getName())

        return Unit
    }

    override fun flush() {}

    override fun visitPackage(descriptor: ClassDecl, data: Any?): Any? {
        val builder = data as StringBuilder
        val renderer = this.delegate as DescriptorPrinter
        val options = renderer.options
        // Enum entries skip visibility here and skip type parameters, constructor and supertypes
        // at the end, since those belong to the enum class.
        val isEnumEntry = descriptor.kind() == 4
        if (!renderer.startsFromName()) {
            renderer.renderAnnotations(builder, descriptor, null)
            renderer.renderReceiverList(builder, descriptor.receiverList())
            if (!isEnumEntry) renderer.renderVisibility(descriptor.visibility(), builder)
            // Modality is written unless one of two kind-and-modality combinations applies, in
            // which case the keyword would add nothing.
            if ((descriptor.kind() != 2 || descriptor.modality() != 4) &&
                (!Helpers.isSingletonKind(descriptor.kind()) || descriptor.modality() != 1)
            ) {
                renderer.renderModality(descriptor.modality(), DescriptorPrinter.defaultModalityOf(descriptor), builder)
            }
            renderer.renderDeclModifiers(descriptor, builder)
            // Each of these keywords is written only when the renderer's modifier set allows it
            // and the class has the matching flag.
            renderer.renderKeywordIf(
                builder,
                renderer.modifiers().contains(ModifierKind.INNER) && descriptor.isInner(), "inner"
            )
            renderer.renderKeywordIf(
                builder,
                renderer.modifiers().contains(ModifierKind.DATA) && descriptor.isData(), "data"
            )
            renderer.renderKeywordIf(
                builder,
                renderer.modifiers().contains(ModifierKind.INLINE) && descriptor.isInline(), "inline"
            )
            renderer.renderKeywordIf(
                builder,
                renderer.modifiers().contains(ModifierKind.VALUE) && descriptor.isValue(), "value"
            )
            renderer.renderKeywordIf(
                builder,
                renderer.modifiers().contains(ModifierKind.FUN) && descriptor.isFun(), "fun"
            )

            val kw = if (descriptor.isCompanionObject()) {
                "companion object"
            } else {
                // An ordinal with no keyword reports an unmatched branch and returns null instead
                // of Unit, leaving the builder partly written.
                when (KindOrdinals.ordinal(descriptor.kind())) {
                    0 -> "class"
                    1 -> "interface"
                    2 -> "enum class"
                    3 -> "enum entry"
                    4 -> "annotation class"
                    5 -> "object"
                    else -> {
                        Branches.unmatched()
                        return null
                    }
                }
            }
            builder.append(renderer.keyword(kw))
        }
        // A non-companion class always gets its name. A companion gets an optional owner clause,
        // and its own name only in verbose mode or when it differs from the default companion
        // name.
        if (!DeclUtils.isCompanion(descriptor)) {
            if (!renderer.startsFromName()) DescriptorPrinter.appendSpaceIfNeeded(builder)
            renderer.renderName(descriptor, builder, true)
        } else {
            if (options.showCompanionOwner.value as Boolean) {
                // When starting from the name, the keyword part was skipped above, so "companion
                // object" is written here instead.
                if (renderer.startsFromName()) builder.append("companion object")
                DescriptorPrinter.appendSpaceIfNeeded(builder)
                val container = descriptor.container()
                if (container != null) {
                    builder.append("of ")
                    builder.append(renderer.renderPlainName(container.getName(), false))
                }
            }
            if (renderer.isVerbose() || descriptor.getName() != ReservedNames.DEFAULT_COMPANION) {
                if (!renderer.startsFromName()) DescriptorPrinter.appendSpaceIfNeeded(builder)
                val s = descriptor.getName()
                builder.append(renderer.renderPlainName(s, true))
            }
        }
        if (!isEnumEntry) {
            val typeParameters = descriptor.declaredTypeParameters()
            renderer.renderTypeParameters(builder, typeParameters, false)
            renderer.renderCapturedParams(descriptor, builder)
            // Singletons never show a primary constructor, even when the option is on.
            if (!Helpers.isSingletonKind(descriptor.kind())) {
                if (options.showPrimaryConstructor.value as Boolean) {
                    val primary = descriptor.primaryConstructor()
                    if (primary != null) {
                        builder.append(" ")
                        renderer.renderAnnotations(builder, primary, null)
                        renderer.renderVisibility(primary.visibility(), builder)
                        builder.append(renderer.keyword("constructor"))
                        renderer.renderValueParams(builder, primary.valueParameters(), primary.hasStableParameterNames())
                    }
                }
            }
            if (!(options.hideSupertypes.value as Boolean) && !BuiltinTypes.isBottomType(descriptor.defaultType())) {
                val supertypes = descriptor.typeConstructor().supertypes()
                // Supertypes are omitted when the list is empty or holds only the root type.
                // Example: a class with no declared parents renders with no ": ..." clause.
                if (!supertypes.isEmpty() &&
                    (supertypes.size != 1 || !BuiltinTypes.isRootType(supertypes.iterator().next() as TypeRef))
                ) {
                    DescriptorPrinter.appendSpaceIfNeeded(builder)
                    builder.append(": ")
                    supertypes.joinTo(builder, ", ") { renderer.renderType(it as TypeRef) }
                }
            }
            renderer.renderWhereClause(builder, typeParameters)
        }

        return Unit
    }

    override fun visitConstructor(
        constructor: ConstructorDecl,
        data: Any?
    ): Any? {
        val isPrimary = constructor.isPrimary
        val builder = data as StringBuilder
        val renderer = this.delegate as DescriptorPrinter
        renderer.renderAnnotations(builder, constructor, null)
        val options = renderer.options

        // Visibility is forced by the option; otherwise it is shown only when the containing
        // class's modality differs from 2. The boolean result records whether anything was
        // written.
        val visibilityRendered =
            if ((options.alwaysShowVisibility.value as Boolean) || constructor.containingClass().modality() != 2) {
                renderer.renderVisibility(constructor.visibility(), builder)
            } else false
        renderer.renderExtraModifiers(builder, constructor)
        // Secondary constructors always get the keyword; a primary one gets it only when forced or
        // when visibility was written before it.
        val renderConstructorKeyword =
            (options.alwaysConstructorKeyword.value as Boolean) || !isPrimary || visibilityRendered
        if (renderConstructorKeyword) builder.append(renderer.keyword("constructor"))
        val classDescriptor = constructor.constructedClass()

        if (options.showConstructorClassName.value as Boolean) {
            if (renderConstructorKeyword) builder.append(" ")
            renderer.renderName(classDescriptor, builder, true)
            renderer.renderTypeParameters(builder, constructor.getTypeParameters(), false)
        }

        renderer.renderValueParams(builder, constructor.valueParameters(), constructor.hasStableParameterNames())

        // The this-delegation is shown only for secondary constructors of a class with a primary
        // constructor. Parameters with defaults and varargs are left out; if none remain, nothing
        // is appended.
        if ((options.showThisDelegation.value as Boolean) && !isPrimary) {
            val primaryConstructor = classDescriptor.primaryConstructor()
            if (primaryConstructor != null) {
                val primaryConstructorParameters =
                    primaryConstructor.valueParameters()
                        .filterNot {
                            (it as ValueParamDecl).declaresDefault() || (it as ValueParamDecl).varargElementType != null
                        }
                if (primaryConstructorParameters.isNotEmpty()) {
                    builder.append(" : ")
                    builder.append(renderer.keyword("this"))
                    builder.append(
                        primaryConstructorParameters.joinToString(", ", "(", ")") { "" }
                    )
                }
            }
        }

        if (options.showConstructorClassName.value as Boolean)
            renderer.renderWhereClause(builder, constructor.getTypeParameters())

        return Unit
    }

    /**
     * Appends only the name of the declaration, with no other detail.
     */
    override fun visitValueParameter(v: ModuleDecl, data: Any?): Any? {
        val renderer = this.delegate as DescriptorPrinter
        val builder = data as StringBuilder

        renderer.renderName(v, builder, true)

        return Unit
    }

    /**
     * Sends the message with its reply callback; pushBuffer makes the same call with no callback.
     */
    override fun sendBuffer(channel: String?, message: ByteBuffer?, callback: ReplyCallback?) {
        (this.delegate as Executor).dispatch(channel, message, callback)
    }

    override fun collectSupertypes(klass: Any?): Iterable<Any?> {
        val delegate = this.delegate as ClassIndex
        val supertypes = (klass as ClassDecl).typeConstructor().supertypes()
        val result = ArrayList<Any?>()
        // The supertypes are cast as a group to Iterable of TypeRef. Supertypes whose classifier
        // is missing or whose original is not a class are skipped, as are classes the index cannot
        // find, so the result can be shorter than the list and keeps source order.
        for (type in supertypes as Iterable<TypeRef>) {
            val classifier = type.typeHead().classifier()
            var found: Any? = null
            val original = if (classifier != null) classifier.original() else null
            val classDecl = if (original is ClassDecl) original else null
            if (classDecl != null) {
                found = delegate.find(classDecl)
            }
            if (found != null) {
                result.add(found)
            }
        }
        return result
    }

    override fun setQueuedHandler(channel: String?, handler: MessageHandler?, queue: WorkQueue?) {
        (this.delegate as Executor).registerHandler(channel, handler, queue)
    }

    override fun encodeStreamToFile(`object`: Any?, file: File?, options: EncodeOptions?): Boolean {
        val data = `object` as InputStream?
        val arrayPool = this.delegate as ArrayPool
        // The buffer holds 65536 bytes and is obtained from the delegate and passed back to it in
        // finally, so the copy never allocates its own.
        val buffer = arrayPool.get(65536, ByteArray::class.java) as ByteArray
        var success = false
        var fos: OutputStream? = null
        try {
            fos = FileOutputStream(file)
            var read: Int
            // A null object fails at the non-null assertion with NullPointerException, which is
            // not an IOException and so escapes this method.
            while ((data!!.read(buffer).also { read = it }) != -1) {
                fos.write(buffer, 0, read)
            }
            // Closing inside the try means a failed close counts as a failed copy, so true is
            // returned only after all bytes are flushed and the file closed.
            fos.close()
            success = true
        } catch (e: IOException) {
            // Failures are logged only when debug logging is on for the tag, and the method then
            // returns false.
            if (Log.isLoggable("StreamEncoder", Log.DEBUG)) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e)
            }
        } finally {
            if (fos != null) {
                try {
                    fos.close()
                } catch (e: IOException) {
                }
            }
            arrayPool.put(buffer)
        }
        return success
    }

    /**
     * Function declarations are rendered by renderFunction; this visitor only adapts the data
     * argument.
     */
    override fun visitModule(function: FunctionDecl, data: Any?): Any? {
        this.renderFunction(function, data as StringBuilder)
        return Unit
    }

    override fun drain() {}

    /**
     * Setters and getters (visitSupertype) share renderAccessor and differ only in the label.
     */
    override fun visitScope(setter: SetterDecl, data: Any?): Any? {
        this.renderAccessor(setter, data as StringBuilder, "setter")
        return Unit
    }

    override fun onCancel() {
        (this.delegate as ChannelBridge).state.sink = null
    }

    /**
     * Renders one value parameter through the printer, with both flags set to true.
     */
    override fun visitTypeProjection(descriptor: ValueParamDecl, data: Any?): Any? {
        val renderer = this.delegate as DescriptorPrinter
        val builder = data as StringBuilder
        renderer.renderValueParam(descriptor, true, builder, true)
        return Unit
    }

    override fun createFactory(factories: ReaderFactories): ModelReader {
        // Kind 23 reads from its ModelTable directly; every other kind must hold a nested
        // ServiceAdapter, as kind 29 builds, or the cast throws.
        return (when (this.kind) {
            23 -> TableLoader(1, this.delegate as ModelTable)
            else -> CachingReader(this.delegate as ServiceAdapter)
        })
    }

    override fun createComputed(): Any {
        // Kind 8 expects a two-element pair; every other kind expects a seven-element bundle whose
        // parts are cast in order to sources, resolvers and the final dependency.
        return when (this.kind) {
            8 -> {
                val pair = this.delegate as ValuePair
                BasicComponent(
                    pair.first as ContextSource, pair.second as SinkHolder)
            }
            else -> {
                val bundle = this.delegate as ArgBundle
                CompositeComponent(
                    bundle.first as InstanceSource, bundle.second as InstanceSource, bundle.third as InstanceSource,
                    bundle.fourth as InstanceSource,
                    bundle.fifth as Resolver, bundle.sixth as Resolver,
                    bundle.seventh as SinkHolder)
            }
        }
    }

    /**
     * Sends without a reply callback, for messages that need no answer.
     */
    override fun pushBuffer(channel: String?, message: ByteBuffer?) {
        (this.delegate as Executor).dispatch(channel, message, null)
    }

    override fun setMTU(mtu: Int) {
        (this.delegate as VpnService.Builder).setMtu(mtu)
    }

    override fun shutdown() {}

    override fun start() {}

    /**
     * Logs a fixed debug line that reports a compressed profile and does nothing else.
     */
    override fun logCompressedProfile() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    override fun visitTypeAliasDescriptor(
        i: PropertyDecl,
        data: Any?
    ): Any? {
        DescriptorPrinter.renderProperty(
            this.delegate as DescriptorPrinter,
            i,
            data as StringBuilder
        )
        return Unit
    }

    override fun reportResult(resultCode: Int, diagnostics: Any?) {
        var result = ""
        // Codes not listed, such as 9, leave result empty, so an empty message is logged.
        when (resultCode) {
            1 -> result = "RESULT_INSTALL_SUCCESS"
            2 -> result = "RESULT_ALREADY_INSTALLED"
            3 -> result = "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> result = "RESULT_NOT_WRITABLE"
            5 -> result = "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> result = "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> result = "RESULT_IO_EXCEPTION"
            8 -> result = "RESULT_PARSE_EXCEPTION"
            10 -> result = "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> result = "RESULT_DELETE_SKIP_FILE_SUCCESS"
        }
        // Only codes 6, 7 and 8 are logged as errors with diagnostics attached; diagnostics must
        // then be a Throwable or null, or the cast throws. The result code is set on the receiver
        // in every case.
        if (resultCode == 6
            || resultCode == 7
            || resultCode == 8
        ) {
            Log.e("ProfileInstaller", result, diagnostics as Throwable?)
        } else {
            Log.d("ProfileInstaller", result)
        }
        (this.delegate as ProfileInstallReceiver).setResultCode(resultCode)
    }

    /**
     * Renders the type parameter through the printer with its last flag set to true.
     */
    override fun visitConstructorParameter(
        classParameter: TypeParamDecl,
        data: Any?
    ): Any? {
        val renderer = this.delegate as DescriptorPrinter
        val builder = data as StringBuilder
        renderer.renderTypeParam(classParameter, builder, true)
        return Unit
    }

    override fun onChanged(added: List<Any>,
        removed: List<Any>, updated: List<Any>) {
    }

    override fun visitSupertype(getter: GetterDecl, data: Any?): Any? {
        this.renderAccessor(getter, data as StringBuilder, "getter")
        return Unit
    }

    /**
     * Asks the listener to continue loading the whole composite source, whichever child finished.
     */
    override fun finishSession(request: Loader) {
        val child = request as ChildSource
        val source = this.delegate as CompositeSource
        source.listener.onContinueLoading(source)
    }
}
