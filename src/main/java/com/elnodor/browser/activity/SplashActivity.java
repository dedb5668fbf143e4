/*
 * Shows a full-screen splash that loads a splash ad, asks for policy agreement until it is
 * granted, and then finishes, opening SearchActivity unless the intent set "isIcon" to false.
 * Leaving is gated by readyToProceed: tryNavigate leaves only when that flag is already set and
 * agreement is stored, and otherwise just sets the flag. Leave requests come from ad callbacks and
 * from a countdown on handler that ticks every 500 ms and requests on its third run. onPause
 * clears the flag, and onResume replays a request that arrived while paused.
 */
package com.elnodor.browser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.dalnolin.webcastkit.R;
import com.dalnolin.webcastkit.ads.AdManager;
import com.dalnolin.webcastkit.analytics.EventTracker;
import com.dalnolin.webcastkit.dialog.AgreementDialog;
import com.dalnolin.webcastkit.splash.SplashAdConfig;
import com.dalnolin.webcastkit.splash.SplashAdListener;
import com.dalnolin.webcastkit.util.SdkInitializer;
import com.dalnolin.webcastkit.util.SpUtils;
import com.elnodor.browser.activity.search.SearchActivity;

import java.util.HashMap;
import java.util.Map;

public class SplashActivity extends FragmentActivity {

    /**
     * Guards scheduleNavigation so the countdown is posted at most once per instance.
     */
    public boolean navigating = false;
    public SplashAdConfig splashAd;
    public FrameLayout adContainer;

    /**
     * Read from the "isIcon" extra, true when absent; it picks the analytics value and whether
     * tryNavigate opens SearchActivity.
     */
    public boolean showIcon = true;

    /**
     * Built by initCountdownTask inside loadSplashAd, which onCreate runs before any
     * scheduleNavigation posts it.
     */
    public Runnable countdownTask = null;
    /**
     * Runs at 500, 1000 and 1500 ms after scheduling see 0, 1 and 2, so the third run requests the
     * leave and stops reposting.
     */
    public int tickCount = 0;
    /**
     * Created on the thread that constructs the activity, so ticks run on that thread's looper.
     */
    public Handler handler = new Handler();

    /**
     * tickCount is never reset, so once it reaches 2 no further tick is queued.
     */
    private void onCountdownTick(){
        if (this.tickCount >= 2){
            // Set before tryNavigate so this call leaves while the splash is in front, even if no
            // ad callback armed the flag; while paused it only arms the flag and onResume leaves.
            if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) this.readyToProceed = true;
         tryNavigate();
        }else {
           this.tickCount++;
           this.handler.postDelayed(this.countdownTask, 500);
        }
    }

    /**
     * Cleared by onPause and set again by onResume, so while the activity is resumed a single
     * tryNavigate can leave.
     */
    public boolean readyToProceed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; the window rejects feature requests after content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        // Looked up before loadSplashAd so setContainer receives this view.
        adContainer = findViewById(R.id.container);
        if (getIntent() != null) {
            showIcon = getIntent().getBooleanExtra("isIcon",true);
            Map<String, String> map = new HashMap<>();
            // Example: an intent with isIcon=false reports "noIcon" and later finishes without
            // opening SearchActivity.
            if (showIcon){
                map.put("splash", "isIcon");
            }else {
                map.put("splash", "noIcon");
            }
            EventTracker.INSTANCE.onEventObject(this,"flash_show_in_app",map);
            EventTracker.INSTANCE.onEvent(this, "splash_activity_create");
        }
        // Also creates countdownTask, which both scheduleNavigation calls below post.
        loadSplashAd();

        // A missing key reads as false, so the first launch and a prior refusal both show the
        // dialog.
        if(!SpUtils.INSTANCE.getBoolean("isFirstAgreement", false)) {
            AgreementDialog dialog = new AgreementDialog(this,
                    "  1.\u53cb\u76dfSDK(com.umeng):\u5c06\u6536\u96c6\u60a8\u7684\u8bbe\u5907\u4fe1\u606f\uff1a\uff08\u7535\u8bdd\u6743\u9650/Mac\u5730\u5740/IMEI/Android ID/IDFA/OPENUDID/GUID/SIM\u5361IMSI/ICCID/IP/\u7c97\u7565\u4f4d\u7f6e\uff09\u4ee5\u53ca\u5e94\u7528\u5b89\u88c5\u5217\u8868\u548c\u8fd0\u884c\u4e2d\u8fdb\u7a0b\uff0c\u7528\u4e8e\u8fdb\u884c\u7edf\u8ba1\u5206\u6790\u670d\u52a1\uff0c\u63d0\u4f9b\u57fa\u7840\u53cd\u4f5c\u5f0a\u80fd\u529b\u3002\n2.\u5b58\u50a8\u6743\u9650(\u542bsd\u5361\u53ca\u901a\u8fc7uri\u83b7\u53d6\u76f8\u518c)\uff1a\u5386\u53f2\u8bb0\u5f55\u4ee5\u53ca\u6211\u7684\u6536\u85cf\u9700\u8981\u5b58\u50a8\u6743\u9650\uff0c\u5982\u4e0d\u5141\u8bb8\u5c06\u5728\u5177\u4f53\u4e1a\u52a1\u4f7f\u7528\u65f6\u8be2\u95ee\u3002\n3.\u60ac\u6d6e\u7a97\u6743\u9650\uff1a\u955c\u50cf\u6295\u5c4f\u9700\u8981\u60ac\u6d6e\u7a97\u6743\u9650\uff0c\u5c06\u5728\u89e6\u53d1\u573a\u666f\u4e0b\u63d0\u793a\u3002\n4.\u5f55\u97f3\u6743\u9650\uff1a\u955c\u50cf\u6295\u5c4f\u529f\u80fd\u9700\u8981\u5f55\u97f3\u6743\u9650\uff0c\u5982\u4e0d\u6388\u6743\u6295\u5c4f\u540e\u5c06\u6ca1\u6709\u58f0\u97f3\u3002\n5.\u5c4f\u5e55\u5f55\u5236\u6743\u9650\uff1a\u955c\u50cf\u6295\u5c4f\u529f\u80fd\u9700\u8981\u5c4f\u5e55\u5f55\u5236\u6743\u9650\uff0c\u5982\u4e0d\u6388\u6743\u5c06\u65e0\u6cd5\u955c\u50cf\u6295\u5c4f\u3002\n6.\u7f51\u7edc\u8bbf\u95ee\u6743\u9650\uff1a\u7528\u4e8e\u83b7\u53d6\u5f53\u524d\u7f51\u7edc\u72b6\u6001\u3002\n7.\u83b7\u53d6WiFi\u72b6\u6001\u53caSSID\u4fe1\u606f\uff1a\u7528\u4e8e\u83b7\u53d6WiFi\u72b6\u6001\u5224\u65ad\u7f51\u7edc\u8d28\u91cf\uff1b\u7528\u4e8e\u901a\u8fc7\u76f8\u540cSSID\u5b9e\u73b0\u5c40\u57df\u7f51\u6295\u5c4f\u5171\u4eab\u3002\n8.\u526a\u5207\u677f(\u7c98\u8d34\u677f)\u6743\u9650\uff1a\u5b9e\u73b0\u5feb\u901f\u590d\u5236\u6295\u5c4f\u7684\u5185\u7f51IP\u5730\u5740\u529f\u80fd\u3002\n");
            dialog.setListener(new AgreementDialog.OnAgreementListener() {
                @Override
                public void onRefuse() {
                    //拒绝
                    EventTracker.INSTANCE.submitPolicyGrantResult(SplashActivity.this, false);
                    // Writes false explicitly, so the next launch shows the dialog again.
                    SpUtils.INSTANCE.put("isFirstAgreement", false);
                    finish();
                }
                @Override
                public void onAgree() {
                    //同意
                    SpUtils.INSTANCE.put("isFirstAgreement", true);
                    EventTracker.INSTANCE.submitPolicyGrantResult(SplashActivity.this, true);
                    // SDK setup runs here only after consent is stored; the already-agreed branch
                    // below skips it.
                    SdkInitializer.init(SplashActivity.this);
                    // The flag is already stored, so the countdown's request can pass
                    // tryNavigate's agreement check.
                    scheduleNavigation();
                }
            });
            dialog.showDialog();
        }else {
            scheduleNavigation();
        }
    }

    /**
     * Success, click and dismiss each count as one leave request; show and error request nothing,
     * so after an error only the countdown moves on.
     */
    public final void loadSplashAd() {
        initCountdownTask();
        splashAd = new SplashAdConfig(this)
                .setCodeId("YOUR_SPLASH_CODE_ID")
                .setExtra("")
                .setAdType(2)
                .setFlag(false)
                .setContainer(adContainer)
                .setListener(new SplashAdListener() {
                    @Override
                    public void onDismiss() {
                        tryNavigate();
                    }
                    @Override
                    public void onShow() {
                    }
                    @Override
                    public void onClick() {
                        tryNavigate();
                    }
                    @Override
                    public void onSuccess() {
                        tryNavigate();
                    }
                    @Override
                    public void onError() {
                    }
        });
        AdManager.Companion.getInstance().getSplashAdLoader().load(splashAd);
    }

    /**
     * Repeat calls keep the same Runnable, so removeCallbacks in onDestroy matches what was
     * posted.
     */
    public final void initCountdownTask(){
        if (countdownTask == null){
            countdownTask = this::onCountdownTick;
        }
    }

    /**
     * Leaves only after the user has agreed and only once; otherwise a request just arms the
     * flag.
     */
    public final void tryNavigate(){
       // isFinishing stops a second startActivity when, say, ad dismiss and the countdown both
       // request after finish was called.
       if(this.readyToProceed && !isFinishing() && SpUtils.INSTANCE.getBoolean("isFirstAgreement", false)){
            // With showIcon false the splash only finishes.
            if (showIcon) {
                Intent intent = new Intent(this, SearchActivity.class);
                intent.putExtra("isSplash", true);
                startActivity(intent);
            }
            finish();
        }else {
           // Arms the flag so the next request, or onResume, can leave once the other conditions
           // hold.
           this.readyToProceed = true;
       }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued ticks so onCountdownTick cannot run after destroy.
        if(countdownTask != null){
            handler.removeCallbacks(countdownTask);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false without calling super, bypassing the base Activity handling of the back
        // key.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        this.readyToProceed = false;
        EventTracker.INSTANCE.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A request made while paused armed the flag; replaying it here leaves once the splash is
        // in front.
        if (this.readyToProceed){
            tryNavigate();
        }
        this.readyToProceed = true;
        EventTracker.INSTANCE.onResume(this);
    }


    /**
     * The first tick runs 500 ms later and sees tickCount 0.
     */
    public final void scheduleNavigation(){
        if (!navigating) {
            navigating = true;
            this.handler.postDelayed(countdownTask, 500);
        }
    }
}
