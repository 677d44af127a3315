/*
 * Signs the user in with a Google account whose ID token is exchanged for a Firebase credential,
 * or with an email and password. onStart skips sign-in when Firebase already has a current user,
 * and otherwise launches the Google picker once per instance. Every outcome ends in
 * updateUiForUser: a null user reveals the email form and a Google retry button, and a signed-in
 * user hides the form, shows the progress view and opens ExtraLogin after 500 ms. For email,
 * signInFromInput tries a sign-in first and falls back to creating an account with the same two
 * field values.
 */
package com.telvavan.dialogo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.vlad1m1r.lemniscate.roulette.EpitrochoidProgressView;

import java.util.Timer;
import java.util.TimerTask;

public class OnBoarding extends AppCompatActivity{
    /**
     * Request code passed to startActivityForResult; onActivityResult handles only results that
     * carry this value.
     */
    private static final int RC_SIGN_IN = 9001;
    private FirebaseAuth mAuth;
    GoogleSignInClient mGoogleSignInClient;
    private FirebaseAnalytics analytics;

    //UI
    EpitrochoidProgressView signInProgress;
    TextView errormessage;
    TextView errormessage1;
    EditText yourEmail;
    EditText yourPassword;
    Button googleSignInButton;
    Button emailContinueButton;
    Timer redirectTimer;
    /**
     * Set to true by launchGoogleSignIn and never set back in this class, so onStart auto-launches
     * the picker at most once per activity instance, even though onStart runs again when the
     * picker returns.
     */
    boolean googleSignInLaunched;

    String email="support@mail.example";

    /**
     * The ID token requested here is what firebaseAuthWithGoogle turns into a Firebase credential.
     * The method runs in onCreate and again before each button-triggered launch, replacing
     * mGoogleSignInClient each time.
     */
    protected void configureGoogleSignIn() {
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build();

        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_boarding);


        mAuth = FirebaseAuth.getInstance();
        signInProgress = findViewById(R.id.progressBar2);
        googleSignInButton = this.findViewById(R.id.startButton4);
        yourEmail=findViewById(R.id.yourEmail);
        errormessage=findViewById(R.id.failError);
        errormessage1=findViewById(R.id.failError1);
        emailContinueButton = this.findViewById(R.id.emailContinueBut);
        yourPassword = findViewById(R.id.yourPassword);

        // Every form widget starts hidden, and only updateUiForUser(null) reveals them. The
        // progress view stays hidden until a launch or a successful sign-in shows it.
        signInProgress.setVisibility(View.GONE);
        yourEmail.setVisibility(View.GONE);
        yourPassword.setVisibility(View.GONE);
        errormessage.setVisibility(View.GONE);
        errormessage1.setVisibility(View.GONE);
        emailContinueButton.setVisibility(View.GONE);
        googleSignInButton.setVisibility(View.GONE);
        googleSignInButton.setText(R.string.googleAgain);

        analytics = FirebaseAnalytics.getInstance(this);


        configureGoogleSignIn();
        // Logs one analytics event each time the activity is created, through the bundle format
        // built in logAnalyticsEvent.
        logAnalyticsEvent("facebook_user_initiated");

        //button listener for send email button
        emailContinueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signInFromInput();
            }
        });


        // updateUiForUser(null) registers an equivalent listener again, so the button keeps the
        // same behaviour after a failure.
        googleSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                configureGoogleSignIn();
                launchGoogleSignIn();
            }
        });
    }

    /**
     * Fetches the analytics instance again instead of using the field, and logs the message under
     * the bundle key "start_app" with the event name "start_app".
     */
    public void logAnalyticsEvent(String logMessage){
        FirebaseAnalytics eventLogger = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("start_app", logMessage);
        eventLogger.logEvent("start_app", bundle);

    }


    /**
     * Reads both fields at call time. It is reached only after an email sign-in has failed, so the
     * values are the ones the user just submitted.
     */
    public void createAccountFromInput(){
        createAccountWithEmail(yourEmail.getText().toString(), yourPassword.getText().toString());
    }

    /**
     * The flag is set before the picker starts because returning from the picker triggers onStart
     * again. The result comes back through onActivityResult with RC_SIGN_IN.
     */
    public void launchGoogleSignIn(){
        googleSignInLaunched = true;
        signInProgress.setVisibility(View.VISIBLE);
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    public void signInFromInput(){
        signInWithEmail(yourEmail.getText().toString(), yourPassword.getText().toString());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent(...);
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when the Google task failed, for example on
                // cancellation. The catch then shows the manual form instead of calling Firebase.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                firebaseAuthWithGoogle(account);
                GoogleSignInAccount acct = GoogleSignIn.getLastSignedInAccount(this);
                if (acct != null) {
                    acct.getDisplayName();
                }

            } catch (ApiException e) {
                // A null user hides the progress view and reveals the email form together with the
                // Google retry button.
                updateUiForUser(null);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Check if user is signed in (non-null) and update UI accordingly.
        FirebaseUser currentUser = mAuth.getCurrentUser();
        // An existing Firebase session goes straight to the redirect path without any new sign-in.
        if (currentUser != null) {
            updateUiForUser(currentUser);
        } else if (!googleSignInLaunched) {
            launchGoogleSignIn();
        }
    }

    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {


        // A Google ID token alone is enough for this credential, so the access token argument is
        // null.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        // Binding the listener to the activity scopes it to the activity's lifecycle. Both
        // branches end in updateUiForUser, so the UI always leaves the progress state.
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            FirebaseUser user = mAuth.getCurrentUser();
                            updateUiForUser(user);
                        } else {
                            Toast.makeText(OnBoarding.this, "LOGIN FAILED.",
                                    Toast.LENGTH_SHORT).show();
                            updateUiForUser(null);
                        }
                    }
                });
    }

    private void createAccountWithEmail(String email, String password) {
        // Empty fields stop the request before it is sent. The errors set during validation stay
        // visible on the fields.
        if (!validateEmailInput()) {
            return;
        }

        mAuth.createUserWithEmailAndPassword(email, password)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information

                            FirebaseUser user = mAuth.getCurrentUser();
                            updateUiForUser(user);

                        } else {
                            // Shown when account creation fails; the form is then displayed again
                            // so the user can correct the input.
                            Toast.makeText(OnBoarding.this, getString(R.string.emailWrong),
                                    Toast.LENGTH_LONG).show();


                            updateUiForUser(null);
                        }

                    }
                });
    }

    private void signInWithEmail(String email, String password) {
        if (!validateEmailInput()) {
            return;
        }

        // Any sign-in failure, such as a wrong password, an unknown email or a network error,
        // leads to an account-creation attempt. Example: a new address fails sign-in, creation
        // succeeds, and the user is redirected. If creation also fails, the emailWrong toast
        // appears.
        mAuth.signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            FirebaseUser user = mAuth.getCurrentUser();
                            updateUiForUser(user);
                        } else {
                            createAccountFromInput();
                        }
                    }
                });
    }

    /**
     * Checks only that each field is non-empty, and marks every empty field with an error. A form
     * with both fields empty therefore shows both errors at once and returns false.
     */
    private boolean validateEmailInput() {
        boolean valid = true;

        String email = yourEmail.getText().toString();
        if (TextUtils.isEmpty(email)) {
            yourEmail.setError(getString(R.string.required));
            valid = false;
        } else {
            yourEmail.setError(null);
            email = yourEmail.getText().toString();
        }
        if (TextUtils.isEmpty(yourPassword.getText().toString())) {
            yourPassword.setError(getString(R.string.required));
            valid = false;
        }
        return valid;
    }

    /**
     * Switches between two screen states: form visible with progress hidden, or the reverse
     * followed by the scheduled redirect.
     */
    private void updateUiForUser(FirebaseUser user) {

        if (user == null) {
            errormessage.setVisibility(View.VISIBLE);
            errormessage1.setVisibility(View.VISIBLE);
            yourEmail.setVisibility(View.VISIBLE);
            yourPassword.setVisibility(View.VISIBLE);

            googleSignInButton.setVisibility(View.VISIBLE);
            emailContinueButton.setVisibility(View.VISIBLE);
            signInProgress.setVisibility(View.GONE);


            googleSignInButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    configureGoogleSignIn();
                    launchGoogleSignIn();
                }
            });

        } else {

            googleSignInButton.setText(R.string.googleAgain);


            errormessage.setVisibility(View.GONE);
            errormessage1.setVisibility(View.GONE);
            yourEmail.setVisibility(View.GONE);
            yourPassword.setVisibility(View.GONE);
            googleSignInButton.setVisibility(View.GONE);
            emailContinueButton.setVisibility(View.GONE);
            signInProgress.setVisibility(View.VISIBLE);


            // Cancels a redirect that is still pending, so two successful callbacks within 500 ms
            // start ExtraLogin only once. The TimerTask runs on the Timer's own thread rather than
            // the UI thread.
            if (redirectTimer != null) redirectTimer.cancel();
            redirectTimer = new Timer();
            redirectTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Intent myintent = new Intent(OnBoarding.this, ExtraLogin.class);
                    OnBoarding.this.startActivity(myintent);
                }
            }, 500);
        }
    }


}
