/*
 * Shows a floating card for one lead on top of other apps, either a caller card or a
 * matching-properties card, as a window added through WindowManager that the user can drag. The
 * card views call back into this helper. The SMS and WhatsApp buttons start a SmsContentTask, and
 * onSmsContentFetched opens the messaging app with the fetched text. It then records the shared
 * listing ids in the database and in shared preferences, cancels "matchingPropertiesWork" jobs and
 * asks the service to stop. callerView, params and windowManager are shared by the touch listener,
 * the animator and removal, so a show method must run first.
 */
package com.vallerex.brokerapp.overlaycard.service;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.work.WorkManager;

import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.vallerex.brokerapp.MainApplication;
import com.vallerex.brokerapp.overlaycard.callback.CallerCardCallback;
import com.vallerex.brokerapp.overlaycard.callback.MatchingPropertiesCallback;
import com.vallerex.brokerapp.overlaycard.callback.OverlayCardServiceInterface;
import com.vallerex.brokerapp.overlaycard.room.DBHelper;
import com.vallerex.brokerapp.overlaycard.room.LeadEntity;
import com.vallerex.brokerapp.overlaycard.tasks.SmsContentTask;
import com.vallerex.brokerapp.overlaycard.views.CallerIdView;
import com.vallerex.brokerapp.overlaycard.views.MatchingPropertiesView;
import com.vallerex.brokerapp.storage.PerferenceUtils;
import com.vallerex.brokerapp.util.AnalyticsHelper;
import com.vallerex.brokerapp.util.MatchingPropertiesData;
import com.vallerex.brokerapp.util.MatchingPropertiesPreferences;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OverlayCardHelper implements CallerCardCallback, MatchingPropertiesCallback, SmsContentTask.SmsContentCallback {

  private WindowManager windowManager;
  /**
   * The view currently added to the window, or null once removed; moves and animation updates
   * check it before touching the window.
   */
  private View callerView;
  /**
   * Window layout of the card; dragging and animation write x and y here and push them with
   * updateViewLayout.
   */
  private WindowManager.LayoutParams params;
  private Context context;
  private LeadEntity leadEntity;
  private boolean isIncomingCall;
  private OverlayCardServiceInterface serviceInterface;

  /**
   * Rebuilt for every card shown; each frame goes through FloatingViewUpdateListener into params.
   */
  private ValueAnimator mAnimator;

  public OverlayCardHelper(Context context, LeadEntity leadEntity, boolean isIncomingCall, OverlayCardServiceInterface serviceInterface) {
    this.context = context;
    this.leadEntity = leadEntity;
    this.isIncomingCall = isIncomingCall;
    this.serviceInterface = serviceInterface;
    windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
  }

  public void showMatchingPropertiesCard(List<Integer> matchingProperties) {
    // The view gets this helper as its callback, which is how its buttons reach onSmsButtonClick,
    // onWhatsappButtonClick and removeMatchingPropertiesCard.
    callerView = new MatchingPropertiesView(leadEntity, matchingProperties, context, this);
    createOverlayView();
  }

  public void showCallerCard() {
    // isIncomingCall is passed to the view and also becomes call_status in every analytics event.
    callerView = new CallerIdView(leadEntity, context,this, isIncomingCall).getCallerCardLayout();
    createOverlayView();
  }

  private void createOverlayView() {
    // initOverlayView must run before the touch listener is attached, because the listener reads
    // params, which initOverlayView creates.
    initOverlayView();
    mAnimator = new ValueAnimator();
    mAnimator.addUpdateListener(new FloatingViewUpdateListener());
    addListener(callerView);
  }

  private void addListener(final View view) {
    view.setOnTouchListener(new View.OnTouchListener() {
      private int initialX;
      private int initialY;
      private float initialTouchX;
      private float initialTouchY;

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            // Records the window position and the raw touch point; each move adds the finger's
            // offset to this start, so the card follows the finger. Example: down at raw (100,
            // 300) with params at (0, 0), then move to (140, 320), gives params (40, 20).
            initialX = params.x;
            initialY = params.y;
            initialTouchX = event.getRawX();
            initialTouchY = event.getRawY();
            break;
          case MotionEvent.ACTION_UP:
            // A tap (barely moved) animates the card at its current position
            if (Math.abs(event.getRawX() - initialTouchX) < 5 && Math.abs(event.getRawY() - initialTouchY) < 5) {
              PropertyValuesHolder pvhX = PropertyValuesHolder.ofInt("X value", params.x);
              PropertyValuesHolder pvhY = PropertyValuesHolder.ofInt("Y value", params.y);
              mAnimator.setValues(pvhX, pvhY);
              // Duration in milliseconds is the absolute value of the larger of x and y: with
              // params at (40, -200) the larger is 40, giving 40 ms.
              mAnimator.setDuration(Math.abs(Math.max(params.x, params.y))).start();
            }
            break;
          case MotionEvent.ACTION_MOVE:
            params.x = initialX + (int) (event.getRawX() - initialTouchX);
            params.y = initialY + (int) (event.getRawY() - initialTouchY);
            if (callerView != null && callerView.getParent() != null) {
              windowManager.updateViewLayout(callerView, params);
              // Sent on every move event that reaches the window, so one drag produces many
              // position_changed events.
              sendAnalyticsEvent("caller_card", "position_changed");
            }
            break;
          default:
            break;
        }
        // Returning false leaves the event unconsumed, so the card's own views still receive their
        // clicks.
        return false;
      }
    });
  }

  private void initOverlayView() {
    // Touches outside the card go to the app beneath, and the card never takes key focus, so the
    // screen behind keeps input.
    int flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    // From Android O on, overlay windows must use TYPE_APPLICATION_OVERLAY; older releases use
    // TYPE_SYSTEM_ERROR.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_SYSTEM_ERROR, flags, PixelFormat.TRANSLUCENT);
    } else {
      params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, flags, PixelFormat.TRANSLUCENT);
    }
    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    params.width = WindowManager.LayoutParams.MATCH_PARENT;
    params.format = PixelFormat.TRANSLUCENT;
    // With this gravity, params.x is an offset from the left edge and params.y an offset from the
    // vertical centre, so y = 0 keeps the card in the middle.
    params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
    windowManager.addView(callerView, params);
    sendAnalyticsEvent("caller_card", "shown");
  }


  private void sendAnalyticsEvent(String category, String action) {
    // Any service other than exactly "rent", null included, is reported as Buy.
    String leadService = "rent".equals(leadEntity.getServiceTypeGroup()) ? "Rent" : "Buy";
    // profile_type is null when the customer_type preference was never set.
    String userType = PerferenceUtils.getPreferenceValue(MainApplication.getContext(), "customer_type", null);
    String callStatus = isIncomingCall ? "incoming" : "outgoing";
    Map<String, String> eventValue = new HashMap<>();
    eventValue.put("lead_service", leadService);
    eventValue.put("lead_id", leadEntity.getId());
    eventValue.put("profile_type", userType);
    eventValue.put("call_status", callStatus);
    AnalyticsHelper analyticsHelper = new AnalyticsHelper();
    analyticsHelper.setCategory(category).setAction(action).setLabel(eventValue).sendEvent();
  }

  private void getSmsContentData(LeadEntity leadEntity, List<Integer> matchingProperties, String eventSource) {
    String sellerName = PerferenceUtils.getPreferenceValue(context, "seller_name", "");
    String buyerName = leadEntity.getName();
    // The buyer's name falls back to the lead id when the name is null or empty.
    if (TextUtils.isEmpty(buyerName)) {
      buyerName = leadEntity.getId();
    }
    String leadId = leadEntity.getLeadDemandUserId();
    String service = leadEntity.getServiceTypeGroup();
    String number = leadEntity.getPhoneNumber();
    String authHeader = PerferenceUtils.getPreferenceValue(context, "login_auth_token", "");
    // The task reports back through onSmsContentFetched, carrying eventSource, number and the list
    // through unchanged, so the reply can choose the channel.
    SmsContentTask smsContentTask = new SmsContentTask(sellerName, matchingProperties, buyerName, leadId, service, authHeader, eventSource, number, this);
    smsContentTask.getSmsContent();
  }

  public void onDestroy() {
    removeCallerCard();
  }

  @Override
  public void removeCallerCard() {
    // After the first removal callerView is null, so later calls, such as onDestroy after a
    // removal, do nothing.
    if (windowManager != null && callerView != null) {
      windowManager.removeView(callerView);
      callerView = null;
    }
  }

  @Override
  public void removeMatchingPropertiesCard() {
    // Only stops the service; the card window itself is not removed here.
    if (serviceInterface != null) {
      serviceInterface.stopService();
    }
  }

  @Override
  public void onSmsButtonClick(LeadEntity leadEntity, List<Integer> matchingProperties) {
    getSmsContentData(leadEntity, matchingProperties, "source_sms");
  }

  @Override
  public void onWhatsappButtonClick(LeadEntity leadEntity, List<Integer> matchingProperties) {
    getSmsContentData(leadEntity, matchingProperties, "source_whatsapp");
  }

  @Override
  public void onViewAndShareButtonClick(String leadId, String serviceTypeGroup) {
    String url = "https://seller.example/lead-detail/" + leadId + "/" + serviceTypeGroup;
    String appPackageName = context.getPackageName();
    // Reuses this app's own launch intent so the lead-detail link, built from lead id and service,
    // opens inside this app.
    Intent intent = context.getPackageManager().getLaunchIntentForPackage(appPackageName);
    intent.setData(Uri.parse(url));
    intent.setAction(Intent.ACTION_VIEW);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  @Override
  public void onSmsContentFetched(String content, String eventSource, String phoneNumber, List<Integer> matchingProperties) {
    // Any other eventSource is ignored, and nothing is sent or recorded.
    if ("source_sms".equals(eventSource)) {
      sendSms(content, phoneNumber, matchingProperties);
    } else if ("source_whatsapp".equals(eventSource)) {
      sendWhatsapp(content, phoneNumber, matchingProperties);
    }
  }

  private void updateDBWithMatchingProperties(List<Integer> matchingProperties) {
    String leadDemandId = leadEntity.getLeadDemandUserId();
    String serviceTypeGroup = leadEntity.getServiceTypeGroup();
    DBHelper.updateLeadsDBWithlistingsIds(context, leadDemandId, matchingProperties, serviceTypeGroup);
  }

  private void onPostContentShare(List<Integer> matchingProperties) {
    // Runs right after the messaging app is started, not after the user sends. Order: database,
    // preferences, cancel pending work, then stop the service.
    updateDBWithMatchingProperties(matchingProperties);
    updateSharedPrefsWithMatchingProperties(matchingProperties);
    WorkManager.getInstance().cancelAllWorkByTag("matchingPropertiesWork");
    removeMatchingPropertiesCard();
  }

  private void updateSharedPrefsWithMatchingProperties(List<Integer> matchingProperties) {
    String leadDemandId = leadEntity.getLeadDemandUserId();
    String serviceTypeGroup = leadEntity.getServiceTypeGroup();
    MatchingPropertiesPreferences matchingPropertiesPreferences = getDataFromSharePreferences();
    // Reads the whole stored preference object, appends one entry and writes the whole object back
    // as JSON.
    matchingPropertiesPreferences.pushData(new MatchingPropertiesData(leadDemandId, serviceTypeGroup, matchingProperties));
    setDataInPreferences(matchingPropertiesPreferences);
  }

  private void sendWhatsapp(String content, String phoneNumber, List<Integer> matchingProperties) {
    // Only the message text is URL-encoded, so spaces or '&' in it cannot break the query; the
    // phone number is inserted as given.
    String url = "https://api.whatsapp.com/send?phone=" + phoneNumber + "&text=" + Uri.encode(content);
    Intent i = new Intent(Intent.ACTION_VIEW);
    i.setData(Uri.parse(url));
    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(i);
    onPostContentShare(matchingProperties);
  }

  private void sendSms(String content, String phoneNumber, List<Integer> matchingProperties) {
    Intent smsSender = new Intent(Intent.ACTION_VIEW);
    smsSender.setData(Uri.parse("sms:" + phoneNumber));
    // The sms_body extra pre-fills the message text in the SMS app.
    smsSender.putExtra("sms_body", content);
    smsSender.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(smsSender);
    onPostContentShare(matchingProperties);
  }


  private MatchingPropertiesPreferences getDataFromSharePreferences() {
    Gson gsonInstance = MainApplication.getGsonInstance();
    // The empty-preferences JSON serves as the default both when the key is absent and when the
    // stored value is empty, so fromJson never gets an empty string.
    String defaultJson = gsonInstance.toJson(new MatchingPropertiesPreferences());
    String json = PerferenceUtils.getPreferenceValue(FacebookSdk.getApplicationContext(), "shared_matching_properties_prefrences", defaultJson);
    if (TextUtils.isEmpty(json)) {
      json = defaultJson;
    }
    return gsonInstance.fromJson(json, MatchingPropertiesPreferences.class);
  }

  private void setDataInPreferences(MatchingPropertiesPreferences matchingPropertiesPreferences) {
    Gson gsonInstance = MainApplication.getGsonInstance();
    String json = gsonInstance.toJson(matchingPropertiesPreferences);
    PerferenceUtils.setPreferenceValue(FacebookSdk.getApplicationContext(), "shared_matching_properties_prefrences", json);
  }

  private class FloatingViewUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
      // These names must match the PropertyValuesHolder names set in the touch handler, or the
      // lookup finds no value.
      params.x = (int) animation.getAnimatedValue("X value");
      params.y = (int) animation.getAnimatedValue("Y value");

      // Skips updates once the card is removed, since updateViewLayout on a view that is not
      // attached throws IllegalArgumentException.
      if (callerView != null && callerView.getParent() != null) {
        windowManager.updateViewLayout(callerView, params);
      }
    }
  }

}
