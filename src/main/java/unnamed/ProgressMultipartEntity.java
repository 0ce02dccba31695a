// A multipart body that reports how many bytes have been written so far while it is sent.
package unnamed;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Sends the multipart body through a counting stream so the listener gets a running byte total
 * after every write.
 */
public class ProgressMultipartEntity extends MultipartEntity {

    /** Bytes written so far; callers implement either name. */
    public interface ProgressListener {
        /**
         * transferred hands on to onProgress, whose default only logs; an implementer overrides
         * either one, and overriding neither still logs each update.
         */
        default void transferred(long bytes) { onProgress(bytes); }

        default void onProgress(long bytes) { Logger.debug("ProgressMultipartEntity", bytes + " bytes sent"); }
    }

    public final ProgressListener listener;

    public ProgressMultipartEntity(HttpMultipartMode mode, String boundary, Charset charset, ProgressListener listener) {
        super(mode, boundary, charset);
        this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(new FilterOutputStream(out) {
            // Running total for this one writeTo call; a second call starts again from zero.
            long sent;

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                // Passes the chunk on whole, not FilterOutputStream's byte-by-byte default, then
                // reports the total: chunks of 4096 and 1000 bytes report 4096, then 5096.
                out.write(b, off, len);
                sent += len;
                listener.transferred(sent);
            }

            @Override
            public void write(int b) throws IOException {
                out.write(b);
                // Pre-increment, so the reported total already counts this byte.
                listener.transferred(++sent);
            }
        });
    }
}
