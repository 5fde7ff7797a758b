/*
 * Binds a recording row from the entity's audioEntity and the shared AudioPlayerManager, and
 * routes taps, focus, keys and clicks to the editor callback. The hidden edit field catches
 * typing: afterTextChanged takes whatever was typed, clears the field without retriggering itself,
 * and passes the text to onVirtualTextChange.
 */
package com.prisario.richeditorlibrary.holder;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prisario.richeditorlibrary.entity.BaseEntity;
import com.prisario.richeditorlibrary.manager.AudioPlayerManager;

import tool.notepad.notes.notebooks.R;

/**
 * A recording row: a tap plays it, the delete button removes it. Its hidden edit field takes the
 * text typed while the row has the cursor (it goes into a text row before it) and Backspace.
 */
public class AudioHolder extends BaseHolder implements TextWatcher {

    private View audioLayout;
    private TextView timeView;
    private View playView;
    private View deleteView;
    private EditText virtualEdit;

    public AudioHolder(View itemView) {
        super(itemView);
        audioLayout = itemView.findViewById(R.id.audio_layout);
        timeView = itemView.findViewById(R.id.audio_time);
        playView = itemView.findViewById(R.id.audio_play);
        deleteView = itemView.findViewById(R.id.audio_del);
        virtualEdit = itemView.findViewById(R.id.et_virtual);
    }

    @Override
    public void bindData(BaseEntity itemEntity, boolean hint, boolean offsetHint) {
        super.bindData(itemEntity, hint, offsetHint);
        // A missing audioEntity or time shows an empty label, so a recycled row never keeps an old
        // duration.
        timeView.setText(itemEntity.audioEntity != null && itemEntity.audioEntity.time != null ? itemEntity.audioEntity.time : "");
        AudioPlayerManager player = AudioPlayerManager.getInstance();
        // The play button is selected only while the player is playing, and only when this row's
        // content equals the player's audio path.
        playView.setSelected(player.isPlaying() && itemEntity.getContent() != null
                && itemEntity.getContent().equals(player.getAudioPath()));
        audioLayout.setOnClickListener(mCallback);
        deleteView.setOnClickListener(mCallback);
        // The watcher is detached while the field is cleared, so clearing a recycled row fires no
        // text change.
        virtualEdit.removeTextChangedListener(this);
        virtualEdit.setText("");
        virtualEdit.addTextChangedListener(this);
        virtualEdit.setOnFocusChangeListener(mCallback);
        virtualEdit.setOnKeyListener(mCallback);
        virtualEdit.setOnClickListener(mCallback);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // An empty field has nothing to forward. Without a callback, the typed text stays in the
        // field.
        if (s.length() == 0 || mCallback == null) {
            return;
        }
        String text = s.toString();
        // The field is cleared before forwarding, so it is empty for the next keystroke; for
        // example, typing "a" forwards "a" and leaves "".
        virtualEdit.removeTextChangedListener(this);
        virtualEdit.setText("");
        virtualEdit.addTextChangedListener(this);
        mCallback.onVirtualTextChange(virtualEdit, text);
    }
}
