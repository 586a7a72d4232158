/*
 * Runs the app's home screen: a toolbar, a navigation drawer and tab buttons that swap fragments
 * into one frame through loadFragment. Each fragment-changing tab or menu choice first sets every
 * tab background to passive and marks at most one active. State is read on demand from AppSession
 * strings, such as the subscription flags shown in the user dialog and the ban flag that bang
 * checks three seconds after start. onCreate wires every listener, then starts the ban check, the
 * drawer, the header and finally the free_match fragment. Both the Back dialog and the ban dialog
 * end the app rather than returning to an earlier screen.
 */
package com.nortevan.btips;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.nortevan.btips.utils.AppSession;
import com.nortevan.btips.utils.Preferences;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.onesignal.OneSignal;

import java.util.Objects;

public class main extends AppCompatActivity {



    Button log_out;

    TextView uname;

    DrawerLayout drawer;
    NavigationView navigationView;
    Toolbar toolbar;

    FirebaseAuth mauth;

    /**
     * uid is read once from AppSession in onCreate; uban holds the ban flag last read by bang's
     * delayed check.
     */
    String uid,uban;

    LinearLayout free,paid,vip,success;

    View navHeader;

    TextView duyuru;

    ImageView userinfo,up_shop,ures,up_live_match;

    LinearLayout dyr_ln;


    /**
     * Created while the activity is constructed on the main thread, so bang's delayed check runs
     * on the UI thread and may show a dialog directly.
     */
    Handler handler = new Handler();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);



        toolbar = findViewById(R.id.toolbar);
        // The empty title and the disabled title display together keep the activity label off the
        // toolbar.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);



        mauth = FirebaseAuth.getInstance();


        // The uid is read once here, so a later change of it is not seen by this activity until it
        // is recreated; bang() reads the ban flag after its account fetch.
        uid = AppSession.getInstance(getBaseContext()).getString(Preferences.USER_UID);



        duyuru = findViewById(R.id.dyr_text);


        dyr_ln = findViewById(R.id.dyr_ln);



        try {
            // Selecting the view lets the announcement scroll when the layout gives it marquee
            // ellipsizing.
            duyuru.setSelected(true);
            duyuru.setText(AppSession.getInstance(getBaseContext()).getString(Preferences.NOTIFI_TEXT));
        }catch (Exception e){
            Log.d("sd",e.getMessage());
        }


        dyr_ln.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String url = AppSession.getInstance(getBaseContext()).getString(Preferences.NOTIFI_TEXT_URL);

                // Only links beginning with https pass, since anything starting with https also
                // starts with http; a missing, empty or http-only link is just logged.
                if (url!=null && !url.isEmpty() && url.startsWith("https") && url.startsWith("http")){



                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // When no app can open the link, the exception is caught and logged instead of
                    // crashing the activity.
                    try {

                        startActivity(intent);

                    }catch (ActivityNotFoundException ex){

                        Log.d("sorun",ex.getMessage());

                    }


                }else {

                    Log.d("sorun","yok");

                }


            }
        });


        // Sets verbose log output for the push SDK and turns its visual alerts off.
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);

        OneSignal.initWithContext(this);

        OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID");




        drawer = findViewById(R.id.rv);
        navigationView = findViewById(R.id.nw);
        // The first header view holds the name and photo views that loadNavHeader fills.
        navHeader= navigationView.getHeaderView(0);

        uname = navHeader.findViewById(R.id.uname);

        ures = navHeader.findViewById(R.id.ures);

        userinfo = findViewById(R.id.userinfo);

        up_shop = findViewById(R.id.up_shop);

        up_live_match = findViewById(R.id.up_live_match);


        log_out = findViewById(R.id.log_out);




        // Signing out clears the Firebase user and closes this activity, so Back on the login
        // screen does not return here.
        log_out.setOnClickListener(view -> {

            mauth.signOut();

            Intent i  = new Intent(main.this,login.class);
            startActivity(i);
            finish();

        });

        userinfo.setOnClickListener(view ->  ugoster());


        // The tab fields used in these listeners are assigned further down; the listeners only run
        // after onCreate returns, by which time every tab field is set. Shop and live match leave
        // all four tabs passive.
        up_shop.setOnClickListener(view -> {

            free.setBackground(getResources().getDrawable(R.drawable.passive_menu));

            paid.setBackground(getResources().getDrawable(R.drawable.passive_menu));

            vip.setBackground(getResources().getDrawable(R.drawable.passive_menu));

            success.setBackground(getResources().getDrawable(R.drawable.passive_menu));

            loadFragment(new shop());
        });

        up_live_match.setOnClickListener(view -> {


            free.setBackground(getResources().getDrawable(R.drawable.passive_menu));

            paid.setBackground(getResources().getDrawable(R.drawable.passive_menu));

            vip.setBackground(getResources().getDrawable(R.drawable.passive_menu));

            success.setBackground(getResources().getDrawable(R.drawable.passive_menu));

            loadFragment(new live_match());

        });






        free = findViewById(R.id.free);

        paid = findViewById(R.id.paid);

        vip = findViewById(R.id.vip);

        success = findViewById(R.id.success);

        // Each tab listener makes its own tab active and the other three passive, then swaps in
        // its fragment; for example, tapping paid leaves only paid with active_menu and loads
        // paid_match.
        free.setOnClickListener(view -> {

            free.setBackground(getResources().getDrawable(R.drawable.active_menu));

            paid.setBackground(getResources().getDrawable(R.drawable.passive_menu));

            vip.setBackground(getResources().getDrawable(R.drawable.passive_menu));

            success.setBackground(getResources().getDrawable(R.drawable.passive_menu));

           loadFragment(new free_match());
        });

        paid.setOnClickListener(view -> {

            free.setBackground(getResources().getDrawable(R.drawable.passive_menu));

            paid.setBackground(getResources().getDrawable(R.drawable.active_menu));

            vip.setBackground(getResources().getDrawable(R.drawable.passive_menu));

            success.setBackground(getResources().getDrawable(R.drawable.passive_menu));

            loadFragment(new paid_match());
        });

        vip.setOnClickListener(view -> {

            free.setBackground(getResources().getDrawable(R.drawable.passive_menu));

            paid.setBackground(getResources().getDrawable(R.drawable.passive_menu));

            vip.setBackground(getResources().getDrawable(R.drawable.active_menu));

            success.setBackground(getResources().getDrawable(R.drawable.passive_menu));

            loadFragment(new vip_section());
        });

        success.setOnClickListener(view -> {

            free.setBackground(getResources().getDrawable(R.drawable.passive_menu));

            paid.setBackground(getResources().getDrawable(R.drawable.passive_menu));

            vip.setBackground(getResources().getDrawable(R.drawable.passive_menu));

            success.setBackground(getResources().getDrawable(R.drawable.active_menu));

            loadFragment(new success_match());
        });


        // bang() runs its check 3 seconds later through handler, so the first fragment and the
        // drawer are set up without waiting for it.
        bang();

        // loadNavHeader needs a signed-in Firebase user, and free_match is placed in the frame as
        // the starting content.
        setUpNavigationView();

        loadNavHeader();

        loadFragment(new free_match());

    }


    /**
     * Maps drawer menu ids to actions and closes the drawer after each handled id; an id outside
     * the switch leaves the drawer open but is still reported as handled by returning true.
     */
    private void setUpNavigationView() {
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                switch(menuItem.getItemId()){

                    case R.id.shopa:
                        free.setBackground(getResources().getDrawable(R.drawable.passive_menu));

                        paid.setBackground(getResources().getDrawable(R.drawable.passive_menu));

                        vip.setBackground(getResources().getDrawable(R.drawable.passive_menu));

                        success.setBackground(getResources().getDrawable(R.drawable.passive_menu));
                        loadFragment(new shop_navi());
                        drawer.closeDrawers();
                        break;



                    case R.id.live_tips:

                        // Live tips depend on the stored USER_LIVET string: exactly "false" shows
                        // a toast and redirects to vip_section with the vip tab active, while any
                        // other value, e.g. "true", opens live_tips with no tab active.
                        if(AppSession.getInstance(getBaseContext()).getString(Preferences.USER_LIVET).equals("false")){

                            Toast.makeText(getApplicationContext(), "SUBSCRIBE FOR LIVE TIPS", Toast.LENGTH_SHORT).show();

                            free.setBackground(getResources().getDrawable(R.drawable.passive_menu));

                            paid.setBackground(getResources().getDrawable(R.drawable.passive_menu));

                            vip.setBackground(getResources().getDrawable(R.drawable.active_menu));

                            success.setBackground(getResources().getDrawable(R.drawable.passive_menu));

                            loadFragment(new vip_section());

                        }else {
                            free.setBackground(getResources().getDrawable(R.drawable.passive_menu));

                            paid.setBackground(getResources().getDrawable(R.drawable.passive_menu));

                            vip.setBackground(getResources().getDrawable(R.drawable.passive_menu));

                            success.setBackground(getResources().getDrawable(R.drawable.passive_menu));

                            loadFragment(new live_tips());
                        }



                        drawer.closeDrawers();
                        break;

                    // Contact, Instagram and Telegram hand off to outside apps, so the tab
                    // highlights stay as they were.
                    case R.id.contacto:

                        cont();
                        drawer.closeDrawers();
                        break;

                    case R.id.about_us:
                        free.setBackground(getResources().getDrawable(R.drawable.passive_menu));

                        paid.setBackground(getResources().getDrawable(R.drawable.passive_menu));

                        vip.setBackground(getResources().getDrawable(R.drawable.passive_menu));

                        success.setBackground(getResources().getDrawable(R.drawable.passive_menu));
                        loadFragment(new about());
                        drawer.closeDrawers();
                        break;

                    case R.id.insta:

                        getInstagram(AppSession.getInstance(getBaseContext()).getString(Preferences.INSTE_URI));
                        drawer.closeDrawers();
                        break;

                    case R.id.telgram:

                        getTelegram(AppSession.getInstance(getBaseContext()).getString(Preferences.TELA_URI));
                        drawer.closeDrawers();
                        break;

                    case R.id.live_match:

                        free.setBackground(getResources().getDrawable(R.drawable.passive_menu));

                        paid.setBackground(getResources().getDrawable(R.drawable.passive_menu));

                        vip.setBackground(getResources().getDrawable(R.drawable.passive_menu));

                        success.setBackground(getResources().getDrawable(R.drawable.passive_menu));
                        loadFragment(new live_match());
                        drawer.closeDrawers();
                        break;

                }
                return true;
            }
        });
        // The toggle ties the toolbar's navigation icon to the drawer; both overrides only call
        // through to the default behavior.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.openDrawer, R.string.closeDrawer){
            @Override
            public void onDrawerClosed(@NonNull View drawerView) {

                super.onDrawerClosed(drawerView);
            }
            @Override
            public void onDrawerOpened(@NonNull View drawerView) {

                super.onDrawerOpened(drawerView);
            }
        };

        drawer.setDrawerListener(actionBarDrawerToggle);
        // syncState draws the icon for the drawer's current open or closed state, which is needed
        // once the toggle is attached.
        actionBarDrawerToggle.syncState();
    }

    /**
     * Requires a signed-in Firebase user, since requireNonNull throws if getCurrentUser returns
     * null. Glide loads the profile photo URL into the header image asynchronously.
     */
    private void loadNavHeader() {

        uname.setText(Objects.requireNonNull(FirebaseAuth.getInstance().getCurrentUser()).getDisplayName());
        Glide.with(this).load(mauth.getCurrentUser().getPhotoUrl()).into(ures);

    }


    /**
     * Opens the link with any app that handles ACTION_VIEW. Any exception, such as Uri.parse
     * failing on a null link or no app matching, is swallowed, so the tap does nothing visible.
     */
    void getTelegram(String link){

        try {

            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(link));
            startActivity(i);
        }catch (Exception e){


        }

    }

    /**
     * Behaves like getTelegram, applied to the stored Instagram link.
     */
    void getInstagram(String link){

        try {

            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(link));
            startActivity(i);
        }catch (Exception e){


        }

    }


    /**
     * Replaces whatever sits in mainframe without adding to the back stack, so fragments never
     * accumulate. commit schedules the change rather than applying it at once. Returns false only
     * for a null fragment, and none of the callers here read the result.
     */
    private boolean loadFragment(Fragment fragment) {
        if (fragment != null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.mainframe, fragment)
                    .commit();

            return true;
        }
        return false;
    }

    /**
     * Builds a mailto intent with an empty subject and body; ACTION_SENDTO with a mailto Uri
     * limits handlers to email apps. If resolveActivity finds none, nothing happens.
     */
    public void cont(){

        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "contact@example.com", null));
        intent.putExtra(Intent.EXTRA_SUBJECT, "");
        intent.putExtra(Intent.EXTRA_TEXT, "");

        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(Intent.createChooser(intent, getString(R.string.app_name)));
        }

    }

    /**
     * Shows a full-screen, untitled dialog with the account id, coin balance and six subscription
     * flags read from AppSession.
     */
    public void ugoster(){

        Dialog dialog = new Dialog(this,android.R.style.Theme_Light);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_user);

        // A transparent window background lets the dialog_user layout draw its own background.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView mail = dialog.findViewById(R.id.umail);

        TextView coin = dialog.findViewById(R.id.ucoin);

        TextView sure = dialog.findViewById(R.id.usure);

        TextView over = dialog.findViewById(R.id.uover);

        TextView ht = dialog.findViewById(R.id.uht);

        TextView multi = dialog.findViewById(R.id.umulti);

        TextView basket = dialog.findViewById(R.id.ubasket);

        TextView all = dialog.findViewById(R.id.uall);


        ImageView closeButton = dialog.findViewById(R.id.cls);


        // Each flag is shown as stored unless it is exactly "false". In that case the label
        // becomes the abone_p string, and a tap closes the dialog and opens vip_section. For
        // example, USER_ISOVER "false" puts abone_p on over and makes it tappable, while "true"
        // shows the text "true" with no listener.
        String isAbSure = AppSession.getInstance(getBaseContext()).getString(Preferences.USER_ISSURE);

        String isAbBasket = AppSession.getInstance(getBaseContext()).getString(Preferences.USER_ISBASKET);

        String isAbOver = AppSession.getInstance(getBaseContext()).getString(Preferences.USER_ISOVER);

        String isAbht = AppSession.getInstance(getBaseContext()).getString(Preferences.USER_ISHTFT);

        String isAbmulti = AppSession.getInstance(getBaseContext()).getString(Preferences.USER_ISMULTI);

        String isAball = AppSession.getInstance(getBaseContext()).getString(Preferences.USER_ISSUPER);

        if (isAbSure.equals("false")){
            isAbSure = getResources().getString(R.string.abone_p);


            sure.setOnClickListener(v -> {
                dialog.dismiss();
                loadFragment(new vip_section());
            });
        }

        if (isAbBasket.equals("false")){
            isAbBasket = getResources().getString(R.string.abone_p);


            basket.setOnClickListener(v -> {
                dialog.dismiss();
                loadFragment(new vip_section());
          });
        }

        if (isAbOver.equals("false")){
            isAbOver = getResources().getString(R.string.abone_p);

            over.setOnClickListener(v -> {
                dialog.dismiss();
                loadFragment(new vip_section());
            });
        }


        if (isAbht.equals("false")){
            isAbht = getResources().getString(R.string.abone_p);



            ht.setOnClickListener(v -> {
                dialog.dismiss();
                loadFragment(new vip_section());
            });
        }

        if (isAbmulti.equals("false")){
            isAbmulti = getResources().getString(R.string.abone_p);

            multi.setOnClickListener(v -> {
                dialog.dismiss();
                loadFragment(new vip_section());
            });
        }

        if (isAball.equals("false")){
            isAball = getResources().getString(R.string.abone_p);

            all.setOnClickListener(v -> {
                dialog.dismiss();
                loadFragment(new vip_section());
            });
        }



        // The id line is the fixed prefix UA-USR- plus the stored uid; for example, uid abc gives
        // UA-USR-abc.
        mail.setText("UA-USR-"+AppSession.getInstance(this).getString(Preferences.USER_UID));

        coin.setText(AppSession.getInstance(this).getString(Preferences.USER_COIN));

        sure.setText(isAbSure);

        over.setText(isAbOver);

        ht.setText(isAbht);

        multi.setText(isAbmulti);

        basket.setText(isAbBasket);

        all.setText(isAball);

        closeButton.setOnClickListener(v -> {

            dialog.dismiss();

        });


        dialog.show();

    }

    /**
     * Starts an account fetch for uid, then after 3000 ms reads the stored ban flag, so a ban
     * that the fetch reports counts in this session.
     */
    public void bang(){

        AppSession.getUserAccount(this,uid);

        // The wait only gives the fetch time to finish; the check reads whatever USER_BAN holds at
        // that moment, which may still be a value stored before the fetch.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                uban = AppSession.getInstance(getBaseContext()).getString(Preferences.USER_BAN);
                Log.d("ban",uban);
                // Only the exact string "true" opens the ban dialog.
                if (uban.equals("true")){
                    banned();
                }

            }
        },3000);
    }

    /**
     * Shows the ban message with a single button that finishes every activity in the task's
     * affinity and then ends the process with System.exit(0), so no part of the app keeps running
     * after confirming.
     */
    public void banned(){

               AlertDialog.Builder builder;
                    // Uses the Material alert theme where API 21 is available; older devices get
                    // the default dialog theme.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
                    } else {
                        builder = new AlertDialog.Builder(this);
                    }
                    builder.setTitle(getResources().getString(R.string.app_name))
                            .setMessage(getResources().getString(R.string.banned))

                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    finishAffinity();

                                    System.exit(0);

                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();

    }



    /**
     * Replaces the default Back action with an exit confirmation. super is not called, so Back
     * never pops fragments or closes the activity on its own.
     */
    @Override
    public void onBackPressed() {

        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        builder.setTitle(getResources().getString(R.string.app_name))
                .setMessage(getResources().getString(R.string.exit))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // On API 21 and up, yes also removes the task from recents through
                        // finishAndRemoveTask; older devices only finish the activities in the
                        // affinity.
                        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP) {
                            finishAndRemoveTask();
                        }else {
                            finishAffinity();
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    // Choosing no leaves everything as it was, and the dialog closes itself.
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }
}
