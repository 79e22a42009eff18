/*
 * Keeps the info record as UTF-8 JSON text in a "tencent_info" file under the app's external files
 * folder. The path is worked out again on every call, since external storage can come and go. A
 * null folder turns a read into null and a write into nothing, and I/O errors are swallowed the
 * same way. java.nio.file.Files needs API 26 or later.
 */
package com.tencent.a.a.a.a;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Third store of the info record: a file in the app's folder on external storage. Nothing is
 * kept while no external storage is mounted.
 */
public final class TertiaryInfoStore implements f {
    private final Context context;

    public TertiaryInfoStore(Context context) {
        // Holds the application context so the store can outlive any activity that built it.
        this.context = context.getApplicationContext();
    }

    private File file() {
        // getExternalFilesDir(null) returns null while shared storage is unavailable, which gives
        // the null file.
        File dir = context.getExternalFilesDir(null);
        return dir == null ? null : new File(dir, "tencent_info");
    }

    @Override
    public c o() {
        File file = file();
        try {
            // A null file, a missing file and unreadable text all end as null, the same as having
            // no record.
            return file == null ? null : c.a(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public void a(c info) {
        File file = file();
        try {
            if (file != null) {
                // With no external folder the record is silently not stored.
                Files.write(file.toPath(), info.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException ignored) {
            // the other stores still hold the record
        }
    }
}
