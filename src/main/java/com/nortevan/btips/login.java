package com.nortevan.btips;

import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.nortevan.btips.utils.AppSession;

/**
 * Launcher screen: signs the user in, loads the account and goes on to main. A user who is
 * already signed in goes straight on.
 */
public class login extends AppCompatActivity {

    FirebaseAuth mauth;

    Button ggiris;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        mauth = FirebaseAuth.getInstance();

        ggiris = findViewById(R.id.ggiris);

        // A signed-in user skips the button: the account is loaded again and main opens once it
        // arrives.
        if (mauth.getCurrentUser() != null) {
            AppSession.getUserAccount(this, mauth.getCurrentUser().getUid());
        }

        // Anonymous sign-in. The account is loaded only when sign-in succeeded and there is a
        // current user. Otherwise a short toast shows and the launcher stays.
        ggiris.setOnClickListener(view -> mauth.signInAnonymously().addOnCompleteListener(task -> {
            if (task.isSuccessful() && mauth.getCurrentUser() != null) {
                AppSession.getUserAccount(this, mauth.getCurrentUser().getUid());
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.login_failed), Toast.LENGTH_SHORT).show();
            }
        }));
    }
}
