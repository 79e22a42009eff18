/*
 * Keeps one info record as UTF-8 text in a "tencent_info" file in internal storage, as one of the
 * f stores. The record text is c.toString() JSON, and c.a parses it back. A missing or unreadable
 * file reads as null, and each write replaces the whole file. java.nio.file.Files needs Android
 * API 26 or later.
 */
package com.tencent.a.a.a.a;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Second store of the info record: a file in the app's internal files folder.
 */
public final class SecondaryInfoStore implements f {
    private final File file;

    public SecondaryInfoStore(Context context) {
        this.file = new File(context.getApplicationContext().getFilesDir(), "tencent_info");
    }

    @Override
    public c o() {
        try {
            // A missing file throws IOException and yields null; unreadable text makes c.a return
            // null.
            return c.a(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public void a(c info) {
        try {
            // Files.write with no options creates the file or truncates it, so only the newest
            // record remains.
            Files.write(file.toPath(), info.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
            // the other stores still hold the record
        }
    }
}
