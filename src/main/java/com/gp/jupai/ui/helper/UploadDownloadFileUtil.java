/*
 * Two static helpers that share no state. uploadFile builds a single-part multipart body by hand:
 * a header block naming the field and file, the raw file bytes, then a closing boundary. It
 * streams them with a fixed length and reports percentages to the listener. saveImage compresses a
 * bitmap to a file and picks the folder and format from its arguments.
 */
package com.gp.jupai.ui.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.orhanobut.logger.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads a file as multipart/form-data and saves bitmaps into the device's "jupai" folder.
 */
public class UploadDownloadFileUtil {

    private static final String BOUNDARY = "----JupaiFormBoundary7MA4YWxkTrZu0gW";

    public interface PublishProgressListener {
        void progressOnBack(String progress);
    }

    /**
     * Sends the file at path under the form field "file" named fileName and reports "NN%" as it
     * goes. Returns the reply's JSON, or {"success":0} when the upload fails. Run it off the main
     * thread.
     */
    public static JSONObject uploadFile(String url, String fileName, String path, Context context,
                                        PublishProgressListener listener) {
        HttpURLConnection conn = null;
        try {
            File file = new File(path);
            // Head and tail are encoded up front because their byte lengths are needed for the
            // fixed length before anything is sent.
            byte[] head = ("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                    + fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8");
            byte[] tail = ("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8");
            long total = file.length();
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            // Fixed-length streaming sends without buffering the body, but the declared count must
            // equal head plus file plus tail exactly. For example, a 100-byte head, a 50000-byte
            // file and a 45-byte tail declare 50145.
            conn.setFixedLengthStreamingMode((int) (head.length + total + tail.length));
            OutputStream out = conn.getOutputStream();
            out.write(head);
            InputStream in = new FileInputStream(file);
            byte[] buf = new byte[8192];
            long sent = 0;
            int n, last = -1;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                sent += n;
                // Percent of the file sent so far; the long product avoids int overflow on large
                // files. A 20000-byte file read in 8192-byte chunks gives 40, 81, then 100.
                int percent = (int) (sent * 100 / total);
                // Only a changed percentage is reported, so each value is sent at most once.
                if (listener != null && percent != last) {
                    last = percent;
                    listener.progressOnBack(percent + "%");
                }
            }
            in.close();
            out.write(tail);
            out.close();
            // Status 400 and above reads the error stream, so the JSON body of an error reply is
            // still parsed and returned.
            InputStream reply = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // A null stream leaves the body empty, which fails JSON parsing and lands in the
            // catch.
            while (reply != null && (n = reply.read(buf)) != -1) {
                body.write(buf, 0, n);
            }
            Logger.d(body.toString("UTF-8"));
            return new JSONObject(body.toString("UTF-8"));
        } catch (Exception e) {
            Logger.e(e.toString());
            try {
                // Any failure, including a reply that isn't JSON, becomes {"success":0}, so
                // callers always read one shape.
                return new JSONObject().put("success", 0);
            } catch (JSONException je) {
                return null;
            }
        } finally {
            // Runs on success and failure alike and releases the connection after the reply is
            // read.
            if (conn != null) conn.disconnect();
        }
    }

    /**
     * Writes bm into dir (the "jupai" folder of external storage when dir is null) as name, PNG
     * when name ends in ".png", else JPEG (".jpg" is added to a name without an extension).
     */
    public static boolean saveImage(Bitmap bm, String dir, String name) {
        if (bm == null || name == null) return false;
        File folder = dir != null ? new File(dir) : new File(Environment.getExternalStorageDirectory(), "jupai");
        if (!folder.exists() && !folder.mkdirs()) return false;
        // The format comes from the name's case-insensitive ending, so "a.PNG" is written as PNG,
        // while "a.webp" keeps its name but holds JPEG data.
        boolean png = name.toLowerCase().endsWith(".png");
        // Only a name with no dot at all gets ".jpg": "photo" becomes "photo.jpg".
        File file = new File(folder, name.contains(".") ? name : name + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // Returns compress's own result, so a failed encode reports false even though the file
            // was created.
            boolean ok = bm.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            return ok;
        } catch (Exception e) {
            Logger.e(e.toString());
            return false;
        }
    }
}
