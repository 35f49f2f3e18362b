// Stand-in for the Matisse fork (com.zhihu.matisse), which is not served: picking goes through the system picker (ACTION_GET_CONTENT) instead of Matisse's own album screens.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {
    /** the options of the picker opened last; the result is read against them */
    static SelectionCreator sPending;

    private final WeakReference<Activity> mActivity;

    private Matisse(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    /**
     * @param mimeTypes          the media types that may be picked
     * @param mediaTypeExclusive true when pictures and videos may not be picked together
     */
    public SelectionCreator choose(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        return new SelectionCreator(this, mimeTypes, mediaTypeExclusive);
    }

    Activity getActivity() {
        return mActivity.get();
    }

    /**
     * Reads what the picker returned to onActivityResult: the items passed to withSelected followed by the newly picked ones
     * that fit the chosen types, filters and maximum count, each copied to a local file when it has none.
     */
    public static List<ResultItem> obtainResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        if (sPending == null) {
            // the app's process was restarted while the picker was open: the options (and a context to read with) are gone
            return new ArrayList<>();
        }
        return sPending.collectResult(uris);
    }
}
