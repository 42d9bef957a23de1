/*
 * Covers the voice and mood list screens and the item detail screen that shows a price, downloads,
 * buys and previews. rows() reads a list's adapter as a list of strings, with section captions in
 * brackets. loadedList() starts the home screen first and then waits for the catalogue to load.
 * click() finds a row by its title. Several tests then look at the files under
 * CommonHelper.basePath and query DatabaseHelper to check what a click stored.
 */
package com.lanlalor.madvaner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lanlalor.madvaner.AppTest;
import com.lanlalor.madvaner.R;
import com.lanlalor.madvaner.helper.CommonHelper;
import com.lanlalor.madvaner.helper.DatabaseHelper;
import com.lanlalor.madvaner.helper.GlobalValues;
import com.lanlalor.madvaner.helper.HypnosisConfig;
import com.lanlalor.madvaner.util.Item;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class ListsAndDetailTest extends AppTest {

	/** The captions and item titles of a list screen, in order. */
	static List<String> rows(Activity list) {
		// A null adapter, before the list has been filled, gives an empty list.
		ListAdapter adapter = ((ListView) list.findViewById(R.id.listViewVoiceData)).getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			Object row = adapter.getItem(i);
			// Rows that are not Item objects are captions. The brackets keep them apart from
			// titles, so a caption is never matched as an item.
			rows.add(row instanceof Item ? ((Item) row).getTitle() : "[" + row + "]");
		}
		return rows;
	}

	<T extends Activity> T loadedList(String action) throws Exception {
		// Starting the home screen first is what copies and registers the bundled sessions, which
		// fill the downloaded section.
		start(GlobalValues.homeScreen);
		T list = start(action);
		// The downloaded section alone has 3 rows, a caption plus two items. More than 4 rows
		// means catalogue rows have arrived.
		assertTrue(waitFor(() -> rows(list).size() > 4));
		return list;
	}

	static void click(Activity list, String title, boolean longPress) {
		ListView view = list.findViewById(R.id.listViewVoiceData);
		// indexOf gives -1 for a missing title, and that -1 is passed on as the position.
		int position = rows(list).indexOf(title);
		if (longPress)
			((ListView) view).getOnItemLongClickListener().onItemLongClick(view, null, position, position);
		else
			view.performItemClick(null, position, position);
	}

	@Test
	public void voiceListShowsDownloadsThenTheCatalogue() throws Exception {
		VoiceListScreenActivity list = loadedList(GlobalValues.voiceListScreen);
		assertEquals(List.of("[Hentet]", "Introduktion", "Min krop ved det", "[Spis sundt]", "Mæthed", "Sukkertrang"), rows(list));
		// The caption row at position 0 is disabled, so it cannot be selected.
		assertFalse(((ListView) list.findViewById(R.id.listViewVoiceData)).getAdapter().isEnabled(0));
		click(list, "Min krop ved det", false);
		// Selecting a downloaded item stores its MP3 name as the current audio and closes the
		// list.
		assertEquals(GlobalValues.secondFreeVoiceMp3Name, new CommonHelper().getCurrentAudioFromSharedPreference(list, HypnosisConfig.CURRENTAUDIO));
		assertTrue(list.isFinishing());
	}

	@Test
	public void freeSectionFollowsTheSetFlags() throws Exception {
		new CommonHelper().storeIntoSharedPreference(app, HypnosisConfig.REVIEWLIKE, true);
		new CommonHelper().storeIntoSharedPreference(app, HypnosisConfig.FACEBOOKLIKE, true);
		VoiceListScreenActivity list = loadedList(GlobalValues.voiceListScreen);
		// With both gift flags set, a free section sits between the downloaded section and the
		// catalogue, with the Facebook gift before the reviewer gift.
		assertEquals(List.of("[Hentet]", "Introduktion", "Min krop ved det", "[GRATIS MP3]", "Facebook gave", "Anmelder gave", "[Spis sundt]", "Mæthed", "Sukkertrang"), rows(list));
	}

	@Test
	public void catalogueItemOpensTheDetailScreen() throws Exception {
		VoiceListScreenActivity list = loadedList(GlobalValues.voiceListScreen);
		click(list, "Sukkertrang", false);
		Intent detail = shadowOf(list).getNextStartedActivity();
		// A catalogue item opens the detail screen, passing the id, the price and the type as
		// string extras.
		assertEquals(GlobalValues.audioDescrptionAndBuy, detail.getAction());
		assertEquals("V202", detail.getStringExtra("itemId"));
		assertEquals("29", detail.getStringExtra("itemPrice"));
		assertEquals("Voice", detail.getStringExtra("type"));
	}

	@Test
	public void bundledSessionsCannotBeDeletedOthersCan() throws Exception {
		DatabaseHelper db = new DatabaseHelper(app);
		db.createHypnosTable();
		// Registers a downloaded session that is not bundled, so that it can be deleted.
		db.inserHypnosisFreeAudioData("V201", "Mæthed", "desc", "Voice", "maethed.mp3", 1, 0, 1);
		db.closeDatabase();
		VoiceListScreenActivity list = loadedList(GlobalValues.voiceListScreen);
		click(list, "Introduktion", true);
		// A bundled session answers a long press with the cannot-delete message instead of
		// offering deletion.
		assertEquals(app.getString(R.string.file_delete_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		File file = new File(CommonHelper.basePath + "maethed.mp3");
		// The file has to exist so that its removal can be checked after the positive button.
		file.createNewFile();
		click(list, "Mæthed", true);
		AlertDialog delete = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.delete_message), shadowOf(delete).getMessage().toString());
		delete.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(file.exists());
		db = new DatabaseHelper(app);
		// Deleting also marks the row in the database, which the check returns as 1.
		assertEquals(1, db.checkVoiceDeleteAudioFile("V201"));
		db.closeDatabase();

		MoodListScreenActivity moods = loadedList(GlobalValues.moodListScreen);
		click(moods, "Ren Stilhed", true);
		assertEquals(app.getString(R.string.file_delete_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void noConnectionShowsTheCannotConnectDialog() throws Exception {
		String catalogue = CommonHelper.voiceListUrl;
		// The catalogue address is static and is restored in finally. Port 1 on localhost makes
		// the fetch fail.
		CommonHelper.voiceListUrl = "http://localhost:1/voice.json";
		try {
			start(GlobalValues.homeScreen);
			Activity list = start(GlobalValues.voiceListScreen);
			assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
			assertEquals(app.getString(R.string.cannot_connect_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			// After the failure, only the downloaded section is listed.
			assertEquals(List.of("[Hentet]", "Introduktion", "Min krop ved det"), rows(list));
		} finally {
			CommonHelper.voiceListUrl = catalogue;
		}
	}

	@Test
	public void moodListShowsMoodsAndSelectsOne() throws Exception {
		MoodListScreenActivity list = loadedList(GlobalValues.moodListScreen);
		assertEquals(List.of("[Hentet]", "Ren Stilhed", "[Natur]", "Regn", "Havet"), rows(list));
		click(list, "Ren Stilhed", false);
		assertEquals(GlobalValues.freeMoodMp3Name, new CommonHelper().getMoodAudioFromSharedPreference(list, HypnosisConfig.MOODAUDIO));
		assertTrue(list.isFinishing());
	}

	@Test
	public void closedMoodListStopsWaitingForTheCatalogue() throws Exception {
		start(GlobalValues.homeScreen);
		// Supplies the catalogue JSON directly, so the closed screen has data to wait for.
		CommonHelper.voiceJson = Files.readString(Paths.get("stubs/server/data/voice.json"));
		// Runs the mood list through its whole lifecycle to destroy before the main looper runs
		// anything it queued.
		Robolectric.buildActivity(MoodListScreenActivity.class, new Intent(GlobalValues.moodListScreen)).setup().pause().stop().destroy();
		idle();
		assertTrue(CommonHelper.checkDownloadStatusMadvaner);
	}

	/**
	 * Builds the detail intent the way the list does. The description is wrapped in a paragraph
	 * tag.
	 */
	SchumanResonanceActivity detail(String id, String title, String price, String file, String type) throws Exception {
		start(GlobalValues.homeScreen);
		Intent intent = new Intent(GlobalValues.audioDescrptionAndBuy).putExtra("itemId", id).putExtra("itemName", title)
				.putExtra("itemDesc", "<p>" + title + "</p>").putExtra("itemPrice", price).putExtra("itemAudioFile", file).putExtra("type", type);
		return start(intent);
	}

	@Test
	public void freeItemIsDownloadedAndShownInstalled() throws Exception {
		SchumanResonanceActivity detail = detail("M301", "Regn", "0", "regn.mp3", "Mood");
		assertEquals(app.getString(R.string.free), detail.priceRateButton.getText().toString());
		assertEquals(app.getString(R.string.download_text), detail.buyButton.getText().toString());
		detail.buyButton.performClick();
		// The button text changes to installed once the download has finished and been saved.
		assertTrue(waitFor(() -> detail.buyButton.getText().toString().equals(app.getString(R.string.installed_text))));
		assertTrue(new File(CommonHelper.basePath + "regn.mp3").length() > 0);
		DatabaseHelper db = new DatabaseHelper(app);
		assertEquals(1, db.checkDownloadedMp3Fromdatabase("M301"));
		db.closeDatabase();
		// Restore is disabled for an item that is already installed.
		assertFalse(detail.restoreButton.isEnabled());
	}

	@Test
	public void onlyTheFreePricesCountAsFree() throws Exception {
		// "0,2" is treated as free and recorded as a purchase, while "0,4" shows "Kr. 0,4" and
		// leaves no database row.
		assertEquals(app.getString(R.string.free), detail("V102", "Nyhedsbrev gave", "0,2", "nyhedsbrev_gave.mp3", "Voice").priceRateButton.getText().toString());
		assertEquals("Kr. 0,4", detail("V104", "Andet", "0,4", "andet.mp3", "Voice").priceRateButton.getText().toString());
		DatabaseHelper db = new DatabaseHelper(app);
		assertEquals(1, db.checkPurchaseOnDatabase("V102"));
		assertFalse(db.exists("V104"));
		db.closeDatabase();
	}

	@Test
	public void paidItemGoesToBillingWhichAnswersUnpaid() throws Exception {
		SchumanResonanceActivity detail = detail("V202", "Sukkertrang", "29", "sukkertrang.mp3", "Voice");
		assertEquals("Kr. 29", detail.priceRateButton.getText().toString());
		// Buying and then restoring both go through billing. The buy label stays, no file is
		// written and no row is stored.
		detail.buyButton.performClick();
		idle();
		detail.restoreButton.performClick();
		idle();
		assertEquals(app.getString(R.string.buy_text), detail.buyButton.getText().toString());
		assertFalse(new File(CommonHelper.basePath + "sukkertrang.mp3").exists());
		DatabaseHelper db = new DatabaseHelper(app);
		assertFalse(db.exists("V202"));
		db.closeDatabase();
	}

	@Test
	public void previewIsDownloadedPlayedAndDeleted() throws Exception {
		SchumanResonanceActivity detail = detail("V202", "Sukkertrang", "29", "sukkertrang.mp3", "Voice");
		detail.previewButton.performClick();
		assertTrue(waitFor(() -> detail.previewMediaPlayer != null && detail.previewMediaPlayer.isPlaying()));
		// The preview goes into its own folder, not into basePath.
		File preview = new File(CommonHelper.previewMp3Path, "sukkertrang.mp3");
		assertTrue(preview.length() > 0);
		// Calling the completion callback by hand deletes the preview file and clears the player
		// field.
		detail.onCompletion(detail.previewMediaPlayer);
		assertFalse(preview.exists());
		assertNull(detail.previewMediaPlayer);
	}
}
