/*
 * OkHttp request body that streams a file or a byte array to the sink in chunks of at most 2048
 * bytes. It flushes after each chunk and reports cumulative progress to an optional callback. The
 * length is captured at construction, and writing stops once that many bytes are sent. The content
 * type is guessed from the file name; byte arrays get the generic binary type.
 */
package vip.mark.read.upload;

import android.support.annotation.Nullable;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.net.URLEncoder;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class FileRequestBody extends RequestBody {

    private static final int SEGMENT_SIZE = 2048;

    private File file;
    private byte[] data;
    private IndexProgressCallback callback;
    private long contentLength;

    public FileRequestBody(File file, IndexProgressCallback callback) {
        super();
        this.file = file;
        this.contentLength = file.length();
        this.callback = callback;
    }

    public FileRequestBody(byte[] data, IndexProgressCallback callback) {
        super();
        this.data = data;
        this.contentLength = data.length;
        this.callback = callback;
    }

    @Nullable
    @Override
    public MediaType contentType() {
        if (file != null) {
            // Looked up through the JDK's file-name map, which falls back to
            // application/octet-stream for unknown extensions.
            return MediaType.parse(guessMimeType(file.getName()));
        }
        return MediaType.parse("application/octet-stream");
    }

    @Override
    public long contentLength() throws IOException {
        return contentLength;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Source source = null;
        if (file != null) {
            source = Okio.source(file);
        } else if (data != null) {
            source = Okio.source(new ByteArrayInputStream(data));
        }
        long total = 0;
        // Each read asks for at most the remaining bytes or 2048. For a 5000-byte body that is
        // 2048, 2048, then 904, with progress reported as 2048, 4096 and 5000.
        while (total < contentLength) {
            long read = source.read(sink.buffer(), Math.min(contentLength - total, SEGMENT_SIZE));
            // -1 means the source ended before contentLength bytes were read, so the loop stops
            // short.
            if (read == -1) {
                break;
            } else {
                total += read;
                // Flushing after each chunk pushes it downstream before its progress is reported.
                sink.flush();
                if (callback != null) {
                    callback.onUploadProgressUpdate(contentLength, total, 0);
                }
            }
        }

        if (source != null) {
            source.close();
        }
    }

    private String guessMimeType(String path) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String type = null;
        try {
            // The name is URL-encoded before lookup; if encoding fails, type stays null and is
            // replaced below.
            type = fileNameMap.getContentTypeFor(URLEncoder.encode(path, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (type == null) {
            type = "application/octet-stream";
        }
        return type;
    }
}
