/*
 * Shows the locally saved music list in a bottom dialog and controls playback through the shared
 * MusicManageUtil singleton and the Agora engine. show() creates the Handler, registers this
 * dialog as the util's status callback and reloads the list from storage; dismiss() unregisters it
 * and drops the Handler. Playback events from the util (play, pause, stop, error, list change)
 * update the icons, the highlighted row and the progress bar. A self-reposting 200 ms runnable
 * advances a locally kept position between those events. Adapter taps for play and delete are
 * routed back into the util, and removeLocalMusic keeps the highlighted row aligned after a
 * delete.
 */
package k.i.w.i.m.music_manage.dialog;

import adapter.MusicAdapter;

import agora.XAgoraVideoEngine;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ansen.shape.AnsenImageView;
import com.app.dialog.BaseDialogK;
import com.app.model.protocol.bean.LocalMusic;
import com.app.util.BaseUtil;
import com.app.util.MLog;
import com.app.util.MusicManageUtil;

import java.util.List;
import java.util.Objects;

import k.i.w.i.m.music_manage.R;
import k.i.w.i.m.music_manage.activity.AudioListSelectDialog;

import permission.Permission;
import permission.PermissionListener;
import permission.PermissionManager;

/**
 * 音乐管理对话框
 */
public final class MusicManageDialog extends BaseDialogK implements MusicManageUtil.AudioStatusChange {

    /**
     * Play position in milliseconds. Each tick adds 200 to it, and it is resynced from the engine
     * when the estimate reaches the end of the bar.
     */
    public int currentPosition;
    /**
     * Track length in the same unit, set by onMusicPlay; zero means nothing is loaded, and both
     * getProgressValue and the seek handler test for it.
     */
    public int duration;
    /**
     * True while the user drags the progress bar, so the ticker keeps counting but does not move
     * the thumb under the finger.
     */
    public boolean tracking;

    public MusicAdapter musicAdapter;
    public TextView tvEdit, tvDuration, tvMaxTime;
    public AnsenImageView ivVolumeMin;
    public SeekBar pbVolume, pbPlayProgress;
    public ImageView ivChangePlay, ivList, ivPlayModel;
    public RecyclerView rvMusics;
    /**
     * Created in show and nulled in releaseHandler; the ticker only reposts itself while this is
     * non-null, so nulling it ends the loop after the current tick.
     */
    public Handler handler;


    public MusicManageDialog(Context context) {
        super(context, R.style.bottom_dialog, Gravity.BOTTOM, -1, -2);

    }

    public final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {

            // Adds the same 200 ms as the repost delay, so the local clock follows playback
            // without asking the engine on every tick.
            currentPosition += 200;

            if (!tracking) {
                // Once the estimate reaches or passes the bar's end, it is replaced by the
                // engine's real position so drift or a restarted track is corrected.
                if (getProgressValue() >= pbPlayProgress.getMax()) {
                    currentPosition = XAgoraVideoEngine.instance().getCurrentPosition();
                }
                pbPlayProgress.setProgress(getProgressValue());
                tvDuration.setText(BaseUtil.getDuration((long) currentPosition / 1000));
            }
            // Reposting depends on the field, not on a captured handler, which is what lets
            // releaseHandler stop the loop.
            Handler handler = MusicManageDialog.this.handler;
            if (handler != null) {
                handler.postDelayed(this, 200);
            }
        }
    };


    @Override
    public int getLayoutId() {
        return R.layout.dialog_music_manage;
    }


    @Override
    public void initView() {
        super.initView();
        ivVolumeMin = findViewById(R.id.iv_volume_min);
        TextView tvEmpty = findViewById(R.id.tv_empty);
        tvEdit = findViewById(R.id.tv_edit);
        rvMusics = findViewById(R.id.rv_musics);
        tvDuration = findViewById(R.id.tv_count_time);
        ivList = findViewById(R.id.iv_list);
        ivChangePlay = findViewById(R.id.iv_change_play);
        tvMaxTime = findViewById(R.id.tv_max_time);
        ivPlayModel = findViewById(R.id.iv_play_model);
        AnsenImageView ivVolumeMax = findViewById(R.id.iv_volume_max);
        pbVolume = findViewById(R.id.pb_play_volume);
        pbPlayProgress = findViewById(R.id.pb_play_progress);
        rvMusics.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false));
        musicAdapter = new MusicAdapter();
        // The callback is set before the adapter is attached, so play and delete taps reach this
        // dialog from the first bind.
        musicAdapter.setCallback(adapterListener);
        // The low-volume icon is shown as selected whenever the volume bar is above zero.
        ivVolumeMin.setSelected(pbVolume.getProgress() > 0);
        rvMusics.setAdapter(musicAdapter);
    }

    /**
     * Deletes a row from the util's list, persists it, keeps edit mode on, and then compares the
     * deleted index with the util's reported playing index to decide what plays or is highlighted.
     */
    public final void removeLocalMusic(int position) {
        MusicManageUtil instance = MusicManageUtil.Companion.getInstance();
        MLog.d("zalbert", "removeLocalSP position = " + position + "  / getLocalMusics().size = " + instance.getLocalMusics().size());
        List<LocalMusic> localMusics = instance.getLocalMusics();
        // An index at or past the list size is ignored.
        if (position < localMusics.size()) {
            localMusics.remove(position);
            instance.setLocalMusics(localMusics);
            instance.putMusicToSP();
            setEditMode(true);
            MLog.d("zalbert", "removeLocalSP position = " + position + "  / ,playingMusicPosition = " + instance.getPlayingMusicPosition());
            // Deleting the last remaining track stops playback.
            if (localMusics.size() <= 0) {
                MusicManageUtil.Companion.getInstance().stopMusic();
            } else if (position > instance.getPlayingMusicPosition()) {
                return; //删除在播放音乐的后面，不处理
            } else if (position == instance.getPlayingMusicPosition()) {
                // If the playing row was deleted and it was the last one, its index now equals the
                // size, so playback wraps to index 0; for example, deleting index 3 of four tracks
                // while it plays leaves size 3 and starts the first track.
                if (instance.getPlayingMusicPosition() >= localMusics.size()) {
                    if (musicAdapter != null) {
                        musicAdapter.setPlayingPosition(0);
                    }
                    LocalMusic localMusic = localMusics.get(0);
                    playMusic(localMusic); //删除的是最后一个
                } else {
                    if (musicAdapter != null) {
                        musicAdapter.setPlayingPosition(instance.getPlayingMusicPosition());
                    }
                    LocalMusic localMusic = localMusics.get(instance.getPlayingMusicPosition());
                    playMusic(localMusic);//删除的是当前正在播放的音乐
                }

            } else {
                //删除在播放音乐的前面，自动改变position
                if (localMusics.size() < 1) {
                    MusicManageUtil.Companion.getInstance().stopMusic();
                    return;
                }
                if (instance.getPlayingMusicPosition() < 1) {
                    //第一个的时候删除
                    LocalMusic localMusic = localMusics.get(0);
                    playMusic(localMusic);
                } else if (musicAdapter != null) {
                    // A row removed before the playing one shifts it up by one; for example,
                    // playing index 3 and deleting index 1 moves the highlight to 2.
                    musicAdapter.setPlayingPosition(instance.getPlayingMusicPosition() - 1);
                }
            }

        }
    }


    public final MusicAdapter.Callback adapterListener = new MusicAdapter.Callback() {
        @Override
        public void onPlay(int position) {
            // A position no longer in the list throws; it is logged and ignored rather than
            // crashing the dialog.
            try {
                playMusic(MusicManageUtil.Companion.getInstance().getLocalMusics().get(position));
            } catch (Exception e) {
                MLog.d("zalbert", "playClick" + e);
            }

        }

        @Override
        public void onDelete(int position) {
            removeLocalMusic(position);
        }
    };


    /**
     * Unregisters the util callback so a dismissed dialog gets no more events, stops the ticker
     * and drops the handler; show creates a new one.
     */
    public final void releaseHandler() {
        MusicManageUtil.Companion.getInstance().setCallback(null);

        if (handler != null) {
            handler.removeCallbacks(progressRunnable);
        }
        handler = null;
    }

    public final void removeProgressCallbacks() {
        if (handler != null) handler.removeCallbacks(progressRunnable);
    }

    /**
     * The start icon is shown while playing and the stop icon otherwise.
     */
    public final void updatePlayIcon(boolean playing) {
        if (playing) {
            ivChangePlay.setImageResource(R.mipmap.icon_music_is_start);
        } else {
            ivChangePlay.setImageResource(R.mipmap.icon_music_is_stop);

        }
    }

    public final void setEditMode(boolean editMode) {
        if (musicAdapter != null) {
            musicAdapter.setEditMode(editMode);
            musicAdapter.update();
        }
    }

    public final void exitEditMode() {
        setEditMode(false);
    }

    /**
     * Clears the highlight, zeroes the bar and both time labels and stops the ticker. With
     * duration at zero, getProgressValue also returns 0 and a drag snaps back to the start.
     */
    public final void resetPlayback() {
        if (musicAdapter != null) {
            musicAdapter.clearPlaying();
            musicAdapter.notifyDataSetChanged();
        }
        pbPlayProgress.setProgress(0);
        currentPosition = 0;
        duration = 0;
        tvMaxTime.setText(BaseUtil.getDuration(0L));
        tvDuration.setText(BaseUtil.getDuration(0L));
        if (handler != null) handler.removeCallbacks(progressRunnable);
    }


    @Override
    public void show() {
        super.show();
        // On reopen, a queued tick is removed instead of creating a second handler, so only one
        // ticker loop can run.
        if (handler != null) {
            handler.removeCallbacks(progressRunnable);
        } else {
            handler = new Handler();
        }
        MusicManageUtil instance = MusicManageUtil.Companion.getInstance();
        // Registered after the handler exists, because onMusicPlay posts to it.
        instance.setCallback(this);
        // The list is reloaded from storage on every show.
        instance.setLocalMusics(instance.getMusicFormSP());
        // The code treats -1 as no track playing; in that case the list is only refreshed, with no
        // highlight set.
        if (instance.getPlayingMusicPosition() != -1) {
            if (musicAdapter != null) {
                musicAdapter.setPlayingPosition(instance.getPlayingMusicPosition());
            }
        } else if (musicAdapter != null) {
            musicAdapter.notifyDataSetChanged();
        }

        // Runs after setCallback, so any status callbacks it triggers reach this dialog.
        instance.agoraStatus(56, instance.getCurrentState(), instance.getCurrentReason());
        // The dialog always opens out of edit mode.
        exitEditMode();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Released after the dialog closes so no util callbacks touch views of a hidden dialog.
        releaseHandler();
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        // 编辑模式
        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the adapter's edit mode; onMusicListChange makes this label unclickable
                // while the list is empty.
                MusicAdapter adapter = musicAdapter;
                if (adapter != null) {
                    boolean editMode = !adapter.isEditMode();
                    adapter.setEditMode(editMode);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // 打开音乐列表
        ivList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens only when storage access is granted; denial and forced denial
                // do nothing.
                PermissionManager.getInstance().requestStorage(new PermissionListener() {
                    @Override
                    public void onPermissionsGranted(int i) {

                        AudioListSelectDialog audioListSelectDialog = new AudioListSelectDialog(getContext());
                        audioListSelectDialog.setOnSelectListener(new AudioListSelectDialog.OnSelectListener() {
                            @Override
                            public void onSelect(List<LocalMusic> musicList) {
                                //设置数据
                                MusicManageUtil.Companion.getInstance().setLocalMusics(musicList);
                                MusicManageUtil.Companion.getInstance().putMusicToSP();
                                int pos = 0;
                                // Highlights each row whose path matches the playing track's path;
                                // with no playing track the comparison is against null, so only a
                                // row whose path is null would match.
                                for (LocalMusic localMusic : MusicManageUtil.Companion.getInstance().getLocalMusics()) {
                                    LocalMusic playingMusic = MusicManageUtil.Companion.getInstance().getPlayingMusic();
                                    if (Objects.equals(localMusic.getPath(), playingMusic == null ? null : playingMusic.getPath())) {
                                        if (musicAdapter != null) {
                                            musicAdapter.setPlayingPosition(pos);
                                        }
                                    }
                                    pos++;
                                }
                                exitEditMode();
                            }
                        });
                        audioListSelectDialog.show();
                    }

                    @Override
                    public void onPermissionsDenied(int i, List<Permission> list) {

                    }

                    @Override
                    public void onForceDenied(int i) {

                    }
                }, true);

            }
        });
        // 声音调节
        pbVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Changes made in code, such as onMusicPlay restoring the volume, update the icon
                // here; user drags update it on release.
                if (!fromUser) {
                    ivVolumeMin.setSelected(seekBar.getProgress() > 0);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                MLog.d("zalbert", "pbVolume onStopTrackingTouch");
                // The volume is saved in the util and applied to the engine only when the drag
                // ends, not on each step.
                MusicManageUtil.Companion.getInstance().setVolume(seekBar.getProgress());
                MLog.d("zalbert", "seekBar.progress =" + seekBar.getProgress() + "}");
                XAgoraVideoEngine.instance().setMusicVolume(seekBar.getProgress());
                ivVolumeMin.setSelected(seekBar.getProgress() > 0);
            }
        });
        // 音乐播放进度条
        pbPlayProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Converts the bar position back to time; for example, progress 250 of max 1000 on
                // a 120000 duration gives 30000.
                int sek = duration * seekBar.getProgress() / seekBar.getMax();
                tracking = false;
                currentPosition = sek;
                // With no duration there is nothing to seek in, so the thumb is put back at 0.
                if (duration != 0) {
                    double newPro = (double) seekBar.getProgress() * duration / seekBar.getMax();
                    XAgoraVideoEngine.instance().seekTo((int) newPro);
                } else {
                    seekBar.setProgress(0);
                }
            }
        });
        // 暂停、播放
        ivChangePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicManageUtil instance = MusicManageUtil.Companion.getInstance();
                boolean playing = instance.isPlaying();
                // Pauses if playing, resumes if paused; in any other state the tap does nothing.
                if (playing) {
                    instance.pauseMusic();
                    ivChangePlay.setImageResource(R.mipmap.icon_music_is_stop);
                } else if (instance.isPaused()) {
                    instance.resumeMusic();
                    ivChangePlay.setImageResource(R.mipmap.icon_music_is_start);
                }

            }
        });
        // 播放模式
        ivPlayModel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicManageUtil instance = MusicManageUtil.Companion.getInstance();
                // Toggles between order cycle and single cycle, and the icon shows the mode just
                // chosen.
                if (instance.isOrderCycle()) {
                    ivPlayModel.setImageResource(R.mipmap.icon_music_cycle_play);
                    instance.setSingleCycle();
                } else {
                    ivPlayModel.setImageResource(R.mipmap.icon_music_order_play);
                    instance.setOrderCycle();
                }
            }
        });


    }

    /**
     * Only starts playback; the UI is updated later through the util's callbacks.
     */
    public final void playMusic(LocalMusic item) {
        MusicManageUtil.Companion.getInstance().playMusic(item);
    }

    @Override
    public void onAutoPlay(int position) {
        // Runs the interface's default handling first, then moves the highlight to the track that
        // started.
        MusicManageUtil.AudioStatusChange.DefaultImpls.onAutoPlay(this, position);
        if (musicAdapter != null) {
            musicAdapter.setPlayingPosition(position);
        }
    }

    @Override
    public void onMusicPlay(int position, int duration) {
        // Takes the position and length reported for the new track, so the ticker restarts from
        // real values.
        currentPosition = position;
        this.duration = duration;
        pbPlayProgress.setProgress(getProgressValue());
        if (handler != null) {
            // Any pending tick is removed before posting, so two loops never run at once.
            handler.removeCallbacks(progressRunnable);
        }
        if (handler != null) {
            handler.post(progressRunnable);
        }
        LocalMusic playingMusic = MusicManageUtil.Companion.getInstance().getPlayingMusic();

        if (playingMusic != null) {
            // The track's own duration is divided by 1000 to give seconds for the label.
            tvMaxTime.setText(BaseUtil.getDuration(playingMusic.getDuration() / 1000));
        }
        // Brings the volume bar in line with the util's stored volume.
        pbVolume.setProgress(MusicManageUtil.Companion.getInstance().getVolume());
        updatePlayIcon(true);
    }

    /**
     * Maps the play position onto the bar's scale. For example, position 30000 of duration 120000
     * with max 1000 gives 250. A duration of zero yields 0 instead of dividing by zero.
     */
    public final int getProgressValue() {
        int value;
        if (duration == 0) {
            value = 0;
        } else {
            double played = (double) currentPosition / duration;
            value = (int) (played * pbPlayProgress.getMax());
        }
        return value;
    }

    @Override
    public void onMusicPaused() {
        // Stops the ticker but keeps currentPosition and duration, so the bar stays where playback
        // paused.
        removeProgressCallbacks();
        updatePlayIcon(false);
    }

    @Override
    public void onMusicStop(boolean fully) {
        updatePlayIcon(false);
        // A full stop clears all progress; otherwise the highlight moves to whatever index the
        // util now reports.
        if (fully) {
            resetPlayback();
        } else if (musicAdapter != null) {
            musicAdapter.setPlayingPosition(MusicManageUtil.Companion.getInstance().getPlayingMusicPosition());
        }
    }

    @Override
    public void onMusicError() {
        removeProgressCallbacks();
        // Clears progress and the highlight, then shows a failure toast.
        resetPlayback();
        updatePlayIcon(false);
        showToast("播放失败");
    }

    // 检查音乐列表，如果没有音乐列表，禁止点击
    @Override
    public void onMusicListChange(List<LocalMusic> list) {
        // Runs the default handling, then disables and greys the edit label for a null or empty
        // list, re-enabling it otherwise.
        MusicManageUtil.AudioStatusChange.DefaultImpls.onMusicListChange(this, list);
        if (list == null || list.isEmpty()) {
            tvEdit.setClickable(false);
            tvEdit.setTextColor(Color.parseColor("#999999"));
        } else {
            tvEdit.setClickable(true);
            tvEdit.setTextColor(Color.parseColor("#333333"));
        }
    }
}
