// Stand-in for androidx.core's FileProvider: content:// Uris for files under the <files-path>
// entries of the provider's android.support.FILE_PROVIDER_PATHS xml, and reading those files.
package androidx.core.content;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds content Uris for files under files-path roots and opens them; androidx also reads
 * cache-path, external-path and other tags.
 */
public class FileProvider extends ContentProvider {

    /** content://authority/name/rest, where name's path holds the file at rest. */
    public static Uri d(Context context, File file)
            throws PackageManager.NameNotFoundException, IOException, XmlPullParserException {
        ProviderInfo info = context.getPackageManager().getProviderInfo(
                new ComponentName(context, FileProvider.class), PackageManager.GET_META_DATA);
        String path = file.getCanonicalPath();
        for (Map.Entry<String, File> root : roots(context, info).entrySet()) {
            String rootPath = root.getValue().getCanonicalPath() + File.separator;
            if (path.startsWith(rootPath)) {
                return new Uri.Builder().scheme("content").authority(info.authority).appendPath(root.getKey())
                        .appendEncodedPath(Uri.encode(path.substring(rootPath.length()), "/")).build();
            }
        }
        throw new IllegalArgumentException("No file provider path holds " + file);
    }

    private static Map<String, File> roots(Context context, ProviderInfo info) throws IOException, XmlPullParserException {
        Map<String, File> roots = new HashMap<>();
        XmlResourceParser xml = info.loadXmlMetaData(context.getPackageManager(), "android.support.FILE_PROVIDER_PATHS");
        for (int event = xml.next(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
            if (event == XmlPullParser.START_TAG && xml.getName().equals("files-path")) {
                roots.put(xml.getAttributeValue(null, "name"), new File(context.getFilesDir(), xml.getAttributeValue(null, "path")));
            }
        }
        return roots;
    }

    /** Opens the file a Uri from d names, for reading. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<String> segments = uri.getPathSegments();
        try {
            ProviderInfo info = getContext().getPackageManager().resolveContentProvider(uri.getAuthority(), PackageManager.GET_META_DATA);
            File root = roots(getContext(), info).get(segments.get(0));
            File file = new File(root, TextUtils.join("/", segments.subList(1, segments.size())));
            // Always read-only whatever mode asks, unlike androidx, which honours the mode.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (IOException | XmlPullParserException e) {
            throw new FileNotFoundException(e.toString());
        }
    }

    @Override
    public String getType(Uri uri) {
        // Null for an unknown extension here; androidx falls back to application/octet-stream.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Null here; androidx returns a cursor of display name and size.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deletes nothing; androidx deletes the file, returning 1 on success.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
