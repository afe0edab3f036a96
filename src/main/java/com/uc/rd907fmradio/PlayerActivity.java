/*
 * Runs the main player screen. On creation it reads the station configuration with
 * ContentXmlReader, then binds to and starts RadioService, which begins playing once the bind
 * completes. It also wires the toolbar, side drawer and bottom navigation, so that every
 * destination receives the Radio as a default argument. While the activity lives it holds CPU and
 * Wi-Fi locks, listens for call state and polls show info on a timer, sending results to the
 * header through updateNowPlaying on the UI thread. Playback state arrives through a broadcast
 * receiver registered once in onResume, and onDestroy undoes the binding, receiver, locks, timers
 * and call listener.
 */
package com.uc.rd907fmradio;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavArgument;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import model.Radio;
import model.ShowInfo;

public class PlayerActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {


    /**
     * Holds the Radio under the key "Radio" and is passed as the start arguments when the
     * navigation graph is set in onCreate.
     */
    private Bundle bundle;
    private BottomNavigationView bottomNavigationView;

    private NavController navController;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private AppBarConfiguration appBarConfiguration;
    /**
     * Station configuration loaded in onCreate. It is read by the menu hiding, both metadata
     * timers, the share buttons and each NavigationHandler built on a drawer click.
     */
    private Radio radio;

    private ImageView whatsButton;
    private TextView status1View,status2View;
    private TelephonyManager telephonyManager;
    private WifiManager wifiManager;
    private PowerManager powerManager;
    private ImageView programImage;

    private PowerManager.WakeLock wakeLock;
    private WifiManager.WifiLock wifiLock;
    private CallStateListener callStateListener;
    /**
     * timer polls show info every 35 seconds. songTimer is created only when the show type is
     * "musica", and it is replaced each time that type is seen again.
     */
    private Timer timer, songTimer;

    private ImageView playPauseButton;
    private ImageView chatButton;


    private Intent serviceIntent;


    /**
     * Cached playback state that togglePlayback uses to choose between stop and start. It is
     * written by updatePlayButton and by isRadioPlaying.
     */
    private boolean isPlaying=false;

    public boolean isRadioPlaying() {
        // Queries the bound service directly, falls back to false while no service is bound, and
        // stores the answer in the cached field.
        isPlaying = radioService != null ? radioService.isPlaying() : false;
        return isPlaying;
    }

    /**
     * Created only on the first onResume because of the null check there, so later resumes never
     * register it a second time.
     */
    private PlaybackReceiver playerReceiver;

    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected; calls made through
     * it in that window throw NullPointerException.
     */
    protected RadioService radioService;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            radioService = ((RadioService.LocalBinder) iBinder).getService();
            // Playback starts as soon as the bind completes, so opening the screen starts the
            // stream without a tap.
            radioService.startPlayback();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            radioService = null;
        }
    };



    /*
    Abre a URL no app correspondente ou, se não houver, no navegador.
     */
    private void shareVia(String url, String website, String appName) {
        Toast.makeText(this, "aguarde... redirecionando...", Toast.LENGTH_LONG).show();
        // The app URL is tried first. The website URL becomes the fallback intent, and it may be
        // narrowed to a specific package below.
        Uri uri = Uri.parse(url);
        Uri websiteUri = Uri.parse(website);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        Intent websiteIntent = new Intent(Intent.ACTION_VIEW, websiteUri);

        PackageManager packageManager = getPackageManager();

        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);

        // If any activity can handle ACTION_VIEW on the app URL, a chooser titled appName wraps
        // that intent and replaces the website intent entirely.
        boolean isAppInstalled = activities.size() > 0;
        String mainPackage = null, altPackage = null;

        if (isAppInstalled) {
            websiteIntent = Intent.createChooser(intent, appName);

        } else {

            // Only the appName values "Facebook", "Twitter" and "Whatsapp" set package names. Any
            // other name leaves both packages null before the checks below.
            if ("Facebook".equals(appName)) {
                mainPackage = "com.facebook.katana";
                altPackage = "com.facebook.lite";
            }
            if ("Twitter".equals(appName)) {
                mainPackage = "com.twitter.android";
                altPackage = "com.twitter.android.lite";
            }
            if ("Whatsapp".equals(appName)) {
                mainPackage = "com.whatsapp";
                altPackage = "com.whatsapp.w4b";
            }
            // The main package takes precedence over the alternate one. When neither is installed,
            // the intent is rebuilt without a package so any browser can open the website.
            if (isAppInstalled(mainPackage)) {
                websiteIntent.setPackage(mainPackage);
            } else if (isAppInstalled(altPackage)) {
                websiteIntent.setPackage(altPackage);
            } else {

                websiteIntent = new Intent(Intent.ACTION_VIEW, websiteUri);
            }
        }
        startActivity(websiteIntent);
    }

    /*
    Checa se o app está instalado
     */
    private boolean isAppInstalled(String packageName) {
        PackageManager pm = getPackageManager();
        boolean app_installed;
        try {
            // Installation is judged solely by whether getPackageInfo throws
            // NameNotFoundException. The exception is printed and turned into false.
            pm.getPackageInfo(packageName, 0);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            app_installed = false;
        }
        return app_installed;
    }

    /*
    Mantém a CPU e o Wi-Fi ativos,
    mesmo quando o aparelho entra em hibernação.
     */
    private void acquireLocks() {
        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // A partial wake lock keeps the CPU running with the screen off; it is acquired without a
        // timeout and released in onDestroy.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "myapp:MyWakeLock");
        // The Wi-Fi manager comes from the application context. This high-performance lock, like
        // the wake lock, stays held until onDestroy releases it, so onDestroy relies on this
        // method having run in onCreate.
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "wifilock");
        wakeLock.acquire();
        wifiLock.acquire();
    }


    /*
    Ouve o estado do telefone
     */
    private void listenPhoneState() {
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // When no telephony service exists, no listener is registered; onDestroy repeats the same
        // null check before unregistering.
        if (telephonyManager != null) {
            // CallStateListener receives call-state changes so playback can react to calls.
            callStateListener = new CallStateListener(this);
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    /*
    Este método oculta os botões da interface
    cujas configurações da emissora estão vazias
     */
    private void hideUnavailableMenuItems() {
        // Every station field that is null or empty hides its matching drawer item, bottom tab or
        // floating button, and nothing here shows an item again. The single catch means a null
        // radio or a missing menu item skips all the checks after it.
        try {
            if (radio.getSites() == null || radio.getSites().isEmpty()) {
                navigationView.getMenu().findItem(R.id.nav_item_site).setVisible(false);
            }
            if (radio.getFacebook() == null || radio.getFacebook().isEmpty()) {
                navigationView.getMenu().findItem(R.id.nav_item_face).setVisible(false);
            }
            if (radio.getTwitter() == null || radio.getTwitter().isEmpty()) {
                navigationView.getMenu().findItem(R.id.nav_item_twitter).setVisible(false);
            }
            if (radio.getInstagram() == null || radio.getInstagram().isEmpty()) {
                navigationView.getMenu().findItem(R.id.nav_item_insta).setVisible(false);
            }
            if (radio.getWhatsappUrl() == null || radio.getWhatsappUrl().isEmpty()) {
                // The WhatsApp and chat buttons are made INVISIBLE, so they keep their layout
                // space, while menu items are removed from their menus.
                whatsButton.setVisibility(View.INVISIBLE);
            }
            if (radio.getMessenger() == null || radio.getMessenger().isEmpty()) {
                navigationView.getMenu().findItem(R.id.nav_item_messenger).setVisible(false);
            }
            if (radio.getPhone() == null || radio.getPhone().isEmpty()) {
                navigationView.getMenu().findItem(R.id.nav_item_tel).setVisible(false);
            }
            if (radio.getEmail() == null || radio.getEmail().isEmpty()) {
                navigationView.getMenu().findItem(R.id.nav_item_mail).setVisible(false);
            }
            if (radio.getMaps() == null || radio.getMaps().isEmpty()) {
                navigationView.getMenu().findItem(R.id.nav_item_maps).setVisible(false);
            }
            if (radio.getVideo() == null || radio.getVideo().isEmpty()) {
                bottomNavigationView.getMenu().findItem(R.id.navigation_video).setVisible(false);
            }
            if (radio.getSongRequest() == null || radio.getSongRequest().isEmpty()) {
                bottomNavigationView.getMenu().findItem(R.id.navigation_pedir_musica).setVisible(false);
            }
            if (radio.getNews() == null || radio.getNews().isEmpty()) {
                bottomNavigationView.getMenu().findItem(R.id.navigation_noticias).setVisible(false);
            }
            if (radio.getChat() == null || radio.getChat().isEmpty()) {
                chatButton.setVisibility(View.INVISIBLE);
            }
            if (radio.getNews().isEmpty() && radio.getVideo().isEmpty() && radio.getSongRequest().isEmpty()) {
                return;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /*
    Este é o pedido de avaliação do app, ele aparece enquanto o usuário
    não tiver avaliado nem recusado a avaliação.
     */
    private void showRatingDialog() {
        SharedPreferences sp = getSharedPreferences("Avaliar", Context.MODE_PRIVATE);
        final SharedPreferences.Editor ed = sp.edit();
        // The flag defaults to true, so the dialog appears on every launch until "Avaliar" or "Não
        // Avaliar" writes false. "Depois" writes true, which keeps the dialog coming back.
        boolean value = sp.getBoolean("NotAvaliable", true);

        if (value) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(PlayerActivity.this, R.style.DialogStyle);
            dialog.setView(R.layout.layout_avalie);
            dialog.setPositiveButton("Depois", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ed.putBoolean("NotAvaliable", true);
                    ed.apply();
                }
            });
            dialog.setNeutralButton("Avaliar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ed.putBoolean("NotAvaliable", false);
                    ed.apply();
                    // The store link is the compartilhar_part2 string followed directly by this
                    // app's package name.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.compartilhar_part2) + getPackageName()));
                    startActivity(i);
                }
            });
            dialog.setNegativeButton("Não Avaliar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ed.putBoolean("NotAvaliable", false);
                    ed.apply();
                }
            });

            dialog.show();
        }
    }


    public void updatePlayButton(boolean isPlaying){
        // Stores the state that togglePlayback will read next and swaps the icon: pause while
        // playing, play otherwise.
        this.isPlaying = isPlaying;

        if (isPlaying) {
            playPauseButton.setImageResource(R.mipmap.pause);
        } else {
            playPauseButton.setImageResource(R.mipmap.play);
        }
    }


    /*
  Atualiza periodicamente as informações exibidas embaixo do cabeçalho
  (imagem e textos), de acordo com o tipo de informação carregada.
   */
    protected void startMetadataUpdates() {
        // Runs every 35 seconds on a Timer thread, starting immediately, until onDestroy; UI updates
        // go through updateNowPlaying, which posts to the UI thread.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                try {
                    // Each tick builds a new reader and loads the current show info. A null type
                    // skips the tick, and the two caught exceptions are only printed, so a bad
                    // tick does not end the Timer thread.
                    ContentXmlReader xmlReader = new ContentXmlReader(PlayerActivity.this);
                    ShowInfo info = xmlReader.loadShowInfo();

                    if (info.getType() != null) {
                        switch (info.getType()) {

                            // For example, with presenter "P" and a site that is not in the
                            // station's list, the lines become "info_part1 P" and "info_part2
                            // site". If the site is in the list, the second line shows the bare
                            // site. If either value is empty, only the image is updated and both
                            // texts are cleared.
                            case "programacao":

                                if (radio.getSites().contains(info.getSite())) {

                                    updateNowPlaying(info.getImage(), getString(R.string.info_part1) + " " + info.getPresenter(), info.getSite());

                                } else if (!info.getSite().isEmpty() && !info.getPresenter().isEmpty()) {

                                    updateNowPlaying(info.getImage(), getString(R.string.info_part1) + " " + info.getPresenter(), getString(R.string.info_part2) + " " + info.getSite());

                                } else if (info.getSite().isEmpty() || info.getPresenter().isEmpty()) {

                                    updateNowPlaying(info.getImage(), null, null);

                                }
                                break;

                            case "site":
                                // The song title and artist go straight to the two status lines.
                                updateNowPlaying(info.getImage(), info.getSongTitle(), info.getArtist());
                                break;

                            case "musica":
                                // a música atual é consultada no stream a cada 15 segundos
                                if (songTimer != null) {
                                    // Each "musica" tick, which happens every 35 seconds, cancels
                                    // and recreates the song poller, so at most one poller runs.
                                    // Its result always replaces the first line and clears the
                                    // second.
                                    songTimer.cancel();
                                }
                                songTimer = new Timer();
                                songTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        NetworkHelper h = new NetworkHelper(PlayerActivity.this);
                                        String name = h.fetchCurrentSong(radio.getStreamUrl());
                                        updateNowPlaying(info.getImage(), name, null);
                                    }
                                }, 0, 15000);
                                break;


                            // The connection message goes on the first line. Any type not listed
                            // here leaves the header unchanged for that tick.
                            case "Sem conexão":
                                updateNowPlaying(info.getImage(), info.getMessage(), null);
                                break;
                        }

                    }
                } catch (StringIndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }, 0, 35000);
    }


    protected void togglePlayback() {

        // Decides from the cached flag, not from a fresh service query, and needs radioService to
        // be bound.
        if (isPlaying) {
            radioService.stopPlayback();

        } else {
            radioService.startPlayback();
        }
    }

    /*
Este método exibe a mensagem de sair do app
e encerra o player
   */
    protected void confirmExit(){
        // The dialog has no buttons; it is shown for 3000 ms, after which the posted runnable
        // closes it, finishes the activity, stops the stream, removes the service from the
        // foreground together with its notification, and stops the service.
        final AlertDialog.Builder builder = new AlertDialog.Builder(PlayerActivity.this, R.style.DialogStyle);
        final AlertDialog dialog = builder.create();
        dialog.setMessage(getString(R.string.msg_saida));
        dialog.show();

        // The handler uses the current thread's looper, here the main thread, so the delayed
        // runnable also runs there.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.cancel();
                PlayerActivity.this.finish();
                radioService.stopPlayback();
                radioService.stopForeground(true);
                stopService(serviceIntent);
            }
        }, 3000);
    }

    /*
   Este método atualiza a imagem e os textos de status com as informações recebidas.
    */
    protected void updateNowPlaying(final Bitmap image, final String msg1, final String msg2) {

        // Posted to the UI thread because the callers include Timer threads, which cannot touch
        // views directly.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Without an image the view is hidden with GONE until a later call carries one.
                if (image != null) {
                    programImage.setImageBitmap(image);
                    programImage.setVisibility(View.VISIBLE);
                } else {
                    programImage.setVisibility(View.GONE);
                }

                // A null message clears its TextView.
                status1View.setText(msg1);
                status2View.setText(msg2);

            }
        });

    }

    /*
    Chama a classe e método que cuida do clique dos itens e fecha o menu lateral.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // A fresh NavigationHandler is built for each click with the current radio. Returning true
        // marks the item as selected.
        NavigationHandler navigationHandler = new NavigationHandler(PlayerActivity.this, radio);
        navigationHandler.handleMenuItem(menuItem,PlayerActivity.this);
        drawerLayout.closeDrawer(Gravity.START);
        return true;
    }

    /*
    Abrir a tela de chat
     */
    public void abrirChat(View view) {
        // The chat destination receives the Radio through the default argument added to it in
        // onCreate.
        navController.navigate(R.id.navigation_chat);
    }

    /*
    Abrir o whatsapp
     */
    public void abrirWhats(View view) {
        // The WhatsApp URL is tried first and the web URL is the fallback. The package fallback in
        // shareVia applies only if the R.string.whats text equals "Whatsapp".
        shareVia(radio.getWhatsappUrl(), radio.getWhatsappWebUrl(), getString(R.string.whats));
    }


    public void player(View view){
        // Click handler for the play/pause button.
        togglePlayback();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        ContentXmlReader xmlReader = new ContentXmlReader(PlayerActivity.this);
        // The configuration is loaded before super.onCreate so that radio is ready for the service
        // intent and the navigation arguments.
        radio = xmlReader.loadSiteConfig();

        bundle = new Bundle();
        bundle.putSerializable("Radio", radio);

        serviceIntent = new Intent(PlayerActivity.this, RadioService.class);
        // The same intent is reused by onStart and confirmExit. It carries the Radio because the
        // service reads it both in onBind and in onStartCommand.
        serviceIntent.putExtra("Radio", radio);
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_main);


        whatsButton = findViewById(R.id.fabWhats);
        playPauseButton = findViewById(R.id.btnPlayPause);

        chatButton = findViewById(R.id.fabChat);
        programImage = findViewById(R.id.imgProg);
        status1View = findViewById(R.id.textostatus1);
        status2View = findViewById(R.id.textostatus2);


        //Toolbar
        Toolbar tb = findViewById(R.id.toolbar);
        setSupportActionBar(tb);

        // Find our drawer view
        drawerLayout = findViewById(R.id.drawerLayout);
        ActionBarDrawerToggle ac = new ActionBarDrawerToggle(this, drawerLayout, tb,
                R.string.open_drawer, R.string.close_drawer);
        drawerLayout.addDrawerListener(ac);
        ac.syncState();

        //Navigation menu lateral
        navigationView = findViewById(R.id.navView);
        navigationView.setNavigationItemSelectedListener(this);


        //Menu inferior
        bottomNavigationView = findViewById(R.id.nav_view);

        // These four destinations are treated as top level, so the action bar shows no up arrow on
        // them.
        appBarConfiguration = new AppBarConfiguration.Builder(R.id.navigation_radio, R.id.navigation_video, R.id.navigation_pedir_musica, R.id.navigation_noticias)
                .build();

        navController = Navigation.findNavController(this, R.id.nav_host_fragment);

        // The graph is set here rather than from the layout so the bundle becomes its start
        // arguments.
        navController.setGraph(R.xml.mobile_navigation, bundle);


        // One argument with the radio as its default value is attached to five destinations. Each
        // of their fragments can then read "Radio" from its arguments, even when it was navigated
        // to without explicit arguments.
        NavArgument args = new NavArgument.Builder().setDefaultValue(radio).build();

        navController.getGraph().findNode(R.id.navigation_radio).addArgument("Radio", args);
        navController.getGraph().findNode(R.id.navigation_video).addArgument("Radio", args);
        navController.getGraph().findNode(R.id.navigation_pedir_musica).addArgument("Radio", args);
        navController.getGraph().findNode(R.id.navigation_noticias).addArgument("Radio", args);
        navController.getGraph().findNode(R.id.navigation_chat).addArgument("Radio", args);


        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
        NavigationUI.setupWithNavController(bottomNavigationView, navController);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        // Runs after every view lookup above, because updateNowPlaying and
        // hideUnavailableMenuItems write to those views.
        listenPhoneState();
        acquireLocks();
        startMetadataUpdates();
        showRatingDialog();



        hideUnavailableMenuItems();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater menuInflater = getMenuInflater();
        // Inflates the menu whose exit item is handled in onOptionsItemSelected.
        menuInflater.inflate(R.menu.menu_sair, menu);
        return true;

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.menu_btn_sair:
                // The exit item shows the timed farewell dialog instead of closing at once.
                PlayerActivity.this.confirmExit();
                return true;

            default:
                return super.onOptionsItemSelected(item);

        }
    }

    @Override
    protected void onDestroy() {
        // Each release below assumes its matching acquire or registration already happened in
        // onCreate or onResume.
        unbindService(serviceConnection);
        // Unregisters the receiver registered by the first onResume.
        unregisterReceiver(playerReceiver);
        wakeLock.release();
        wifiLock.release();
        timer.cancel();
        if (songTimer != null) {
            songTimer.cancel();
        }
        if (telephonyManager != null) {
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        if (playerReceiver == null) {
            playerReceiver = new PlaybackReceiver(PlayerActivity.this);

            // One receiver is registered once per status action, each with its own filter, for
            // nine actions in total. One of these is the "Conectando..." broadcast that
            // RadioService sends from its onCreate.
            registerReceiver(playerReceiver,new IntentFilter("Conectando..."));
            registerReceiver(playerReceiver,new IntentFilter("Carregando..."));
            registerReceiver(playerReceiver,new IntentFilter("Tocando"));
            registerReceiver(playerReceiver,new IntentFilter("play"));
            registerReceiver(playerReceiver,new IntentFilter("Parado"));
            registerReceiver(playerReceiver,new IntentFilter("Pausado"));
            registerReceiver(playerReceiver,new IntentFilter("conectado"));
            registerReceiver(playerReceiver,new IntentFilter("Sem conexão"));
            registerReceiver(playerReceiver,new IntentFilter("Stream indisponível"));
        }

        super.onResume();
    }



    @Override
    protected void onStart() {
        // Starts the service on every onStart, in addition to the binding, so the service keeps
        // running apart from the binding until confirmExit calls stopService. Each start also
        // calls onStartCommand, which plays the stream again.
        startService(serviceIntent);
        super.onStart();
    }
}
