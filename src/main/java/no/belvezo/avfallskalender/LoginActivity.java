/*
 * Reads an e-mail and password from the login screen and asks FirebaseAuth to sign in. On success
 * it starts MainActivity and closes itself. On failure it stays open and shows the error text in a
 * toast. Empty fields are refused before any sign-in call is made.
 */
package no.belvezo.avfallskalender;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

/**
 * Signs in with e-mail and password, then opens a fresh MainActivity for the user.
 */
public class LoginActivity extends AppCompatActivity {

    private EditText mtxtEmail;
    private EditText mtxtPassword;
    private FirebaseAuth auth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        auth = FirebaseAuth.getInstance();
        mtxtEmail = findViewById(R.id.txtEmail);
        mtxtPassword = findViewById(R.id.txtPassword);

        findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
    }

    private void signIn() {
        // The address is trimmed but the password is not, so spaces around a password are part of
        // it, and a password of only spaces passes the empty check.
        String email = mtxtEmail.getText().toString().trim();
        String password = mtxtPassword.getText().toString();

        if (email.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, R.string.login_empty, Toast.LENGTH_LONG).show();
            return;
        }

        // Because the listener is tied to this activity, it is dropped if the activity stops
        // before the task completes.
        auth.signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // MainActivity runs onCreate again, now with the user
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            // With CLEAR_TOP, any activities above an existing MainActivity in the
                            // back stack are removed, and finish() takes this screen away so Back
                            // does not return to the login form.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(LoginActivity.this, task.getException().getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }
}
