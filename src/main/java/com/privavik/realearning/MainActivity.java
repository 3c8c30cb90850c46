package com.privavik.realearning;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.material.navigation.NavigationView;
import com.startapp.sdk.adsbase.SDKAdPreferences;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.privavik.realearning.fragment_main.AccountSettings;
import com.privavik.realearning.fragment_main.CashOut;
import com.privavik.realearning.fragment_main.Home;
import com.privavik.realearning.fragment_main.ReferFriend;
import com.privavik.realearning.fragment_main.Task;
import com.privavik.realearning.fragment_main.Video;
import com.privavik.realearning.plugins.AppRater;
import com.privavik.realearning.plugins.SessionManager;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener
{

    DrawerLayout drawerLayout;
    NavigationView navigationView;
    ActionBarDrawerToggle actionBarDrawerToggle;
    Toolbar toolbar;

    FragmentTransaction fragmentTransaction;
    public RequestQueue requestQueue;

    public SessionManager USER;

    Toast wrong, invalid, null_feature;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // Create channel to show notifications.
            String channelId  = getString(R.string.default_notification_channel_id);
            String channelName = getString(R.string.default_notification_channel_name);
            NotificationManager notificationManager =
                    getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_LOW));
        }


        USER = new SessionManager(MainActivity.this);

        USER.checkSettingsUpdate();


        String gender = USER.getGender();

        if ("male".equals(gender) && USER.getInitSpecial())
        {
            StartAppSDK.init(this, USER.getAppAdsId(),
                    new SDKAdPreferences().setAge(USER.getAge()).setGender(SDKAdPreferences.Gender.MALE));
        }
        else if ("female".equals(gender) && USER.getInitSpecial())
        {
            StartAppSDK.init(this, USER.getAppAdsId(), new SDKAdPreferences().setAge(USER.getAge()).setGender(SDKAdPreferences.Gender.FEMALE));
        }
        else
        {
            StartAppSDK.init(this, USER.getAppAdsId(), false);
        }

        setContentView(R.layout.activity_main);

        if (USER.isLoggedIn())
        {
            if(USER.getAge() == 0 || USER.getGender() == null){
                setSimpleInformation();
            }

            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.fragment_container, new Home());
            fragmentTransaction.commit();

            AppRater.app_launched(MainActivity.this, getResources().getString(R.string.app_name), getPackageName());  // Initiate App rater

            checkStatus();  // check user status is not deleted or blocked
        }
        else
        {
            startActivity(new Intent(MainActivity.this, Authenticate.class));
        }



        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawerLayout = findViewById(R.id.drawer_layout);

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setItemIconTintList(null);


        actionBarDrawerToggle = new ActionBarDrawerToggle(MainActivity.this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close );

        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.setDrawerIndicatorEnabled(true);
        actionBarDrawerToggle.syncState();

        requestQueue = Volley.newRequestQueue(MainActivity.this);


        wrong = Toast.makeText(MainActivity.this, R.string.wrong, Toast.LENGTH_SHORT);
        invalid = Toast.makeText(MainActivity.this, R.string.invalid, Toast.LENGTH_SHORT);
        null_feature = Toast.makeText(MainActivity.this, R.string.null_feature, Toast.LENGTH_SHORT);

    }


    private void checkStatus()
    {
        if(USER.getStatus().equals("deleted") || USER.getStatus().equals("blocked"))
        {
            AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);

            alert.setCancelable(false);
            alert.setTitle("Account Problem!");
            alert.setMessage("Your Account has been "+ USER.getStatus()+" .You can not use this account. If you have not done any wrong thing then contact our admin.");

            alert.setIcon(R.drawable.app_logo);

            alert.setPositiveButton("Log Out", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    USER.logOut();
                }
            });
            alert.create().show();
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item)
    {
        drawerLayout.closeDrawer(GravityCompat.START);  // Close drawer

        switch (item.getItemId())
        {
            case R.id.nav_home:
                start_fragment(new Home());
                toolbar.setTitle(R.string.app_name);
                break;


            case R.id.nav_task:
                startTask();
                toolbar.setTitle(R.string.home_11);
                break;


            case R.id.nav_video:
                startVideo();
                toolbar.setTitle(R.string.home_21);
                break;

            case R.id.nav_howTo:
                startHowTo();
                break;


            case R.id.nav_refer_friend:
                toolbar.setTitle(R.string.refer);
                start_fragment(new ReferFriend());
                break;


            case R.id.nav_cash_out:
                start_fragment(new CashOut());
                toolbar.setTitle(R.string.cashOut);
                break;


            case R.id.nav_account_settings:
                start_fragment(new AccountSettings());
                break;


            case R.id.nav_rate_us:
                rateUs(null);
                break;


            case R.id.nav_share_app:
                shareThisApp();
                break;


            case R.id.nav_about_dev:
                toast("This app is developed by Sample Developer. ");
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/sampledev/")));
                break;



            case R.id.nav_join_link:
                open_web_link(null);
                break;


            case R.id.nav_visit_web:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://webapp.example/realearning/")));
                break;


            case R.id.nav_exit:
                exitAlert();
                break;


            default:
                break;

        }
        return true;
    }


    public void start_fragment(Fragment fragment)
    {
        if(isOnline())
        {
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container, fragment);
            fragmentTransaction.commit();
        }
    }


    public void open_web_link(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(USER.getVisit_website_link())));
    }

    public void logout(View view)
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
        alert.setIcon(R.drawable.imoji_lost);
        alert.setCancelable(true);
        alert.setTitle("Attention!");
        alert.setMessage("Do you really want to log out?");
        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                USER.logOut();
            }
        });

        alert.setNeutralButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alert.create().show();


    }


    public void onclick_task(View view) {
        startTask();
    }

    public void onclick_video(View view) {
        startVideo();
    }

    public void onclick_howTo(View view) {
        startHowTo();
    }


    void startTask(){
        toolbar.setTitle(R.string.home_11);
        start_fragment(new Task());
    }

    void startVideo(){
        toolbar.setTitle(R.string.home_21);
        start_fragment(new Video());
    }

    void startHowTo(){
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(USER.getHowToLink())));
    }


    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        boolean connected = false;
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            connected = true;
        }
        // No VPN network info means no VPN is active
        NetworkInfo vpnInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_VPN);
        boolean vpnConnected = vpnInfo != null && vpnInfo.isConnectedOrConnecting();
        if (!connected)
        {
            AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);

            View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.alert_double_button, findViewById(R.id.alert_box_main));

            alert.setView(view);

            ((TextView)view.findViewById(R.id.alert_title)).setText("Network Error");
            ((TextView)view.findViewById(R.id.alert_msg)).setText("You are not connected to Internet. Check your internet connection.");
            ((ImageView)view.findViewById(R.id.alert_logo)).setImageResource(R.drawable.app_logo);

            ((ImageView)view.findViewById(R.id.alert_icon)).setImageResource(R.drawable.imoji_lost);

            ((Button)view.findViewById(R.id.btn_no)).setText("Retry");
            ((Button)view.findViewById(R.id.btn_yes)).setText("Exit");

            AlertDialog final_alert = alert.create();

            view.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final_alert.dismiss();
                    isOnline();
                }
            });

            view.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final_alert.dismiss();
                    finish();
                }
            });

            final_alert.show();
        }
        else if (!vpnConnected) {
            showVpnAlert();
        }
        return connected;
    }




    public void toast(String value) {
        Toast.makeText(MainActivity.this, value, Toast.LENGTH_SHORT).show();
    }



    public void setSimpleInformation()
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);

        View alert_view = LayoutInflater.from(MainActivity.this).inflate(R.layout.alert_double_input, findViewById(R.id.alert_box_main));

        alert.setView(alert_view);

        alert.setCancelable(false);


        SeekBar seekBar = alert_view.findViewById(R.id.seekBar_age);
        RadioGroup genderGroup = alert_view.findViewById(R.id.gender_group);


        int[] Progress = {0};
        String[] Gender = {null};



        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b)
            {
                ((TextView)alert_view.findViewById(R.id.txt_age)).setText(String.valueOf(progress));
                Progress[0] = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });



        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(@NonNull RadioGroup radioGroup, int i) {
                if (i == R.id.gender_male) { Gender[0]= "male"; }
                if (i == R.id.gender_female) { Gender[0]= "female"; }
            }
        });

        AlertDialog final_alert = alert.create();

        alert_view.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                if(Progress[0] == 0 || Gender[0] == null)
                {
                    toast("Select Your information properly");
                }
                else
                {
                    final_alert.dismiss();

                    USER.setAge(Progress[0]);
                    USER.setGender(Gender[0]);


                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run()
                        {
                            StartAppAd.showAd(MainActivity.this);

                        }
                    }, 1000);

                }
            }
        });


        new Handler().postDelayed(new Runnable() {
            @Override
            public void run()
            {
                if (!isFinishing() && !isDestroyed()) {
                    final_alert.show();
                }

            }
        }, 3000);
    }






    public void shareThisApp()
    {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);

        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Download '"+ getResources().getString(R.string.app_name)  +"' app to start income. ");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Welcome to our team." +
                "This app named '"+ getResources().getString(R.string.app_name) +"' is made for new freelancers or students who want to make small income minimum of 500BDT per day.\n\n Click this link to Download the app.\n" +
                " Link : market://details?id=com.privavik.realearning\n" +
                " If that link doesn't worked correctly, use this link : https://play.google.com/store/apps/details?id=com.privavik.realearning \n" +
                " If you are unable to download the app from Play Store, Go to our website & download it from there. " +
                "Download it from website link: https://webapp.example/realearning/app/\n\n\n" +
                " Or visit our website. \n" +
                "Link: https://webapp.example/realearning/");

        Intent shareIntent = Intent.createChooser(sendIntent, "Share using");
        startActivity(shareIntent);
    }


    public void rateUs(View view)
    {
        try
        {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+getPackageName())));
        }
        catch (ActivityNotFoundException anfe)
        {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+getPackageName())));
        }
    }




    public void exitAlert()
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);

        View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.alert_double_button, findViewById(R.id.alert_box_main));

        alert.setView(view);


        ((TextView)view.findViewById(R.id.alert_title)).setText(R.string.app_name);
        ((TextView)view.findViewById(R.id.alert_msg)).setText("Do you really want to exit?");
        ((ImageView)view.findViewById(R.id.alert_logo)).setImageResource(R.drawable.app_logo);

        AlertDialog final_alert = alert.create();

        view.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final_alert.dismiss();
                finish();
            }
        });

        view.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final_alert.dismiss();
            }
        });

        final_alert.show();
    }

    public void showVpnAlert()
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);

        View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.alert_double_button, findViewById(R.id.alert_box_main));

        alert.setView(view);


        ((TextView)view.findViewById(R.id.alert_title)).setText("Location error!");
        ((TextView)view.findViewById(R.id.alert_msg)).setText("You are from BANGLADESH. We do not want our user from BANGLADESH. So use a VPN & chnage your location. ");
        ((ImageView)view.findViewById(R.id.alert_logo)).setImageResource(R.drawable.app_logo);

        ((ImageView)view.findViewById(R.id.alert_icon)).setImageResource(R.drawable.imoji_lost);

        ((Button)view.findViewById(R.id.btn_no)).setText("Download VPN");
        ((Button)view.findViewById(R.id.btn_yes)).setText("Exit");

        AlertDialog final_alert = alert.create();
        final_alert.setCancelable(false);

        view.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final_alert.dismiss();
                try
                {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://vpn.webapp.example/")));
                }
                catch (Exception e)
                {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=free.vpn.unblock.proxy.turbovpn.lite")));
                }

            }
        });

        view.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final_alert.dismiss();
                finish();
            }
        });
        final_alert.show();
    }

}
