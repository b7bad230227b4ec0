/*
 * Collects a name and email, stores them with fixed "TRUE" flags through Utils.setStoredString,
 * and opens the next screen chosen by the SPLASH, PROFILE and Post_Id extras. On creation it also
 * requests a Firebase token in the background when Play Services are present and none is stored.
 * Empty or null results retry through gcm(), limited by the GCM_ATTEMPT and GCM_RETRY counters.
 * The dialog field is shared by showProgressDialog and the background task, and on Android O and
 * later a notification channel is created.
 */
package com.dralera.activity;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.iid.FirebaseInstanceId;
import com.dralera.R;
import com.dralera.fonts.Textview_Proximanova_Heading;
import com.dralera.helper.CustomDialogs;
import com.dralera.helper.CustomProgressDialog;
import com.dralera.utils.Utils;

public class SignInActivity extends AppCompatActivity implements View.OnClickListener
{
    EditText edit_email, edit_name;
    Button email_sign_in_button;
    private static final int RC_SIGN_IN = 105;
    private CustomProgressDialog dialog;
    /**
     * fromSplash is true when SplashActivity opens this screen on first launch; it decides both
     * skip and save routing.
     */
    boolean fromSplash=false, to_profile=false;
    Textview_Proximanova_Heading text_skip;
    /**
     * GCM_ATTEMPT counts tries since the last error dialog and is reset there; GCM_RETRY is only
     * ever incremented here, so it caps the retries that follow null tokens.
     */
    private int GCM_ATTEMPT=0, GCM_RETRY=0;
    String post_id="";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);

        fromSplash = getIntent().getBooleanExtra("SPLASH", false);
        to_profile = getIntent().getBooleanExtra("PROFILE", false);
        post_id=getIntent().getStringExtra("Post_Id");

        edit_email =findViewById(R.id.edit_email);
        edit_name =findViewById(R.id.edit_name);
        email_sign_in_button =findViewById(R.id.email_sign_in_button);

        text_skip =findViewById(R.id.text_skip);
        text_skip.setOnClickListener(this);

        // Runs on every creation, but a stored token makes it return without a request.
        gcm();

        email_sign_in_button.setOnClickListener(this);
        Textview_Proximanova_Heading fb_login_btn=findViewById(R.id.fb_login_btn);
        fb_login_btn.setOnClickListener(this);

        // Creating a channel with an id that already exists keeps the existing channel, so
        // repeating this on each launch is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            String channelId = "my_news_channel_01";
            String channelName = "IndieNews";
            final NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.fb_login_btn:
                sendToFBScreen();
                break;

            case R.id.email_sign_in_button:
                saveDataToPreference();
                break;

            case R.id.text_skip:
                sendToScreen();
                break;
        }
    }

    private void sendToScreen()
    {
        // From the splash there is no screen underneath, so MainActivity is opened; otherwise
        // finishing returns to the caller.
        if (fromSplash)
        {
            startActivity(new Intent(SignInActivity.this, MainActivity.class));
            finish();
        }
        else
        {
            finish();
        }
    }

    private void saveDataToPreference()
    {
        // The checks run in order and only the first failure shows a dialog; text of spaces passes
        // the length checks.
        if (edit_name.getText().toString().length()==0)
        {
            CustomDialogs.showWarningDialog(SignInActivity.this, "Please enter your name", getResources().getString(R.string.ok), true).show();
        }
        else if (edit_email.getText().toString().length() == 0)
        {
            CustomDialogs.showWarningDialog(SignInActivity.this, "Please enter your email", getResources().getString(R.string.ok), true).show();
        }
        else if (Utils.isValidEmail(edit_email.getText()) == false)
        {
            CustomDialogs.showWarningDialog(SignInActivity.this, getResources().getString(R.string.warning_email), getResources().getString(R.string.ok), true).show();

            edit_name.clearFocus();
            edit_email.requestFocus();
        }
        else
        {
            // Email sign-in has no picture, so an empty image URL is stored.
            saveUser(edit_name.getText().toString(), edit_email.getText().toString(), "");
        }
    }

    private void showProgressDialog()
    {
        // The old dialog is dismissed before the field is replaced, or it would stay on screen
        // with no reference left to close it.
        if (dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
        }

        dialog = new CustomProgressDialog(SignInActivity.this);
        dialog.setMessage(getResources().getString(R.string.wait));
        dialog.setCancelable(false);
        if (!SignInActivity.this.isFinishing())
        {
            dialog.show();
        }
    }

    private void saveUser(String name, String email, String imageurl)
    {
        Utils.setStoredString(SignInActivity.this, "username", name);
        Utils.setStoredString(SignInActivity.this, "useremail", email);
        Utils.setStoredString(SignInActivity.this, "userimage", imageurl);
        // These flags mark the user as signed in with notifications on; other screens read them
        // back through Utils.
        Utils.setStoredString(SignInActivity.this, "authentication", "TRUE");
        Utils.setStoredString(SignInActivity.this, "receivenotification", "TRUE");

        Intent intent = null;

        // Routing priority is splash, then profile, then a non-empty Post_Id for comments; with
        // none of these the app restarts at SplashActivity.
        if (fromSplash)
        {
            intent = new Intent(SignInActivity.this, MainActivity.class);
        }
        else if (to_profile)
        {
            intent = new Intent(SignInActivity.this, UserProfileActivity.class);
        }
        else
        {
            if (post_id!=null && post_id.length()>0)
            {
                intent = new Intent(SignInActivity.this, CommentActivity.class);
                intent.putExtra("Post_Id", post_id);
            }
            else
            {
                intent = new Intent(SignInActivity.this, SplashActivity.class);
            }
        }

        startActivity(intent);
        finish();
    }

    private void gcm()
    {
        boolean checkPlayServices = Utils.checkPlayServices(SignInActivity.this);
        if (checkPlayServices)
        {
            // A non-empty token under "regid_fcm" means registration already succeeded, so no
            // request is made.
            String regisStr = Utils.getStoredString(SignInActivity.this, "regid_fcm");
            if (regisStr!=null && regisStr.length()>0)
            {
                Log.d("GCM-->", regisStr);
            }
            else
            {
                new registerInBackground().execute();
            }
        }
        else
        {
            Log.i("GCM", "No valid Google Play Services APK found.");
        }
    }

    private class registerInBackground extends AsyncTask<Void, Void, String>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            // This overwrites the shared dialog field; unlike showProgressDialog, the user may
            // cancel it.
            dialog = new CustomProgressDialog(SignInActivity.this);
            dialog.setMessage(getResources().getString(R.string.wait));
            dialog.setCancelable(true);
            if (!SignInActivity.this.isFinishing())
            {
                dialog.show();
            }
        }

        @Override
        protected String doInBackground(Void... params)
        {
            // FirebaseInstanceId.getToken returns null while the token is not yet ready, which
            // onPostExecute handles as a separate case.
            String fcm = FirebaseInstanceId.getInstance().getToken();
            GCM_ATTEMPT++;
            GCM_RETRY++;
            return fcm;
        }

        @Override
        protected void onPostExecute(String result)
        {
            if (dialog != null)
            {
                if (!SignInActivity.this.isFinishing())
                {
                    dialog.dismiss();
                }
            }
            if (result != null)
            {
                Log.d("GCM", "Result_" + result);
                // Empty results retry on attempts 1 and 2. On the third, GCM_ATTEMPT is 3, so the
                // error dialog shows and the counter resets, and no retry is started.
                if (result.equalsIgnoreCase("") && GCM_ATTEMPT > 2)
                {
                    if (!SignInActivity.this.isFinishing())
                    {
                        CustomDialogs.showWarningDialog(SignInActivity.this, getResources().getString(R.string.error_gcm), getResources().getString(R.string.ok), true).show();
                    }
                    GCM_ATTEMPT = 0;
                }
                else if (result.equalsIgnoreCase("") && GCM_ATTEMPT <= 2)
                {
                    gcm();
                }
                else
                {
                    Log.d("GCM", "Done_" + result);
                    // Storing the token makes later gcm() calls skip registration.
                    Utils.setStoredString(SignInActivity.this, "regid_fcm", result);
                }
            }
            else
            {
                Log.d("GCM", "Result is null");
                // Null results retry while GCM_RETRY is below 20; empty results also raise
                // GCM_RETRY, so both kinds share the limit.
                if (GCM_RETRY<20) {
                    gcm();
                }
            }
        }
    }

    private void sendToFBScreen()
    {
    }
}
