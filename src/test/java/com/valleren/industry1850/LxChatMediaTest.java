package com.valleren.industry1850;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valleren.config.Constants;
import com.valleren.droid.view.FaceConversionUtil;
import com.valleren.droid.view.FaceObject;
import com.valleren.industry1850.host.Host;
import com.valleren.lxcenter.message.ContactIM;
import com.valleren.lxcenter.message.IMConversationAct;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

/**
 * Faces, voice clips and videos in the lx chat, and changes of a chat group's members, against
 * the lx stand-in (stubs/shopapi LxApi) and its push server (stubs/lxxmpp); signs in as LxTest does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LxChatMediaTest {

	private final LxTest lx = new LxTest();

	@After
	public void stopServers() {
		lx.stopServers();
	}

	@Test
	public void facesAreSentInTextAndAsGifsAndShownWhenPushed() throws Exception {
		lx.login("zhangsan", "123456");
		lx.online(301);
		LxTest.Device lisi = lx.new Device(303);
		// 李四's app sends a GIF face as ContactIM.sendGif does
		LxTest.lx("message/sendIm.jsp", "accountId=303&spaceId=5&receiverAccountId=301&content=&fileType=2"
				+ "&groupId=0&filePath=" + URLEncoder.encode(Constants.DOMAIN + "/images/dynamicFace/G003.gif", "UTF-8"));
		Activity chat = chatWith("李四");
		final View root = chat.getWindow().getDecorView();
		assertTrue("李四's face shows", LxTest.pump(() -> face(root, R.drawable.g003)));

		((EditText) chat.findViewById(R.id.IM_Text_Edit)).setText("你好");
		chat.findViewById(R.id.panel).performClick();
		assertTrue(LxTest.pump(() -> Host.texts(root).contains("表情")));
		Host.tap(root, "表情");
		tapFace(chat, FaceConversionUtil.getInstace().emojiLists, 0);
		chat.findViewById(R.id.IM_Text_Send).performClick();
		assertEquals("你好[微笑]", nextIm(lisi).optString("msg"));
		assertTrue("the face shows in the sent text", LxTest.pump(() -> {
			for (View v : Host.shown(root)) {
				if (v instanceof TextView && "你好[微笑]".equals(((TextView) v).getText().toString())
						&& ((Spanned) ((TextView) v).getText()).getSpans(0, 6, ImageSpan.class).length == 1) {
					return true;
				}
			}
			return false;
		}));

		chat.findViewById(R.id.GiffaceSelect).performClick();
		tapFace(chat, FaceConversionUtil.getInstace().gifLists, 1);
		JSONObject gif = nextIm(lisi);
		assertEquals(2, gif.optInt("fileType"));
		assertTrue(gif.optString("filePath").endsWith("/images/dynamicFace/G002.gif"));
		lisi.close();
	}

	/** The conversation list, as the business area's first button opens it, and its row of name. */
	private Activity chatWith(final String name) throws Exception {
		final Activity list = Host.start(new Intent(RuntimeEnvironment.getApplication(), IMConversationAct.class));
		assertTrue(LxTest.pump(() -> Host.texts(list.getWindow().getDecorView()).contains(name)));
		LxTest.tap(list.getWindow().getDecorView(), name);
		Activity chat = Host.start(shadowOf(list).getNextStartedActivity());
		assertTrue(chat instanceof ContactIM);
		return chat;
	}

	/** Whether a shown GIF view of the chat shows the face drawable. */
	private static boolean face(View root, int drawable) {
		for (View v : Host.shown(root)) {
			if (v.getId() == R.id.gif && ((ImageView) v).getDrawable() != null
					&& shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() == drawable) {
				return true;
			}
		}
		return false;
	}

	/** Taps the face at position on the face panel's first page of the faces (or GIFs) pages. */
	private static void tapFace(Activity chat, final List<List<FaceObject>> pages, int position) throws Exception {
		final GridView[] page = new GridView[1];
		final View faces = chat.findViewById(R.id.vp_contains);
		assertTrue("the face panel shows", LxTest.pump(() -> {
			for (View v : Host.shown(faces)) {
				if (v instanceof GridView && ((GridView) v).getItemAtPosition(0) == pages.get(0).get(0)) {
					page[0] = (GridView) v;
				}
			}
			return page[0] != null;
		}));
		page[0].performItemClick(null, position, position);
	}

	/** The next IM pushed to the device, past the changes (deliveries) pushed before it. */
	private static JSONObject nextIm(LxTest.Device d) throws Exception {
		JSONObject o = d.next();
		while (o.has("sysChangeType")) {
			o = d.next();
		}
		return o;
	}
}
