/*
 * Turns text typed into an EditText into a reversed or shuffled copy, working on characters, words
 * or sentences as chosen in a mode spinner, with labels in German or English. Button handlers
 * first go through showHelp, which in help mode prints the button's description instead of acting;
 * otherwise they dispatch on modeIndex to a reverse or mix method. Those methods split the text
 * either with splitToWords, which marks boundaries with null characters, or with
 * getStringSequences and the sentence, subclause and word regexes, and rebuild the output in the
 * shared static resultStr. Views and text buffers are static fields: onCreate must find the views
 * before putViews and textToButtons use them, onPause saves the source text into sourceStr and
 * onResume writes both texts back.
 */
package net.lantevan.gerhard.textmixer_light;

import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * One instance listens to both spinners and to a long click on the help button; onClick only runs
 * the help check.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener,
				AdapterView.OnItemSelectedListener, View.OnLongClickListener
{

	/**
	 * Static, so every instance shares them; assignViews reassigns them on each onCreate.
	 */
	private static Button mix;
	private static Button dohelp;
	private static TextView help;
	private static TextView result;
	private static EditText source;
	private static Button delete;
	private static Button copyResult;
	private static Button example;
	private static Button reverse;
	private static Button copySource;
	private static TextView label1;
	private static TextView label2;

	
	/**
	 * Regex and replacement applied with replaceAll to the trimmed source text before reverseChars
	 * and reverseWords do their work.
	 */
	private static String preGetRegEx = "";
	private static String preGetTarget = "";
	/**
	 * The null character marks word boundaries inside splitToWords, which then splits on
	 * nullString; twoNulls seeds the marker for a run of spaces.
	 */
	private static char nullChar = '\0';
	private static String nullString = Character.toString(nullChar);
	private static String twoNulls = nullString+nullString;

	/**
	 * Bit flags; markBoth is 2 | 1 = 3.
	 */
	private static int markLeft = 2;
	private static int markRight = 1;
	private static int markBoth = markLeft | markRight;
	
	/**
	 * mixChars starts a word at any character from letters and ends it at the next character from
	 * delimiters.
	 */
	private static String letters 		= "ABCDEFGHIJKLMNOPQRSTUVWXYZÄÖÜabcdefghijklmnopqrstuvwxyzäöüß";
	private static String delimiters	= " ,';.:!?()[]/\\{}|+-*$%§\"@€~#<>";
	/**
	 * Regex and replacement pairs applied in order by normalize: whitespace runs collapse to one
	 * space first, so the later single-space patterns catch every gap, e.g. "Hallo  ,  du" becomes
	 * "Hallo , du" and then "Hallo, du".
	 */
	private static String[][] changeBefore = {
		{"\\s+"," "},{" ,",","},{" ;",";"},{" \\.","."},{" !","!"},{" \\?","?"},{" :",":"},	
	};

	/**
	 * resultStr holds the last output and is cleared in place by each operation; sourceStr is
	 * written only in onPause and read in onResume.
	 */
	private static StringBuilder resultStr = new StringBuilder();
	private static StringBuilder sourceStr = new StringBuilder();

	private static boolean helpstate = false;
	/**
	 * Position in the mode spinner: 0 characters, 1 words, 2 sentences.
	 */
	private static int modeIndex = 0;
	/**
	 * Maps each button to its info array: element 0 is the label, the rest is help text, either
	 * one entry or one per mode.
	 */
	private Map<TextView,String[]> Buttons;
	private Map<String,LanguageContainer> Languages;
	Spinner mode;
	Spinner lang;
	String baseTerminators = "\\.!?";
	/**
	 * A terminator followed by whitespace, or end of input; the end match lets getStringSequences
	 * collect the text after the last terminator.
	 */
	String sentenceTerminators = "([" + baseTerminators + "]\\s+)|$";	
	/**
	 * Splits a sentence at a dash with spaces on both sides, at a comma, semicolon or terminator
	 * followed by whitespace, or at the end.
	 */
	String subclauseTerminators = "(\\s+\\-\\s+)|(([,;" + baseTerminators + "]\\s+)|$)";
	/**
	 * An optional comma or terminator plus one whitespace character, or the end.
	 */
	String wordTerminators = "([,\\.!?]?\\s)|$";
	
	/**
	 * Order must match the lang spinner positions and the keys of Languages, since onItemSelected
	 * looks up Languages.get(languageNames[position]).
	 */
	String[] languageNames = {"deutsch","english"};
	
	LanguageContainer deutsch;
	LanguageContainer english;
	LanguageContainer language;
	
	/**
	 * Fills the German texts; the container is only created when absent, so a repeated call
	 * refills the same object.
	 */
	private void initDeutsch () {
		if (deutsch == null) {
			deutsch = new LanguageContainer();
		}
		deutsch.exampleText = "Das ist'n längerer Text, mit "
				+ " dem die Funktionalität dieser App getestet werden kann. "
				+ "   Du solltest dazu alle Funktionen prüfen   -   auch mit "
				+ "Interpunktion! ?   Wie sieht eine Zahl 1.234,56 aus? Ist "
				+ "dies 'das Ende' dieses Textes?   Und noch:  \"eine wörtliche "
				+ "Rede\". 12 - 3 = 9. Suchen kann man auch mit https://www.qwant.com.";
		deutsch.label1Text = "Dein Originaltext:";
		deutsch.label2Text = "Geänderter Text:";
		deutsch.copyMsg = "Text in Zwischenablage kopiert.";
		deutsch.modePrompt = "Was soll verändert werden?";
		deutsch.notImplementedMsg = "Noch nicht implementiert";
		deutsch.deleteInfo[0] = "löschen";
		deutsch.deleteInfo[1] = "Leert beide Textfelder";
		deutsch.exampleInfo[0] = "Beispiel";
		deutsch.exampleInfo[1] = "Nimmt den Beipieltext als Originaltext";
		deutsch.helpInfo[0] = "Hilfe";
		deutsch.helpInfo[1] = "Tippe auf den gewünschten Button!";
		deutsch.copySourceInfo[0] = "1->";
		deutsch.copySourceInfo[1] = "Kopiert Originaltext in die Zwischenablage";
		deutsch.copyResultInfo[0] = "2->";
		deutsch.copyResultInfo[1] = "Kopiert geänderten Text in die Zwischenablage";
		deutsch.modeNames[0] = "Zeichen";
		deutsch.modeNames[1] = "Wörter";
		deutsch.modeNames[2] = "Sätze";
		deutsch.reverseInfo[0] = "umkehren";
		deutsch.reverseInfo[1] = "Alle Zeichen des Textes von hinten nach vorne";
		deutsch.reverseInfo[2] = "Alle Wörter und sonstige Zeichen von hinten nach vorne";
		deutsch.reverseInfo[3] = "Komplette Sätze von hinten nach vorne";
		deutsch.mixInfo[0] = "mischen";
		deutsch.mixInfo[1] = "Mischt Zeichen in ihren Wörtern unter Beibehaltung des jeweils ersten und letzten Zeichens";
		deutsch.mixInfo[2] = "Mischt Wörter innerhalb ihrer Sätze bzw. Teilsätze unter Beibehaltung des ersten und des letzten Wortes";
		deutsch.mixInfo[3] = "Mischt die Sätze im Text unter Beibehaltung des ersten und des letzten Satzes";
	}
	
	/**
	 * English counterpart of initDeutsch, filling the same array slots.
	 */
	private void initEnglish () {
		if (english == null) {
			english = new LanguageContainer();
		}
		english.exampleText = "This is a longer text, "
				+ "to  check the functionality or effectiveness of this app. "
				+ "   You should check all functions   -   also with "
				+ "punctuation! ?   How looks the number 1,234.56 like? "
				+ "Is that the 'end of' this text?   Perhaps an additional:  "
				+ "\"a literal speech\". 12 - 3 = 9. You can also search "
				+ "at https://www.qwant.com.";
		english.label1Text = "Your original text:";
		english.label2Text = "The changed text:";
		english.copyMsg = "Text copied to clipboard.";
		english.modePrompt = "Which do you want to change?";
		english.notImplementedMsg = "Not yet implemented";
		english.deleteInfo[0] = "clear";
		english.deleteInfo[1] = "Empties both text fields";
		english.exampleInfo[0] = "example";
		english.exampleInfo[1] = "Takes the example text as the original text";
		english.helpInfo[0] = "help";
		english.helpInfo[1] = "Tap the desired button!";
		english.copySourceInfo[0] = "1->";
		english.copySourceInfo[1] = "Copy the original text to clipboard";
		english.copyResultInfo[0] = "2->";
		english.copyResultInfo[1] = "Copy the changed text to clipboard";
		english.modeNames[0] = "characters";
		english.modeNames[1] = "words";
		english.modeNames[2] = "sentences";
		english.reverseInfo[0] = "reverse";
		english.reverseInfo[1] = "All characters of the text from last to first";
		english.reverseInfo[2] = "All words and miscellaneous characters from last to first";
		english.reverseInfo[3] = "Complete sentences from last to first";
		english.mixInfo[0] = "mix";
		english.mixInfo[1] = "Mixes characters in their words while retaining the first and the last character";
		english.mixInfo[2] = "Mixes words within their sentences respectively subclauses while retaining the first and the last word";
		english.mixInfo[3] = "Mixes the sentences in the text while retaining the first and the last sentence";		
	}
	
	/**
	 * Because the map is keyed by the view objects, a later call with another language replaces
	 * the info arrays of the same seven buttons. Must follow assignViews, which supplies the keys
	 * and the labels.
	 */
	private void putViews (LanguageContainer lang) {
		if (Buttons == null) Buttons = new HashMap<TextView,String[]>();
		Buttons.put(delete, lang.deleteInfo);
		Buttons.put(example, lang.exampleInfo);
		Buttons.put(dohelp, lang.helpInfo);
		Buttons.put(copyResult, lang.copyResultInfo);
		Buttons.put(copySource, lang.copySourceInfo);
		Buttons.put(reverse,lang.reverseInfo);
		Buttons.put(mix, lang.mixInfo);
		label1.setText(lang.label1Text);
		label2.setText(lang.label2Text);
		
	}
	
	/**
	 * Array sizes matter to showHelp: two entries mean one help text, four mean label plus one
	 * text per mode; the three modeNames feed the mode spinner.
	 */
	private class LanguageContainer {
		public String[] deleteInfo = new String[2];
		public String[] exampleInfo = new String[2];
		public String[] helpInfo = new String[2];
		public String[] copySourceInfo = new String[2];
		public String[] copyResultInfo = new String[2];
		public String exampleText;
		public String copyMsg;
		public String modePrompt;
		public String notImplementedMsg;
		public String label1Text;
		public String label2Text;
		public String[] modeNames = new String[3];
		public String[] reverseInfo = new String[4];
		public String[] mixInfo = new String[4];

		public LanguageContainer() {
		}
	}
	
	/**
	 * Needs setContentView to have run, otherwise findViewById finds nothing.
	 */
	private void assignViews() {
		label1 = findViewById(R.id.label1);
		label2 = findViewById(R.id.label2);
		example = findViewById(R.id.example);
		reverse = findViewById(R.id.reverse);
		copyResult = findViewById(R.id.copyResult);
		copySource = findViewById(R.id.copySource);
		mix = findViewById(R.id.mix);
		dohelp = findViewById(R.id.dohelp);
		delete = findViewById(R.id.delete);
		source = findViewById(R.id.source);
		result = findViewById(R.id.result);
		help = findViewById(R.id.help);
		mode = findViewById(R.id.mode);
		lang = findViewById(R.id.lang);		
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before assignViews, and Buttons must be filled by putViews before
		// textToButtons iterates it.
		setContentView(R.layout.activity_main);
		assignViews();
		initDeutsch();
		initEnglish();
		Languages = new HashMap<String,LanguageContainer>();
		Languages.put("deutsch", deutsch);
		Languages.put("english", english);
		// German is the default, matching position 0 of the lang spinner, so selecting position 0
		// leaves the language unchanged because onItemSelected compares containers.
		language = deutsch;
		putViews(language);
		textToButtons();

		mode.setOnItemSelectedListener(this);
		mode.setPrompt(language.modePrompt);
				
		ArrayAdapter<String> modeadapter =
				new ArrayAdapter<String> (this, android.R.layout.simple_spinner_item, language.modeNames);
		modeadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mode.setAdapter(modeadapter);

		lang.setOnItemSelectedListener(this);

		ArrayAdapter<String> languageadapter =
				new ArrayAdapter<String> (this, android.R.layout.simple_spinner_item, languageNames);
		languageadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		lang.setAdapter(languageadapter);

		dohelp.setOnLongClickListener(this);
		source.requestFocus();
    }

	@Override
    protected void onResume() {
		super.onResume();
		// Restores labels and both texts from the static buffers, so they reappear after the
		// activity is recreated.
		textToButtons();
        source.setText(sourceStr);
    	showResult(resultStr);
    }
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Both spinners share this listener, told apart by the parent view.
		if (parent == mode) {
			modeIndex = position;
		}
		else if (parent == lang) {
			LanguageContainer selected = Languages.get(languageNames[position]);
			if (language != selected) {
				// The mode spinner gets a new adapter because the mode names differ per language.
				language = selected;
				putViews(language);
				textToButtons();
				ArrayAdapter<String> modeadapter =
						new ArrayAdapter<String> (this, android.R.layout.simple_spinner_item, language.modeNames);
				modeadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				mode.setAdapter(modeadapter);
				mode.setPrompt(language.modePrompt);
			}
		}
	}

	@Override
	public void onNothingSelected (AdapterView<?> p) {
	}

    @Override
    protected void onPause() {
    	super.onPause();
        // Copies the field into the static builder in place so onResume can restore it.
        sourceStr.replace(0, sourceStr.length(), source.getText().toString());
    }
    
	@Override
	public boolean onLongClick(View v) {
		message("Textmixer light developed by\nJane Doe - 2017");
		// Returning true consumes the long click.
		return true;
	}

    /**
     * Toggling also adds or removes the "?" on every label; when help is switched on, showHelp
     * prints the help button's own text, otherwise the help view is cleared.
     */
    public void help(View view) {
    	helpstate = !helpstate;
    	textToButtons();
		if (!showHelp(view)) help.setText("");
    }


    /**
     * Clears the field and resultStr; sourceStr picks up the empty field at the next onPause.
     */
    public void delete(View view) {
		if (!showHelp(view)) {
	    	source.setText("");
	    	resultStr.delete(0, resultStr.length());
	    	showResult(resultStr);
		}
    }
        

    private void showResult (StringBuilder str) {
    	result.setText(str);
    }

    
    public void example(View view) {
		if (!showHelp(view))
	    	source.setText(language.exampleText);
    }

    
    public void copySource(View view) {
		if (!showHelp(view))
			copyToClipboard(source);
    }
    

    public void copyResult(View view) {
		if (!showHelp(view))
			copyToClipboard(result);
    }
    
    /**
     * Values past 2 fall through to the not-implemented message.
     */
    public void reverse(View view) {
		if (!showHelp(view)) {
			if (modeIndex == 0) reverseChars(view);
			else if (modeIndex == 1) reverseWords(view);
			else if (modeIndex == 2) reverseSentences(view);
			else {
				message(language.notImplementedMsg);
			}
		}
    }
    
    /**
     * mixChars(View) checks showHelp again, which returns false here since helpstate was false on
     * entry.
     */
    public void mix(View view) {		
		if (!showHelp(view)) {
			if (modeIndex == 0) mixChars(view);
			else if (modeIndex == 1) mixWords(view);
			else if (modeIndex == 2) mixSentences(view);
			else {
				message(language.notImplementedMsg);
			}
		}
    }
 
    /**
     * Reverses every character, e.g. "ab c" becomes "c ba".
     */
    public void reverseChars(View view) {
    	resultStr.replace(0, resultStr.length(),source.getText().toString().trim().
    			replaceAll(preGetRegEx, preGetTarget));
    	resultStr.reverse();
    	showResult(resultStr);
    }
          
	// Marks word boundaries with null characters (space runs and punctuation)
	// and splits the text at these marks.
	private String[] splitToWords(String source) {
		// Punctuation that is split off as its own token when one of its sides is already a
		// boundary.
		String punctuation = ".!?,;:\"'\n";
		StringBuilder toMark = new StringBuilder();
		StringBuilder workStr = new StringBuilder(source); 
		StringBuilder marks = new StringBuilder();
		int countSpaces = 0;
		int i;
		
		// A run of n spaces becomes n + 1 nulls, so splitting yields n empty pieces, which
		// reverseWords turns back into n spaces.
		for (i = 0; i < workStr.length(); i++) {
			if (workStr.charAt(i) == ' ') {
				countSpaces++;
			}
			else if (countSpaces > 0){
				marks.replace(0, marks.length(), twoNulls);
				while (--countSpaces > 0) marks.append(nullChar);
				// Replaces the n spaces ending before i with n + 1 nulls; the extra null shifts
				// the current character right, and countSpaces is already 0, so it is not handled
				// again. For "a  b": positions 1 and 2 become three nulls, giving "a", "", "",
				// "b".
				workStr.replace(i - marks.length() + 1, i, marks.toString()); 
			}
		}
		// A second pass catches marks that only touch a boundary after a later-processed mark was
		// split off: "end?!" becomes "end?\0!" in the first pass, since '?' is handled before '!',
		// and "end\0?\0!" in the second.
		for (int s = 0; s < 2; s++) {

			for (int p = punctuation.length()-1; p >= 0; p--) {
				// The neighbour checks below read index 1, i - 1 or i + 1, which a single
				// character lacks.
				if (workStr.length() > 1) {
					toMark.replace(0, toMark.length(), Character.toString(punctuation.charAt(p)));
					i = 0;
					while (i >= 0) {
						if (i >= workStr.length()) {
							i = -1;
						}
						else {
							i = workStr.indexOf(toMark.toString(),i);
							if (i >= 0) {
								// Mark at the start: add a null after it.
								if ((i == 0) && (workStr.length() > 1) && (workStr.charAt(1) != nullChar)) {
									i++;
									workStr.insert(i, nullChar);
								}
								else {
									// Mark at the end with a letter before it: add a null before
									// it.
									if ((i == workStr.length()-1) && (workStr.charAt(i-1) != nullChar)) {
										workStr.insert(i++, nullChar);
									}
									else {
										if (i > 0) {
											// Mark with a boundary on the left only gets a null
											// after it; one with a boundary on the right only gets
											// a null before it. A mark between two ordinary
											// characters stays, so "1.234" and "ist'n" stay whole.
											if ((workStr.charAt(i-1) == nullChar) && (i < workStr.length()-1) && (workStr.charAt(i+1) != nullChar)) {
												i++;
												workStr.insert(i, nullChar);
											}
											else {
												if ((i < workStr.length()-1) && (workStr.charAt(i+1) == nullChar) && (workStr.charAt(i-1) != nullChar)) {
													workStr.insert(i++, nullChar);
												}
												
											}
										}
									}
								}
								// Steps past the mark and any null just inserted.
								i++;
							}
						}
					}
				}
			}
		}
		// String.split drops trailing empty pieces but keeps leading and inner ones.
		return (workStr.toString().split(nullString));
	}
	    
    /**
     * Reverses the order of sentences, of subclauses within each sentence and of words within each
     * subclause, with separators reversed along with them: "Hi, du." becomes ". du, Hi".
     */
    public void reverseWords_neu(View view) {

    	try {
    		resultStr.delete(0, resultStr.length());
    		Vector<String> sentences = getStringSequences(source.getText().toString() + " ",
    				sentenceTerminators, true);
    		for (int se = sentences.size()-1; se >= 0; se--) {
    			Vector<String> subclauses = getStringSequences(sentences.elementAt(se),
    					subclauseTerminators, true);
    			for (int su = subclauses.size()-1; su >= 0; su--) {
    				Vector<String> words = getStringSequences(subclauses.elementAt(su),
    						wordTerminators, true);
    				for (int w = words.size()-1; w >= 0; w--) {
    					resultStr.append(words.elementAt(w));
    				}
    			}
    		}
    		showResult(resultStr);
    	}
    	catch (Exception e) {
    		help.setText("unknown exception: " + e.getMessage());
    	}
    }
    
    public void reverseWords(View view) {
    	resultStr.delete(0,resultStr.length());
    	String[] sequences = splitToWords(source.getText().toString().trim().
    			replaceAll(preGetRegEx, preGetTarget));
    	for (int i=sequences.length-1; i >= 0; i--) {
    		// For "Hi, du" splitToWords yields "Hi", ",", "", "du", so the result is "du ,Hi".
    		resultStr.append(sequences[i].isEmpty() ? " ": sequences[i]);
    	}
    	showResult(resultStr);
    }
    
    /**
     * Each sentence keeps its terminator and trailing whitespace; the appended space lets a final
     * terminator match, so "A. B!" becomes "B! A. ".
     */
    public void reverseSentences(View view) {

    	try {
    		resultStr.delete(0, resultStr.length());
    		Vector<String> sentences = getStringSequences(source.getText().toString() + " ",
    				sentenceTerminators, false);
    		for (int s=sentences.size()-1; s >= 0; s--) {
    			resultStr.append(sentences.elementAt(s));
    		}
    		showResult(resultStr);
    	}
    	catch (Exception e) {
    		help.setText("unknown exception: " + e.getMessage());
    	}
    }

    public void mixChars(View view) {		
		if (!showHelp(view)) {
	    	// Collapses spaces and removes spaces before punctuation before shuffling.
	    	String text = normalize(source.getText().toString(),changeBefore);
			mixChars(text);
	    	showResult(resultStr);
		}
    }
    
    public void mixWords(View view) {		
    	try {
    		resultStr.delete(0, resultStr.length());
    		Vector<String> sentences = getStringSequences(source.getText().toString() + " ",
    				sentenceTerminators, true);
    		for (int se=0; se < sentences.size(); se++) {
    			Vector<String> subclauses = getStringSequences(sentences.elementAt(se),
    					subclauseTerminators, true);
    			for (int su = 0; su < subclauses.size(); su++) {
    				Vector<String> words = getStringSequences(subclauses.elementAt(su),
    						wordTerminators, true);
    				// The first and last item of each subclause stay put, and whitespace-only
    				// items keep their places. The loop always ends because item w itself is a
    				// non-whitespace candidate in range. For "Hi there foo" the items are "Hi", "
    				// ", "there", " ", "foo", so only "there" can be picked and nothing changes.
    				for (int w = 1; w < words.size()-1; w++) {
    					if (!words.elementAt(w).matches("\\s*")) {	
    						int rand;
    						do {
    							rand = random(1,words.size()-2); 								
    						} while (words.elementAt(rand).matches("\\s*"));
    						String temp = words.elementAt(w);
    						words.set(w, words.elementAt(rand));
    						words.set(rand, temp);
    					}
    				}
    				for (int w = 0; w < words.size(); w++) {
    					resultStr.append(words.elementAt(w));
    				}
    			}
    		}
    		showResult(resultStr);
    	}
    	catch (Exception e) {
    		help.setText("unknown exception: " + e.getMessage());
    	}
    }
   
    public void mixSentences(View view) {

    	try {
    		resultStr.delete(0, resultStr.length());
    		Vector<String> sentences = getStringSequences(source.getText().toString() + " ",
    				sentenceTerminators, false);
    		// Same scheme as mixWords, applied to whole sentences; the first and last sentence
    		// stay in place.
    		for (int s=1; s < sentences.size()-1; s++) {
    			if (!sentences.elementAt(s).matches("\\s*")) {
    				int rand;
    				do {
    					rand = random(1,sentences.size()-2); 								
    				} while (sentences.elementAt(rand).matches("\\s*"));
    				String temp = sentences.elementAt(s);
    				sentences.set(s, sentences.elementAt(rand));
    				sentences.set(rand, temp);
    			}
    		}
    		for(int s=0; s < sentences.size(); s++) {
    			resultStr.append(sentences.elementAt(s));
    		}
    		result.setText(resultStr);
    	}
    	catch (Exception e) {
    		help.setText("unknown exception: " + e.getMessage());
    	}
    }
    
	@Override
	public void onClick(View v) {
		if (!showHelp(v)) {
		}
	}
	
	/**
	 * Returns helpstate, so callers act only when help is off. While help is on, v must be a view
	 * registered in Buttons. A four-entry array gives the text for the current mode, e.g. info[3]
	 * for modeIndex 2.
	 */
	private boolean showHelp (View v) {
		if (helpstate) {
			String[] info = Buttons.get(v);
			if (info.length == 2) {
				help.setText(info[0] + ": " + info[1]);
			}
			else {
				if (modeIndex < info.length-1) {
					help.setText(info[0] + ": " + info[modeIndex+1]);
				}
				else {
					help.setText(info[0] + ": Keine Hilfe vorhanden");
				}
			}
		}
		return helpstate;
	}


	/**
	 * Sets each registered label, adding "?" in help mode; Buttons must already be filled.
	 */
	private void textToButtons() {
		Iterator<Map.Entry<TextView,String[]>> i = Buttons.entrySet().iterator();
			while (i.hasNext()) {
				Map.Entry<TextView,String[]> entry = i.next();
				entry.getKey().setText(entry.getValue()[0] + (helpstate?"?":""));
			}
	}
	
	private void message(String str) {
		 Toast toast = Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT);
		 // Offsets are in pixels from the bottom end corner.
		 toast.setGravity(Gravity.BOTTOM | Gravity.END, 50, 50);
		 toast.show();
	}

	@SuppressWarnings("deprecation")
	private void copyToClipboard(TextView v) {
		String copyText = v.getText().toString();
		// Empty text copies nothing and shows no message.
		if (!copyText.isEmpty()) {
			// Before Honeycomb only the text-based clipboard service is available; later versions
			// take a ClipData.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(copyText);
			} else {
				android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText("Aus Textmixer", copyText);
				clipboard.setPrimaryClip(clip);
			}
			message(language.copyMsg);
		}
	}


	private void swapChar(StringBuilder s, int left, int right) {
		char c = s.charAt(left);
		s.setCharAt(left,s.charAt(right));
		s.setCharAt(right,c);
	}
	
	/**
	 * Clamps n into [left, right], e.g. limitInt(-3, 0, 9) is 0.
	 */
	private int limitInt(int n, int left, int right) {
		return (n < left) ? left : ((n > right) ? right : n);
	}
	
	/**
	 * Clamps the bounds to valid indices and swaps each position in the range with a random one in
	 * the same range; when right is less than left, e.g. for a two-letter word, nothing moves.
	 */
	private void mixSequence(StringBuilder str, int left, int right) {
		int last = str.length() - 1;
		left = limitInt(left,0,last);
		right = limitInt(right,0,last);
		
		for (int c = left; c <= right; c++) {
			swapChar(str,c,random(left,right));
		}
		
	}

	/**
	 * Scans the unchanged str while shuffling resultStr; shuffling only permutes within a word, so
	 * indices stay aligned. For "Hallo Welt": wl 0, wr 5, positions 1 to 3 are mixed; then wl 6,
	 * wr 10, positions 7 to 8; then the search from 11 finds nothing.
	 */
	private void mixChars(String str) {
		int wl,wr;
		
		resultStr.replace(0,resultStr.length(),str);
		wl = wr = -1;
		do {
			wl = findOneOf(str, letters, ++wr);
			if (wl >= 0) {
				wr = findOneOf(str,delimiters, wl);
				if (wr < 0) wr = resultStr.length();
				// Raising wl and ending at wr - 2 keeps the word's first character at wl and last
				// at wr - 1.
				mixSequence(resultStr, ++wl, wr-2);
			}
		} while (wl >= 0);
	}

	private boolean is_in(char c, String str) {
		int i;
		int l;
		
		for ( l=str.length(), i=0; ((i < l) && (c != str.charAt(i))); i++);
		return (i<l);
	}
	
	/**
	 * Index of the first character at or after start that occurs in the given set, or -1; the
	 * parameter shadows the field and also receives letters.
	 */
	private int findOneOf(String str, String delimiters, int start) {
		int i;
		int l;
		
		for (l = str.length(), i=start; ((i < l) && !is_in(str.charAt(i),delimiters)); i++);
		if (i >= l) i = -1;
		return i;
	}

	/**
	 * Inclusive on both ends: random(1, 3) rounds a value in [0, 2) to 0, 1 or 2 and adds 1.
	 */
	int random(int from, int to) {
		return (int) (Math.round(Math.random() * (to - from)) + from);
	}

	private String normalize (String glied, String[][] replace) {
		int i;
		
		for (i = 0; i < replace.length; i++) {
			// Pairs apply in array order, each on the result of the previous one.
			glied = glied.replaceAll(replace[i][0], replace[i][1]);
		}
		return (glied.trim());
	}
	
	
	/**
	 * Splits source at every match of the pattern. With separate set, text and separators become
	 * separate items; otherwise each item runs up to and including its separator. Empty pieces are
	 * skipped, so the end-of-input alternative only adds the text after the last real separator.
	 */
	private Vector<String> getStringSequences(
			String source, String seperatePattern, boolean separate) {
		
		    Vector<String> sequences = new Vector<String>();
		    try {

		        Pattern pattern = Pattern.compile(seperatePattern);
		        Matcher matcher = pattern.matcher(source);
		        int begin = 0;
		        while (matcher.find()) {
		        	if (separate){
			        	if (matcher.start() - begin > 0) {
		            		sequences.add(source.substring(begin, matcher.start()));
		            	}
			        	if (matcher.end() - matcher.start() > 0) {
		            		sequences.add(source.substring(matcher.start(), matcher.end()));
		            	}
		        	}
		        	else {
		            	if (matcher.end() - begin > 0) {
		            		sequences.add(source.substring(begin, matcher.end()));
		            	}
		        	}
		        	begin = matcher.end();
		        }
		    } catch (IllegalStateException err) {
		        	help.setText("IllegalStateException: " + err.getMessage());
			} catch (PatternSyntaxException err) {
	    		help.setText("PatternSyntaxException: " + err.getMessage());					
			} catch (IndexOutOfBoundsException err) {
	    		help.setText("IndexOutOfBoundsException: " + err.getMessage());
			} catch (Throwable err) {
			}
				
		return sequences;
	    }
	
}
