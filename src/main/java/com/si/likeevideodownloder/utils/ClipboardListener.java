/*
 * Abstract clipboard listener that leaves onPrimaryClipChanged for subclasses to implement.
 */
package com.si.likeevideodownloder.utils;

import android.content.ClipboardManager;

public abstract class ClipboardListener implements ClipboardManager.OnPrimaryClipChangedListener {



}
