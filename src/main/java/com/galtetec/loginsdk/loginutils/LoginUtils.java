/*
 * Singleton that signs users into Firebase Auth by several routes: the FirebaseUI picker, Google
 * Sign-In, Facebook login, email and password, and SMS codes. On success most routes pass the
 * signed-in FirebaseUser to LoginNetwork.loginNet with the caller's LoginInterfaceJson; failures
 * go to that interface's onError, or to PhoneInterface while an SMS code is being sent. loginInit
 * must run first, since it creates the FirebaseAuth, Google and Facebook clients the other methods
 * use. The host Activity must forward onActivityResult to fireBaseonActivityResult, which feeds
 * the picker, Google and Facebook results. Callbacks for those three routes are held in fields
 * between the start call and the result, so a newer start replaces the older callback.
 */
package com.galtetec.loginsdk.loginutils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.IdpResponse;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.galtetec.interactivesdk.config.GameConfig;
import com.galtetec.interactivesdk.utils.Utils;
import com.galtetec.loginsdk.callback.LoginInterfaceJson;
import com.galtetec.loginsdk.callback.PhoneInterface;
import com.galtetec.loginsdk.network.LoginNetwork;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LoginUtils {
    private FirebaseAuth mAuth;
    private LoginInterfaceJson firebaseloginInterfaceJson;
    private LoginInterfaceJson googleloginInterfaceJson;
    private LoginInterfaceJson facebookloginInterfaceJson;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Request code for the Google Sign-In activity; googleonActivityResult ignores results
     * carrying any other code.
     */
    private static final int RC_SIGN_IN = 9001;
    /**
     * Request code for the FirebaseUI sign-in activity, checked in firebaseUionActivityResult.
     */
    private static final int RC_SIGN_FIR = 9002;
    private String facebooksign;
    private String firebaseSign;
    /**
     * Static value written by onCodeSent and read by phoneValidation, so phoneLogin must have sent
     * a code first; a later phoneLogin replaces it.
     */
    private static String verificationId;
    /**
     * Created in facebookLoginInit; facebookonActivityResult passes every result to it, so
     * loginInit must run before any activity result arrives.
     */
    private CallbackManager mCallbackManager;
    private static LoginUtils loginUtils;

    /**
     * Creates the shared instance on first call; all routes then share its fields and stored
     * callbacks.
     */
    public static LoginUtils getInstance() {
        if (loginUtils == null) {
            loginUtils = new LoginUtils();
        }
        return loginUtils;
    }

    /**
     * 初始化登录模块
     */
    public void loginInit() {
        // The order matters for later calls: mAuth, mGoogleSignInClient and mCallbackManager must
        // all be set before any login or activity result is handled.
        Utils.getGaid(GameConfig.getActivity());
        firebaseInit();
        googleinit();
        facebookLoginInit();
    }

    /**
     * 初始化firebase
     */
    private void firebaseInit() {
        mAuth = FirebaseAuth.getInstance();
    }

    /**
     * Each handler below checks its own request code, except the Facebook one, which passes every
     * result to the CallbackManager.
     */
    public void fireBaseonActivityResult(int requestCode, int resultCode, Intent data) {
        firebaseUionActivityResult(requestCode, resultCode, data);
        googleonActivityResult(requestCode, resultCode, data);
        facebookonActivityResult(requestCode, resultCode, data);
    }

    private void facebookonActivityResult(int requestCode, int resultCode, Intent data) {
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void firebaseUionActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_SIGN_FIR) {
            // The response is parsed before the result check so the error branch can use it; if
            // the response or its error is null, the call throws and the catch reports a fixed
            // message instead.
            IdpResponse response = IdpResponse.fromResultIntent(data);
            if (resultCode == Activity.RESULT_OK) {
                // On success FirebaseUI has already signed the user into FirebaseAuth, so the
                // current user is passed on.
                LoginNetwork.loginNet(mAuth.getCurrentUser(), firebaseloginInterfaceJson);
            } else {
                try {
                    firebaseloginInterfaceJson.onError(response.getError().getLocalizedMessage());
                } catch (Exception e) {
                    firebaseloginInterfaceJson.onError("登录失败");
                }
            }
        }
    }

    private void googleinit() {
        // Requests an ID token for the client id read from the application meta-data key
        // google_client_info_id; firebaseAuthWithGoogle later exchanges that token for a Firebase
        // credential.
        GoogleSignInOptions gso =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(getMetaDataFromApplication("google_client_info_id"))
                        .requestEmail()
                        .build();
        mGoogleSignInClient = GoogleSignIn.getClient(GameConfig.getActivity(), gso);
    }

    /**
     * Shows the FirebaseUI picker with email, phone, Google and Facebook providers; the outcome
     * returns through fireBaseonActivityResult under RC_SIGN_FIR and goes to the callback stored
     * here.
     */
    public void loginUi(LoginInterfaceJson loginInterfaceJson) {
        this.firebaseloginInterfaceJson = loginInterfaceJson;
        List<AuthUI.IdpConfig> providers = Arrays.asList(
                new AuthUI.IdpConfig.EmailBuilder().build(),
                new AuthUI.IdpConfig.PhoneBuilder().build(),
                new AuthUI.IdpConfig.GoogleBuilder().build(),
                new AuthUI.IdpConfig.FacebookBuilder().build());
        GameConfig.getActivity().startActivityForResult(
                AuthUI.getInstance()
                        .createSignInIntentBuilder()
                        .setAvailableProviders(
                                providers)
                        .build(),
                RC_SIGN_FIR);
    }

    private void googleonActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_SIGN_IN) {
            Utils.log("googleonActivityResult");
            // getResult throws ApiException when sign-in fails, and that message goes to the
            // callback saved by googleLogin.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                String idToken = account.getIdToken();
                firebaseAuthWithGoogle(idToken);
            } catch (ApiException e) {
                // Google Sign In failed
                Utils.log(e.getLocalizedMessage() + "::");
                googleloginInterfaceJson.onError(e.getLocalizedMessage());
            }
        }
    }

    /**
     * Only registers a new account; on any failure it reports a fixed message and logs the cause,
     * without falling back to sign-in as emailLogin does.
     */
    public void email(final String email, final String pass, final LoginInterfaceJson loginInterfaceJson) {
        mAuth.createUserWithEmailAndPassword(email, pass).addOnCompleteListener(GameConfig.getActivity(), new OnCompleteListener<AuthResult>() {

            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    // Success, log in with the current user
                    LoginNetwork.loginNet(mAuth.getCurrentUser(), loginInterfaceJson);
                } else {
                    // If sign in fails, report the error.
                    loginInterfaceJson.onError("验证失败");
                    Utils.log(task.getException().getMessage());
                }
            }
        });
    }

    /**
     * Signs in an existing account; every failure, whatever the cause, gives the caller the same
     * fixed message.
     */
    public void emailLogins(String email, final String password, final LoginInterfaceJson loginInterfaceJson) {
        Utils.log("进入登录");
        mAuth.signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(GameConfig.getActivity(), new OnCompleteListener<AuthResult>() {

                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, log in with the current user
                            LoginNetwork.loginNet(mAuth.getCurrentUser(), loginInterfaceJson);
                        } else {
                            // If sign in fails, report the error.
                            loginInterfaceJson.onError("验证失败");
                            Utils.log(task.getException().getMessage());
                        }
                    }
                });
    }

    /**
     * Create-or-sign-in: first tries to create the account, and if creation fails because the
     * address is taken, signs in with the same credentials through emailLogins.
     */
    public void emailLogin(final String email, final String pass, final LoginInterfaceJson loginInterfaceJson) {
        Utils.log("email");
        mAuth.createUserWithEmailAndPassword(email, pass).addOnCompleteListener(GameConfig.getActivity(), new OnCompleteListener<AuthResult>() {

            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    // Success, log in with the current user
                    LoginNetwork.loginNet(mAuth.getCurrentUser(), loginInterfaceJson);
                } else {
                    // Existing account: fall back to signing in
                    Utils.log("email" + task.getException() + task.isComplete());
                    // The taken-address case is found by matching this exact English text in the
                    // exception message; any other failure goes to the generic error.
                    if (task.getException().getMessage().contains("The email address is already in use by another account.")) {
                        emailLogins(email, pass, loginInterfaceJson);
                    } else {
                        loginInterfaceJson.onError("验证失败");
                    }

                }
            }
        });
    }

    /**
     * registerCallback on the button attaches these callbacks, with mCallbackManager, to the
     * shared LoginManager, so they receive the result of the login started by facebookBt; they
     * report to facebookloginInterfaceJson, which facebookBt stores first.
     */
    public void facebookLoginInit() {
        mCallbackManager = CallbackManager.Factory.create();
        LoginButton loginButton = new LoginButton(GameConfig.getActivity());
        // These permissions belong to the button; facebookBt asks only for public_profile.
        loginButton.setReadPermissions("email", "public_profile");
        loginButton.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {
                Utils.log("onSuccess");
                // The Facebook access token is exchanged for a Firebase credential before the
                // server-side login.
                handleFacebookAccessToken(loginResult.getAccessToken().getToken(), facebookloginInterfaceJson);
            }

            @Override
            public void onCancel() {
                Utils.log("onCancel");
                facebookloginInterfaceJson.onError("取消登录");
            }

            @Override
            public void onError(FacebookException exception) {
                Utils.log("onError");
                facebookloginInterfaceJson.onError(exception.getMessage());
            }
        });
    }

    /**
     * Stores the callback before starting login, because the result arrives later through the
     * CallbackManager callbacks.
     */
    public void facebookBt(LoginInterfaceJson facebookloginInterfaceJson) {
        this.facebookloginInterfaceJson = facebookloginInterfaceJson;
        LoginManager.getInstance().logInWithReadPermissions(GameConfig.getActivity(), Arrays.asList("public_profile"));
    }

    /**
     * Returns null when the package lookup fails, when the app has no meta-data bundle (that
     * dereference throws and the general catch takes it), or when the key is absent.
     */
    private String getMetaDataFromApplication(String name) {
        String msg = null;
        ApplicationInfo appInfo = null;
        try {
            appInfo = GameConfig.getActivity().getPackageManager()
                    .getApplicationInfo(GameConfig.getActivity().getPackageName(),
                            PackageManager.GET_META_DATA);
            msg = appInfo.metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * Reports to the callback passed in, not the stored field; Facebook's onSuccess passes the
     * stored one.
     */
    public void handleFacebookAccessToken(String token, final LoginInterfaceJson loginInterfaceJson) {
        AuthCredential credential = FacebookAuthProvider.getCredential(token);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(GameConfig.getActivity(), new OnCompleteListener<AuthResult>() {

                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, log in with the current user
                            LoginNetwork.loginNet(mAuth.getCurrentUser(), loginInterfaceJson);
                        } else {
                            // If sign in fails, report the error.
                            loginInterfaceJson.onError(task.getException().getMessage());
                        }
                    }
                });
    }

    /**
     * Signs out of FirebaseAuth directly and again through AuthUI; the completion listener is
     * empty, so callers are not told when sign-out ends.
     */
    public void firebaseSignOut() {
        FirebaseAuth.getInstance().signOut();
        AuthUI.getInstance().signOut(GameConfig.getActivity())
                .addOnCompleteListener(new OnCompleteListener<Void>() {

                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                    }
                });
    }

    /**
     * Verification waits up to 60 seconds; onfull tells the caller the code was sent, and the
     * typed code then goes to phoneValidation.
     */
    public void phoneLogin(String phoneNumber, final PhoneInterface phoneInterface) {
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                phoneNumber,        // Phone number to verify
                60,                 // Timeout duration
                TimeUnit.SECONDS,   // Unit of timeout
                GameConfig.getActivity(),               // Activity (for callback binding)
                new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    @Override
                    public void onCodeSent(@NonNull String verificationId, @NonNull PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                        LoginUtils.verificationId = verificationId;
                        phoneInterface.onfull();
                    }
                    @Override
                    public void onVerificationCompleted(@NonNull PhoneAuthCredential phoneAuthCredential) {
                        // Automatic verification is not handled; the code is entered via phoneValidation
                    }
                    @Override
                    public void onVerificationFailed(@NonNull FirebaseException e) {
                        Utils.log(e.getMessage());
                        phoneInterface.onError(e.getMessage());
                    }
                });
    }

    public void phoneValidation(String code, final LoginInterfaceJson loginInterfaceJson) {
        // Pairs the typed code with the verificationId saved by onCodeSent.
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, code);
        FirebaseAuth.getInstance().signInWithCredential(credential).addOnCompleteListener(GameConfig.getActivity(), new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                Utils.log("phoneValidation");
                if (task.isSuccessful()) {
                    // Uses the FirebaseUser from this task's result; any sign-in failure above is
                    // reported to the caller as a wrong code.
                    FirebaseUser user = task.getResult().getUser();
                    LoginNetwork.loginNet(user, loginInterfaceJson);
                } else {
                    // Sign in failed, report the error
                    loginInterfaceJson.onError("验证码错误");
                }
            }
        });
    }

    /**
     * Launches the Google account picker under RC_SIGN_IN; the result continues in
     * googleonActivityResult and then firebaseAuthWithGoogle.
     */
    public void googleLogin(LoginInterfaceJson loginInterface) {
        this.googleloginInterfaceJson = loginInterface;
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        GameConfig.getActivity().startActivityForResult(signInIntent, RC_SIGN_IN);
    }
    private void firebaseAuthWithGoogle(String idToken) {
        // Only the ID token is given; the access token argument is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(GameConfig.getActivity(), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        Utils.log("onComplete");
                        if (task.isSuccessful()) {
                            // Reports to the callback stored by googleLogin, since this step is
                            // reached only from the activity result path.
                            LoginNetwork.loginNet(mAuth.getCurrentUser(), googleloginInterfaceJson);
                        } else {
                            // If sign in fails, report the error.
                            googleloginInterfaceJson.onError(task.getException().getMessage());
                        }
                    }
                });
    }
}
