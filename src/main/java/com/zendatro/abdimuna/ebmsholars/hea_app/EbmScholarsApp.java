/*
 * Sets up the application process before any screen runs. MultiDex is installed as soon as the
 * base context is attached, ahead of onCreate. onCreate then registers notification channels (only
 * on API 26 and later), builds a DatabaseManager, and below API 26 starts the auth key,
 * subscription type and content services right away. On API 26 and later no service is started
 * here.
 */
package com.zendatro.abdimuna.ebmsholars.hea_app;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.data.DatabaseManager;

import com.zendatro.abdimuna.ebmsholars.services.AuthKyService;
import com.zendatro.abdimuna.ebmsholars.services.GeneralEbmContentService;
import com.zendatro.abdimuna.ebmsholars.services.SubscriptionTypeService;

import androidx.multidex.MultiDex;

public class EbmScholarsApp extends Application {

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed right after the base context attaches, before onCreate, so classes in
        // secondary dex files can load during startup.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        createNotificationChannels();
        //creating the database instance
        new DatabaseManager(this);

        // Services start directly only below API 26; from API 26 on, this class starts none of
        // them.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            startService(new Intent(getApplicationContext(), AuthKyService.class));
            startService(new Intent(getApplicationContext(), SubscriptionTypeService.class));
            startService(new Intent(getApplicationContext(), GeneralEbmContentService.class));
        }
    }

    /**
     * Registers five channels, one per service id string; it runs on every app start, and for an
     * id that already exists the system keeps the channel and only updates its name.
     */
    public void createNotificationChannels(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Without the manager no channel is created, and startup goes on regardless.
            if (notificationManager != null) {
                    //creating one notification channel per service
                    String KY_MNG_SERVICE = ".services.KyManagerService";
                    // The id string is the key that notifications must use to post on this
                    // channel; the second argument is only the name users see.
                    NotificationChannel kyMngSvcChanel = new NotificationChannel(KY_MNG_SERVICE, "Ky Mng Service", NotificationManager.IMPORTANCE_DEFAULT);
                    notificationManager.createNotificationChannel(kyMngSvcChanel);

                    String AUTH_KY_SERVICE = ".services.AuthKyService";
                    NotificationChannel authKySvcChanel = new NotificationChannel(AUTH_KY_SERVICE, "Auth Service", NotificationManager.IMPORTANCE_DEFAULT);
                    notificationManager.createNotificationChannel(authKySvcChanel);

                    String SUB_TYPES_SERVICE= ".services.SubscriptionTypeService";
                    NotificationChannel subTypeSvcChanel = new NotificationChannel(SUB_TYPES_SERVICE, "Sub Service", NotificationManager.IMPORTANCE_DEFAULT);
                    notificationManager.createNotificationChannel(subTypeSvcChanel);

                    String INT_SUB_TYPES_SERVICE= ".services.InternationalSubscriptionTypesService";
                    NotificationChannel intSubTypeSvcChanel = new NotificationChannel(INT_SUB_TYPES_SERVICE, "INt Service", NotificationManager.IMPORTANCE_DEFAULT);
                    notificationManager.createNotificationChannel(intSubTypeSvcChanel);

                    String PLAYLIST_SERVICE= ".services.PlayListServiceType";
                    NotificationChannel playlistChannel = new NotificationChannel(PLAYLIST_SERVICE, "Play Service", NotificationManager.IMPORTANCE_DEFAULT);
                    notificationManager.createNotificationChannel(playlistChannel);
            }
        }
    }
}
