/*
 * Hosts a drawing fragment full-screen, reusing the FragmentDraw the fragment manager re-attached
 * after recreation or else creating one from an empty image entity. The activity registers itself
 * as the fragment's callback and keeps the folder id from the launching intent. When a finished
 * drawing is reported with isReedit set, the result is passed with that folder id to the note
 * editor and this screen closes. Back presses and destruction are forwarded to the fragment.
 */
package net.calrorex.notes.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.prisario.richeditorlibrary.entity.BaseEntity;
import com.prisario.richeditorlibrary.ui.fragment.FragmentDraw;

import net.calrorex.notes.Interface.NoteDrawCallback;
import net.calrorex.notes.ui.NoteEditActivity;
import net.calrorex.notes.ui.base.BaseActivity;

import tool.notepad.notes.notebooks.R;

public class ActivityDraw extends BaseActivity implements NoteDrawCallback {
    private FragmentDraw fragmentDraw;
    private long folderId;

    @Override
    protected void initStyle() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draw);
        // True only when there is saved state and the container already holds a FragmentDraw; the
        // instanceof test also rejects null.
        boolean restored = savedInstanceState != null && getSupportFragmentManager()
                .findFragmentById(R.id.activity_draw_container) instanceof FragmentDraw;
        fragmentDraw = restored
                ? (FragmentDraw) getSupportFragmentManager().findFragmentById(R.id.activity_draw_container)
                : FragmentDraw.create(new BaseEntity.ImageEntity(), "");
        // Set on both paths, because after recreation this is a new activity instance.
        fragmentDraw.setDrawCallback(this);
        if (getIntent() != null) {
            // Falls back to 0 when the extra is absent.
            folderId = getIntent().getLongExtra("KEY_FOLDER_ID", 0L);
        }
        // On restore the manager has already re-attached the fragment, so replacing it again is
        // skipped; the new fragment is committed synchronously.
        if (!restored) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.activity_draw_container, fragmentDraw);
            transaction.commitNowAllowingStateLoss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (fragmentDraw != null) {
            fragmentDraw.onDestoryDraw();
        }
    }

    @Override
    public void onEndDraw(String imageUrl, String thumbnailUrl, String imageId, String imageType, boolean isReedit, boolean isReedit2) {
        // Results without isReedit leave the screen open and start no editor.
        if (isReedit) {
            NoteEditActivity.openEditorDraw(folderId, imageUrl, thumbnailUrl, imageId, imageType, this);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // onCreate sets fragmentDraw on both paths, so the default back handling runs only if it
        // is null.
        if (fragmentDraw != null) {
            fragmentDraw.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The fileName extra is written as an empty string and is not read by this activity.
     */
    public static void openDrawView(Context context, long folderId) {
        Intent intent = new Intent(context, ActivityDraw.class);
        intent.putExtra("fileName", "");
        intent.putExtra("KEY_FOLDER_ID", folderId);
        context.startActivity(intent);
    }
}
