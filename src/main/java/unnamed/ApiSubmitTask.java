// Sends a filled capture form: a multipart POST with EmployeeID, ModuleID, FileCount, the form
// items as JSON ("Data") and every local file the items name as a file part.
package unnamed;

import android.content.Context;

import com.application.utils.ApplicationLoader;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * Sends its form items as a multipart POST whose body is assembled in buildBody when the task runs
 * in the background.
 */
public class ApiSubmitTask extends ApiRequestTask {

    public interface ApiSubmitListener {
        void onResult(String result);
    }

    public final List<?> formItems;
    public final String fileCount;
    public final String moduleId;
    /**
     * Number of file parts added so far; the parts are named File1, File2… in the order the paths
     * are found.
     */
    private int files;

    public ApiSubmitTask(Context context, boolean showLoader, String message, List<?> formItems, String fileCount, String moduleId, String url, String tag) {
        // Method 1 is POST in the parent's table; the body is null because buildBody returns the
        // entity instead.
        super(context, showLoader, message, null, url, 1, tag);
        this.formItems = formItems;
        this.fileCount = fileCount;
        this.moduleId = moduleId;
    }

    public final void setListener(ApiSubmitListener listener) {
        // Hands on only result[0], the reply body.
        setOnResultListener(result -> listener.onResult(result[0]));
    }

    @Override
    protected Object buildBody() {
        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, StandardCharsets.UTF_8);
        try {
            // The items become a JSON tree once; that tree is sent as Data and also walked for
            // file paths, so the files match the data sent.
            JsonElement data = new Gson().toJsonTree(formItems);
            entity.addPart("EmployeeID", new StringBody(String.valueOf(ApplicationLoader.getInstance().getPreferenceStore().getUserId()), StandardCharsets.UTF_8));
            entity.addPart("ModuleID", new StringBody(String.valueOf(moduleId), StandardCharsets.UTF_8));
            entity.addPart("FileCount", new StringBody(String.valueOf(fileCount), StandardCharsets.UTF_8));
            entity.addPart("Data", new StringBody(data.toString(), StandardCharsets.UTF_8));
            addFiles(entity, data);
        } catch (Exception e) {
            Logger.error(tag, e);
        }
        return entity;
    }

    /** Adds each string in the items that is the path of a local file. */
    private void addFiles(MultipartEntity entity, JsonElement element) {
        // Walks arrays and object values depth-first and checks only string values; for example,
        // with [{"photo":"/sdcard/a.jpg","note":"x"}], only "/sdcard/a.jpg" can become a part.
        if (element.isJsonArray()) {
            element.getAsJsonArray().forEach(child -> addFiles(entity, child));
        } else if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> child : element.getAsJsonObject().entrySet()) {
                addFiles(entity, child.getValue());
            }
        } else if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            File file = new File(element.getAsString());
            // A relative string or a path that is missing or a directory is skipped; the same path
            // found twice is added twice.
            if (file.isAbsolute() && file.isFile()) {
                entity.addPart("File" + (++files), new FileBody(file));
            }
        }
    }
}
