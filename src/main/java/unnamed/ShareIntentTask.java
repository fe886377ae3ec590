package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.belrelix.common.impl.application.App;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * Writes the export files with the given task and builds the intent that hands them to another
 * app. Share types: 0 email, 1 email to my_email, 2 open the JPEG files in an app, 3 open the PDF
 * files in an app.
 */
public class ShareIntentTask extends DataTask<Intent> {

    public static final String KEY = ShareIntentTask.class.getSimpleName();

    private final int shareType;
    private final DataTask<TrackingStringMap> exportTask;

    public ShareIntentTask(int shareType, DataTask<TrackingStringMap> exportTask) {
        super(Intent.class);
        this.shareType = shareType;
        this.exportTask = exportTask;
    }

    /**
     * One file goes as ACTION_SEND, several as ACTION_SEND_MULTIPLE. An export without files fails,
     * so no empty mail or chooser is offered.
     */
    @Override
    public Intent loadDataFromNetwork() throws Exception {
        // The files are written inside this request, on the same thread.
        final TrackingStringMap files = exportTask.loadDataFromNetwork();
        if (files.isEmpty()) {
            throw new IllegalStateException("Nothing to export");
        }

        final ArrayList<Uri> uris = new ArrayList<>(files.size());
        final ArrayList<String> names = new ArrayList<>(files.size());
        for (Map.Entry<String, String> file : files.entrySet()) {
            uris.add(FileProvider.getUriForFile(App.get(), App.get().getPackageName() + ".fileprovider",
                    new File(file.getKey())));
            names.add(file.getValue());
        }

        final Intent intent;
        if (uris.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        switch (shareType) {
            case 1:
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{
                        App.getDefaultPreferences().getString("my_email", null)});
                // fall through: a mail like any other
            case 0:
                intent.setType("message/rfc822");
                intent.putExtra(Intent.EXTRA_SUBJECT, TextUtils.join(", ", names));
                break;
            case 2:
                intent.setType("image/jpeg");
                break;
            default:
                intent.setType("application/pdf");
                break;
        }
        return intent;
    }
}
