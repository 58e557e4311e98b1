/*
 * Copies a raw PDF resource into the app's cache directory and opens it in an external viewer
 * through a FileProvider content URI.
 */
package com.example.navigator_nlmk.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

// Метод используется для открытия PDF из resources
public class FilesHelper {
    public static void openPDF(Context context, int pdfFileRawId, String outputFileName) {
        InputStream inputStream = context.getResources().openRawResource(pdfFileRawId);
        // A cached file with the same name is overwritten on every call.
        File outFile = new File(context.getCacheDir(), outputFileName);
        try (FileOutputStream out = new FileOutputStream(outFile)) {
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((len = inputStream.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            // A failed copy is not opened.
            e.printStackTrace();
            return;
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The authority must match a FileProvider declared as package name plus ".provider" whose
        // paths cover the cache directory, or getUriForFile throws.
        Uri path = FileProvider.getUriForFile(
                context,
                context.getPackageName() + ".provider",
                outFile
        );
        if (path != null) {
            Intent pdfIntent = new Intent(Intent.ACTION_VIEW, path);
            // Lets the receiving viewer read the content URI.
            pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(pdfIntent);
        }
    }
}
