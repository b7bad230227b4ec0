/*
 * Shows the user's name, email and picture, all read through Utils.getStoredString under
 * "username", "useremail" and "userimage"; the close icon finishes the screen.
 */
package com.dralera.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dralera.R;
import com.dralera.fonts.Textview_Proximanova_Content;
import com.dralera.utils.Utils;

public class UserProfileActivity extends AppCompatActivity{

    public ImageView user_image_icon;
    public ProgressBar user_image_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        user_image_icon = findViewById(R.id.profile_img);
        user_image_bar = findViewById(R.id.chat_progress_bar);

        RelativeLayout deleteIcon = findViewById(R.id.deleteIcon);
        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String username = Utils.getStoredString(UserProfileActivity.this, "username");
        String useremail = Utils.getStoredString(UserProfileActivity.this, "useremail");
        String userimage = Utils.getStoredString(UserProfileActivity.this, "userimage");

        Textview_Proximanova_Content text_name = findViewById(R.id.text_name);
        Textview_Proximanova_Content text_email = findViewById(R.id.text_email);

        text_name.setText(username);
        text_email.setText(useremail);

        // A null or empty image string falls back to the bundled default icon and hides the
        // progress bar. Otherwise Utils.setUserProfileImage receives the string, the icon and the
        // bar, and a size taken from the profile_user_image dimension in pixels and rounded to an
        // int, so 72.6 becomes 73.
        if (userimage!=null && userimage.length()>0)
        {
            Utils.setUserProfileImage(UserProfileActivity.this,userimage,user_image_icon,user_image_bar, Math.round(getResources().getDimension(R.dimen.profile_user_image)));
        }
        else
        {
            user_image_icon.setImageResource(R.drawable.ic_default_user_icon);
            user_image_bar.setVisibility(View.GONE);
        }
    }
}
