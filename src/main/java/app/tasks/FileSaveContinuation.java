/*
 * Runs one of four suspended tasks chosen by caseIndex: writing a string preference, copying a
 * local file to a content URI, renaming a plugin session after checking the name, or copying file
 * metadata into a holder and reporting it through a callback. invoke hands its first argument to
 * create, which builds a fresh instance for the same task, and then runs that instance's
 * invokeSuspend at once. Only index 0 takes the invocation argument as its receiver. The other
 * indexes copy receiver, argument and name from the instance create is called on.
 */
package app.tasks;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import androidx.datastore.preferences.core.MutablePreferences;
import androidx.datastore.preferences.core.Preferences;

import filedialog.ErrorCallback;
import filedialog.FileDialogHelper;
import filedialog.FileInfoHolder;
import filedialog.FileMetadata;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.io.ConstantsKt;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import results.MethodResult;

import tunnel.NameValidator;
import tunnel.PluginSession;

/**
 * caseIndex picks one of four actions; receiver, argument and name hold different types per index,
 * as the casts in invokeSuspend show.
 */
public final class FileSaveContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * 0 writes a preference, 1 copies a file, 2 renames a session, and any other value reports
     * metadata.
     */
    public final int caseIndex;
    /**
     * receiver is not final because create fills it in for index 0 after construction.
     */
    public Object receiver; public final Object argument; public final Object name;


    /**
     * Stores fileMetadata as argument and errorCallback as name whatever their real types; for
     * index 1 these hold a File and a Uri.
     */
    public FileSaveContinuation(Object receiver, Object fileMetadata, Object errorCallback, Continuation d, int caseIndex) {
        super(2, d);
        this.caseIndex = caseIndex;
        this.receiver = receiver;
        this.argument = fileMetadata;
        this.name = errorCallback;
    }

    /**
     * Fixes index 0 and leaves receiver null until create supplies the store.
     */
    public FileSaveContinuation(Preferences.Key key, String value, Continuation continuation) {
        super(2, continuation);
        this.caseIndex = 0;
        this.argument = key;
        this.name = value;
    }

    /**
     * Argument holds the result and receiver the session, the reverse of the parameter order;
     * invokeSuspend's case 2 relies on this.
     */
    public FileSaveContinuation(MethodResult r, PluginSession session, String value, Continuation continuation) {
        super(2, continuation);
        this.caseIndex = 2;
        this.name = value;
        this.receiver = session;
        this.argument = r;
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        switch (caseIndex) {
            case 0 -> {
                // Index 0 runs against a MutablePreferences; the other indexes take a
                // CoroutineScope, which create ignores.
                return ((FileSaveContinuation) create((MutablePreferences) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
            }
            case 1 -> {
                return ((FileSaveContinuation) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
            }
            case 2 -> {
                return ((FileSaveContinuation) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
            }
            default -> {
                return ((FileSaveContinuation) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
            }
        }
    }

    @Override
    public Object invokeSuspend(Object result) {
        // The outer catch lets checked I/O exceptions escape invokeSuspend, which declares none.
        try {
            switch (caseIndex) {
                case 0 -> {
                    MutablePreferences stringStore = (MutablePreferences) this.receiver;
                    // A failed resume result is rethrown here, so nothing is written in that case.
                    ResultKt.throwOnFailure(result);
                    stringStore.set((Preferences.Key) this.argument, (String) this.name);
                    return Unit.INSTANCE;
                }
                case 1 -> {
                    ResultKt.throwOnFailure(result);
                    FileDialogHelper fileDialogHelper = (FileDialogHelper) this.receiver;
                    File file = (File) this.argument;
                    Uri targetUri = (Uri) this.name;

                    AtomicInteger counter = FileDialogHelper.counter;
                    Log.d("FileDialog", "Saving file '" + file.getPath() + "' to '" + targetUri.getPath() + "'");
                    // The input stream is opened first, so its close in the finally block runs
                    // whether the output side succeeds or fails.
                    FileInputStream fileInputStream = new FileInputStream(file);
                    Throwable throwable = null;
                    try {
                        OutputStream outputStream = null;
                        Context context = fileDialogHelper.context;
                        if (context != null) {
                            ContentResolver contentResolver = context.getContentResolver();
                            if (contentResolver != null) {
                                outputStream = contentResolver.openOutputStream(targetUri);
                            }
                        }

                        try {
                            ((FileOutputStream) outputStream).getChannel().truncate(0L);
                            // Copies in chunks of the Kotlin default buffer size, 8192 bytes.
                            ByteStreamsKt.copyTo(fileInputStream, outputStream, ConstantsKt.DEFAULT_BUFFER_SIZE);
                        } catch (Throwable error) {
                            // Closes the output stream, keeping the original failure
                            CloseableKt.closeFinally(outputStream, error);
                            throw error;
                        }
                        outputStream.close();
                    } catch (Throwable t) {
                        // Kept so that closeFinally attaches any close failure to it as a
                        // suppressed exception instead of replacing it.
                        throwable = t;
                        throw t;
                    } finally {
                        CloseableKt.closeFinally(fileInputStream, throwable);
                    }

                    Log.d("FileDialog", "Saved file to '" + targetUri.getPath() + "'");
                    // The result of this task is the URI's path, not Unit as with the other
                    // indexes.
                    return targetUri.getPath();
                }
                case 2 -> {
                    MethodResult result2 = (MethodResult) this.argument;
                    ResultKt.throwOnFailure(result);
                    String name = (String) this.name;
                    // Because matches is used, the whole name must fit the pattern, not just a
                    // prefix.
                    boolean matches = NameValidator.namePattern.matcher(name).matches();
                    PluginSession pluginSession = (PluginSession) this.receiver;
                    if (!matches) {
                        // A rejected name leaves the session's name and saved state untouched.
                        PluginSession.sendError(pluginSession, result2, "Invalid Name");
                    } else {
                        pluginSession.name = name;
                        // The session is saved before success is reported, so the caller learns of
                        // success only after save returns.
                        pluginSession.save();
                        result2.success(null);
                    }
                    return Unit.INSTANCE;
                }
                default -> {
                    ResultKt.throwOnFailure(result);
                    FileInfoHolder fileInfoHolder = (FileInfoHolder) this.receiver;
                    FileMetadata metadata = (FileMetadata) this.argument;
                    // Payload and both numbers are copied before onSuccess is called, so the
                    // callback sees a filled holder.
                    fileInfoHolder.payload = metadata.payload;
                    fileInfoHolder.first = new Long(metadata.first);
                    fileInfoHolder.second = new Long(metadata.second);
                    ((ErrorCallback) this.name).onSuccess(fileInfoHolder);
                    return Unit.INSTANCE;
                }
            }
        } catch (Throwable undeclared) {
            // sneakyRethrow always throws; writing throw here lets the method end without a return
            // value.
            throw sneakyRethrow(undeclared);
        }
    }

    @Override
    public Continuation create(Object p1, Continuation p2) {
        return switch (caseIndex) {
            case 0 -> {
                FileSaveContinuation c = new FileSaveContinuation((Preferences.Key) argument, (String) name, p2);
                c.receiver = p1;
                yield c;
            }
            // Index 1 ignores p1 and copies the helper, file and URI into the new instance.
            case 1 -> new FileSaveContinuation(this.receiver, argument, name, p2, 1);
            case 2 -> new FileSaveContinuation((MethodResult) argument, (PluginSession) this.receiver, (String)this.name,p2);
            // Every index above 2 is rebuilt as index 3.
            default -> new FileSaveContinuation(this.receiver, argument, name, p2, 3);
        };
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
