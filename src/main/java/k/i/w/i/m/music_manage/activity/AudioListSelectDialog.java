/*
 * Builds a multiple-choice list of the audio files in the media store and reports the checked
 * ones. initView fills musics and a parallel list of names, so row i of the list view is
 * musics.get(i). The confirm button walks those positions to collect the picked files, passes them
 * to the listener and closes the dialog.
 */
package k.i.w.i.m.music_manage.activity;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.app.dialog.BaseDialogK;
import com.app.model.protocol.bean.LocalMusic;

import java.util.ArrayList;
import java.util.List;

import k.i.w.i.m.music_manage.R;

/**
 * The device's audio files (from the media store) to pick from; confirm hands the picked ones to the
 * listener and closes.
 */
public class AudioListSelectDialog extends BaseDialogK {

    public interface OnSelectListener {
        void onSelect(List<LocalMusic> musicList);
    }

    /**
     * Kept in the same order as the list rows; the confirm handler depends on this index match.
     */
    private final List<LocalMusic> musics = new ArrayList<>();
    private OnSelectListener listener;
    private ListView listView;

    public AudioListSelectDialog(Context context) {
        super(context, R.style.bottom_dialog, Gravity.BOTTOM, -1, -2);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_audio_list_select;
    }

    @Override
    public void initView() {
        String[] columns = {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION};
        // Sorted by title. The query may return null, which the loop checks, and
        // try-with-resources closes the cursor.
        try (Cursor cursor = getContext().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns, null, null, MediaStore.Audio.Media.TITLE)) {
            // Column indexes follow the columns array: 0 is the title, 1 the path and 2 the
            // duration.
            while (cursor != null && cursor.moveToNext())
                musics.add(new LocalMusic(cursor.getString(0), cursor.getString(1), cursor.getLong(2)));
        }
        List<String> names = new ArrayList<>();
        for (LocalMusic music : musics)
            names.add(music.getName());
        listView = findViewById(R.id.lv_audios);
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_multiple_choice, names));
    }

    @Override
    public void addViewAction() {
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            List<LocalMusic> picked = new ArrayList<>();
            SparseBooleanArray checked = listView.getCheckedItemPositions();
            for (int i = 0; i < musics.size(); i++) {
                // Example: with three files and rows 0 and 2 checked, the listener gets files 0
                // and 2 in list order; with nothing checked it gets an empty list.
                if (checked.get(i))
                    picked.add(musics.get(i));
            }
            // Without a listener the choice is dropped, but the dialog still closes.
            if (listener != null)
                listener.onSelect(picked);
            dismiss();
        });
    }
}
