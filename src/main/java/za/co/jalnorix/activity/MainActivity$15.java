/*
 * Handler that turns numbered messages from the activity's worker threads into UI steps: progress
 * text, alerts, login state and layout changes. message.what selects the step: 0 connected, 1
 * progress text, 3 and 5 failures, 4 a login page reply, 10 connection failure, 12 a connection
 * event, 20 a registration reply. Constants.logged_in is the shared login flag it sets.
 * isExecuting keeps case 12 from starting a second sequence while one is running.
 */
package za.co.jalnorix.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import static za.co.jalnorix.Constants.TAG_LAYOUT_EXTRA_FORM;
import static za.co.jalnorix.Constants.TAG_LAYOUT_MAIN;

import za.co.jalnorix.R;
import za.co.jalnorix.alwayson.Constants;
import za.co.jalnorix.db.DatabaseHelper;

class MainActivity$15 extends Handler
{
  final MainActivity activity;

  MainActivity$15(MainActivity activity)
  {
    this.activity = activity;
  }

  public void handleMessage(Message message)
  {
    super.handleMessage(message);
    // Every sender shown passes a String or null as obj; anything else would throw
    // ClassCastException here.
    String response = (String)message.obj;
    switch (message.what)
    {
    default:
      break;
    // Sent by the internet check when the test page loads and matches, so this is the only place
    // where login is marked as done.
    case 0:
      this.activity.hideProgress();
      this.activity.showInfoAlert(new DialogInterface.OnClickListener()
      {
        public void onClick(DialogInterface dialog, int which)
        {
        }
      }
      , this.activity.getResources().getString(R.string.ao_connected));
      Constants.logged_in = true;
      this.activity.getUsage();
      if (this.activity.mAlwaysOnUIListener != null)
        this.activity.mAlwaysOnUIListener.onLayoutChange(TAG_LAYOUT_MAIN);
      break;
    case 1:
      // Text goes only to a progress dialog already on screen; otherwise the update is dropped.
      if ((this.activity.progress != null) && (this.activity.progress.isShowing()))
        ((TextView)this.activity.progress.findViewById(R.id.description)).setText(response);
      break;
    // Sent on the connect timeout and when joining the access point throws; both clear the login
    // flag.
    case 3:
      this.activity.hideProgress();
      this.activity.showInfoAlert(response);
      Constants.logged_in = false;
      break;
    // Reads the login page by string search, not by an XML parser. The verdict is handed to
    // runInternetConnectionTest with replyMessage as the text to report.
    case 4:
    {
      String replyMessage;
      boolean success;
      if (!response.contains("AuthenticationReply"))
      {
        int errorIndex = response.indexOf("name=\"error\"");
        System.out.println("Error tag position: " + errorIndex);
        if (errorIndex > 0)
        {
          int valueIndex = response.indexOf("value", errorIndex);
          // The value starts 7 characters past "value", which skips value=" (5 letters, '=' and
          // the quote). For example, value="Bad login" yields Bad login, ending at the next quote.
          String error = response.substring(valueIndex + 7, response.indexOf("\"", valueIndex + 7));
          if (error.equalsIgnoreCase("invalid username or password"))
            error = "You have reached your monthly data limit. Please contact AlwaysOn to purchase additional data";
          replyMessage = error + ".";
        }
        else
        {
          replyMessage = null;
        }
        success = false;
      }
      else
      {
        // The second match is the closing tag. The block runs from one character before the
        // opening name to 20 past the closing one, so it takes in the closing '>'.
        int replyIndex = response.indexOf("AuthenticationReply");
        int replyEnd = response.indexOf("AuthenticationReply", replyIndex + 13);
        // without its closing marker the reply holds no message
        String authenticationReply = replyEnd < 0 ? "" : response.substring(replyIndex - 1, replyEnd + 20);
        int messageStart = authenticationReply.indexOf("ReplyMessage");
        if (messageStart < 0)
        {
          success = false;
          replyMessage = null;
        }
        else
        {
          int messageEnd = authenticationReply.indexOf("ReplyMessage", messageStart + 12);
          // "ReplyMessage" is 12 characters: +13 also skips the '>', and -2 drops the "</" of the
          // closing tag. For example, <ReplyMessage>Authentication Success</ReplyMessage> yields
          // Authentication Success.
          replyMessage = messageEnd < 0 ? null : authenticationReply.substring(messageStart + 13, messageEnd - 2);
          // Only the success text counts, matched without regard to case. It records an impression
          // with false as the last argument, where registration in case 20 passes true.
          if ("Authentication Success".equalsIgnoreCase(replyMessage))
          {
            success = true;
            DatabaseHelper.getInstance(this.activity.getApplicationContext()).addImpression(Constants.auth_user, "AlwaysOn", false);
          }
          else
          {
            success = false;
          }
        }
      }
      // After this line replyMessage is never null, because success implies it matched the success
      // text.
      if ((!success) && (replyMessage == null))
        replyMessage = this.activity.getResources().getString(R.string.ao_login_failed);
      this.activity.runInternetConnectionTest(replyMessage);
      break;
    }
    case 5:
      this.activity.hideProgress();
      this.activity.showErrorAlert(response);
      Constants.logged_in = false;
      break;
    case 10:
    {
      this.activity.hideProgress();
      Constants.logged_in = false;
      String errorMessage = this.activity.getResources().getString(R.string.ao_connection_failed);
      // A null response, which comes after three failed test loads, leaves only the generic text.
      // Otherwise the detail is appended after a space.
      if (response != null)
        errorMessage = errorMessage + " " + response;
      this.activity.showErrorAlert(errorMessage);
      break;
    }
    // connSource, set by the connect dialog before connectAP, picks the branch. isExecuting is set
    // before dispatch and released again where a branch cannot go on without Wi-Fi.
    case 12:
      // Once on Wi-Fi the connect timeout timer is not needed; any error from cancelling is
      // ignored.
      if ((MainActivity.isConnectedWithWifi) && (this.activity.timerAp != null))
      {
        try
        {
          this.activity.timerAp.cancel();
        }
        catch (Exception ignored)
        {
        }
      }
      if (!MainActivity.isExecuting)
      {
        MainActivity.isExecuting = true;
        switch (MainActivity.connSource)
        {
        default:
          break;
        case 0:
          this.activity.hideProgress();
          this.activity.runConnectionTest();
          break;
        // Sources 1 and 2 log in only over Wi-Fi and only when not already logged in. Without
        // Wi-Fi the flag is released so a later event can try again.
        case 1:
        case 2:
          if (MainActivity.isConnectedWithWifi)
          {
            if (!Constants.logged_in)
              this.activity.runLoginSequence();
          }
          else
            MainActivity.isExecuting = false;
          break;
        case 3:
          if (MainActivity.isConnectedWithWifi)
            this.activity.hideProgress();
          else
            MainActivity.isExecuting = false;
          break;
        }
      }
      break;
    case 20:
      this.activity.hideProgress();
      // A reply without "MSG" is taken as a failed registration.
      if (!response.contains("MSG"))
      {
        this.activity.showInfoAlert(this.activity.getResources().getString(R.string.ao_register_failed));
        break;
      }
      try
      {
        int messageIndex = response.indexOf("MSG");
        // throws when the message is not terminated by a line break
        response.substring(messageIndex + 4, response.indexOf("<br", messageIndex));
        // Each value starts 9 characters after its label (8 letters plus one separator) and ends
        // at the next "<br". For example, username=abc<br> gives abc.
        if ((response.contains("username")) && (response.contains("password")))
        {
          int userIndex = response.indexOf("username");
          String user = response.substring(userIndex + 9, response.indexOf("<br", userIndex));
          int passIndex = response.indexOf("password");
          String pass = response.substring(passIndex + 9, response.indexOf("<br", passIndex));
          // The credentials go into the shared static fields and are persisted through
          // saveAppPreferences before the usage fetch and layout change.
          Constants.auth_user = user;
          Constants.auth_pass = pass;
          this.activity.controller.saveAppPreferences();
          DatabaseHelper.getInstance(this.activity.getApplicationContext()).addImpression(Constants.auth_user, "AlwaysOn", true);
          this.activity.getUsage();
          if (this.activity.mAlwaysOnUIListener != null)
            this.activity.mAlwaysOnUIListener.onLayoutChange(TAG_LAYOUT_MAIN);
          // If the target hotspot is neither connected nor in range, the user is offered the
          // finder page instead of the success alert. Only the positive button opens it.
          if ((!Constants.isTargetApConnected) && (!Constants.isTargetApInRange))
          {
            this.activity.showYesNoDialog(new DialogInterface.OnClickListener()
            {
              public void onClick(DialogInterface dialog, int which)
              {
                switch (which)
                {
                case DialogInterface.BUTTON_NEGATIVE:
                default:
                  return;
                case DialogInterface.BUTTON_POSITIVE:
                }
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.finderUrl)));
              }
            }
            , this.activity.getResources().getString(R.string.ao_register_no_hotspot));
            break;
          }
          this.activity.showInfoAlert(new DialogInterface.OnClickListener()
          {
            public void onClick(DialogInterface dialog, int which)
            {
            }
          }
          , this.activity.getResources().getString(R.string.ao_register_success));
          break;
        }
        // A MSG reply without credentials asks for more details; dismissing the alert switches the
        // UI to the extra form layout.
        this.activity.showInfoAlert(new DialogInterface.OnClickListener()
        {
          public void onClick(DialogInterface dialog, int which)
          {
            if (activity.mAlwaysOnUIListener != null)
              activity.mAlwaysOnUIListener.onLayoutChange(TAG_LAYOUT_EXTRA_FORM);
          }
        }
        , this.activity.getResources().getString(R.string.ao_register_more_details));
        break;
      }
      catch (Exception exception)
      {
        // Any parse failure, such as a missing "<br", reports the reply as unreadable.
        this.activity.showErrorAlert(this.activity.getResources().getString(R.string.ao_register_unreadable));
        break;
      }
    }
  }
}
