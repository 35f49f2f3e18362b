// Stand-in for the Matisse fork (com.zhihu.matisse), which is not served: the picker's options; forResult opens the system picker and the options are applied to what it returns.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.filter.Filter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Options that only shape Matisse's own album grid (night mode, countable, capture, grid size, orientation, thumbnail
 * scale, image engine) are kept but change nothing: the system picker draws its own screen.
 */
public final class SelectionCreator {
    private final Matisse mMatisse;
    private final Set<MimeType> mMimeTypeSet;
    private final boolean mMediaTypeExclusive;
    private boolean mShowSingleMediaType;
    private boolean mNightMode;
    private boolean mCountable;
    private boolean mCapture;
    private int mMaxSelectable = 1;
    private String mTmpFilePath;
    private final List<Filter> mFilters = new ArrayList<>();
    private int mGridExpectedSize;
    private int mOrientation;
    private float mThumbnailScale;
    private final List<ResultItem> mSelected = new ArrayList<>();
    private ImageEngine mImageEngine;
    private Context mContext;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        mMatisse = matisse;
        mMimeTypeSet = mimeTypes;
        mMediaTypeExclusive = mediaTypeExclusive;
    }

    public SelectionCreator showSingleMediaType(boolean showSingleMediaType) {
        mShowSingleMediaType = showSingleMediaType;
        return this;
    }

    public SelectionCreator nightMode(boolean nightMode) {
        mNightMode = nightMode;
        return this;
    }

    public SelectionCreator countable(boolean countable) {
        mCountable = countable;
        return this;
    }

    public SelectionCreator capture(boolean enable) {
        mCapture = enable;
        return this;
    }

    /**
     * No range check here; Matisse throws IllegalArgumentException when maxSelectable is below 1.
     */
    public SelectionCreator maxSelectable(int maxSelectable) {
        mMaxSelectable = maxSelectable;
        return this;
    }

    /**
     * Directory picked media are copied to when their source gives no readable file.
     */
    public SelectionCreator tmpFilePath(String tmpFilePath) {
        mTmpFilePath = tmpFilePath;
        return this;
    }

    public SelectionCreator addFilter(Filter filter) {
        mFilters.add(filter);
        return this;
    }

    public SelectionCreator gridExpectedSize(int size) {
        mGridExpectedSize = size;
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        mOrientation = orientation;
        return this;
    }

    /**
     * No range check here; Matisse throws IllegalArgumentException unless the scale is above 0 and
     * at most 1.
     */
    public SelectionCreator thumbnailScale(float scale) {
        mThumbnailScale = scale;
        return this;
    }

    /**
     * Items already picked earlier: they stay at the head of the result and count against maxSelectable.
     */
    public SelectionCreator withSelected(List<ResultItem> selected) {
        mSelected.addAll(selected);
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        mImageEngine = imageEngine;
        return this;
    }

    public void forResult(int requestCode) {
        Activity activity = mMatisse.getActivity();
        if (activity == null) {
            return;
        }
        mContext = activity.getApplicationContext();
        Matisse.sPending = this;

        boolean allImages = true;
        boolean allVideos = true;
        String[] mimeTypes = new String[mMimeTypeSet.size()];
        int i = 0;
        for (MimeType mimeType : mMimeTypeSet) {
            mimeTypes[i++] = mimeType.mMimeTypeName;
            allImages &= MimeType.isImage(mimeType.mMimeTypeName);
            allVideos &= MimeType.isVideo(mimeType.mMimeTypeName);
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(allImages ? "image/*" : allVideos ? "video/*" : "*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        if (mMaxSelectable - mSelected.size() > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    List<ResultItem> collectResult(List<Uri> uris) {
        List<ResultItem> result = new ArrayList<>(mSelected);
        String cause = null;
        for (Uri uri : uris) {
            ResultItem item = resolve(uri);
            if (item == null) {
                continue;
            }
            if (!isChosenType(item)) {
                cause = "不支持该文件格式";
                continue;
            }
            if (mMediaTypeExclusive && !result.isEmpty()
                    && MimeType.isVideo(result.get(0).mimeType) != MimeType.isVideo(item.mimeType)) {
                cause = "不能同时选择图片和视频";
                continue;
            }
            String filtered = null;
            for (Filter filter : mFilters) {
                filtered = filter.filter(mContext, item);
                if (filtered != null) {
                    break;
                }
            }
            if (filtered != null) {
                cause = filtered;
                continue;
            }
            if (contains(result, item)) {
                continue;
            }
            if (result.size() >= mMaxSelectable) {
                cause = "最多只能选择" + mMaxSelectable + "个文件";
                break;
            }
            result.add(item);
        }
        if (cause != null) {
            Toast.makeText(mContext, cause, Toast.LENGTH_SHORT).show();
        }
        return result;
    }

    private boolean isChosenType(ResultItem item) {
        String extension = extensionOf(item.path);
        for (MimeType mimeType : mMimeTypeSet) {
            if (mimeType.matches(item.mimeType, extension)) {
                return true;
            }
        }
        return false;
    }

    private static boolean contains(List<ResultItem> items, ResultItem item) {
        for (ResultItem other : items) {
            if ((item.id != 0 && item.id == other.id) || item.path.equals(other.path)) {
                return true;
            }
        }
        return false;
    }

    /**
     * What the content resolver tells about uri, with a readable local file; null when the media cannot be read.
     */
    private ResultItem resolve(Uri uri) {
        ContentResolver resolver = mContext.getContentResolver();
        long id = 0;
        String path = null;
        String mimeType = null;
        String name = null;
        long size = 0;
        long duration = 0;
        int width = 0;
        int height = 0;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            path = uri.getPath();
        } else {
            mimeType = resolver.getType(uri);
            Cursor cursor = resolver.query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        id = getLong(cursor, MediaStore.MediaColumns._ID);
                        path = getString(cursor, MediaStore.MediaColumns.DATA);
                        name = getString(cursor, OpenableColumns.DISPLAY_NAME);
                        size = getLong(cursor, OpenableColumns.SIZE);
                        width = (int) getLong(cursor, MediaStore.MediaColumns.WIDTH);
                        height = (int) getLong(cursor, MediaStore.MediaColumns.HEIGHT);
                        duration = getLong(cursor, MediaStore.Video.VideoColumns.DURATION);
                        if (mimeType == null) {
                            mimeType = getString(cursor, MediaStore.MediaColumns.MIME_TYPE);
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
            if (id == 0) {
                id = mediaIdOf(uri);
            }
            if (path == null || !new File(path).canRead()) {
                path = copyToTmp(resolver, uri, name, mimeType);
            }
        }
        if (path == null) {
            return null;
        }
        File file = new File(path);
        String extension = extensionOf(path);
        if (mimeType == null && extension != null) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        }
        if (size == 0) {
            size = file.length();
        }
        if (MimeType.isImage(mimeType) && (width <= 0 || height <= 0)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            width = Math.max(0, options.outWidth);
            height = Math.max(0, options.outHeight);
        }
        if (MimeType.isVideo(mimeType) && (width <= 0 || height <= 0 || duration <= 0)) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                width = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                height = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                duration = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            } catch (RuntimeException e) {
                // not a video the platform can read: its sizes stay unknown
            } finally {
                try {
                    retriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        ResultItem item = new ResultItem(id, path, mimeType, null, width, height);
        item.size = size;
        item.duration = duration;
        return item;
    }

    /**
     * MediaStore id of a media (content://media/...) or media documents uri, 0 for other sources.
     */
    private long mediaIdOf(Uri uri) {
        String id = null;
        if (MediaStore.AUTHORITY.equals(uri.getAuthority())) {
            id = uri.getLastPathSegment();
        } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
            id = DocumentsContract.getDocumentId(uri);
            id = id.substring(id.indexOf(':') + 1);
        }
        if (id == null) {
            return 0;
        }
        try {
            return Long.parseLong(id);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private String copyToTmp(ContentResolver resolver, Uri uri, String name, String mimeType) {
        File dir = mTmpFilePath != null ? new File(mTmpFilePath) : mContext.getCacheDir();
        dir.mkdirs();
        if (name == null) {
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
            name = extension == null ? "media" : "media." + extension;
        }
        File out = new File(dir, System.currentTimeMillis() + "_" + name);
        InputStream in = null;
        OutputStream os = null;
        try {
            in = resolver.openInputStream(uri);
            if (in == null) {
                return null;
            }
            os = new FileOutputStream(out);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
            return out.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            out.delete();
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? 0 : cursor.getLong(index);
    }

    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    private static int parseInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String extensionOf(String path) {
        int dot = path.lastIndexOf('.');
        return dot < 0 || dot == path.length() - 1 || path.indexOf('/', dot) >= 0 ? null : path.substring(dot + 1);
    }
}
