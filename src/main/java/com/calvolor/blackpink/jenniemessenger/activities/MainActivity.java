/*
 * Runs a scripted chat screen. Each non-empty message the user sends is added as a user row. The
 * next line of a string-array script is then answered after a typing indicator, until the script's
 * count is reached and a rate dialog or store prompt follows. The position in the script, the
 * script lines and whether the second conversation is active live in shared fields, which the send
 * handler, addSystemMessage and startSecondConversation read and advance. The phone button stores
 * its view id in pendingButtonId and calls showInterstitial, which picks an AdMob, Facebook or
 * StartApp interstitial. Each ad path ends by acting on that id: dismissing the rate dialog for
 * R.id.button_no, or opening CallActivity for the phone button.
 */
package com.calvolor.blackpink.jenniemessenger.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;

import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.calvolor.blackpink.jenniemessenger.R;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import com.calvolor.blackpink.jenniemessenger.RatePreferences;
import app.messenger.chat.ui.listeners.RateYesClickListener;
import app.messenger.chat.ui.listeners.RateNoClickListener;
import app.messenger.chat.ui.listeners.CallDeclinedMessageRunnable;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * Implements the Facebook interstitial listener so onInterstitialDismissed can finish a pending
 * action, and View.OnClickListener so the phone button can be wired to onClick.
 */
public class MainActivity extends AppCompatActivity implements InterstitialAdListener, View.OnClickListener {

    public EditText messageInput;
    public ImageView sendButton;
    public TextView statusText;
    public ImageButton phoneButton;
    /**
     * Static, so it outlives a single activity instance. It is the index of the script line to
     * show next, advanced by the send handler before each reply and reset to 0 whenever a
     * conversation starts.
     */
    public static int messageIndex;
    /**
     * Number of script lines that are played, parsed from a string resource. It must not exceed
     * messageList's size, or addSystemMessage would read past the end of the list.
     */
    public static int messageCount;
    /**
     * Mutable copy of messageLines; addSystemMessage reads it by messageIndex.
     */
    public ArrayList<String> messageList;
    public LinearLayout messageContainer;
    public ScrollView scrollView;
    public RelativeLayout rootLayout;
    public String[] messageLines;
    /**
     * True while the second conversation runs. It sends even the first line of that conversation
     * through the typing delay, and it decides what the store prompt's Rate button writes to
     * preferences.
     */
    public boolean rated;
    /**
     * Set whenever an ad path starts CallActivity, and cleared by onRestart after it has handled
     * the return.
     */
    public boolean returnFromCall;
    public Context context;
    public AppCompatDialog rateDialog;
    /**
     * View id of the action waiting behind an ad. Only R.id.button_no and R.id.image_button_phone
     * trigger anything in the dispatch switches; any other value does nothing.
     */
    public int pendingButtonId;
    public InterstitialAd adMobInterstitial;
    public com.facebook.ads.InterstitialAd facebookInterstitial;
    public StartAppAd startAppAd;
    public AdRequest adRequest;

    /**
     * Alternates which network is tried first by the parity of HomeActivity.clickCount. An odd
     * count tries AdMob, then Facebook, then StartApp; an even count tries Facebook, then AdMob,
     * then StartApp. Example: the phone button raises the count from 4 to 5, so AdMob is used if
     * it is loaded. Each branch leaves the pending action to that ad's close callback.
     * showStartAppAd also covers the case where no network has an ad loaded.
     */
    public void showInterstitial() {

        if (HomeActivity.clickCount % 2 == 1) {

            if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {

                // The AdMob ad is shown inside runPendingAction, which also attaches the close
                // listener that performs the action.
                runPendingAction();

            } else if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {

                if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {

                    try {
                        // The pending action runs later from onInterstitialDismissed, which this
                        // activity receives as the ad's listener.
                        facebookInterstitial.show();
                    } catch (Throwable e) {
                    }
                }

            } else {

                showStartAppAd();

            }

        }


        // Tested separately from the odd case, but clickCount is not changed in between, so at
        // most one of the two blocks runs.
        if(HomeActivity.clickCount % 2 == 0){

            if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {

                if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {

                    try {

                        facebookInterstitial.show();

                    } catch (Throwable e) {

                    }

                }

            } else {

                if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {

                    runPendingAction();

                } else {

                    showStartAppAd();

                }

            }

        }

    }

    /**
     * Switches the script to the second conversation's array and count and restarts at index 0. It
     * sets rated so that addSystemMessage uses the delayed typing path even for the first line.
     * Called from onCreate when the isRated preference is already true, and from the send handler
     * when the first conversation ends.
     */
    public void startSecondConversation(){
        messageIndex = 0;
        rated = true;
        messageLines = getResources().getStringArray(R.array.system_message_array_second_conv);
        messageCount = Integer.parseInt(getString(R.string.message_counter_second_conv));
        messageList = new ArrayList<String>(Arrays.asList(messageLines));
        addSystemMessage();
    }

    /**
     * Requests a new ad from each network only when none is held, and skips AdMob while a request
     * is in flight. This lets it be called after every ad close without stacking AdMob requests.
     */
    public void loadAds() {

        if (adMobInterstitial != null && !adMobInterstitial.isLoaded()) {

            if (!adMobInterstitial.isLoading()) {

                adMobInterstitial.loadAd(adRequest);

            }
        }

        if (facebookInterstitial != null && !facebookInterstitial.isAdLoaded()) {

            facebookInterstitial.loadAd();

        }

        if (startAppAd != null && !startAppAd.isReady()) {

            startAppAd.loadAd(StartAppAd.AdMode.AUTOMATIC);

        }

    }

    /**
     * Posts the scroll 100 ms later so that a row just added to the container has been laid out
     * and counts toward the scroll range.
     */
    public void scrollToBottom() {
        scrollView = findViewById(R.id.scrollV);
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        }, 100);
    }

    /**
     * Only reached when the AdMob ad is loaded. For either known id it shows the ad and registers
     * an onAdClosed listener that reloads ads and then acts. That action is dismissing the rate
     * dialog for button_no, or opening CallActivity and setting returnFromCall for the phone
     * button. Any other id shows nothing.
     */
    public void runPendingAction() {

        switch (pendingButtonId) {

            case R.id.button_no:

                if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
                    adMobInterstitial.show();
                }

                if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {

                    adMobInterstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {

                            super.onAdClosed();

                            // Reloading before acting puts the next interstitial request under way
                            // while the user continues.
                            loadAds();
                            if (rateDialog != null && rateDialog.isShowing()) {

                                rateDialog.dismiss();

                            }
                        }
                    });
                }
                break;

            case R.id.image_button_phone:

                if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
                    adMobInterstitial.show();
                }

                if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {

                    adMobInterstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {

                            super.onAdClosed();
                            loadAds();
                            Intent callIntent = new Intent(context, CallActivity.class);
                            startActivity(callIntent);
                            // Set after startActivity; onRestart reads it when this activity comes
                            // back from the call screen.
                            returnFromCall = true;
                        }
                    });
                }
                break;


        }

    }

    /**
     * Last fallback in showInterstitial. If StartApp reports a network and a ready ad, it shows
     * the ad and performs the pending action when the ad is hidden or fails to display. Otherwise
     * it performs the action at once. Either way loadAds is called to refill the networks.
     */
    public void showStartAppAd() {

        // Show Ad
        if (startAppAd != null && startAppAd.isNetworkAvailable() && startAppAd.isReady()) {

            startAppAd.showAd(new AdDisplayListener() {
                @Override
                public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {

                    // The same dispatch as onInterstitialDismissed and runPendingAction's close
                    // listener, repeated for each callback that ends the ad.
                    switch (pendingButtonId) {

                        case R.id.button_no:

                            if (rateDialog != null && rateDialog.isShowing()) {
                                rateDialog.dismiss();
                            }
                            break;

                        case R.id.image_button_phone:

                            Intent callIntent = new Intent(context, CallActivity.class);
                            startActivity(callIntent);
                            returnFromCall = true;

                            break;

                    }

                }

                @Override
                public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {

                }

                @Override
                public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {

                    switch (pendingButtonId) {

                        case R.id.button_no:

                            if (rateDialog != null && rateDialog.isShowing()) {
                                rateDialog.dismiss();
                            }
                            break;

                        case R.id.image_button_phone:

                            Intent callIntent = new Intent(context, CallActivity.class);
                            startActivity(callIntent);
                            returnFromCall = true;

                            break;
                    }

                }

                @Override
                public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {

                }
            });

            loadAds();

        } else {

            /** Start App loaded ad not ready therefore, continue with the pending action button pressed**/

            loadAds();

            switch (pendingButtonId) {

                case R.id.button_no:

                    if (rateDialog != null && rateDialog.isShowing()) {
                        rateDialog.dismiss();
                    }
                    break;

                case R.id.image_button_phone:

                    Intent callIntent = new Intent(context, CallActivity.class);
                    startActivity(callIntent);
                    returnFromCall = true;

                    break;
            }
        }
    }

    /**
     * Appends the script line at messageIndex as a reply row stamped with the current short time.
     * The first line of the first conversation (index 0, rated false) is added at once. Every
     * other line waits 1000 ms and shows a typing row whose dots are typed out. After 3500 ms
     * more, that row is replaced with the real text plus a suffix for the listed indexes.
     * Precondition: messageIndex is below the list size, or get throws. The method also assigns
     * messageContainer, which addUserMessage relies on.
     */
    public void addSystemMessage() {
        //Get time now
        final String currentTime = DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date());
        messageContainer = findViewById(R.id.msgContainer);
        final String text = messageList.get(messageIndex);//Take one message from the list
        // The index is taken with the text, so a later send cannot change this message's emoji.
        final int index = messageIndex;
        // Fresh views are inflated on every call, so each reply gets its own row even while an
        // earlier one is still waiting in its delays.
        final TableRow messageRow = (TableRow) getLayoutInflater().inflate(R.layout.system_msg_row, messageContainer, false);
        final TextTypeWriter tw = (TextTypeWriter) getLayoutInflater().inflate(R.layout.system_msg_txt, messageRow, false);
        final TextView timeView = (TextView) getLayoutInflater().inflate(R.layout.system_msg_time, messageRow, false);
        timeView.setText(currentTime);

        if (messageIndex <= 0 && !rated){

            tw.setText(text);
            messageRow.addView(tw, 0);
            messageRow.addView(timeView, 1);
            messageContainer.addView(messageRow);
            scrollToBottom();

        } else {

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    //Typing indicator
                    statusText.setText(getString(R.string.user_typing));
                    // Sixteen dots at TextTypeWriter's 150 ms per tick take 17 ticks, about 2550
                    // ms, so the animation ends before the row is removed 3500 ms later.
                    tw.typeText("................");
                    messageRow.addView(tw, 0);
                    messageContainer.addView(messageRow);
                    scrollToBottom();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            statusText.setText("online");
                            // tw is reused for the reply text, and Android will not add a view
                            // that still has a parent, so it is detached here along with the row.
                            messageRow.removeView(tw);
                            messageContainer.removeView(messageRow);

                            // The emoji suffix follows the index taken when the message was
                            // scheduled. Indexes not listed get plain text.
                            switch (index) {

                                // Each suffix is the string for one Unicode code point, built by
                                // codePointToString. Indexes not listed, such as 3 or 7, fall to
                                // the default and get the text alone.
                                case 1:

                                    tw.setText(text + codePointToString(0x1F603));

                                    break;

                                case 2:

                                    tw.setText(text + codePointToString(0x1F60B));

                                    break;

                                case 4:

                                    tw.setText(text + codePointToString(0x1F60A));

                                    break;

                                case 5:

                                    tw.setText(text + codePointToString(0x1F632));

                                    break;
                                case 6:

                                    tw.setText(text + codePointToString(0x1F603));

                                    break;
                                case 8:

                                    tw.setText(text + codePointToString(0x1F60A));

                                    break;
                                case 11:

                                    tw.setText(text + codePointToString(0x1F60F));

                                    break;
                                case 13:

                                    tw.setText(text + codePointToString(0x1F60B));

                                    break;
                                case 15:

                                    tw.setText(text + codePointToString(0x1F603));

                                    break;
                                case 17:

                                    tw.setText(text + codePointToString(0x1F603));

                                    break;
                                case 19:

                                    tw.setText(text + codePointToString(0x1F603));

                                    break;
                                case 20:

                                    tw.setText(text + codePointToString(0x1F60B));

                                    break;
                                case 21:

                                    tw.setText(text + codePointToString(0x1F603));

                                    break;

                                default:

                                    tw.setText(text);

                                    break;
                            }

                            messageRow.addView(tw, 0);
                            messageRow.addView(timeView, 1);
                            messageContainer.addView(messageRow);
                            scrollToBottom();
                            // Only the reply at the last script index schedules the rate dialog,
                            // one second after it appears; with messageCount 10 that is index 9.
                            // The isFinishing check keeps show from running on an activity that is
                            // closing.
                            if (index == (messageCount - 1)) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                        if (!((Activity) context).isFinishing()) {

                                            if (rateDialog != null && !rateDialog.isShowing()) {

                                                rateDialog.show();

                                            }

                                        }

                                    }
                                }, 1000);
                            }
                            // Any index at or past the last line leaves the header reading offline
                            // instead of online.
                            if (index >= messageCount - 1) {
                                statusText.setText("offline");
                            }
                        }
                    }, 3500);
                }
            }, 1000);
        }
    }

    /**
     * Only the phone button is handled. The click count is raised first so that its parity, read
     * in showInterstitial, alternates the network order between clicks. The id is stored so that
     * the ad callbacks know to open CallActivity.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.image_button_phone:

                HomeActivity.clickCount ++;
                pendingButtonId = R.id.image_button_phone;
                showInterstitial();

                break;
        }

    }

    /**
     * Order matters here. The ads and the rate dialog are built, and statusText is found, before
     * the first addSystemMessage call, because its delayed runnables use statusText and
     * rateDialog.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        context = this;

        adRequest = new AdRequest.Builder().build();

        adMobInterstitial = new InterstitialAd(this);

        /** Main AdMob interstitial Ad unit ID **/
        adMobInterstitial.setAdUnitId(getString(R.string.admob_interstitial_chat));

        /** Initialize Facebook Ad **/
        facebookInterstitial = new com.facebook.ads.InterstitialAd(this, getString(R.string.facebook_interstitial_chat));
        /** Assign Facebook Ad listener **/
        facebookInterstitial.setAdListener(this);

        /** Initialize Startapp Ad **/
        startAppAd = new StartAppAd(this);

        /** Load Ads */
        loadAds();

        // Setup rate dialog box
        rateDialog = new AppCompatDialog(this);
        // The window feature has to be requested before setContentView on the dialog.
        rateDialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        rateDialog.setContentView(R.layout.rate_dialog_box);
        rateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so back or an outside tap cannot close it; it closes only when code
        // calls dismiss, as the button_no ad callbacks here do.
        rateDialog.setCancelable(false);
        final Button yesButton = rateDialog.findViewById(R.id.button_yes);
        final Button noButton = rateDialog.findViewById(R.id.button_no);

        yesButton.setOnClickListener(new RateYesClickListener(this));
        noButton.setOnClickListener(new RateNoClickListener(this));

        //Initialize UI elements
        rootLayout = findViewById(R.id.layout_rootView);
        messageInput = findViewById(R.id.eidtText_type_message);
        sendButton = findViewById(R.id.imageView_send);
        statusText = findViewById(R.id.textView_online_typing);

        /** Check if app is already rated for the first time **/
        RatePreferences.sharedPreferences = context.getSharedPreferences("isRated", Context.MODE_PRIVATE);
        // No stored true value means the first conversation; a stored true starts the second
        // conversation directly.
        if(!RatePreferences.sharedPreferences.getBoolean("isRated", false)){

            messageIndex = 0;/** Initialize the first message to show when the app is opened for the first time**/
            rated = false;/** Conversation is not rated **/
            messageLines = this.getResources().getStringArray(R.array.system_message_array_ist_conv);
            messageCount = Integer.parseInt(this.getString(R.string.message_counter_ist_conv));
            messageList = new ArrayList<String>(Arrays.asList(messageLines));
            addSystemMessage();

        } else {

            startSecondConversation();

        }

        /** Send button click event **/
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //check if message box is empty, if true insert error in the message box and return
                if(messageInput.getText().toString().length() < 1){
                    messageInput.setError("Please type your message");
                    return;
                }
                //Run the below code when the user presses send on the final message
                if (++messageIndex >= messageCount) {

                    if (messageIndex >= messageCount) {

                        /** Check if conversation has been rated **/
                        RatePreferences.sharedPreferences = context.getSharedPreferences("isRated", Context.MODE_PRIVATE);
                        // Continues into the second conversation only when the preference is true
                        // and the first conversation was running (rated false). Otherwise, whether
                        // in the second conversation or with the preference unset, the store
                        // prompt is shown.
                        if(RatePreferences.sharedPreferences.getBoolean("isRated", false) && !rated){
                            /** Add user message */
                            addUserMessage(messageInput.getText().toString());
                            messageInput.setText("");
                            /** Start second conversation **/
                            startSecondConversation();
                        } else {

                            new AlertDialog.Builder(MainActivity.this)
                                    .setTitle(R.string.rate_dialog_title)
                                    .setMessage(getString(R.string.contact_name) + " " + getString(R.string.rate_dialog_message) + " " + getString(R.string.contact_name) + "." )
                                    .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                            // The stored flag is written opposite to rated. From
                                            // the first conversation it becomes true, so the next
                                            // send at the script's end leads into the second
                                            // conversation. From the second it is reset to false,
                                            // so a later launch starts the first conversation
                                            // again.
                                            if (rated) {
                                                RatePreferences.sharedPreferences = context.getSharedPreferences("isRated", Context.MODE_PRIVATE);
                                                SharedPreferences.Editor editor = RatePreferences.sharedPreferences.edit();
                                                editor.putBoolean("isRated", false);
                                                editor.commit();
                                            } else {
                                                //Set the rated preference to true
                                                RatePreferences.sharedPreferences = context.getSharedPreferences("isRated", Context.MODE_PRIVATE);
                                                SharedPreferences.Editor editor = RatePreferences.sharedPreferences.edit();
                                                editor.putBoolean("isRated", true);
                                                editor.commit();
                                            }

                                            final String appPackageName = getPackageName();/** Store app's package ID **/
                                            try {
                                                // The store app's own scheme is tried first. If no
                                                // app handles it, ActivityNotFoundException leads to
                                                // the same page opened over the web.
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));/** Go to the app page on google play **/
                                            } catch (android.content.ActivityNotFoundException anfe) {
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));/** Go to the app using link on browser **/
                                            }
                                        }
                                    })
                                    .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            //Exit the conversation when user clicks the exit
                                            finish();
                                        }
                                    })
                                    .setIcon(R.drawable.download)
                                    .show();
                        }

                    } else {
                        messageInput.setText("");
                    }

                } else {

                    // A normal send: the user row is added first, then addSystemMessage reads the
                    // already advanced messageIndex, then the box is cleared.
                    addUserMessage(messageInput.getText().toString());
                    addSystemMessage();
                    messageInput.setText("");
                }
            }
        });

        //Code to scroll the text view when the keyboard pops up
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        // Height gap between the window's root view and this layout. Above 100
                        // pixels it is taken as the soft keyboard being open, and the chat is
                        // scrolled so the latest row stays visible.
                        int heightDiff = rootLayout.getRootView().getHeight() - rootLayout.getHeight();
                        if (heightDiff > 100) {
                            scrollToBottom();
                        }
                    }
                });

        //Remove the insert error prompt from the message box
        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                messageInput.setError(null);
            }
        });

        //Find the phone call button on the app bar
        phoneButton = findViewById(R.id.image_button_phone);
        //Add a listener for the phone call button
        phoneButton.setOnClickListener(this);

    }

    @Override
    public void onDestroy() {

        super.onDestroy();

    }

    /**
     * Facebook close callback. It reloads ads, then runs the same pending-action dispatch as the
     * other networks' close callbacks.
     */
    @Override
    public void onInterstitialDismissed(com.facebook.ads.Ad ad) {

        loadAds();

        switch (pendingButtonId) {

            case R.id.button_no:

                if (rateDialog != null && rateDialog.isShowing()) {
                    rateDialog.dismiss();
                }
                break;

            case R.id.image_button_phone:

                Intent callIntent = new Intent(context, CallActivity.class);
                startActivity(callIntent);
                returnFromCall = true;

                break;
        }

    }

    @Override
    public void onPause() {

        super.onPause();

    }

    /**
     * Runs when the activity comes back from being stopped, which includes returning from
     * CallActivity. When returnFromCall is set, it prepares a fresh row, text view and time view.
     * It hands them to CallDeclinedMessageRunnable after 1000 ms, but only once the chat has moved
     * past its first line (messageIndex > 0). The flag is cleared in both cases, so later restarts
     * add nothing.
     */
    @Override
    public void onRestart() {
        super.onRestart();

        //Code to run when the user returns from the call screen
        if (returnFromCall) {

            //Current time for the new message row
            final String callTimeSystem = DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date());
            messageContainer = findViewById(R.id.msgContainer);
            final TableRow callDeclinedRow = (TableRow) getLayoutInflater().inflate(R.layout.system_msg_row, messageContainer, false);
            final TextTypeWriter twCallDeclined = (TextTypeWriter) getLayoutInflater().inflate(R.layout.system_msg_txt, callDeclinedRow, false);
            final TextView timeViewDeclined = (TextView) getLayoutInflater().inflate(R.layout.system_msg_time, callDeclinedRow, false);
            timeViewDeclined.setText(callTimeSystem);

            if(messageIndex > 0) {

                new Handler().postDelayed(new CallDeclinedMessageRunnable(this, twCallDeclined, callDeclinedRow, timeViewDeclined), 1000);

            }
            returnFromCall = false;
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

        // StartApp restores its own state before the framework restores the view state.
        if(startAppAd != null) {
            startAppAd.onRestoreInstanceState(savedInstanceState);
        }

        super.onRestoreInstanceState(savedInstanceState);

    }

    @Override
    public void onResume() {

        super.onResume();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();

        // A new AdMob request is made on every stop, without the loaded and loading checks that
        // loadAds applies.
        adMobInterstitial.loadAd(adRequest);

    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);

        // Only this two-argument variant forwards the saved state to StartApp.
        if(startAppAd != null) {
            startAppAd.onSaveInstanceState(outState);
        }

    }

    //Convert emoji code(decimal) to a string that will be appended to the message sent to the user
    public String codePointToString(int codePoint) {
        // Character.toChars gives two UTF-16 chars (a surrogate pair) for code points above
        // 0xFFFF, such as 0x1F603, and one char otherwise. An invalid code point throws
        // IllegalArgumentException.
        char chars[] = Character.toChars(codePoint);
        return new String(chars);
    }

    //add user messages
    public void addUserMessage(String userMessage){

        //Get time now
        final String currentTime = DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date());
        // Uses messageContainer as assigned by addSystemMessage. onCreate always calls that method
        // first, so the field is set before any send.
        final TableRow userMessageRow = (TableRow) getLayoutInflater().inflate(R.layout.user_msg_row, messageContainer, false);
        TextView userMessageView = (TextView) getLayoutInflater().inflate(R.layout.user_msg_txt, userMessageRow, false);
        TextView timeView = (TextView) getLayoutInflater().inflate(R.layout.user_msg_time, userMessageRow, false);

        userMessageView.setText(userMessage);
        timeView.setText(currentTime);
        userMessageRow.addView(userMessageView, 0);
        userMessageRow.addView(timeView, 1);
        messageContainer.addView(userMessageRow);

        scrollToBottom();

    }

    @Override
    public void onError(com.facebook.ads.Ad ad, AdError adError) {

    }

    @Override
    public void onAdLoaded(com.facebook.ads.Ad ad) {

    }

    @Override
    public void onAdClicked(com.facebook.ads.Ad ad) {

    }

    @Override
    public void onLoggingImpression(com.facebook.ads.Ad ad) {

    }

    @Override
    public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {

    }
}
