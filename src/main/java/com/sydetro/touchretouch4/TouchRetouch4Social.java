/*
 * Static helpers that turn the app's social and support menu actions into Android intents. Social
 * pages, the website and store pages open with view intents, problem reports and feature
 * suggestions go out as mailto intents, a tell-a-friend action shares plain text, and a chooser
 * sends the log file as an attachment. Each mail path builds its intent in a private helper,
 * checks that some app can handle it, and otherwise shows a dialog with the support address. The
 * static email field is set once in the static block, and every mailto intent uses it as recipient
 * and the dialog quotes it.
 */
package com.sydetro.touchretouch4;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import androidx.core.content.FileProvider;

import com.sydetro.photoeditor.SystemOperations;
import com.sydetro.photoeditor.commerce.Market;

import java.io.File;

public class TouchRetouch4Social {

	private static final String URL_TOUCHRETOUCH_FACEBOOK = "https://facebook.example/photoapp";

	private static final String URL_TOUCHRETOUCH_TWITTER = "https://twitter.example/photoapp";

	private static final String URL_TOUCHRETOUCH_INSTAGRAM = "https://instagram.example/photocompany";

	private static final String URL_COMPANY_WEBSITE = "http://www.company.example";

	/**
	 * Recipient for the report and suggestion mails and the address shown when no mail app is
	 * found; only the static block below changes it.
	 */
	private static String email = "support@mail.example";

	// Store-specific build checks
	static {
		// Runs only when the two literals are equal; as written they differ, so email keeps its
		// default value.
		if ("GooglePlay".equals("Upswell")) {
			email = "inquiry@partner.example";
		}
	}

	/**
	 * This and the next three methods open a fixed page with ACTION_VIEW and start it without the
	 * resolve check the mail methods make.
	 */
	public static void likeUsOnFacebook(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL_TOUCHRETOUCH_FACEBOOK));
		activity.startActivity(intent);
	}

	public static void followUsOnTwitter(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL_TOUCHRETOUCH_TWITTER));
		activity.startActivity(intent);
	}

	public static void followUsOnInstagram(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL_TOUCHRETOUCH_INSTAGRAM));
		activity.startActivity(intent);
	}

	public static void visitWebsite(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL_COMPANY_WEBSITE));
		activity.startActivity(intent);
	}

	public static void reportProblem(Activity activity) {
		Intent intent;
		// Same test as the static block: a match selects the Japanese-language report mail,
		// otherwise the English one is built.
		if ("GooglePlay".equals("Upswell")) {
			 intent = getUpswellMailReportProblemIntent(activity);
		}
		else {
			intent = getMailReportProblemIntent(activity);
		}

		// resolveActivity returns null when no installed app handles the mailto Uri; starting the
		// intent then would throw ActivityNotFoundException, so the user is shown the address in a
		// dialog instead.
		if (intent.resolveActivity(activity.getPackageManager()) != null) {
			activity.startActivity(intent);
		} else {
			showAlertDialog(activity, "No email program installed. You can reach us at " + email + ".", activity.getResources().getString(
					R.string.ios_ok_185aca5));
		}
	}

	public static void suggestFeature(Activity activity) {
		Intent intent = getMailSuggestIntent(activity);
		if (intent.resolveActivity(activity.getPackageManager()) != null) {
			activity.startActivity(intent);
		} else {
			showAlertDialog(activity, "No email program installed. You can reach us at " + email + ".", activity.getResources().getString(
					R.string.ios_ok_185aca5));
		}
	}

	public static void tellAFriend(Activity activity) {
		Intent intent = getTellAFriendIntent(activity);
		activity.startActivity(intent);
	}

	public static void rateUs(Activity activity) {
		// The first test compares a literal to itself and is always true, so this branch runs: the
		// package name is appended to the URL prefix of the Market.getTarget() result.
		if ("GooglePlay".equals("GooglePlay") || "GooglePlay".equals("Bemobi")){
			Market market = Market.getTarget();
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(market.URL + activity.getPackageName())));
		} else if ("GooglePlay".equals("Mobiroo")){
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mma://app?id=" + activity.getPackageName())));
		}
	}

	public static void moreApps(Activity activity) {
		Market.getTarget();
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:ExampleStudio")));
	}

	/**
	 * Builds a mailto intent addressed to email. The body starts with blank lines for the user's
	 * text, followed by a block of OS version, device model, app name and app version.
	 */
	private static Intent getMailReportProblemIntent(Activity activity) {
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
		emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		emailIntent.setData(Uri.parse("mailto:"));
		String[] recipients = new String[] { email };
		emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients);

		String text = "\n\n\n=========================";
		text += "\nDevice platform: Android";
		text += "\nSystem version: " + Build.VERSION.RELEASE;
		text += "\nDevice model: " + SystemOperations.getDeviceName();
		text += "\nApplication: " + SystemOperations.getAppName(activity);
		text += "\nApplication version: " + SystemOperations.getAppVersion(activity);
		text += "\n=========================";

		emailIntent.putExtra(Intent.EXTRA_TEXT, text);

		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "TouchRetouch Android support");
		return emailIntent;
	}

	/**
	 * Same mailto setup as the English report, but with a Japanese-language subject and body; its
	 * info block lists OS version, app version and device, without the app name.
	 */
	private static Intent getUpswellMailReportProblemIntent(Activity activity) {
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
		emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		emailIntent.setData(Uri.parse("mailto:"));
		String[] recipients = new String[] { email };
		emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients);

		String text = "\n\n\n/***********************************/";
		text += "\nお問い合わせ内容を上記にご記入ください。";
		text += "\n以下の情報は迅速な対応のために必要な情報です。";
		text += "\n変更しないでください。";
		text += "\nOSVer：" + Build.VERSION.RELEASE;
		text += "\nAppVer：" + SystemOperations.getAppVersion(activity);
		text += "\nDevice：" + SystemOperations.getDeviceName();

		emailIntent.putExtra(Intent.EXTRA_TEXT, text);

		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "「touch Retouch のお問い合わせ」");
		return emailIntent;
	}

	/**
	 * Mailto intent with only recipient and subject; no body and no device info are added.
	 */
	private static Intent getMailSuggestIntent(Activity activity) {
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
		emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		emailIntent.setData(Uri.parse("mailto:"));
		String[] recipients = new String[] { email };
		emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Suggest a feature for TouchRetouch");
		return emailIntent;
	}

	/**
	 * Fills the %@ markers of the share text one at a time, in order: platform suffix, store link,
	 * product page. With three markers, the first becomes " for Android", the second the store
	 * HTTP prefix plus the package name, and the third the fixed site link. If the text has fewer
	 * markers, the later replaceFirst calls leave it unchanged. The intent has a type but no
	 * recipient, so any share target can take it.
	 */
	public static Intent getTellAFriendIntent(Activity activity) {
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		emailIntent.setType("text/plain");
		String textToFriend = activity.getString(R.string.ios_touchretouchd_check_it_out_8959ddb);
		if ("GooglePlay".equals("Mobiroo")) {
			textToFriend = textToFriend.replaceFirst("%@", " for App Pass");
		} else {
			textToFriend = textToFriend.replaceFirst("%@", " for Android");
		}
		if ("GooglePlay".equals("GooglePlay") || "GooglePlay".equals("Bemobi")){
			Market market = Market.getTarget();
			textToFriend = textToFriend.replaceFirst("%@", market.HTTP + activity.getPackageName());
		} else if ("GooglePlay".equals("Mobiroo")){
			textToFriend = textToFriend.replaceFirst("%@", "http://links.store.example/app?id=" + activity.getPackageName());
		}

		textToFriend = textToFriend.replaceFirst("%@", "http://company.example/products/app/");
		SystemOperations.d("text to friend = " + textToFriend);

		emailIntent.putExtra(Intent.EXTRA_TEXT, textToFriend);

		return emailIntent;
	}

	/**
	 * Returns a chooser for a mail with the log file attached, or null when SystemOperations gives
	 * no log file, so callers must check for null before starting it. The recipient here is a
	 * fixed literal, not the email field.
	 */
	public static Intent sendLogsToDevelopers(Activity activity) {
		Uri uri = null;
		File logFile = SystemOperations.getLogFile(activity);
		if (logFile != null) {
			// A content Uri, read through the app's FileProvider, because other apps cannot open
			// the private cache file by its path.
			uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", logFile);
		} else {
			return null;
		}

		String[] recipients = new String[] { "support@mail.example" };

		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		emailIntent.setType("text/plain");
		emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "TouchRetouch logs");

		String text = "Hello to developers\n\n";
		text += "=========================";
		text += "\nDevice platform: Android";
		text += "\nSystem version: " + Build.VERSION.RELEASE;
		text += "\nDevice model: " + SystemOperations.getDeviceName();
		text += "\nApplication: " + SystemOperations.getAppName(activity);
		text += "\nApplication version: " + SystemOperations.getAppVersion(activity);
		text += "\n=========================";

		emailIntent.putExtra(Intent.EXTRA_TEXT, text);
		emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
		// Lets the app picked in the chooser read the content Uri in EXTRA_STREAM; without this
		// grant that app cannot open the attachment.
		emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		return Intent.createChooser(emailIntent, activity.getString(R.string.send_logs));
	}

	/**
	 * Both the click listener and the cancel listener are empty, so the dialog only shows the
	 * message and closing it does nothing more.
	 */
	private static void showAlertDialog(Activity activity, String message, String apply_text) {
		Dialog dialog = TR4Dialog.showDialog(activity, message, apply_text, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
	}
}
