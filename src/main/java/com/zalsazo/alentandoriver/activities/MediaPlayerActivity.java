/*
 * Plays the songs of a playlist through one MediaPlayer held in a static field, so playback and
 * the static url, song, mediaplayerID and isBuffering values carry over when the activity is
 * closed and opened again. For each song it plays the file of that title in the app's external
 * files directory if one exists, and the song's remote URL if not. The playlist is
 * MainActivity.playlistSongs, or, when opened from a notification, only MainActivity.downloadSong.
 * checkPlay resets the player and starts asynchronous preparation, the prepared listener starts
 * playback, and the completion listener moves on to the next song. The activity also downloads
 * songs with DownloadManager, sets a downloaded song as the ringtone, notification or alarm sound,
 * and shows banner and interstitial ads.
 */
package com.zalsazo.alentandoriver.activities;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zalsazo.alentandoriver.R;
import com.zalsazo.alentandoriver.model.Songs;
import com.zalsazo.alentandoriver.utils.Utils;
import com.zalsazo.alentandoriver.utils.cConstants;
import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MediaPlayerActivity extends SherlockFragmentActivity {

    DownloadManager downloadManager;
    static ImageView mediaPlay;
    ImageView mediaNext;
    ImageView mediaPrevious;
    ImageView mediaStop;
    ImageView mediaDownload;
    /**
     * Static, so every instance of this activity drives the same player and its listeners; setUp
     * registers new listeners on it each time it runs.
     */
    static MediaPlayer mediaplayer = new MediaPlayer();
    /**
     * True from asynchronous preparation until onPrepared starts playback; the play button uses it
     * to tell a loading song from one that is playing.
     */
    static boolean isBuffering = true;
    /**
     * Local file path or remote URL of the current song; checkPlay is always called with this
     * value.
     */
    static String url = "";
    Context context;
    /**
     * Index of the current song in playlistSongs; next, previous, the drawer and the completion
     * listener all move it.
     */
    public static int mediaplayerID = 0;
    static Songs song;
    ProgressBar progressBar;
    TextView songDuration;
    TextView songTitle;
    private AdView adView;
    InterstitialAd intAd;
    /**
     * Read by showInterstitialAd, which shows the interstitial only once this reaches 3 and then
     * resets it to 0.
     */
    public static int mediaCount = 0;
    FragmentActivity thisActivity;
    /**
     * True only while the current song is played from a downloaded file; the three ringtone menu
     * items check it.
     */
    boolean fileExists = false;
    boolean isLocal = false;
    boolean isPaused = false;
    private boolean isNotificationFrom;
    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private ArrayAdapter<String> drawerAdapter;
    /**
     * onCreate either fills this list in place (notification) or replaces it with the
     * MainActivity.playlistSongs reference, so changes to that list show here.
     */
    private ArrayList<Songs> playlistSongs = new ArrayList<Songs>();

    /**
     * Click listener para cerrar el drawer y cargar la cancion seleccionada.
     */
    AdapterView.OnItemClickListener onItemDrawerClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            File file = new File(getExternalFilesDir(cConstants.EXTERNAL_FILES_DIR), playlistSongs.get(position).getSongTitle());
            LinearLayout linearInfo = (LinearLayout) findViewById(R.id.media_Note);
            if (file.exists()) {
                url = file.getPath();
                // media_Note is shown only for songs that are streamed, not for those played from
                // a file.
                linearInfo.setVisibility(View.INVISIBLE);
                fileExists = true;
            } else {
                url = playlistSongs.get(position).getSongUrl();
                linearInfo.setVisibility(View.VISIBLE);
                fileExists = false;
            }
            // checkPlay reads only the url just set, so updating song and mediaplayerID after it
            // does not change what is played.
            checkPlay(context, url);
            song = playlistSongs.get(position);
            mediaplayerID = position;
            songTitle.setText(playlistSongs.get(position).getSongTitle());
            songDuration.setText(playlistSongs.get(position).getSongDuration());
            drawerLayout.closeDrawer(drawerList);
        }
    };

    /**
     * Listeners para los botones cuando el Player esta vacio.
     */
    View.OnClickListener noSongPlayerListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Toast toast = Toast.makeText(MediaPlayerActivity.this, "Hay que elegir un tema para y ponerlo a todo volumen para alentar al Millo!", Toast.LENGTH_SHORT);
            toast.getView().setBackgroundResource(R.drawable.round);
            toast.show();
        }
    };

    /**
     * Listener para los botones play, stop, download, siguiente y anterior.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_play_button:
                    try {
                        // Pausing is allowed only once the song is actually playing; while it is
                        // still buffering the press falls through to the code below.
                        if (mediaplayer.isPlaying() && !isBuffering) {
                            mediaplayer.pause();
                            mediaPlay.setImageResource(R.drawable.ic_media_play);
                            isPaused = true;
                            break;
                        }
                        // A paused song resumes where it stopped. If nothing is paused and nothing
                        // is loading, the current url is prepared again from the start. If a song
                        // is buffering, no call is made: only the icon changes, and onPrepared
                        // starts playback when loading ends.
                        if (isPaused) {
                            mediaplayer.start();
                        } else if (!isBuffering) {
                            checkPlay(MediaPlayerActivity.this, url);
                        }
                        isPaused = false;
                        mediaPlay.setImageResource(R.drawable.ic_media_pause);
                    } catch (Exception e) {
                        Log.i("MediaPlayerPlay", String.valueOf(e.getMessage()));
                    }
                    break;
                // isBuffering is cleared so the next play press goes to checkPlay and does not
                // wait for a preparation that stop has cancelled.
                case R.id.img_stop_button:
                    progressBar.setVisibility(View.INVISIBLE);
                    isPaused = false;
                    isBuffering = false;
                    mediaplayer.stop();
                    // reset moves the player back to its idle state, where checkPlay can set a new
                    // data source.
                    mediaplayer.reset();
                    mediaPlay.setImageResource(R.drawable.ic_media_play);
                    break;
                case R.id.img_download_button:
                    // The same title-based file name decides whether the song is already
                    // downloaded.
                    File file = new File(getApplication().getExternalFilesDir(cConstants.EXTERNAL_FILES_DIR), song.getSongTitle());
                    if (file.exists()) {
                        Toast toast = Toast.makeText(getApplicationContext(), "La canción ya se encuentra en sus Canciones Descargadas", Toast.LENGTH_SHORT);
                        toast.getView().setBackgroundResource(R.drawable.round_black);
                        toast.show();
                    } else {
                        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                        Uri uri = Uri.parse(song.getSongUrl());
                        DownloadManager.Request request = new DownloadManager.Request(uri);
                        // The target is the app's external files directory under the song title,
                        // the path that playback and setAsRingtone look up.
                        request.setDestinationInExternalFilesDir(MediaPlayerActivity.this, cConstants.EXTERNAL_FILES_DIR, song.getSongTitle());
                        Toast toast = Toast.makeText(MediaPlayerActivity.this, "Iniciando la descarga.", Toast.LENGTH_SHORT);
                        toast.getView().setBackgroundResource(R.drawable.round_black);
                        toast.show();
                        // Saved in MainActivity's static fields; onCreate reads downloadSong when
                        // the player is opened from a notification.
                        MainActivity.downloadSong = song;
                        MainActivity.downloadCount = 1;
                        request.setMimeType("application/octet-stream");
                        request.setVisibleInDownloadsUi(false);
                        // Passes the title to Utils before the download is queued.
                        Utils.updateDownloadTimes(song.getSongTitle());
                        downloadManager.enqueue(request);

                    }
                    break;
                case R.id.img_nextsong_button:
                    // The playlist does not wrap, so on the last song this button does nothing.
                    if (mediaplayerID < playlistSongs.size() - 1) {
                        mediaplayerID++;
                        File file1 = new File(getExternalFilesDir(cConstants.EXTERNAL_FILES_DIR), playlistSongs.get(mediaplayerID).getSongTitle());
                        LinearLayout linearInfo = (LinearLayout) findViewById(R.id.media_Note);
                        if (file1.exists()) {
                            url = file1.getPath();
                            linearInfo.setVisibility(View.INVISIBLE);
                            fileExists = true;
                        } else {
                            url = playlistSongs.get(mediaplayerID).getSongUrl();
                            linearInfo.setVisibility(View.VISIBLE);
                            fileExists = false;
                        }
                        checkPlay(context, url);
                        song = playlistSongs.get(mediaplayerID);
                        songTitle.setText(playlistSongs.get(mediaplayerID).getSongTitle());
                        songDuration.setText(playlistSongs.get(mediaplayerID).getSongDuration());
                        drawerLayout.closeDrawer(drawerList);
                    }
                    break;
                case R.id.img_previoussong_button:
                    // Stops at index 0 in the same way.
                    if (mediaplayerID > 0) {
                        mediaplayerID--;
                        File file1 = new File(getExternalFilesDir(cConstants.EXTERNAL_FILES_DIR), playlistSongs.get(mediaplayerID).getSongTitle());
                        LinearLayout linearInfo = (LinearLayout) findViewById(R.id.media_Note);
                        if (file1.exists()) {
                            url = file1.getPath();
                            linearInfo.setVisibility(View.INVISIBLE);
                            fileExists = true;
                        } else {
                            url = playlistSongs.get(mediaplayerID).getSongUrl();
                            linearInfo.setVisibility(View.VISIBLE);
                            fileExists = false;
                        }
                        checkPlay(context, url);
                        song = playlistSongs.get(mediaplayerID);
                        songTitle.setText(playlistSongs.get(mediaplayerID).getSongTitle());
                        songDuration.setText(playlistSongs.get(mediaplayerID).getSongDuration());
                        drawerLayout.closeDrawer(drawerList);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_player);

        // The interstitial's listener calls showInterstitialAd as soon as the ad loads.
        setUpInterstitialAd();

        /**
         * Integración de Ad Mob.
         */
        adView = (AdView) findViewById(R.id.adView);
        // The builder registers test devices, so ad requests from those devices and from the
        // emulator are treated as test requests.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();
        adView.loadAd(adRequest);

        //Ubicaciones.

        drawerLayout = (DrawerLayout) findViewById(R.id.media_drawer_layout);
        drawerList = (ListView) findViewById(R.id.media_drawer_menu);
        songTitle = (TextView) findViewById(R.id.media_songName);
        songDuration = (TextView) findViewById(R.id.media_songDuration);
        progressBar = (ProgressBar) findViewById(R.id.media_progressBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Set by the launching intent; false when the extra is missing.
        isNotificationFrom = getIntent().getBooleanExtra("notification", false);

        // From a notification the playlist holds only the downloaded song, at index 0. If there is
        // none, getSongs opens MainActivity, and setUp runs with an empty list.
        if (isNotificationFrom) {
            playlistSongs.clear();
            mediaplayerID = 0;
            if (MainActivity.downloadSong != null) {
                playlistSongs.add(MainActivity.downloadSong);
            } else {
                getSongs();
            }
            setUp();
        } else {
            // mediaplayerID keeps its static value from earlier visits, so setUp resumes at that
            // index in this list.
            playlistSongs = MainActivity.playlistSongs;
            setUp();
        }
    }

    /**
     * Restarts playback with a new source in two steps: first the player is brought back to its
     * idle state (or created if null), then the url is set and preparation begins. Exceptions in
     * either step are only logged, so if the source cannot be set, playback does not start and the
     * flags stay as they were.
     */
    private void checkPlay(Context context, String url) {
        // The player is reset below, so a pause of the earlier song no longer holds.
        isPaused = false;
        /**
         * Primera parte, determino si hay que reiniciar el player.
         */
        try {
            if (mediaplayer != null) {
                // A player that is playing or loading is stopped before it is reset; otherwise a
                // reset alone is enough.
                if (mediaplayer.isPlaying() || isBuffering) {
                    mediaplayer.stop();
                    mediaplayer.reset();
                    // In the notification path isBuffering is also cleared when the player was
                    // playing or buffering.
                    if (isNotificationFrom) isBuffering = false;
                } else {
                    mediaplayer.reset();
                }
            } else {
                mediaplayer = new MediaPlayer();
            }
        }catch (Exception e){
            e.printStackTrace();
            Log.i("MediaPlayerCheckPlay", String.valueOf(e.getMessage()));
        }

         /**
          * Segunda parte, genero el fuente para ser enlazado en el listener y comienzo el buffering asincrono.
         */
        try {

            // Accepts either the local file path or the http URL held in url.
            mediaplayer.setDataSource(url);
            mediaplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Returns at once; the OnPreparedListener registered in setUp starts playback when
            // loading is done.
            mediaplayer.prepareAsync();
            progressBar.setVisibility(View.VISIBLE);
            mediaPlay.setImageResource(R.drawable.ic_media_pause);
            // Stays true until onPrepared clears it.
            isBuffering = true;
        } catch (IllegalArgumentException e) {
            Log.i("MediaPlayerCheckPlay", String.valueOf(e.getMessage()));
            e.printStackTrace();
        } catch (SecurityException e) {
            Log.i("MediaPlayerCheckPlay", String.valueOf(e.getMessage()));
            e.printStackTrace();
        } catch (IllegalStateException e) {
            Log.i("MediaPlayerCheckPlay", String.valueOf(e.getMessage()));
            e.printStackTrace();
        } catch (IOException e) {
            Log.i("MediaPlayerCheckPlay", e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Opens MainActivity with the locally stored songs before this activity is finished by the
        // default back handling.
        getSongs();
        super.onBackPressed();
    }

    private void setUpInterstitialAd() {
        intAd = new InterstitialAd(this);
        intAd.setAdUnitId("YOUR_AD_UNIT_ID");
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        intAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                showInterstitialAd();

                super.onAdLoaded();
            }
        });

        intAd.loadAd(adRequest);
    }


    /**
     * Runs a blocking query on the Parse local datastore for Songs objects, newest first, converts
     * them with Songs.parseObject and opens MainActivity with the list as the "listSongs" extra.
     * If the query throws a ParseException, the error is logged and no activity is started.
     */
    private void getSongs() {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Songs");
        query.orderByDescending("createdAt");
        query.fromLocalDatastore();

        try {
            List<ParseObject> parseSongs = query.find();
            ArrayList<Songs> listSongs = Songs.parseObject(parseSongs);
            Intent i = new Intent(MediaPlayerActivity.this, MainActivity.class);
            i.putExtra("listSongs", listSongs);
            startActivity(i);
        } catch (ParseException e1) {
            e1.printStackTrace();
            Log.d("Mensajes", "Error: " + e1.getMessage());
        }
    }

    /**
     * En este metodo creare mi menu de actionbar con los items necesarios para esta activity.
     *
     * @param menu el objeto Menu que recibo.
     * @return boolean
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.media_player_actionbar, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Este es el metodo que se llama cuando se selecciona algun item del action bar.
     *
     * @param featureId codigo del item, o home.
     * @param item      el objeto menu item.
     * @return boolean
     */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            // The activity is finished first, and then MainActivity is opened with the song list
            // from getSongs.
            case android.R.id.home:
                finish();
                getSongs();
                break;
            case R.id.action_playlist_queue:
                // The playlist button toggles the drawer.
                if (drawerLayout.isDrawerOpen(drawerList)){
                    drawerLayout.closeDrawer(drawerList);
                }else{
                    drawerLayout.openDrawer(drawerList);
                }
                break;
            case R.id.action_asCallRingtone:
                // Ringtone options need a local file, since setAsRingtone registers the downloaded
                // file's path in MediaStore.
                if (fileExists) {
                    setAsRingtone(song, this, "callringtone");

                } else {
                    Toast toast = Toast.makeText(this, "Esta opción solo funciona con canciones descargadas", Toast.LENGTH_LONG);
                    toast.getView().setBackgroundResource(R.drawable.round);
                    toast.show();
                }
                break;
            case R.id.action_asMessageRingtone:
                if (fileExists) {
                    setAsRingtone(song, this, "notificationringtone");

                } else {
                    Toast toast = Toast.makeText(this, "Esta opción solo funciona con canciones descargadas", Toast.LENGTH_LONG);
                    toast.getView().setBackgroundResource(R.drawable.round);
                    toast.show();

                }
                break;
            case R.id.action_asAlarmRingtone:
                if (fileExists) {
                    setAsRingtone(song, this, "alarmringtone");

                } else {
                    Toast toast = Toast.makeText(this, "Esta opción solo funciona con canciones descargadas", Toast.LENGTH_LONG);
                    toast.getView().setBackgroundResource(R.drawable.round);
                    toast.show();

                }
                break;
            default:
                break;

        }

        return true;
    }

    private void showInterstitialAd() {
        // Example: with mediaCount at 3 the ad is shown and the count drops to 0; at 2 nothing
        // happens. A failure in show is logged.
        if (mediaCount >= 3) {

            mediaCount = 0;
            try {
                intAd.show();
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("InterstitialAd", e.getMessage());
            }
        }
    }

    /**
     * Registers the downloaded file for this song as a MediaStore audio entry and makes it the
     * default sound for the type that code selects. The type starts as a ringtone, and
     * "notificationringtone" and "alarmringtone" change it to notification or alarm. Each call
     * shows a dialog saying whether it worked.
     */
    private void setAsRingtone(Songs song, Context context, String code) {
        File songFile = new File(context.getExternalFilesDir(cConstants.EXTERNAL_FILES_DIR), song.getSongTitle());
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, songFile.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, song.getSongTitle());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        values.put(MediaStore.MediaColumns.SIZE, songFile.length());
        // The artist column is set to cConstants.RINGTONE_TITLE for every entry.
        values.put(MediaStore.Audio.Media.ARTIST, cConstants.RINGTONE_TITLE);
        int ringtoneType = RingtoneManager.TYPE_RINGTONE;
        if (code == "callringtone") {
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        }
        if (code == "notificationringtone") {
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
            ringtoneType = RingtoneManager.TYPE_NOTIFICATION;
        }
        if (code == "alarmringtone") {
            values.put(MediaStore.Audio.Media.IS_ALARM, true);
            ringtoneType = RingtoneManager.TYPE_ALARM;
        }
        // Chooses the audio content URI (internal or external volume) that matches the file's
        // path.
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(songFile.getAbsolutePath());
        // Any existing row for the same file path is deleted first, so repeated calls leave one
        // entry and not duplicates.
        getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{songFile.getAbsolutePath()});
        Uri newUri = getContentResolver().insert(uri, values);
        try {
            RingtoneManager.setActualDefaultRingtoneUri(context, ringtoneType, newUri);
            doAlertDialog(this, "Ringtone Cambiado");
        } catch (Throwable t) {
            doAlertDialog(this, "Parece que un bostero esta cerca y nos jodio el cambio de Ringtone.");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts the analytics sessions that onStop ends, keeping them paired with the activity's
        // visible lifetime.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
        EasyTracker.getInstance(this).activityStop(this);
    }

    /**
     * Shows a one-button dialog; the button's handler does nothing, and clicking it only closes
     * the dialog.
     */
    private void doAlertDialog(Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }


    @Override
    public void onPause() {
        // The ad view follows the activity lifecycle: paused here, resumed in onResume and
        // destroyed in onDestroy.
        adView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        adView.resume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        adView.destroy();
        super.onDestroy();
    }


    /**
     * Builds the drawer from the playlist, takes the control views, registers the player's
     * listeners and puts the screen into one of three states: a song to play, nothing to play, or
     * a song already playing from an earlier visit.
     */
    private void setUp(){
        // The drawer gets an adapter and click listener only when there is at least one song.
        if (playlistSongs.size()>=1){
            ArrayList<String> drawerArray = new ArrayList<>();
            for (Songs song:playlistSongs){
                drawerArray.add(song.getSongTitle());
            }

            drawerAdapter = new ArrayAdapter<>(this, R.layout.media_drawer_item, R.id.txt_media_drawer_item, drawerArray);
            drawerList.setAdapter(drawerAdapter);
            drawerList.setOnItemClickListener(onItemDrawerClickListener);

        }

        // mediaPlay is static, so this view reference is replaced each time a new instance runs
        // setUp.
        mediaPlay = (ImageView) findViewById(R.id.img_play_button);
        mediaStop = (ImageView) findViewById(R.id.img_stop_button);
        mediaNext = (ImageView) findViewById(R.id.img_nextsong_button);
        mediaPrevious = (ImageView) findViewById(R.id.img_previoussong_button);
        mediaDownload = (ImageView) findViewById(R.id.img_download_button);

        // Setting these listeners replaces those of any earlier instance, so callbacks use this
        // instance's views and playlist.
        mediaplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                progressBar.setVisibility(View.INVISIBLE);
                mediaPlay.setImageResource(R.drawable.ic_media_play);
                mediaplayer.reset();
                // Example: with 3 songs and mediaplayerID 2, the id becomes 3, which is past the
                // last index, so it is set back to 2 and playback stops; at id 0 or 1 the next
                // song starts.
                mediaplayerID++;
                if (mediaplayerID <= playlistSongs.size() - 1) {
                    song = playlistSongs.get(mediaplayerID);
                    File file2 = new File(getExternalFilesDir(cConstants.EXTERNAL_FILES_DIR), song.getSongTitle());
                    if (file2.exists()) {
                        url = file2.getPath();
                        LinearLayout linearInfo = (LinearLayout) findViewById(R.id.media_Note);
                        linearInfo.setVisibility(View.INVISIBLE);
                        fileExists = true;
                    } else {
                        url = song.getSongUrl();
                        findViewById(R.id.media_Note).setVisibility(View.VISIBLE);
                        fileExists = false;
                    }
                    songTitle.setText(playlistSongs.get(mediaplayerID).getSongTitle());
                    songDuration.setText(playlistSongs.get(mediaplayerID).getSongDuration());
                    checkPlay(context, url);
                } else {
                    mediaplayerID = playlistSongs.size() - 1;
                }
            }
        });

        mediaplayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // The dialog is skipped while the activity is finishing. Returning true marks the
                // error as handled, so MediaPlayer does not also call the completion listener.
                if (!isFinishing()) {
                    doAlertDialog(MediaPlayerActivity.this, "Parece que un Bostero amargo esta jodiendo tu servicio de internet. Intenta luego cuando se despeje su pecho frío.");
                }
                return true;
            }
        });

        mediaplayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // checkPlay clears isPaused, so a song prepared after a pause starts playing.
                if (!isPaused){
                    mediaplayer.start();
                    mediaPlay.setImageResource(R.drawable.ic_media_pause);
                    progressBar.setVisibility(View.INVISIBLE);
                    isBuffering = false;
                }
            }
        });

        mediaplayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                // The progress bar is hidden on every buffering update.
                if (progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.INVISIBLE);
                } else {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
        });

        if (playlistSongs.size() > 0) {
            // Starts at the index saved in the static mediaplayerID, which is 0 on first use.
            song = playlistSongs.get(mediaplayerID);
            progressBar.setVisibility(View.VISIBLE);
            File file = new File(getExternalFilesDir(cConstants.EXTERNAL_FILES_DIR), song.getSongTitle());
            if (file.exists()) {
                url = file.getPath();
                LinearLayout linearInfo = (LinearLayout) findViewById(R.id.media_Note);
                linearInfo.setVisibility(View.INVISIBLE);
                fileExists = true;
            } else {
                url = song.getSongUrl();
            }

            // When isFromDrawer is true the current playback is kept, and only the icon and
            // progress bar are updated to match it. Otherwise the song is loaded from the start.
            if (!getIntent().getBooleanExtra("isFromDrawer", false)) {
                checkPlay(thisActivity, url);
            } else {
                if (mediaplayer.isPlaying()){
                    mediaPlay.setImageResource(R.drawable.ic_media_pause);
                    progressBar.setVisibility(View.INVISIBLE);
                } else if (!isBuffering){
                    progressBar.setVisibility(View.INVISIBLE);
                    mediaPlay.setImageResource(R.drawable.ic_media_play);
                }
            }

            songTitle.setText(song.getSongTitle());
            songDuration.setText(song.getSongDuration());
            mediaPlay.setOnClickListener(onClickListener);
            mediaStop.setOnClickListener(onClickListener);
            mediaDownload.setOnClickListener(onClickListener);
            mediaNext.setOnClickListener(onClickListener);
            mediaPrevious.setOnClickListener(onClickListener);

        } else {
            // With an empty playlist and nothing playing, placeholder text is shown and every
            // button shows a toast instead of acting.
            if (!mediaplayer.isPlaying()) {
                songTitle.setText("Aca va el titulo de la canción del Millo.!");
                songDuration.setText("Aca va la duración.!");
                progressBar.setVisibility(View.INVISIBLE);
                mediaPlay.setOnClickListener(noSongPlayerListener);
                mediaStop.setOnClickListener(noSongPlayerListener);
                mediaDownload.setOnClickListener(noSongPlayerListener);
                mediaNext.setOnClickListener(noSongPlayerListener);
                mediaPrevious.setOnClickListener(noSongPlayerListener);
            } else {
                // With an empty playlist but a song still playing from an earlier visit, the
                // static song fills the screen and the normal controls are enabled.
                songTitle.setText(song.getSongTitle());
                songDuration.setText(song.getSongDuration());
                progressBar.setVisibility(View.INVISIBLE);
                mediaPlay.setOnClickListener(onClickListener);
                mediaNext.setOnClickListener(onClickListener);
                mediaPrevious.setOnClickListener(onClickListener);
                mediaPlay.setImageResource(R.drawable.ic_media_pause);
                mediaStop.setOnClickListener(onClickListener);
                mediaDownload.setOnClickListener(onClickListener);

                File file = new File(getApplication().getExternalFilesDir(cConstants.EXTERNAL_FILES_DIR), song.getSongTitle());
                // media_Note is hidden only if the song is downloaded; otherwise it keeps its
                // layout visibility.
                if (file.exists()) {
                    LinearLayout nota = (LinearLayout) findViewById(R.id.media_Note);
                    nota.setVisibility(View.INVISIBLE);
                }
            }

        }
    }

}
