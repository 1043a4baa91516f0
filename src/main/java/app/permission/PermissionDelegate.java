/*
 * Holds one untyped value whose kind is fixed by the constructor used, and adds permission helpers
 * around it. Each accessor casts value back to one kind: a RecordSource for createFactory, an
 * AnnotationSet for getAnnotations, a DelegateType for getDelegateType, a HashMap for
 * getRegisteredValue, an ArrayDeque for enqueueRecycled and an ArrayList for addValue and
 * flushPending, so an accessor that does not match the stored kind throws ClassCastException. The
 * static helpers count a permission as held only when the app's own package info lists it and it
 * is granted, and they send requests through the request's activity. Subclasses supply result
 * handling, the view, the page and its config.
 */
package app.permission;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Queue;

import collections.ArrayUtils;
import compat.PermissionFlags;
import config.PageConfig;
import errors.MissingValueException;
import compat.PermissionCompat;
import constants.ClassLiteral;
import logging.Logger;
import logging.PresentationCallback;
import meta.Annotated;
import meta.AnnotationSet;
import names.ClassId;
import names.Name;
import pages.PermissionPage;
import pool.RecycledItem;
import receivers.TypedValue;
import app.loader.Record;
import loaders.ReaderFactory;
import loaders.ModelReader;
import loaders.ReaderFactories;
import app.loader.RecordSource;
import requests.PermissionRequest;
import typing.DelegateType;
import util.CharTable;
import views.PermissionView;
import visitors.MethodInitializer;
import visitors.Writer;

abstract public class PermissionDelegate implements Writer, Annotated, ReaderFactory, TypedValue {
    /**
     * Public and mutable, so any code may replace it; getAnnotations and getDelegateType turn a
     * null here into IllegalStateException, while accessors such as addValue or enqueueRecycled
     * fail with NullPointerException.
     */
    public Object value;

    /**
     * Ignores its arguments; a subclass that needs records kept must override it.
     */
    @Override
    public void addRecord(ClassId descriptor, Name entryName) {

    }

    /**
     * Stores obj unchecked; createFactory later needs it to be a RecordSource.
     */
    public PermissionDelegate(Object obj) {

        this.value = obj;
    }

    @Override
    public ModelReader createFactory(ReaderFactories registry) {
        // Casts value on every call and builds a new Record each time, so a value of another kind
        // throws ClassCastException here.
        return new Record(2, (RecordSource) value);
    }

    @Override
    public void addCallback(ClassLiteral ctx) {

    }

    /**
     * sign 2 gives a HashMap for getRegisteredValue and 4 gives an ArrayDeque for enqueueRecycled.
     * 8 gives a LinkedHashMap, and any other sign gives an ArrayList for addValue and
     * flushPending.
     */
    public PermissionDelegate(int sign) {
        switch (sign) {
            case 2:
                this.value = new HashMap();
                break;

            case 4:
                char[] chars = CharTable.CHARS;
                // The initial capacity of 20 matches the cap that enqueueRecycled enforces, so the
                // deque never has to grow.
                this.value = new ArrayDeque(20);
                break;

            case 8:
                // LinkedHashMap extends HashMap, so the HashMap cast in getRegisteredValue also
                // accepts this value, which keeps insertion order.
                this.value = new LinkedHashMap();
                break;

            default:
                this.value = new ArrayList();
                break;
        }
    }

    /**
     * Leaves value null, so getAnnotations and getDelegateType throw IllegalStateException until
     * value is assigned.
     */
    public PermissionDelegate() {
    }

    public static void requestPermissions(final PermissionRequest request, ArrayList<String> permissions, int requestCode) {
        // Fails fast with NullPointerException on a null request, before any state changes.
        request.getClass();

        // The activity field is cast, so it must hold an Activity or be null; null is reported by
        // the explicit throw below.
        final Activity activity = (Activity) request.activity;
        if (activity == null) {
            throw new NullPointerException("Activity for the permission request is not exist.");
        } else {
            ArrayList<String> requestedPermissions = (ArrayList) request.requestedPermissions;
            // Replaces the recorded list with this batch, so afterwards it holds exactly the given
            // permissions in their order and earlier requests are forgotten.
            requestedPermissions.clear();
            requestedPermissions.addAll(permissions);
            // The platform request takes a String array; the request code goes through unchanged
            // and is also written to the log.
            String[] stringArray = permissions.toArray(new String[0]);
            PermissionCompat.requestPermissions(activity, stringArray, requestCode);
            Logger.log("requestPermission: " + permissions + " for code " + requestCode);
        }
    }

    public PermissionDelegate(AnnotationSet annotationSet) {
        // A null set is rejected with IllegalArgumentException from throwAnnotationsError(0); the
        // throw null after it never runs because that helper always throws.
        if (annotationSet == null) {
            throwAnnotationsError(0);
            throw null;
        } else {
            this.value = annotationSet;
        }
    }

    // Reports a null argument (kind 0) or a null result of getAnnotations (kind 1).
    public static void throwAnnotationsError(int kind) {
        String template;
        // Any kind other than 1 is treated as the null-argument case. For kind 0 the template is
        // filled with 'annotations', the class path string and "<init>", giving
        // IllegalArgumentException; for kind 1 it is filled with the class path string and
        // "getAnnotations", giving IllegalStateException.
        if (kind != 1) {
            template = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
        } else {
            template = "@NotNull method %s.%s must not return null";
        }

        // The array length matches the template's placeholders: three %s for the argument message
        // and two for the return message.
        Object[] args = new Object[kind != 1 ? 3 : 2];
        if (kind != 1) {
            args[0] = "annotations";
        } else {
            args[0] = "kotlin/reflect/jvm/internal/impl/descriptors/annotations/AnnotatedImpl";
        }

        if (kind != 1) {
            args[1] = "kotlin/reflect/jvm/internal/impl/descriptors/annotations/AnnotatedImpl";
        } else {
            args[1] = "getAnnotations";
        }

        if (kind != 1) {
            args[2] = "<init>";
        }

        String message = String.format(template, args);
        RuntimeException exception;
        switch (kind) {
            case 1:
                exception = new IllegalStateException(message);
                break;
            default:
                exception = new IllegalArgumentException(message);
        }

        throw exception;
    }

    public PermissionDelegate(DelegateType delegateTypeData) {
        if (delegateTypeData == null) {
            // throwReceiverError(0) reports the null with an IllegalArgumentException that names
            // parameter 'receiverType'.
            throwReceiverError(0);
            throw null;
        } else {
            this.value = delegateTypeData;
        }
    }

    // Reports a null argument (kind 0) or a null result of getType (kind 1) or getOriginal (kind 2).
    public static void throwReceiverError(int kind) {
        String template;
        // Kinds 1 and 2 both use the return template and IllegalStateException and differ only in
        // the method name; every other kind is the argument case.
        if (kind != 1 && kind != 2) {
            template = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
        } else {
            template = "@NotNull method %s.%s must not return null";
        }

        Object[] args = new Object[kind != 1 && kind != 2 ? 3 : 2];
        if (kind != 1 && kind != 2) {
            args[0] = "receiverType";
        } else {
            args[0] = "kotlin/reflect/jvm/internal/impl/resolve/scopes/receivers/AbstractReceiverValue";
        }

        // Example: kind 2 gives args [class path, "getOriginal"], so the message reads "@NotNull
        // method <class path>.getOriginal must not return null".
        switch (kind) {
            case 1:
                args[1] = "getType";
                break;

            case 2:
                args[1] = "getOriginal";
                break;

            default:
                args[1] = "kotlin/reflect/jvm/internal/impl/resolve/scopes/receivers/AbstractReceiverValue";
        }

        if (kind != 1 && kind != 2) {
            args[2] = "<init>";
        }

        String message = String.format(template, args);
        RuntimeException exception;
        switch (kind) {
            case 1:
            case 2:
                exception = new IllegalStateException(message);
                break;

            default:
                exception = new IllegalArgumentException(message);
        }

        throw exception;
    }

    /**
     * Null-checks every reference argument and then always throws UnsupportedOperationException,
     * so any subclass whose flow reaches this must override it; requestCode is not checked.
     */
    public void handlePermissionResult(PermissionRequest request, Context context, String[] permissions, int[] grantResults, ArrayList<String> xDenied, ArrayList<String> rationales, ArrayList<String> permanentDenied, int requestCode) {
        request.getClass();
        context.getClass();
        permissions.getClass();
        grantResults.getClass();
        xDenied.getClass();
        rationales.getClass();
        permanentDenied.getClass();
        throw new UnsupportedOperationException("handlePermissionResult is not implemented, please implement it in your delegate.");
    }

    public static boolean hasPermission(Context context, String str) {
        context.getClass();
        str.getClass();
        // Short-circuit: the grant state is queried only for a permission the package lists, so an
        // unlisted permission yields false without that query.
        return isPermissionDeclared(context, str) && isPermissionGranted(context, str);
    }

    public static boolean isPermissionDeclared(Context context, String permission) {
        try {
            boolean declared;
            context.getClass();
            permission.getClass();
            // Queries the app's own package, so the result reflects its own declared permission
            // list.
            String packageName = context.getApplicationInfo().packageName;
            PackageInfo packageInfo;
            // From API 33 the flags come from PermissionFlags.forPermissions(); older releases
            // pass the GET_PERMISSIONS int flag, without which requestedPermissions is not filled
            // in.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                packageInfo = context.getPackageManager().getPackageInfo(packageName, PermissionFlags.forPermissions());
            } else {
                packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            }

            String[] requestedPermissions = packageInfo.requestedPermissions;
            // requestedPermissions may be null when the package requests no permissions; that case
            // returns false instead of failing.
            if (requestedPermissions != null && ArrayUtils.contains(permission, requestedPermissions)) {
                declared = true;
            } else {
                declared = false;
            }

            return declared;
        } catch (Throwable thrown) {
            // The checked NameNotFoundException that getPackageInfo can throw, and any other
            // throwable, is rethrown as is through sneakyThrow, not wrapped.
            throw sneakyThrow(thrown);
        }
    }

    public static boolean isPermissionGranted(Context context, String permission) {
        boolean granted;
        context.getClass();
        permission.getClass();
        // A result of 0 counts as granted and every other value as denied.
        if (PermissionCompat.checkSelfPermission(context, permission) == 0) {
            granted = true;
        } else {
            granted = false;
        }
        return granted;
    }

    public abstract void handleRequestResult(PermissionRequest request, Context context, int requestCode, boolean isRationale);

    public abstract PermissionView createPermissionView(Context context);

    public abstract PageConfig getPageConfig();

    public boolean checkPermissions(Context context, String... permissions) {
        boolean allGranted = true;
        context.getClass();
        int count = permissions.length;
        int index = 0;

        // Stops at the first permission not held, so later ones are not queried; an empty array
        // leaves allGranted true. Example: for [A, B] with A missing, only A is checked and the
        // result is false.
        while (index < count) {
            String p = permissions[index];
            if (hasPermission(context, p)) {
                ++index;
            } else {
                allGranted = false;
                break;
            }
        }

        boolean result = allGranted;
        // The log lists every requested permission, not only the ones checked before the loop
        // stopped.
        Logger.log("[" + this.getClass().getSimpleName() + "] havePermissions: " + ArrayUtils.join(permissions) + ", result: " + result);
        return result;
    }

    public abstract void onPermissionsAllowed(String[] permissions);

    public abstract boolean needsPermissionPage(Context context);

    @Override
    public void addValue(Object obj) {

        // Non-String objects are dropped silently; value must be the ArrayList from the int
        // constructor's default branch, or this cast throws ClassCastException.
        if (obj instanceof String) {
            ((ArrayList) this.value).add((String) obj);
        }
    }

    @Override
    public void flushPending() {
        // Passes every collected string, in insertion order, to onPermissionsAllowed; the list is
        // not cleared, so a second flush reports the same strings again.
        onPermissionsAllowed((String[]) ((ArrayList) this.value).toArray(new String[0]));
    }

    public abstract PermissionPage createPage(Application context, int foldState);

    @Override
    public AnnotationSet getAnnotations() {
        AnnotationSet annotations = (AnnotationSet) this.value;
        // A null value, such as the one left by the no-arg constructor, raises
        // IllegalStateException through kind 1 instead of being returned.
        if (annotations == null) {
            throwAnnotationsError(1);
            throw null;
        } else {
            return annotations;
        }
    }

    public Object getRegisteredValue(String key) {
        try {
            key.getClass();

            // containsKey runs before get so that an absent key raises MissingValueException,
            // while a key that is present but mapped to null fails at result.getClass() with
            // NullPointerException.
            if (((HashMap) value).containsKey(key)) {

                Object result = ((HashMap) value).get(key);
                result.getClass();
                return result;
            } else {
                throw new MissingValueException(key);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public DelegateType getDelegateType() {
        DelegateType delegateType = (DelegateType) this.value;
        // When value is null, kind 1 names getType in the IllegalStateException message.
        if (delegateType == null) {
            throwReceiverError(1);
            throw null;
        } else {
            return delegateType;
        }
    }

    @Override
    public MethodInitializer createScope(ClassId descriptor) {
        // Returns null for every descriptor, so callers must cope with having no scope.
        return null;
    }

    public void enqueueRecycled(RecycledItem view) {
        Queue queue = (ArrayDeque) this.value;
        // Caps the pool at 20 items; any further item is dropped without notice, and a null item
        // makes ArrayDeque.offer throw NullPointerException.
        if (queue.size() < 20) {
            queue.offer(view);
        }
    }

    public void presentLimitedLibrary(PermissionRequest request, Application activity, int requestCode, PresentationCallback callback) {
        request.getClass();
        activity.getClass();
        // Presents nothing: it logs and at once reports null to callback, which is not
        // null-checked and so must be non-null.
        Logger.log("[" + this.getClass().getSimpleName() + "] presentLimited is not implemented");
        callback.onResult(null);
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The RuntimeException return type lets callers write throw sneakyThrow(t) and so end the
        // branch, while the unchecked cast to T spares them from declaring the checked type.
        throw (T) thrown;
    }
}
