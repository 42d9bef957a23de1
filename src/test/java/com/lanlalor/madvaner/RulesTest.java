/*
 * Checks the app's rules that need no screen: preference defaults and the shared store, database
 * flags, and the parser against the stub server's files. It also checks the sectioned adapter's
 * positions and the e-mail check. It runs on the AppTest phone, so preferences and storage start
 * empty for each test.
 */
package com.lanlalor.madvaner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.lanlalor.madvaner.adapter.SectionedAdapter;
import com.lanlalor.madvaner.helper.CommonHelper;
import com.lanlalor.madvaner.helper.DatabaseHelper;
import com.lanlalor.madvaner.helper.HypnosisConfig;
import com.lanlalor.madvaner.util.CustomParser;
import com.lanlalor.madvaner.util.Item;
import com.lanlalor.madvaner.util.VoiceData;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class RulesTest extends AppTest {
	CommonHelper helper = new CommonHelper();

	@Test
	public void preferencesDefaultAndShareOneStore() {
		assertEquals("NA", helper.getFromSharedPreference(app, HypnosisConfig.HOME_TOOL_TIP_STATUS));
		assertFalse(helper.getPreferenceVal(app, HypnosisConfig.REVIEWLIKE));
		assertEquals(0f, helper.getMainVolumeStatusFromSharedPreference(app, HypnosisConfig.MAINVOLUMESTATUS), 0);
		assertEquals(0, helper.getReviewCountFromSharedPreference(app, HypnosisConfig.REVIEWCOUNT));
		// Writing through the mood setter and reading through the current-audio getter, and the
		// reverse, shows that both pairs use one store under the same key.
		helper.storeMoodAudioOnSharedPreference(app, HypnosisConfig.MOODAUDIO, "regn.mp3");
		assertEquals("regn.mp3", helper.getCurrentAudioFromSharedPreference(app, HypnosisConfig.MOODAUDIO));
		helper.storeCurrentAudioOnSharedPreference(app, HypnosisConfig.MOODAUDIO, "havet.mp3");
		assertEquals("havet.mp3", helper.getMoodAudioFromSharedPreference(app, HypnosisConfig.MOODAUDIO));
		assertTrue(CommonHelper.previewMp3Path.endsWith("/"));
		// The session folder lies inside the preview folder, which ends in a separator so file
		// names can be appended.
		assertTrue(CommonHelper.basePath.startsWith(CommonHelper.previewMp3Path));
	}

	@Test
	public void databaseRowsKeepTheirFlags() {
		DatabaseHelper db = new DatabaseHelper(app);
		db.createHypnosTable();
		// An unknown identifier answers as absent: no row, a null downloaded list rather than an
		// empty one, and flags {0, 0}.
		assertFalse(db.exists("V202"));
		assertNull(db.fetchMp3Data());
		assertArrayEquals(new int[] { 0, 0 }, db.checkMp3ValueOndatabase("V202"));
		db.inserHypnosisFreeAudioData("V202", "Sukkertrang", "desc", "Voice", "sukkertrang.mp3", 0, 0, 0);
		assertTrue(db.exists("V202"));
		assertEquals(0, db.checkPurchaseOnDatabase("V202"));
		// Buying sets the purchase flag, but the row is still not listed; only updateDownloadedMp3
		// puts it into fetchMp3Data.
		db.updatePurchaseMp3("V202");
		assertEquals(1, db.checkPurchaseOnDatabase("V202"));
		assertNull(db.fetchMp3Data());
		db.updateDownloadedMp3("V202");
		assertEquals("sukkertrang.mp3", db.fetchMp3Data().get(0).getFileName());
		db.deleteMp3FromDatabase("V202");
		// After deleteMp3FromDatabase the identifier reports flags {1, 1}, and downloading it
		// again makes checkVoiceDeleteAudioFile give 0.
		assertArrayEquals(new int[] { 1, 1 }, db.checkMp3ValueOndatabase("V202"));
		db.updateDownloadedMp3("V202");
		assertEquals(0, db.checkVoiceDeleteAudioFile("V202"));
		// With only a Voice row inserted, fetchMoodAudioData gives null.
		assertNull(db.fetchMoodAudioData());
		db.closeDatabase();
	}

	@Test
	public void parserReadsTheServersJsonAndGivesNothingForNull() throws Exception {
		List<VoiceData> catalogue = CustomParser.parseJsonData(Files.readString(Paths.get("stubs/server/data/voice.json")));
		assertEquals("Voice", catalogue.get(0).getType());
		// The first catalogue entry is the Voice type. Its first category holds three items, and
		// prices are kept as text with a comma.
		assertEquals("GRATIS MP3", catalogue.get(0).catgory[0].getName());
		assertEquals(3, catalogue.get(0).catgory[0].item.length);
		assertEquals("0,1", catalogue.get(0).catgory[0].item[0].getPrice());
		assertEquals("regn.mp3", catalogue.get(1).catgory[0].item[0].getFileName());
		assertTrue(CustomParser.parseJsonData(null).isEmpty());
		assertTrue(CustomParser.parseJsonData("{not json").isEmpty());
		assertEquals(3, CustomParser.parseInformationJsonData(Files.readString(Paths.get("stubs/server/data/videohelp_entries.json"))).size());
		assertTrue(CustomParser.parseInformationJsonData(null).isEmpty());
		assertTrue(CustomParser.parseMethodDataJson(Files.readString(Paths.get("stubs/server/data/method.json"))).startsWith("<h2>"));
		assertNull(CustomParser.parseMethodDataJson(null));
		// The parser returns the url field as written; the ${server} placeholder is not replaced
		// by it.
		assertEquals("${server}/videohelp/entries.json", CustomParser.parseYouTubeUrlData(Files.readString(Paths.get("stubs/server/data/videohelp.json"))));
		assertNull(CustomParser.parseYouTubeUrlData(null));
		assertEquals("Calm", CustomParser.moreApssData(Files.readString(Paths.get("src/main/assets/moreapp.json"))).get(4).getImageTitle());
		assertTrue(CustomParser.moreApssData(null).isEmpty());
	}

	@Test
	public void sectionedAdapterPlacesHeadersBeforeTheirRows() {
		SectionedAdapter adapter = new SectionedAdapter() {
			@Override
			protected View getHeaderView(String caption, int index, View convertView, ViewGroup parent) {
				return new View(app);
			}
		};
		// Layout id 0 is never inflated, because this test calls no getView.
		adapter.addSection("Hentet", new ArrayAdapter<Item>(app, 0, items("a", "b")));
		adapter.addSection("Natur", new ArrayAdapter<Item>(app, 0, items("c")));
		// Two rows, one row and one header per section give 5 positions: 0 Hentet, 1 a, 2 b, 3
		// Natur, 4 c.
		assertEquals(5, adapter.getCount());
		assertEquals("Natur", adapter.getItem(3));
		assertEquals("c", ((Item) adapter.getItem(4)).getTitle());
		assertEquals("b", ((Item) adapter.getItem(2)).getTitle());
		// Headers at 0 and 3 are disabled and rows enabled, because isEnabled tests the view type.
		assertFalse(adapter.isEnabled(0));
		assertFalse(adapter.isEnabled(3));
		assertTrue(adapter.isEnabled(1));
		assertTrue(adapter.isEnabled(4));
		// Position 5 is past every section, so the walk ends and getItem gives null.
		assertNull(adapter.getItem(5));
	}

	static ArrayList<Item> items(String... titles) {
		ArrayList<Item> items = new ArrayList<Item>();
		for (String title : titles) {
			Item item = new Item();
			item.setTitle(title);
			items.add(item);
		}
		return items;
	}

	@Test
	public void emailCheckAcceptsOnlyAddresses() {
		assertTrue(helper.isValidEmail("bruger@example.dk"));
		// A missing domain, a space or an empty string all fail the pattern.
		assertFalse(helper.isValidEmail("bruger@"));
		assertFalse(helper.isValidEmail("bruger example.dk"));
		assertFalse(helper.isValidEmail(""));
	}
}
