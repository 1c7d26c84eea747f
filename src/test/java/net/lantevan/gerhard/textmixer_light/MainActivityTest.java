/*
 * Robolectric tests for MainActivity. Each test gets a freshly set-up activity from start, acts
 * through helpers that set the source, select spinner entries and click buttons, then checks text
 * fields, the clipboard and toasts. tap fixes the order: source, mode, click, result. Mixing is
 * random, so the mix tests check invariants instead of exact output: first and last elements keep
 * their places, and sorted copies show that the same pieces were used.
 */
package net.lantevan.gerhard.textmixer_light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Kept so that textKeptWhenComingBack can pause the first instance before building a second
	 * one.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	/** helpstate is static: a test that fails in help mode must not leave the next one there. */
	@After
	public void leaveHelpMode() {
		// In help mode every button label ends in "?", as helpModeShowsHelpInsteadOfActing shows;
		// one more click on the help button turns the mode off.
		if (text(R.id.dohelp).endsWith("?")) activity.findViewById(R.id.dohelp).performClick();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void pick(int spinner, int position) {
		((Spinner) activity.findViewById(spinner)).setSelection(position);
		// The selection listener runs from the main looper; idling here makes the new mode take
		// effect before the next click.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The source is set and the mode picked before the click, so the button acts on both; the
	 * result field is returned.
	 */
	private String tap(int mode, int button, String source) {
		((TextView) activity.findViewById(R.id.source)).setText(source);
		pick(R.id.mode, mode);
		activity.findViewById(button).performClick();
		return text(R.id.result);
	}

	private String clipboard() {
		ClipData clip = ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
		// Null means nothing was ever copied; the tests use this to show that a copy did not
		// happen.
		return clip == null ? null : clip.getItemAt(0).getText().toString();
	}

	private String entries(int spinner) {
		Spinner s = activity.findViewById(spinner);
		StringBuilder all = new StringBuilder();
		// E.g. the language spinner gives "deutsch/english".
		for (int i = 0; i < s.getCount(); i++) all.append(i == 0 ? "" : "/").append(s.getItemAtPosition(i));
		return all.toString();
	}

	private String buttons() {
		StringBuilder all = new StringBuilder();
		for (int id : new int[] {R.id.reverse, R.id.mix, R.id.example, R.id.delete, R.id.dohelp, R.id.copySource,
				R.id.copyResult}) all.append(text(id)).append(" ");
		return all.toString().trim();
	}

	/**
	 * Sorts in place and returns the same array, so two arrays compare equal when they hold the
	 * same pieces in any order.
	 */
	private static String[] sorted(String[] parts) {
		Arrays.sort(parts);
		return parts;
	}

	@Test
	public void startShowsGermanScreen() {
		assertEquals("Dein Originaltext:", text(R.id.label1));
		assertEquals("Geänderter Text:", text(R.id.label2));
		assertEquals("umkehren mischen Beispiel löschen Hilfe 1-> 2->", buttons());
		assertEquals("Zeichen/Wörter/Sätze", entries(R.id.mode));
		assertEquals("deutsch/english", entries(R.id.lang));
	}

	@Test
	public void reverseCharacters() {
		assertEquals("tleW ollaH", tap(0, R.id.reverse, "Hallo Welt"));
	}

	@Test
	public void reverseWords() {
		assertEquals("drei zwei Eins", tap(1, R.id.reverse, "Eins zwei drei"));
	}

	@Test
	public void reverseSentences() {
		// Each sentence keeps its own terminator and is followed by one space, so the result ends
		// with a space.
		assertEquals("Fünf? Drei vier! Eins zwei. ", tap(2, R.id.reverse, "Eins zwei. Drei vier! Fünf?"));
	}

	@Test
	public void mixCharactersKeepsFirstAndLastLetter() {
		String source = "Donaudampfschifffahrt Wunderbare Geschichten";
		String result = tap(0, R.id.mix, source);
		assertNotEquals(source, result);
		String[] before = source.split(" "), after = result.split(" ");
		assertEquals(before.length, after.length);
		for (int w = 0; w < before.length; w++) {
			assertEquals(before[w].charAt(0), after[w].charAt(0));
			assertTrue(after[w].endsWith(before[w].substring(before[w].length() - 1)));
			// split("") yields single characters; equal sorted arrays mean the word's letters were
			// only rearranged.
			assertTrue(Arrays.equals(sorted(before[w].split("")), sorted(after[w].split(""))));
		}
	}

	@Test
	public void mixWordsKeepsFirstAndLastWordOfEachSubclause() {
		String first = "Eins zwei drei vier fünf sechs sieben acht neun zehn elf zwölf";
		String second = "dann Anna Berta Cäsar Dora Emil Friedrich Gustav Heinrich Ida Julius Ende";
		// Two subclauses of twelve words each; splitting the trimmed result on ", " must give
		// exactly two parts.
		String result = tap(1, R.id.mix, first + ", " + second + ".");
		String[] parts = result.trim().split(", ");
		assertEquals(2, parts.length);
		// The sentence's period is stripped from the second part before it is split into words.
		String[] a = parts[0].split(" "), b = parts[1].replace(".", "").split(" ");
		assertEquals("Eins", a[0]);
		assertEquals("zwölf", a[a.length - 1]);
		assertEquals("dann", b[0]);
		assertEquals("Ende", b[b.length - 1]);
		assertTrue(Arrays.equals(sorted(first.split(" ")), sorted(a)));
		assertTrue(Arrays.equals(sorted(second.split(" ")), sorted(b)));
		// The unmixed form would carry the trailing ". " the activity adds after a sentence.
		assertNotEquals(first + ", " + second + ". ", result);
	}

	@Test
	public void mixSentencesKeepsFirstAndLastSentence() {
		String source = "Eins. Zwei. Drei. Vier. Fünf. Sechs. Sieben. Acht. Neun. Zehn. Elf. Zwölf. Dreizehn. Ende.";
		String result = tap(2, R.id.mix, source);
		// The appended space matches the trailing space of the output.
		assertNotEquals(source + " ", result);
		// Sentences come back separated by single spaces, so the split yields the fourteen
		// sentences.
		String[] after = result.trim().split(" ");
		assertEquals("Eins.", after[0]);
		assertEquals("Ende.", after[after.length - 1]);
		assertTrue(Arrays.equals(sorted(source.split(" ")), sorted(after)));
	}

	@Test
	public void exampleFillsSource() {
		activity.findViewById(R.id.example).performClick();
		assertTrue(text(R.id.source).startsWith("Das ist'n längerer Text, mit"));
	}

	@Test
	public void deleteEmptiesBothFields() {
		tap(0, R.id.reverse, "Hallo");
		activity.findViewById(R.id.delete).performClick();
		assertEquals("", text(R.id.source));
		assertEquals("", text(R.id.result));
	}

	@Test
	public void copySourceToClipboard() {
		((TextView) activity.findViewById(R.id.source)).setText("Hallo Welt");
		activity.findViewById(R.id.copySource).performClick();
		assertEquals("Hallo Welt", clipboard());
		assertEquals("Text in Zwischenablage kopiert.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void copyResultToClipboard() {
		tap(0, R.id.reverse, "Hallo Welt");
		activity.findViewById(R.id.copyResult).performClick();
		assertEquals("tleW ollaH", clipboard());
		// Exactly one toast: tap shows none, the copy shows one.
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void helpModeShowsHelpInsteadOfActing() {
		((TextView) activity.findViewById(R.id.source)).setText("Hallo");
		activity.findViewById(R.id.dohelp).performClick();
		assertEquals("umkehren? mischen? Beispiel? löschen? Hilfe? 1->? 2->?", buttons());
		assertEquals("Hilfe: Tippe auf den gewünschten Button!", text(R.id.help));
		activity.findViewById(R.id.example).performClick();
		assertEquals("Beispiel: Nimmt den Beipieltext als Originaltext", text(R.id.help));
		// The example text was not loaded, because in help mode a button only explains itself.
		assertEquals("Hallo", text(R.id.source));
		activity.findViewById(R.id.dohelp).performClick();
		assertEquals("", text(R.id.help));
		assertEquals("umkehren mischen Beispiel löschen Hilfe 1-> 2->", buttons());
	}

	@Test
	public void helpForReverseAndMixFollowsModeAndNothingActs() {
		activity.findViewById(R.id.dohelp).performClick();
		String result = text(R.id.result);
		// With mode 1 the help text for reverse describes words, not characters, and the result
		// field stays as it was.
		tap(1, R.id.reverse, "Hallo Welt");
		assertEquals("umkehren: Alle Wörter und sonstige Zeichen von hinten nach vorne", text(R.id.help));
		assertEquals(result, text(R.id.result));
		tap(2, R.id.mix, "Hallo Welt");
		assertEquals("mischen: Mischt die Sätze im Text unter Beibehaltung des ersten und des letzten Satzes",
				text(R.id.help));
		// Neither delete nor copy acts in help mode; the last help click leaves help mode.
		activity.findViewById(R.id.delete).performClick();
		activity.findViewById(R.id.copySource).performClick();
		activity.findViewById(R.id.dohelp).performClick();
		assertEquals("Hallo Welt", text(R.id.source));
		assertEquals(result, text(R.id.result));
		assertNull(clipboard());
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void englishChangesTexts() {
		pick(R.id.lang, 1);
		assertEquals("Your original text:", text(R.id.label1));
		assertEquals("The changed text:", text(R.id.label2));
		assertEquals("reverse mix example clear help 1-> 2->", buttons());
		assertEquals("characters/words/sentences", entries(R.id.mode));
		// The spinner prompt is localized too.
		assertEquals("Which do you want to change?", ((Spinner) activity.findViewById(R.id.mode)).getPrompt());
		activity.findViewById(R.id.example).performClick();
		assertTrue(text(R.id.source).startsWith("This is a longer text, "));
		activity.findViewById(R.id.copySource).performClick();
		assertEquals("Text copied to clipboard.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void longPressOnHelpNamesDeveloper() {
		activity.findViewById(R.id.dohelp).performLongClick();
		assertEquals("Textmixer light developed by\nJane Doe - 2017", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void textKeptWhenComingBack() {
		tap(0, R.id.reverse, "Hallo Welt");
		controller.pause();
		// A second instance is built while the first is only paused; it must show both texts
		// again.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("Hallo Welt", text(R.id.source));
		assertEquals("tleW ollaH", text(R.id.result));
	}

	@Test
	public void reverseWordsKeepsNumbersAndApostrophesWhole() {
		// Quote marks next to a word are reversed as separate tokens, e.g. 'kein becomes kein',
		// while the inner apostrophe keeps ist'n whole, 1.234,56 stays one number and the double
		// space survives as one unit.
		assertEquals("!nie ;Nein ?'Fehler kein'  ist'n oder 1.234,56 das Ist",
				tap(1, R.id.reverse, "Ist das 1.234,56 oder ist'n  'kein Fehler'? Nein; nie!"));
	}

	@Test
	public void mixCharactersNormalizesSpacesAndLeavesShortWordsAndDigits() {
		// Runs of spaces collapse, spaces before punctuation and at the ends go, and words of one
		// or two letters and digit groups come back unchanged.
		assertEquals("a bc, de; 12345. x! yz? ab: 987",
				tap(0, R.id.mix, " a  bc ,  de ; 12345 . x ! yz ? ab : 987 "));
	}

	@Test
	public void emptyTextBreaksNothingAndCopiesNothing() {
		for (int mode = 0; mode < 3; mode++) {
			// All six mode and button combinations run on empty text without throwing or showing
			// help.
			tap(mode, R.id.reverse, "");
			tap(mode, R.id.mix, "");
		}
		assertEquals("", text(R.id.help));
		activity.findViewById(R.id.delete).performClick();
		activity.findViewById(R.id.copySource).performClick();
		activity.findViewById(R.id.copyResult).performClick();
		assertNull(clipboard());
		// No toast: copying an empty field neither fills the clipboard nor reports success.
		assertEquals(0, ShadowToast.shownToastCount());
	}
}
