/*
 * Builds an ACTION_SEND share from static fields set beforehand and opens the system chooser from
 * context's Activity. The link goes on a new line after the text. An image is attached only when
 * imageUrl names an existing local file; otherwise plain text is sent. snsID and linkIconUrl are
 * not read here.
 */
package air.ane.umeng.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.adobe.fre.FREContext;

import java.io.File;

/** 通过系统分享发送标题、文字、链接和图片 */
public class ShareHelper {
	public static int snsID;
	public static String shareContent;
	public static String title;
	public static String imageUrl;
	public static FREContext context;
	public static String link;
	public static String linkIconUrl;

	public void startShare() {
		Activity activity = context.getActivity();
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_TITLE, title);
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		String text = shareContent;
		if (link != null && !link.isEmpty()) {
			// For example, content Hi with link L gives the text "Hi\nL".
			text = text + "\n" + link;
		}
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// imageUrl is treated as a local file path, not downloaded.
		File image = (imageUrl == null || imageUrl.isEmpty()) ? null : new File(imageUrl);
		if (image != null && image.isFile()) {
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
			intent.setType("image/*");
		} else {
			intent.setType("text/plain");
		}
		activity.startActivity(Intent.createChooser(intent, title));
	}
}
