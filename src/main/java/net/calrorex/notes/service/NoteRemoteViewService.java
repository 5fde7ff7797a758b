package net.calrorex.notes.service;

import android.content.Intent;
import android.widget.RemoteViewsService;

import net.calrorex.notes.factory.NoteRemoteViewFactory;

/**
 * RemoteViewsService supplying the RemoteViewsFactory for the widget
 */
public class NoteRemoteViewService extends RemoteViewsService {
    /**
     * Each widget request gets its own factory built from that request's intent.
     */
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new NoteRemoteViewFactory(NoteRemoteViewService.this, intent);
    }
}
