/*
 * Keeps a list of typefaces loaded from assets and applies the chosen one to the shared
 * RichEditorTool. getAllTextTypeface starts an AsyncTask that loads every face. setTypeFace picks
 * from that list when it is filled, or else loads the single face it needs in the background, and
 * the worker applies that face once loaded. The worker swaps in a complete new list rather than
 * mutating the old one.
 */
package net.calrorex.notes.tool;

import android.graphics.Typeface;
import android.os.AsyncTask;

import com.prisario.richeditorlibrary.util.RichEditorTool;
import com.lb.library.ActivityLifecycle;

import java.util.ArrayList;
import java.util.List;

import net.calrorex.notes.model.color.ResourceParser.NoteTextTypeFaceResources;

public class RichTypeFaceUtil {
    /**
     * volatile ensures that a list reference swapped in by the worker thread is seen by the UI
     * thread.
     */
    private volatile List<Typeface> typeDatas;
    public static RichTypeFaceUtil instance;

    public RichTypeFaceUtil() {
        typeDatas = new ArrayList<>();
    }

    /**
     * The instance is created lazily on first use and is then shared by all callers.
     */
    public static RichTypeFaceUtil getInstance() {
        if (instance == null) {
            synchronized (RichTypeFaceUtil.class) {
                if (instance == null) {
                    instance = new RichTypeFaceUtil();
                }
            }
        }
        return instance;
    }

    public void setTypeFace(final int selectType) {
        // 0 selects no custom face, so null is passed to the editor; any other value is treated as
        // a one-based index.
        if (selectType == 0) {
            RichEditorTool.get().setTextFace(null);
        } else {
            // A local copy makes the size check and the get use the same list, even if the worker
            // replaces typeDatas in between.
            List<Typeface> datas = typeDatas;
            // The cached list is used only when it holds more than one face. For example, with 5
            // cached faces, selectType 3 reads index 2.
            if (datas.size() > 1 && selectType - 1 < datas.size()) {
                RichEditorTool.get().setTextFace(datas.get(selectType - 1));
            } else {
                // The asset path is looked up by the same zero-based index (selectType - 1) that
                // the cached list would use.
                String[] types = new String[]{
                        NoteTextTypeFaceResources.getTypeFaceResources(selectType - 1)
                };
                new GetTypefaceFromAssert().execute(types);
            }
        }

    }

    /**
     * This task defines no onPostExecute, so the Integer it returns is never used; all of its
     * effect happens inside getTypeFace.
     */
    class GetTypefaceFromAssert extends AsyncTask<String[], Void, Integer> {

        @Override
        protected Integer doInBackground(String[]... params) {
            return getTypeFace(params[0]);
        }

    }

    public int getTypeFace(String[] assertPaths) {
        // Building a new list means a one-face load replaces the full list, so later selections load
        // from assets again until getAllTextTypeface repopulates it.
        List<Typeface> loaded = new ArrayList<>();
        for (String assertPath : assertPaths) {
            // Runs on the AsyncTask worker thread; the faces go into a new list that is only
            // published to typeDatas once it is filled.
            loaded.add(Typeface.createFromAsset(ActivityLifecycle.get().getApplication().getAssets(), assertPath));
        }
        typeDatas = loaded;
        if (loaded.size() == 1)
            RichEditorTool.get().setTextFace(loaded.get(0));
        // Always returns 1, whatever was loaded.
        return 1;
    }

    public void getAllTextTypeface() {
        // Skips the reload when the full set is already cached; a list of one face or none
        // triggers a fresh load.
        if (typeDatas.size() > 1) {
            return;
        }

        new GetTypefaceFromAssert().execute(NoteTextTypeFaceResources.TEXT_FYPE_RESOURCES);
    }

    public List<Typeface> getTypeDatas() {
        return typeDatas;
    }

}
