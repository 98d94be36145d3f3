/*
 * Plays the app's sounds through one shared instance, and checks AppState's soundEnabled flag
 * before every start. createPlayer builds resource players at a fixed volume. play() starts such a
 * player and keeps it in a list that is created on first use, then releases any tracked players
 * that have stopped. The one-shot methods and playFile do not track their players; each releases
 * its own player from a completion listener. The background player is only stored, returned and
 * stopped here.
 */
package com.jalbevex.realestatebrokeragecalc;

import android.content.Context;
import android.media.MediaPlayer;

import java.util.ArrayList;

/**
 * Audio helper for background music and short sound cues.
 *
 * Sound-playing calls go through this singleton so the app-wide
 * "sound enabled" setting is checked in one place.
 */
public class Animator {
    /** Player for the background sound, kept so it can be stopped later. */
    private MediaPlayer backgroundPlayer;

    /**
     * Empties and discards the tracked list without stopping or releasing its players; the next
     * play() starts a new list.
     */
    public void clearPlayers() {
        if (activePlayers != null) {
            activePlayers.clear();
            activePlayers = null;
        }
    }

    public void removePlayer(MediaPlayer player) {
        // The list is null before the first play() and after clearPlayers(); nothing is tracked then.
        if (activePlayers != null) activePlayers.remove(player);
    }

    /**
     * Returns null when MediaPlayer.create throws or yields null, so every caller must check the
     * result before use.
     */
    public MediaPlayer createPlayer(int soundResId, Context context, boolean isLooping) {

        MediaPlayer player = null;
        try {
            player = MediaPlayer.create(
                    context,
                    soundResId
            );
        } catch (Exception e) {
            e.printStackTrace(); // never crash
        }
        if (player == null) return null;
        player.setVolume(0.8f, 0.8f);
        player.setLooping(isLooping);
        // Returning false leaves the error unhandled, so MediaPlayer then calls any completion
        // listener; the one-shot listeners therefore also release the player after an error.
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });
        return player;
    }


    public void playResource(int soundResId, Context context, boolean isLooping) {
        // With sound disabled no player is created, since play() would neither track nor release it.
        if (!AppState.getInstance().soundEnabled) return;
        MediaPlayer player = createPlayer(
                soundResId,
                context,
                isLooping
        );
        // If createPlayer failed, play() receives null and does nothing.
        play(player);
    }

    /** Players started through {@link #play(MediaPlayer)}; finished ones are released. */
    private ArrayList<MediaPlayer> activePlayers;
    /**
     * @param player player to start and track
     */
    public void play(MediaPlayer player) {
        if (player == null) return;
        if (!AppState.getInstance().soundEnabled) return;
        if (activePlayers == null) {
            activePlayers = new ArrayList<>();
        }
        player.start();
        activePlayers.add(player);
        // The sweep also covers older players; i-- keeps the index on the element that shifted
        // into the removed slot. Example: with [a,b,c] and b finished at i=1, b is removed, giving
        // [a,c]; i drops to 0 and the loop's i++ brings it back to 1, so c is checked next.
        for (int i = 0; i < activePlayers.size(); i++) {
            MediaPlayer mp = activePlayers.get(i);
            try {
                if (!mp.isPlaying()) {
                    activePlayers.remove(mp);
                    i--;
                    mp.release();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public void playFile(String sound) {
        try {
            if (CalcUtil.isNullOrEmpty(sound)) return;
            if (!AppState.getInstance().soundEnabled) return;
            // prepare() is synchronous, so a bad path fails here, is logged, and nothing plays.
            final MediaPlayer mp = new MediaPlayer();
            mp.setDataSource(sound);
            mp.prepare();
            mp.setLooping(false);
            mp.setVolume(2f, 2f);
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            mp.start();
        } catch (Exception e) {
            e.printStackTrace(); // never crash
        }
    }

    /**
     * Returns the started player, or null when the resource id is 0, sound is off, or creation
     * failed. A looping player never completes, so the caller must stop and release it.
     */
    public MediaPlayer playOneShot(int soundResId, Context context,
                                      boolean isLooping) {
        if (soundResId == 0) return null;
        if (!AppState.getInstance().soundEnabled) return null;
        MediaPlayer player = createPlayer(
                soundResId,
                context,
                isLooping
        );

        if (player == null) return null;

        // Release the player once the one-shot sound finishes
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
           @Override
            public void onCompletion(MediaPlayer completedPlayer) {
                completedPlayer.release();
            }
        });
        player.start();
        return player;
    }
    /**
     * @param completionTask run after the sound ends
     */
    public void playOneShot(int soundResId,Context context,
                                      boolean isLooping,final CalcUtil.ClickBinding completionTask) {
        // Same checks as the overload. On an early return the completion task never runs.
        // Otherwise it runs only after the player is released.
        if (soundResId == 0) return;
        if (!AppState.getInstance().soundEnabled) return;
        MediaPlayer player = createPlayer(
                soundResId,
                context,
                isLooping
        );
        if (player == null) return;
        // Release the player once the one-shot sound finishes
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
           @Override
            public void onCompletion(MediaPlayer completedPlayer) {
                completedPlayer.release();
                if (completionTask != null) {
                    completionTask.dispatch();
                }
            }
        });
        player.start();
    }

    /**
     * Same sweep as in play(), but each finished player is stopped before release. Does nothing
     * before the first play() or after clearPlayers().
     */
    public void releaseFinished() {
        if (activePlayers == null) return;
        for (int i = 0; i < activePlayers.size(); i++) {
            MediaPlayer mp = activePlayers.get(i);
            try {
                if (!mp.isPlaying()) {
                    activePlayers.remove(mp);
                    i--;
                    mp.stop();
                    mp.release();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public void stopBackground() {
        // The player is stopped but stays stored and is not released.
        if (backgroundPlayer != null) backgroundPlayer.stop();
    }
    public void setBackgroundPlayer(MediaPlayer backgroundPlayer) {
        this.backgroundPlayer = backgroundPlayer;
    }

    public MediaPlayer getBackgroundPlayer() {
        return backgroundPlayer;
    }

    /**
     * Created eagerly; with the private constructor, getInstance() is the only way to reach this
     * object.
     */
    private static Animator instance = new Animator();
    public static Animator getInstance() {
        return instance;
    }
        private Animator() {

        }

}
