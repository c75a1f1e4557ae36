/*
 * Hosts the drawer navigation and reacts to connectivity. A ConnectivityManager callback
 * registered in onCreate feeds networkAvailable and networkUnavailable. These swap a ViewFlipper
 * between content (child 0) and an offline view (child 1), stop the radio on loss and restart it
 * on return unless the user paused. onCreate also wires the drawer menu, opens the news screen
 * when launched with an "openURL" extra, fetches the programme list if GlobalValues holds none,
 * and asks once for notification permission on Android 13 and later. The callback and the radio
 * manager are released in onDestroy.
 */
package br.com.milador;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import br.com.milador.player.RadioManager;
import br.com.milador.util.BrPhoneNumberFormatter;
import br.com.milador.util.InternetCheck;
import br.com.milador.util.NetworkStateReceiver;
import br.com.milador.util.Util;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;

import java.lang.ref.WeakReference;

public class MainActivity extends AppCompatActivity implements NetworkStateReceiver.NetworkStateReceiverListener {
    private static final int NOTIFICATION_PERMISSION_REQUEST_CODE = 1;
    String TAG = "TAG: MainActivity";
    private AppBarConfiguration mAppBarConfiguration;
    private NavigationView navigationView;
    private DrawerLayout drawer;
    private NetworkStateReceiver networkStateReceiver;
    /**
     * Becomes true in onResume; the network handlers change the ViewFlipper only once it is set.
     */
    private boolean isResumed;
    ConnectivityManager connectivityManager;
    ConnectivityManager.NetworkCallback networkCallback;
    RadioManager radioManager;
    boolean value = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isResumed = false;
        connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        // ConnectivityManager delivers these callbacks off the main thread, which is why the
        // handlers post view and player work through runOnUiThread.
        networkCallback = new ConnectivityManager.NetworkCallback() {

            @Override
            public void onAvailable(Network network) {
                Log.d(TAG, "onAvailable: onAvailable");
                super.onAvailable(network);
                networkAvailable();
            }

            @Override
            public void onUnavailable() {
                Log.d(TAG, "onUnavailable: onUnavailable");
                super.onUnavailable();

                networkUnavailable();
            }

            @Override
            public void onLost(Network network) {
                Log.d(TAG, "onLost: onLost");

                super.onLost(network);

                // Another network may still carry the internet; only losing the last one is offline.
                if (connectivityManager.getActiveNetworkInfo() == null) {
                    networkUnavailable();
                }
            }
        };

        // Only networks that declare internet capability trigger the callback, so a local-only
        // link does not count as coming online.
        NetworkRequest networkRequest = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build();

        // Registering before the views exist is tolerated: an immediate onAvailable reaches
        // networkAvailable while isResumed is still false, so no view is touched.
        connectivityManager.registerNetworkCallback(networkRequest, networkCallback);

        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        mAppBarConfiguration = new AppBarConfiguration.Builder(
                R.id.nav_home, R.id.nav_prog, R.id.nav_news)
                .setDrawerLayout(drawer)
                .build();
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupActionBarWithNavController(this, navController, mAppBarConfiguration);
        NavigationUI.setupWithNavController(navigationView, navController);

        // This replaces the item listener installed by setupWithNavController, so the handler
        // itself must call onNavDestinationSelected and close the drawer.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Items are matched by their displayed title, ignoring case, so renaming a menu
                // title changes which branch runs. Social items open their page and the promotions
                // item opens the entry form. Every item, matched or not, then goes through
                // navigation and the drawer closes.
                String title = item.getTitle().toString();
                if(title.equalsIgnoreCase("facebook")){
                    openAppUrl("com.facebook.katana", "https://www.facebook.com/example-radio/");
                }else if(title.equalsIgnoreCase("whatsapp")){
                    openAppUrl("com.whatsapp", "https://wa.me/5500000000000");
                }else if(title.equalsIgnoreCase("twitter")){
                    openAppUrl("com.twitter.android", "https://twitter.com/exampleradio");
                }else if(title.equalsIgnoreCase("instagram")){
                    openAppUrl("com.instagram.android", "https://www.instagram.com/exampleradio/");
                }else if(title.equalsIgnoreCase("Promoções")){
                    // Empty strings open the form with blank fields.
                    sendEmail("", "", "");
                }

                NavigationUI.onNavDestinationSelected(item,
                        navController);
                drawer.closeDrawer(GravityCompat.START);
                return true;
            }
        });

        // The notification handler sets "openURL"; the whole bundle becomes the news destination's
        // arguments.
        final Bundle bundle = getIntent().getExtras();
        if(bundle != null && bundle.containsKey("openURL")){
            navController.navigate(R.id.nav_news, bundle);
        }

        // The programme list is fetched only while GlobalValues has no models, so it loads once
        // per process. When offline, the toast appears only if the content view (child 0) is
        // displayed.
        if(GlobalValues.getInstance().getModels().isEmpty()){
            new InternetCheck(new InternetCheck.Consumer() {
                @Override
                public void accept(Boolean internet) {
                    if(internet){
                        Util.requestProgramacao(getApplicationContext());
                    }else{
                        ViewFlipper vf = findViewById(R.id.view_flipper);
                        if(vf.getDisplayedChild() == 0){
                            Toast.makeText(getApplicationContext(), R.string.warning_title, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }

        // These flags lay content out behind the status bar, which the next line makes
        // transparent.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        boolean askedBefore = getSharedPreferences("prefs", MODE_PRIVATE)
                .getBoolean("notification_permission_asked", false);

        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU), so older
        // versions never see the prompt; the stored flag limits it to one showing whatever the
        // answer.
        if (!askedBefore && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            askNotificationPermissionOnce();
        }


        // The network handlers call into this manager.
        radioManager = RadioManager.with(this);
    }

    /**
     * The dialog cannot be cancelled by back or an outside tap, so one of the two buttons always
     * runs and records the flag.
     */
    private void askNotificationPermissionOnce() {
        new AlertDialog.Builder(this)
                .setTitle("Ativar notificações?")
                .setMessage("Deseja receber notificações com novidades e atualizações?")
                .setPositiveButton("Sim", (dialog, which) -> {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.POST_NOTIFICATIONS},
                            NOTIFICATION_PERMISSION_REQUEST_CODE);
                    saveAskedFlag();
                })
                .setNegativeButton("Não", (dialog, which) -> {
                    saveAskedFlag(); // grava mesmo se negar
                })
                .setCancelable(false)
                .show();
    }

    private void saveAskedFlag() {
        getSharedPreferences("prefs", MODE_PRIVATE)
                .edit()
                .putBoolean("notification_permission_asked", true)
                .apply();
    }

    /**
     * Returns true below API 23, when context or permissions is null, or when the array is empty.
     * Otherwise it returns false at the first permission that is not granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }




    /**
     * NavigationUI.navigateUp handles the up button through the nav graph and opens the drawer at
     * the top-level destinations; otherwise the default handling runs.
     */
    @Override
    public boolean onSupportNavigateUp() {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        return NavigationUI.navigateUp(navController, mAppBarConfiguration)
                || super.onSupportNavigateUp();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
    }



    /**
     * Acts only when the activity has been resumed and the offline view (child 1) is showing. It
     * then switches back to content, fetches the programme list again if it is still empty, and
     * restarts the stream from the stored URL unless the user had paused.
     */
    @Override
    public void networkAvailable() {
        Log.d(TAG, "networkAvailable: public void networkAvailable()");
        if(isResumed){
            if(((ViewFlipper)findViewById(R.id.view_flipper)).getDisplayedChild() == 1){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((ViewFlipper)findViewById(R.id.view_flipper)).setDisplayedChild(0);
                        if(GlobalValues.getInstance().getModels().isEmpty()){
                            new InternetCheck(new InternetCheck.Consumer() {
                                @Override
                                public void accept(Boolean internet) {
                                    if(internet){
                                        Util.requestProgramacao(getApplicationContext());
                                    }
                                }
                            });
                        }

                        // A user pause recorded in GlobalValues keeps the stream silent after an
                        // outage; otherwise playOrPause gets the stored URL.
                        if(!GlobalValues.getInstance().isPlayerPaused()){
                            radioManager.playOrPause(GlobalValues.getInstance().getUrlPlayer());
                        }
                    }
                });
            }
        }
    }

    @Override
    public void networkUnavailable() {
        Log.d(TAG, "networkUnavailable: public void networkUnavailable()");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                radioManager.stopPlayer();
            }
        });

        if(isResumed){
            if(((ViewFlipper)findViewById(R.id.view_flipper)).getDisplayedChild() == 0){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((ViewFlipper)findViewById(R.id.view_flipper)).setDisplayedChild(1);
                    }
                });
            }
        }
    }

    /**
     * The package lookup only chooses between the two branches. Either way the URL is opened with
     * an ACTION_VIEW intent and the system picks a handler, so a missing app falls through to the
     * catch.
     */
    public void openAppUrl(String appPackageName, String url){
        try {
            getApplicationContext().getPackageManager().getPackageInfo(appPackageName, PackageManager.GET_ACTIVITIES);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (PackageManager.NameNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }


    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy: ");

        // This pairs with the registration in onCreate; without it the callback, and through it
        // this activity, would stay referenced after destruction.
        connectivityManager.unregisterNetworkCallback(networkCallback);
        // This pairs with RadioManager.with in onCreate.
        radioManager.unbind();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart: ");
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop: ");
        super.onStop();
    }



    /**
     * Shows the promotion form prefilled with the given values and attaches BrPhoneNumberFormatter
     * as a text watcher on the phone field. An AlertDialog button press dismisses the dialog, so
     * when a field is blank the positive handler shows a toast and calls this method again with
     * the typed values. When all fields are filled, it launches an email chooser with the three
     * fields in the body.
     */
    public void sendEmail(String name, String phone, String city){

        View dialogPromotion = getLayoutInflater().inflate(R.layout.dialog_promotion, null);

        TextInputLayout txiName = dialogPromotion.findViewById(R.id.txiName);
        TextInputLayout txiPhone = dialogPromotion.findViewById(R.id.txiPhone);
        TextInputLayout txiCity = dialogPromotion.findViewById(R.id.txiCity);

        // The formatter reaches the EditText through a WeakReference, so the watcher does not by
        // itself keep the view alive.
        BrPhoneNumberFormatter numberFormatter = new BrPhoneNumberFormatter(new WeakReference<EditText>(txiPhone.getEditText()));
        txiPhone.getEditText().addTextChangedListener(numberFormatter);

        // The text is set after the watcher is attached, so a prefilled phone number also passes
        // through the formatter.
        txiName.getEditText().setText(name);
        txiPhone.getEditText().setText(phone);
        txiCity.getEditText().setText(city);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogPromotion);
        builder.setCancelable(false);
        builder.setTitle("Promoção Rádio Exemplo");
        builder.setPositiveButton("Enviar E-mail", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String name = txiName.getEditText().getText().toString();
                String phone = txiPhone.getEditText().getText().toString();
                String city = txiCity.getEditText().getText().toString();

                if(name.length() == 0 || phone.length() == 0 || city.length() == 0){
                    Toast.makeText(MainActivity.this, "Dados inválidos. Tente novamente.", Toast.LENGTH_SHORT).show();
                    // reopen the dialog keeping what was already typed
                    sendEmail(name, phone, city);
                }else{
                    Intent i = new Intent(Intent.ACTION_SEND);
                    // The message/rfc822 type narrows the chooser to apps that handle email
                    // messages.
                    i.setType("message/rfc822");
                    String emailSend[] = {"ouvinte@radio.example"};
                    i.putExtra(Intent.EXTRA_EMAIL, emailSend);
                    i.putExtra(Intent.EXTRA_SUBJECT, "Promoção Rádio Exemplo");
                    i.putExtra(Intent.EXTRA_TEXT, "Nome: "+name + "\nTelefone: "+phone+"\nCidade: "+city);
                    try {
                        // If no app can handle the intent, startActivity throws
                        // ActivityNotFoundException and the toast is shown instead.
                        startActivity(Intent.createChooser(i, "Enviar e-mail..."));
                    }
                    catch (ActivityNotFoundException ex) {
                        Toast.makeText(getApplicationContext(),
                                "Nenhum gerenciador de e-mail encontrado. Não foi possível enviar.",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create();
        builder.show();
    }
}
