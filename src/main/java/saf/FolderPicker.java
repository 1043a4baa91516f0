package saf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;

import messaging.MethodCall;
import messaging.MethodCallHandler;

import result.ResultCallback;

import results.MethodResult;

/**
 * The folder backup picker. MainActivity.onActivityResult (request 64257) completes pendingResult
 * with the chosen tree and its display name.
 */
public final class FolderPicker implements MethodCallHandler {
    public final Activity activity;
    public ResultCallback pendingResult;

    public FolderPicker(Activity activity) {
        this.activity = activity;
    }

    // "melbetia/folder": pickFolder opens the system folder picker; the answer comes with the
    // activity result.
    @Override
    public void onMethodCall(MethodResult result, MethodCall call) {
        if (!"pickFolder".equals(call.getMethod())) {
            result.notImplemented();
            return;
        }
        pendingResult = result::success;
        activity.startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), 64257);
    }

    // The tree's document id is "<volume>:<path>": "primary:DCIM/Camera" gives "Camera", and an
    // empty path gives the volume's name.
    public String displayNameForUri(String treeUri) {
        String docId = DocumentsContract.getTreeDocumentId(Uri.parse(treeUri));
        int colon = docId.indexOf(':');
        String volume = colon >= 0 ? docId.substring(0, colon) : docId;
        String path = colon >= 0 ? docId.substring(colon + 1) : "";
        while (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        if (path.length() == 0) {
            return volume;
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
