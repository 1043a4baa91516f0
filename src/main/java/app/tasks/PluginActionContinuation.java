/*
 * Runs one of seven suspended tasks chosen by caseIndex: removing or clearing preference keys,
 * reporting an error or a value through a MethodResult, generating a key pair, publishing a value
 * to a session listener, reporting a fixed error to a callback, or comparing two DataStore state
 * versions. invoke passes its first argument to create, which builds a fresh instance with the
 * same task, and runs that instance's invokeSuspend straight away. Indexes 0 and 6 take the
 * invocation argument as receiver. Indexes 1 to 5 keep the receiver and argument they were built
 * with.
 */
package app.tasks;

import android.util.Log;

import androidx.datastore.core.Data;
import androidx.datastore.core.State;
import androidx.datastore.preferences.core.MutablePreferences;
import androidx.datastore.preferences.core.Preferences;

import com.wireguard.crypto.Key;
import com.wireguard.crypto.KeyPair;

import filedialog.ErrorCallback;

import java.io.Serializable;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.Locale;

import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import playback.PluginError;

import results.MethodResult;

import tunnel.PluginSession;
import tunnel.ValueListener;

/**
 * One class serves seven actions chosen by caseIndex; invoke, invokeSuspend and create must
 * agree on what receiver and argument hold for each index.
 */
public final class PluginActionContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * 0 removes keys, 1 sends an error, 2 sends success, 3 makes a key pair, 4 publishes a value,
     * 5 sends a fixed error, and any other value checks versions.
     */
    public final int caseIndex;
    public Object receiver; public final Object argument;

    public PluginActionContinuation(Object receiver, Object argument, Continuation d, int caseIndex) {
        super(2, d);
        this.caseIndex = caseIndex;
        this.receiver = receiver;
        this.argument = argument;
    }

    /**
     * Leaves receiver null; create fills it with the invocation argument for indexes 0 and 6.
     */
    public PluginActionContinuation(Object argument, Continuation continuation, int caseIndex) {
        super(2, continuation);
        this.caseIndex = caseIndex;
        this.argument = argument;
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        // Every case builds a fresh instance through create and runs it at once, so this instance's
        // receiver is not overwritten.
        switch (caseIndex) {
            case 0 -> {
                return ((PluginActionContinuation) create((MutablePreferences) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
            }
            case 1 -> {
                return ((PluginActionContinuation) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
            }
            case 2 -> {
                return ((PluginActionContinuation) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
            }
            case 3 -> {
                return ((PluginActionContinuation) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
            }
            case 4 -> {
                return ((PluginActionContinuation) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
            }
            case 5 -> {
                return ((PluginActionContinuation) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
            }
            default -> {
                // Indexes 6 and above are invoked with a DataStore State as the first argument.
                return ((PluginActionContinuation) create((State) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
            }
        }
    }

    @Override
    public Object invokeSuspend(Object result) {
        switch (caseIndex) {
            case 0 -> {
                MutablePreferences stringStore = (MutablePreferences) this.receiver;
                ResultKt.throwOnFailure(result);
                java.util.List list = (java.util.List) argument;
                // A null list clears every preference, while an empty list removes nothing.
                if (list != null) {
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        String value = (String) it.next();
                        // Each string is used as a key name; an entry that matches no stored key
                        // changes nothing.
                        Preferences.Key stringKey = new Preferences.Key(value);
                        stringStore.remove(stringKey);
                    }
                } else {
                    stringStore.clear();
                }
                return Unit.INSTANCE;
            }
            case 1 -> {
                ResultKt.throwOnFailure(result);
                ((MethodResult) this.receiver).error((String) this.argument, null, null);
                return Unit.INSTANCE;
            }
            case 2 -> {
                ResultKt.throwOnFailure(result);
                ((MethodResult) this.receiver).success((Serializable) this.argument);
                return Unit.INSTANCE;
            }
            case 3 -> {
                MethodResult methodResult = (MethodResult) this.argument;
                PluginSession pluginSession = (PluginSession) this.receiver;
                // throwOnFailure sits outside the try, so a failed resume result is rethrown
                // instead of being reported through sendError.
                ResultKt.throwOnFailure(result);
                try {
                    SecureRandom random = new SecureRandom();
                    byte[] privateKeyBytes = new byte[32];
                    random.nextBytes(privateKeyBytes);
                    // The 32 random bytes become a Curve25519 private key after clamping: the
                    // first byte loses its three low bits, and the last byte loses its top bit and
                    // gains the bit below it. For example, a first byte of 0xFF becomes 0xF8 and a
                    // last byte of 0xFF becomes 0x7F.
                    privateKeyBytes[0] = (byte) (privateKeyBytes[0] & 0xfffffff8);
                    privateKeyBytes[31] = (byte) (privateKeyBytes[31] & 0xffffff7f);
                    privateKeyBytes[31] = (byte) (privateKeyBytes[31] | 0x40);
                    Key privateKey = new Key(privateKeyBytes);
                    // The public key is derived from the private key, so the two always form a
                    // matching pair.
                    Key publicKey = new KeyPair(privateKey).getPublicKey();

                    Pair[] pairArr = new Pair[2];
                    String str = publicKey.toBase64();
                    pairArr[0] = new Pair("publicKey", str);
                    String str2 = privateKey.toBase64();
                    pairArr[1] = new Pair("privateKey", str2);
                    // Replies with a two-entry map of base64 strings under publicKey and
                    // privateKey.
                    PluginSession.sendSuccess(pluginSession, methodResult, MapsKt.mapOf(pairArr));
                } catch (Throwable throwable) {
                    Log.e(pluginSession.tag, "generateKeyPair - ERROR - " + throwable.getMessage());
                    // String.valueOf turns a null message into the text null instead of failing.
                    PluginSession.sendError(pluginSession, methodResult, String.valueOf(throwable.getMessage()));
                }
                return Unit.INSTANCE;
            }
            case 4 -> {
               ResultKt.throwOnFailure(result);
               // The receiver string is stored in the shared static currentValue before the
               // listener check, so it is kept even when no listener is set.
               String str = PluginSession.currentValue = (String) this.receiver;
               ValueListener listener = ((PluginSession) this.argument).listener;
               if (listener != null) {
                  Locale locale = Locale.ROOT;
                  String string = str.toLowerCase(locale);
                  listener.onValue(string);
               }
               return Unit.INSTANCE;
            }
            case 5 -> {
                ErrorCallback errorCallback = (ErrorCallback) this.receiver;
                ResultKt.throwOnFailure(result);
                // The message is fixed, and nothing from the resume result is passed on.
                errorCallback.onError(new PluginError("Unexpected error"));
                return Unit.INSTANCE;
            }
            default -> {
                ResultKt.throwOnFailure(result);
                // True only when receiver is a Data whose version is at most argument's; any other
                // receiver gives false.
                return this.receiver instanceof Data && ((State) this.receiver).getVersion() <= ((State) this.argument).getVersion();
            }
        }
    }

    @Override
    public Continuation create(Object p1, Continuation p2) {
        return switch (caseIndex) {
            case 0 -> {
                // Only indexes 0 and 6 use p1, storing it as the receiver of the new instance; the
                // others ignore it.
                PluginActionContinuation c = new PluginActionContinuation((java.util.List) argument, p2, 0);
                c.receiver = p1;
                yield c;
            }
            case 1 -> new PluginActionContinuation(this.receiver, argument, p2, 1);
            case 2 -> new PluginActionContinuation(this.receiver, argument, p2, 2);
            case 3 -> new PluginActionContinuation(this.receiver, argument, p2, 3);
            case 4 -> new PluginActionContinuation(this.receiver, argument, p2, 4);
            case 5 -> new PluginActionContinuation(this.receiver, argument, p2, 5);
            default -> {
                PluginActionContinuation c = new PluginActionContinuation(argument, p2, 6);
                c.receiver = p1;
                yield c;
            }
        };
    }
}
