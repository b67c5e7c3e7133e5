/*
 * A Swing panel for one editor tab: a syntax-highlighting text area in a line-numbered scroll
 * pane, with code completion, a status bar, an error marker and the menu bar with its actions.
 * Loading reads the file's bytes, detects the encoding and line-ending style, replaces the text
 * and resets the undo history. Saving writes in the current encoding, converting line endings when
 * PC style is selected. Both store the hash of the text in textHash, and comparing the current
 * text's hash with it drives the tab marker, the window's modified property and the save prompt
 * before closing. The owning JTextPad window supplies the document list, find actions and closing,
 * and the actions here call back into it. The instance initializer builds the text area first,
 * then either constructor calls init to wire it up; the menu bar is built only when first
 * requested.
 */
package net.milenix.editor;

import edu.stanford.ejalbert.BrowserLauncher;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import net.milenix.io.PCWriter;

import org.fife.io.UnicodeReader;
import org.fife.ui.autocomplete.AbstractCompletionProvider;
import org.fife.ui.autocomplete.AutoCompletion;
import org.fife.ui.autocomplete.Completion;
import org.fife.ui.autocomplete.DefaultCompletionProvider;
import org.fife.ui.rsyntaxtextarea.RSyntaxDocument;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.parser.AbstractParser;
import org.fife.ui.rsyntaxtextarea.parser.DefaultParseResult;
import org.fife.ui.rsyntaxtextarea.parser.DefaultParserNotice;
import org.fife.ui.rsyntaxtextarea.parser.ParseResult;
import org.fife.ui.rsyntaxtextarea.parser.ParserNotice;
import org.fife.ui.rtextarea.RTextScrollPane;

import se.datadosen.component.ChooserFactory;
import se.datadosen.component.FileChooser;
import se.datadosen.component.JStackLabel;
import se.datadosen.component.ToggleAction;
import se.datadosen.milenix.Config;
import se.datadosen.util.Platform;
import se.datadosen.util.StringCodec;

@SuppressWarnings("serial")
public class JTextPadDocument extends JPanel {
	/**
	 * The window holding this tab; dialogs are parented to it, and file and modified state are
	 * published as client properties on its root pane.
	 */
	private JTextPad owner;

	private JTabComponent tabComponent = new JTabComponent();
	public JTabComponent getTabComponent() {
		return tabComponent;
	}
    /**
     * The platform's menu shortcut modifier, read once and shared by the accelerators below;
     * Complete Code uses a fixed Control key instead.
     */
    final static int menuShortcutKeyMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();	

	JMenuBar menuBar;
	JMenu fileMenu;
	JMenu editMenu;
	JMenu tabsMenu;
	JMenu lineTerminationMenu;
	JMenu viewMenu;
	JMenu helpMenu;
	
	/**
	 * Both radio items join one button group, so exactly one stays selected; the selected one
	 * decides the line endings written on save and the style shown in the status bar.
	 */
	JRadioButtonMenuItem pcTerminationStyle = new JRadioButtonMenuItem("PC style");
	JRadioButtonMenuItem unixTerminationStyle = new JRadioButtonMenuItem("UNIX style");
	ButtonGroup terminationStyle = new ButtonGroup();

	private RSyntaxTextArea textArea;
	private AutoCompletion autoCompletion;
	public AbstractCompletionProvider getCompletionProvider() {
		return provider;
	}
	private AbstractCompletionProvider provider;
	private RTextScrollPane textScroller;

	private JStackLabel statusBar = new JStackLabel();

	private FileChooser fileChooser;
	/**
	 * One printer job per document, kept so a format chosen in Page Setup is still in place when
	 * Print runs.
	 */
	private PrinterJob printerJob = PrinterJob.getPrinterJob();
	/**
	 * Holds at most one parser that marks an error; setError removes it before adding a
	 * replacement.
	 */
	private AbstractParser errorParser;
	
	JTextPad getOwner() {
		return owner;
	}
	
	RSyntaxTextArea getTextArea() {
		return textArea;
	}

	/**
	 * Hash of the text as last loaded or saved; a current text with a different hash counts as
	 * modified. A new document starts at 0.
	 */
	int textHash = 0;

	/**
	 * Names offered in both encoding submenus; each "----" entry becomes a menu separator instead
	 * of an item.
	 */
	private static final String[] charsetNames = {
		"ISO-8859-1", "MacRoman", "US-ASCII", "UTF-16", "UTF-16BE", 
		"UTF-16LE", "UTF-8", "windows-1252", "----", "Big5", 
		"Big5-HKSCS", "EUC-CN", "EUC-JP", "euc-jp-linux", "EUC-KR", 
		"EUC-TW", "GB18030", "GBK", "ISCII91", "ISO-2022-CN-CNS", 
		"ISO-2022-CN-GB", "ISO-2022-KR", "ISO-8859-2", "ISO-8859-3", "ISO-8859-4", 
		"ISO-8859-5", "ISO-8859-6", "ISO-8859-7", "ISO-8859-8", "ISO-8859-9", 
		"ISO-8859-13", "ISO-8859-15", "JIS0201", "JIS0208", "JIS0212", 
		"Johab", "KOI8-R", "Shift_JIS", "TIS-620", "windows-1250", 
		"windows-1251", "windows-1253", "windows-1254", "windows-1255", "windows-1256", 
		"windows-1257", "windows-1258", "windows-936", "windows-949", "windows-950"
	};
	{
		// Instance initializers run before either constructor calls init, so textArea and provider
		// already exist when init wires them.
		terminationStyle.add(pcTerminationStyle);
		terminationStyle.add(unixTerminationStyle);
		pcTerminationStyle.setSelected(true); // Use the PC style as default when creating a new document
		
		textArea = new RSyntaxTextArea(60, 120) {// override paintComponent to apply the desktop's text rendering hints
			@Override
			protected void paintComponent(Graphics g2) {
			    Graphics2D g = (Graphics2D)g2;	    	
		    	Map hints = (Map) Toolkit.getDefaultToolkit().getDesktopProperty("awt.font.desktophints");
			    // A desktop without text rendering hints gives null, and the default rendering stays.
			    if (hints != null) g.setRenderingHints(hints);
			    super.paintComponent(g);
			}
			
			@Override
			public void setFont(Font font) {
				// setFont can run from the superclass constructor, before init assigns
				// textScroller, hence the null check; after that the gutter's line numbers follow
				// every font change.
				super.setFont(font);
				if (textScroller != null) {
					textScroller.getGutter().setLineNumberFont(getFont());
				}
			}
		};
		
		// Each document gets its own provider; init makes the owner's provider its parent.
		provider = new DefaultCompletionProvider();
		
		tabComponent.getCloseButton().addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					// closeDocument throws when the user cancels its save prompt, and the tab then
					// stays open.
					owner.closeDocument(JTextPadDocument.this);
				} catch (OperationCanceledException e1) {
					// Do nothing
				}
			}			
		});
	}
	
	public JTextPadDocument(JTextPad owner) {
		init(owner);
	}

	/**
	 * A directory only seeds the file chooser; a file also sets the chooser to its parent and is
	 * loaded. A null file gives an empty untitled document.
	 */
	public JTextPadDocument(JTextPad owner, File file) {
		init(owner);
		if (file != null) {
			if (file.isDirectory()) {
				setCurrentDirectory(file);
			} else {
				setCurrentDirectory(file.getParentFile());
				openFile(file);
			}
		}
	}
	
	JMenuBar getMenuBar() {
		// Built on the first request and reused afterwards.
		if (menuBar == null) {
			createMenuBar();
		}
		return menuBar;
	}

	JStackLabel getStatusBar() {
		return statusBar;
	}
	
	void openFile(File file) {
		openFile(file, null);
	}
	
	/**
	 * Opens a file
	 * @param file the file to open
	 * @param enc if enc is non-null, the file is opened with this encoding, otherwise it is auto detected
	 */
	void openFile(File file, String enc) {
		try {
			// The whole file is held in memory; StringCodec decodes it here only to detect the
			// line style and encoding, and the bytes are decoded again below.
			byte[] raw = Files.readAllBytes(file.toPath());
			StringCodec sc = new StringCodec();
			String decodedText = sc.decode(raw);
			// A single carriage return anywhere selects PC style, so a file mixing one "\r\n" line
			// with Unix lines is saved with PC endings throughout.
			if (decodedText.indexOf('\r') >= 0) {
				pcTerminationStyle.setSelected(true);
			} else {
				unixTerminationStyle.setSelected(true);
			}

			if (enc == null) {
				// The order is the detected encoding, then the milenix.file.encoding property, then
				// the JVM default file.encoding.
				encoding = sc.getDetectedEncoding(); // Auto detected encoding
				if (encoding == null) {
					encoding = System.getProperty("milenix.file.encoding", System.getProperty("file.encoding"));
				}
			} else {
				encoding = enc;
			}
			
			// Runs after the encoding is settled, so the status bar shows it.
			updateStatusBar();
			
			StringBuilder buf = new StringBuilder();
			BufferedReader reader = new BufferedReader(new UnicodeReader(new ByteArrayInputStream(raw), encoding));
			String line;
			// readLine strips each terminator and every line, the last one included, gets '\n'
			// appended, so the editor holds only '\n'. Example: the bytes "a\r\nb" become
			// "a\nb\n".
			while ((line = reader.readLine()) != null) {
				buf.append(line);
				buf.append('\n');
			}
			String text = buf.toString();

			// getFile reads the chooser's selected file, so it has to be set before setSyntaxStyle
			// and updateTitle use it.
			fileChooser.setSelectedFile(file);
			owner.getRootPane().putClientProperty("Window.documentFile", file);
			setSyntaxStyle();

			// While setText fires its remove and insert events, warnEdits is false, so the load is
			// not counted by the listener's edit counter.
			warnEdits = false;
			textArea.setText(text);
			warnEdits = true;
			textArea.setCaretPosition(0);
			// Clearing the undo history makes the loaded text the base state, so undo cannot bring
			// back the previous contents.
			textArea.discardAllEdits();
			owner.getRootPane().putClientProperty("Window.documentModified", Boolean.FALSE);
			tabComponent.setChanged(false);
			
			// Hashing the text exactly as it was placed in the editor makes a fresh load compare
			// as unmodified.
			textHash =  text.hashCode();
			
			updateTitle();
		} catch (IOException ex) {
			JOptionPane.showMessageDialog(owner, "Can't open file " + file.getName() + ": " + ex.getMessage(), "mileNix Textpad", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * While false, document events neither count toward nor trigger the warning in init's document
	 * listener.
	 */
	private boolean warnEdits = true;

	/**
	 * Charset name used for writing and shown in the status bar; a load replaces it, and so does
	 * Save with encoding. New documents use UTF-8.
	 */
	private String encoding = "UTF-8";

	private void writeTextFile(String content, File file) throws IOException {
		// The warning does not stop the save; the write continues in the current encoding.
		if (!StringCodec.isEncodable(content, encoding)) {
			JOptionPane.showMessageDialog(owner, "This document must be saved with UTF-8 encoding to avoid information loss.\nThe current encoding doesn't support the characters present.", "mileNix Textpad", JOptionPane.WARNING_MESSAGE);
		}
		// An unknown encoding name makes OutputStreamWriter throw UnsupportedEncodingException, an
		// IOException that saveFile reports.
		Writer writer = new OutputStreamWriter(new FileOutputStream(file), encoding);
		// Line endings are converted only while writing; the editor text keeps '\n'.
		if (pcTerminationStyle.isSelected()) {
			// Wrap the writer with a PC newline style writer.
			writer = new PCWriter(writer);
		}
		try {
			writer.write(content);
		} finally {
			// Closing in finally flushes and releases the file even when the write throws.
			writer.close();
		}
	}
	
	void saveFile(File file) {
		try {
			String text = textArea.getText();
			writeTextFile(text, file);
			// The hash comes from the same string that was written, so any later edit shows as
			// modified again.
			textHash = text.hashCode();
			owner.getRootPane().putClientProperty("Window.documentModified", Boolean.FALSE);
			tabComponent.setChanged(false);
			fileChooser.setSelectedFile(file);
			setSyntaxStyle();
			updateTitle();
			statusBar.setText("Document written to " + file.getAbsolutePath());
			owner.getRootPane().putClientProperty("Window.documentFile", file);
		} catch (IOException ex) {
			JOptionPane.showMessageDialog(owner, "Can't write to file " + file.getName() + ": " + ex.getMessage(), "mileNix Textpad", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	// Ask user and save if not saved.
	void ensureNoLoss() throws OperationCanceledException {
		// Equal hashes mean nothing changed since the last load or save, and no prompt appears.
		int currentTextHash = textArea.getText().hashCode();
		if (currentTextHash != textHash) {
			owner.setCurrentDocument(this);
			owner.setVisible(true); // Bring the window to front
			int answer = JOptionPane.showConfirmDialog(owner, "Save changes to " + getTitle() + "?", "mileNix Textpad", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
			// No drops the changes and lets the caller go on; Cancel or closing the dialog throws,
			// so the caller stops.
			if (answer == JOptionPane.NO_OPTION) return;
			if (answer != JOptionPane.YES_OPTION) throw new OperationCanceledException();
			// A null event marks a programmatic save: saveAction brings this document forward
			// before Save As, and Save As throws OperationCanceledException if its chooser is
			// canceled.
			saveAction.actionPerformed(null);
			// A replace that was refused, or a write that failed, leaves the text unsaved, so the
			// close is canceled.
			if (textArea.getText().hashCode() != textHash) throw new OperationCanceledException();
		}		
	}

	public File getCurrentDirectory() {
		// The chooser doubles as this document's state: its directory seeds Open and New tab, and
		// its selected file is the document's file.
		return fileChooser.getCurrentDirectory();
	}
	
	public void setCurrentDirectory(File dir) {
		fileChooser.setCurrentDirectory(dir);
	}
	
	public void setSyntaxStyle() {
		// The lowercased extension is looked up in the owner's map; for example "Style.CSS" gives
		// "css". A file must already be selected, as in the load and save paths.
		String ext = extensionOf(getFile()).toLowerCase();
		String syntaxStyle = JTextPad.fileTypes.get(ext);
		if (syntaxStyle == null) {
			syntaxStyle = RSyntaxTextArea.SYNTAX_STYLE_NONE;
		}
		textArea.setSyntaxEditingStyle(syntaxStyle);
		updateStatusBar();
		// Only the properties style gets a tooltip supplier bound to this file; any other style
		// removes it.
		if (syntaxStyle.equals("text/properties")) {
			textArea.setToolTipSupplier(new EnglishLookupSupplier(getFile()));
		} else {
			textArea.setToolTipSupplier(null);
		}
	}

	public String getTitle() {
		File file = getFile();
		if (file == null) {
			return "Untitled";
		} else {
			return file.getName();
		}
	}
	

	public File getFile() {
		return fileChooser.getSelectedFile();
	}	
	
	private void updateStatusBar() {
		// Caret line and offset are zero-based; both are shown one-based, so the caret at the
		// start of the text reads "Ln 1, Col 1".
		int line = textArea.getCaretLineNumber() + 1;
		int col = textArea.getCaretOffsetFromLineStart() + 1;
		String style = pcTerminationStyle.isSelected() ? "PC" : "UNIX";
		statusBar.setText("Mode " + textArea.getSyntaxEditingStyle() + " | " + encoding + " | " + style + " | Ln " + line + ", Col " + col);
	}

	private void init(JTextPad owner) {
		this.owner = owner;
		fileChooser = ChooserFactory.createFileChooser(owner);

		setLayout(new BorderLayout());

		// The undo action comes from a static lookup on the text area class, not from this text
		// area, so the listener added at the end of init checks which document is current.
		undoAction = RSyntaxTextArea.getAction(RSyntaxTextArea.UNDO_ACTION);
		updateTitle();
		
		// Switching the style only refreshes the status bar; the selection is read again when
		// saving.
		ActionListener terminationStyleListener = e -> updateStatusBar();
		pcTerminationStyle.addActionListener(terminationStyleListener);
		unixTerminationStyle.addActionListener(terminationStyleListener);


		textScroller = new RTextScrollPane(textArea);
		if (Platform.isWindows()) {
			// Use a monospaced font on Windows
			textArea.setFont(new Font("Lucida Sans Typewriter", Font.PLAIN, 13));
		}
		textArea.restoreDefaultSyntaxScheme();
		textArea.setSyntaxEditingStyle(RSyntaxTextArea.SYNTAX_STYLE_NONE);
		textArea.setLineWrap(true);

		// Bind a shift-space keystroke to insert a space.
		KeyStroke shiftSpace = KeyStroke.getKeyStroke("shift SPACE");
		// Shift+space is bound to an action that inserts one space at the caret through the
		// document; a selection is not replaced, and a BadLocationException is ignored.
		textArea.getInputMap().put(shiftSpace, "insert-space");
		textArea.getActionMap().put("insert-space", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					textArea.getDocument().insertString(textArea.getCaretPosition(), " ", null);
				} catch (BadLocationException e1) {
					// Do nothing
				}
			}			
		});


		// With the owner's provider as parent, its completions are offered in every tab alongside
		// this document's own.
		provider.setParent(owner.getCompletionProvider());
		autoCompletion = new AutoCompletion(provider) {
			// Override to add closing } if not there and necessary
			@Override
			protected String getReplacementText(Completion c, Document doc, int start, int len) {
				try {
					// After "${", a closing brace is added when none follows. Example: "${na"
					// followed by " x" scans "na x", stops at the space and yields the completion
					// plus "}"; "${na}" scans "na}", finds the brace and adds nothing.
					if (start >= 2 && "${".equals(doc.getText(start - 2, 2))) {
						if (!endsWithCurlyBrace(doc, start)) {
							return c.getReplacementText() + "}";
						}
					}
					return super.getReplacementText(c, doc, start, len);
				} catch (BadLocationException e) {
					// On a bad offset the stack trace is printed and null is returned.
					e.printStackTrace();
				}
				return null;
			}			
		};
		autoCompletion.setShowDescWindow(true);
		autoCompletion.setDescriptionWindowSize(400, 400);

		// Links clicked in the description window are logged and then opened in the system
		// browser; a failure is reported in a dialog.
		autoCompletion.setExternalURLHandler((e, c, callback) -> {
			System.out.println("URL clicked: " + e.getURL().toString());
			try {
				BrowserLauncher.openURL(e.getURL().toString());
			} catch (IOException ex) {
				JOptionPane.showMessageDialog(owner, "Can't open URL: " + ex.getMessage(), "mileNix Textpad", JOptionPane.ERROR_MESSAGE);
			}
		});		
		
		autoCompletion.install(textArea);

		// Every caret move refreshes the line and column.
		textArea.addCaretListener(e -> updateStatusBar());
		
		
		textArea.getDocument().addDocumentListener(new DocumentListener() {
			// Counts events only while warnEdits is true, because && skips the increment
			// otherwise.
			int changeCount = 0;
			@Override
			public void insertUpdate(DocumentEvent e) {
				warnCheck();
				tabComponent.setChanged(true);
			}
			@Override
			public void removeUpdate(DocumentEvent e) {
				warnCheck();
				tabComponent.setChanged(true);
			}
			@Override
			public void changedUpdate(DocumentEvent e) {
				warnCheck();
				tabComponent.setChanged(true);
			}
			
			private void warnCheck() {
				// Any edit removes the error marker that setError placed.
				clearError();
				// The check runs once, on the third counted event (changeCount is 2 before the
				// increment); later events carry higher counts. The dialog is shown after the
				// current event is handled.
				if (warnEdits && changeCount++ == 2) {
					File bundledSkinsDir = Config.getConfig().chainedSkinsDir.getBackgroundDirectory();
					File file = getFile();
					// A file at any depth below the directory taken from Config triggers the
					// warning; untitled documents never do.
					if (file != null && isSubdirectoryOf(file, bundledSkinsDir)) {
						SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(JTextPadDocument.this, "You are modifying a bundled skin.\nYour changes will be lost when updating Album.\nPlease use \"Tools->Skin developer->Create new skin\"\nto modify a copy instead.", "Modifying bundled files", JOptionPane.WARNING_MESSAGE));
					}
				}
			}
		});
		
		if (owner.darkTheme != null) {
			owner.darkTheme.apply(textArea);
		}
		
		// Set text size from saved preference
		float fontSize = Preferences.userNodeForPackage(JTextPadDocument.class).getFloat("fontSize", 13);
		textArea.setFont(textArea.getFont().deriveFont(fontSize));


		textArea.setCodeFoldingEnabled(true);

		add(textScroller, BorderLayout.CENTER);
		
		JPanel southPanel = new JPanel(new BorderLayout());
		southPanel.setBorder(BorderFactory.createEmptyBorder(0, 6, 2, 6));
		southPanel.add(statusBar, BorderLayout.BEFORE_LINE_BEGINS);
		southPanel.add(new JLabel(" "), BorderLayout.AFTER_LINE_ENDS);
		// Placeholder until the first caret move or load refreshes the status.
		statusBar.setText("no text");
		add(southPanel, BorderLayout.SOUTH);
		
		undoAction.addPropertyChangeListener(evt -> {
			// Changes to the shared action are ignored while another document is current.
			if (owner.getCurrentDocument() != JTextPadDocument.this) return;
			// When the undo action changes availability, update the modified
			// state of the window and the tab.
			if ("enabled".equals(evt.getPropertyName())) {
				// The modified state is derived again from the hash, not from undo availability,
				// so returning to the saved text clears the marker.
				int currentTextHash = textArea.getText().hashCode();
				boolean changed = currentTextHash != textHash;
				owner.getRootPane().putClientProperty("Window.documentModified", Boolean.valueOf(changed)); // Mark the window as changed/unchanged
				tabComponent.setChanged(changed); // Mark tab depending on change status
			}						
		});
	}
	
	public void clearError() {
		// A null message only removes the current marker; the line value is then unused.
		setError(-1, null);
	}
	
	public void setError(int line, String errorMessage) {
		if (errorParser != null) {
			textArea.removeParser(errorParser);
			errorParser = null;
		}
		if (errorMessage != null) {
			// The parser ignores the document and reports the single captured message on every
			// parse, until setError or clearError replaces it.
			errorParser = new AbstractParser() {
				@Override
				public ParseResult parse(RSyntaxDocument doc, String style) {
					return new DefaultParseResult(this) {
						@Override
						public List<ParserNotice> getNotices() {
							List<ParserNotice> notices = new ArrayList<>();
							notices.add(new DefaultParserNotice(getParser(), errorMessage, line - 1));
							return notices;
						}
					};
				}				
			};
			textArea.addParser(errorParser);
		}
	}
	
	/**
	 * Scans at most 100 characters from offset: true if '}' is reached before any character that
	 * cannot be part of a Java identifier; end of text or a stop character gives false.
	 */
	private boolean endsWithCurlyBrace(Document doc, int offset) throws BadLocationException {
		int len = doc.getLength();
		int remaining = len - offset;
		if (remaining > 100) remaining = 100; 
		String text = doc.getText(offset, remaining);
		for (char c : text.toCharArray()) {
			if (c == '}') {
				return true;
			} else if (!Character.isJavaIdentifierPart(c)) {
				return false;
			}
		}				
		return false;
	}

	// Actions and related
	Action undoAction;
	Action newWindowAction = new AbstractAction("New window") {
		{
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_N, menuShortcutKeyMask));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The new window is placed 50 pixels right of and below this one and starts with an
			// empty document.
			JTextPad editor = new JTextPad();
			Point rel = owner.getLocationOnScreen();
			editor.setLocation(rel.x + 50, rel.y + 50);		
			editor.openDocument(null); // Creates a new empty document			
		}
	};

	Action newTabAction = new AbstractAction("New tab") {
		{
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_T, menuShortcutKeyMask));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The new tab takes over this document's directory and becomes current.
			JTextPadDocument document = owner.openDocument(null);
			document.setCurrentDirectory(getCurrentDirectory());
			owner.setCurrentDocument(document);
		}
	};
	
	Action openAction = new AbstractAction("Open...") {
		{
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_O, menuShortcutKeyMask));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// A separate multi-select chooser, seeded with this document's directory and file, so
			// this document's own chooser and file stay unchanged.
			FileChooser chooser = ChooserFactory.createFilesChooser(owner);
			chooser.setCurrentDirectory(fileChooser.getCurrentDirectory());
			chooser.setSelectedFile(fileChooser.getSelectedFile());
			chooser.setMultiSelectionEnabled(true);
			int choice = chooser.showOpenDialog(owner);
			File[] files = chooser.getSelectedFiles();
			if (choice == JFileChooser.APPROVE_OPTION) {
				boolean first = true;
				// Each selected file opens in its own document, and the first one becomes current.
				for (File f : files) {
					JTextPadDocument document = owner.openDocument(f);
					if (first) {
						owner.setCurrentDocument(document);
						first = false;
					}
				}
			}
		}
	};

	Action closeAction = new AbstractAction("Close") {
		{
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_W, menuShortcutKeyMask));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			try {
				// A canceled save prompt leaves the document open.
				owner.closeDocument(JTextPadDocument.this);
			} catch (OperationCanceledException e1) {
				// Do nothing
			}
		}
	};

	
	Action saveAction = new AbstractAction("Save") {
		{
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_S, menuShortcutKeyMask));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			File file = getFile();
			// Without a file the save goes through Save As. A null event marks a programmatic
			// call, from ensureNoLoss or Save with encoding, so this document is brought forward
			// first.
			if (file == null) {
				if (e == null) {
					owner.setCurrentDocument(JTextPadDocument.this);
				}
				saveAsAction.actionPerformed(e); // Ask user and save after
			} else {
				saveFile(file);
			}
		}
	};
	Action saveAsAction = new AbstractAction("Save As...") {
		{
			// Same key as Save with Shift added.
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_S, menuShortcutKeyMask | ActionEvent.SHIFT_MASK));
		}


		@Override
		public void actionPerformed(ActionEvent e) {
			int choice = fileChooser.showSaveDialog(owner);
			File selectedFile = fileChooser.getSelectedFile();
			if (choice == JFileChooser.APPROVE_OPTION && selectedFile != null) {
				// An existing target needs confirmation; No and Cancel return without throwing
				// even for programmatic calls, so callers compare the hash afterwards, as
				// ensureNoLoss does.
				if (selectedFile.exists()) {
					int answer = JOptionPane.showConfirmDialog(owner, selectedFile.getAbsolutePath() + " already exists.\nDo you wish to replace it?", "Save As", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
					if (answer == JOptionPane.YES_OPTION) {
						saveFile(selectedFile);
						return;
					} else {
						// No and Cancel write nothing.
						return;
					}
				}
				saveFile(selectedFile);
			} else {
				// Only programmatic calls throw on a canceled chooser; a canceled menu choice does
				// nothing.
				if (e == null) throw new OperationCanceledException();
			}
		}

	};
	/**
	 * Becomes true once a printable is set, so Print does not replace a format chosen in Page
	 * Setup.
	 */
	private boolean printableSetup = false;
	Action pageSetupAction = new AbstractAction("Page Setup...") {
		{
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_P, menuShortcutKeyMask | ActionEvent.SHIFT_MASK));
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			// pageDialog returns its argument when canceled, so a canceled setup still sets the
			// default page.
			PageFormat pf = printerJob.pageDialog(printerJob.defaultPage());
			printerJob.setPrintable(textArea, pf);
			printableSetup = true;
		}
	};
	Action printAction = new AbstractAction("Print...") {
		{
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_P, menuShortcutKeyMask));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Before printing, specify the contents of the pages.
			if (!printableSetup) {
				// Without a setup the text area prints with the job's default page format.
				printerJob.setPrintable(textArea);
				printableSetup = true;
			}
			boolean doPrint = printerJob.printDialog();
			if (doPrint) {
				try {
					printerJob.print();
				} catch (PrinterException ex) {
					JOptionPane.showMessageDialog(owner, "An error occured during printing: " + ex.getMessage(), "mileNix Textpad", JOptionPane.ERROR_MESSAGE);
				}
			}			
		}
	};
	Action goToAction = new AbstractAction("Go To...") {
		{
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_G, menuShortcutKeyMask));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			String s = JOptionPane.showInputDialog(owner, "Line Number:", "Goto line", JOptionPane.PLAIN_MESSAGE);
			try {
				int line = Integer.parseInt(s) - 1;
				int i = textArea.getLineStartOffset(line);
				textArea.setCaretPosition(i);
			} catch (BadLocationException | NumberFormatException e1) {
				// Cancel, text that is no number, or a line that isn't there, does nothing
			}
		}
	};
	Action completeCodeAction = new AbstractAction("Complete Code") {
		{
			// A fixed Control+Space, not the platform menu modifier.
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.CTRL_MASK));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			autoCompletion.doCompletion();
		}
	};	
	
	Action tabSizeAction = new AbstractAction("Set tab size") {

		@Override
		public void actionPerformed(ActionEvent e) {
			// The prompt is prefilled with the current tab size.
			String s = JOptionPane.showInputDialog(owner, "Tab size:", "" + textArea.getTabSize());
			try {
				int tabSize = Integer.parseInt(s);
				textArea.setTabSize(tabSize);
			} catch (NumberFormatException ex) {
				// Cancel, or text that is no number, keeps the tab size
			}
		}
	};

	ToggleAction emulatedTabs = new ToggleAction("Emulate tabs with spaces") {
		@Override
		public void actionPerformed(ActionEvent e) {
			// Applies the checkbox state each time it changes.
			textArea.setTabsEmulated(isSelected());
		}
	};

	/**
	 * Although a toggle, each use converts the whole text once and ignores the selected state.
	 */
	Action convertTabsToSpaces = new ToggleAction("Convert tabs to spaces") {
		@Override
		public void actionPerformed(ActionEvent e) {
			textArea.convertTabsToSpaces();
		}
	};

	Action convertSpacesToTabs = new ToggleAction("Convert spaces to tabs") {
		@Override
		public void actionPerformed(ActionEvent e) {
			textArea.convertSpacesToTabs();
		}
	};

	ToggleAction lineWrapAction = new ToggleAction("Line Wrap") {
		{ setSelected(true);}
		@Override
		public void actionPerformed(ActionEvent e) {
			textArea.setLineWrap(isSelected());
		}
	};
	
	ToggleAction lineNumbersAction = new ToggleAction("Line Numbers") {
		{
			setSelected(true);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			textScroller.setLineNumbersEnabled(isSelected());
		}
	};
	
	ToggleAction whiteSpaceAction = new ToggleAction("White Space") {
		@Override
		public void actionPerformed(ActionEvent e) {
			textArea.setWhitespaceVisible(isSelected());
		}
	};
	
	ToggleAction highlightCurrentLineAction = new ToggleAction("Highlight current line") {
		{
			setSelected(true);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			textArea.setHighlightCurrentLine(isSelected());
		}
	};

	Action fontSizeAction = new AbstractAction("Set font size...") {
		
		@Override
		public void actionPerformed(ActionEvent e) {
			String s = JOptionPane.showInputDialog(owner, "Font size:", "" + textArea.getFont().getSize());
			try {
				// A canceled prompt passes null, and Float.parseFloat(null) throws
				// NullPointerException, hence that catch.
				float fontSize = Float.parseFloat(s);
				// Every document in the window gets a font derived from this document's font, so
				// all of them take this family too; the size is then saved for new documents.
				for (JTextPadDocument doc : owner.getDocuments()) {
					doc.textArea.setFont(textArea.getFont().deriveFont(fontSize));
				}
				Preferences.userNodeForPackage(JTextPadDocument.class).putFloat("fontSize", fontSize);
			} catch (NullPointerException | NumberFormatException e1) {
				// Do nothing
			}
		}
	};


	Action aboutAction = new AbstractAction("About mileNix Textpad") {
		@Override
		public void actionPerformed(ActionEvent e) {
			JPanel panel = new JPanel();
			panel.setLayout(new GridLayout(0, 1));
			panel.add(new JLabel("mileNix Textpad 2.2"));
			panel.add(new JLabel("By Alex Example, Milenix"));
			panel.add(new JLabel("Thanks to Jordan Sample for providing the excellent"));
			panel.add(new JLabel("text editor engine RSyntaxTextArea!"));
			JOptionPane.showMessageDialog(owner, panel, "About mileNix Textpad", JOptionPane.INFORMATION_MESSAGE);
		}
	};
	
	private void createMenuBar() {
		menuBar = new JMenuBar();
		fileMenu = new JMenu("File");
		editMenu = new JMenu("Edit");
		tabsMenu = new JMenu("Tabs");
		lineTerminationMenu = new JMenu("Line termination");
		viewMenu = new JMenu("View");
		helpMenu = new JMenu("Help");
		
		fileMenu.add(new JMenuItem(newWindowAction));
		fileMenu.add(new JMenuItem(newTabAction));
		fileMenu.add(new JMenuItem(openAction));
		
		JMenu reopenWithEncodingMenu = new JMenu("Reopen with encoding");
		// Reopen reloads the file from disk in the chosen encoding, replacing the editor text and
		// undo history without a prompt; untitled documents ignore it.
		for (String enc : charsetNames) {
			if (enc.equals("----")) {
				reopenWithEncodingMenu.addSeparator();
			} else {
				JMenuItem item = new JMenuItem(enc);
				item.addActionListener(ae -> {
					File file = getFile();
					if (file != null) {
						openFile(file, enc);
					}
				});
				reopenWithEncodingMenu.add(item);
			}
		}
		fileMenu.add(reopenWithEncodingMenu);
		
		fileMenu.add(new JSeparator());
		fileMenu.add(new JMenuItem(closeAction));
		fileMenu.add(new JSeparator());
		
		
		fileMenu.add(new JMenuItem(saveAction));
		
		JMenu saveWithEncodingMenu = new JMenu("Save with encoding");
		for (String enc : charsetNames) {
			if (enc.equals("----")) {
				saveWithEncodingMenu.addSeparator();
			} else {
				JMenuItem item = new JMenuItem(enc);
				// The encoding changes before saving and stays changed even if the save is
				// canceled.
				item.addActionListener(ae -> {
					encoding = enc;
					updateStatusBar();
					saveAction.actionPerformed(null);
				});
				saveWithEncodingMenu.add(item);
			}
		}
		fileMenu.add(saveWithEncodingMenu);

		fileMenu.add(new JMenuItem(saveAsAction));
		fileMenu.add(new JMenuItem(owner.saveAllAction));
		fileMenu.add(new JSeparator());
		fileMenu.add(new JMenuItem(pageSetupAction));
		fileMenu.add(new JMenuItem(printAction));
		fileMenu.add(new JSeparator());
		fileMenu.add(new JMenuItem(owner.exitAction));
	
		
		// Standard editing actions from the same static lookup as undoAction.
		editMenu.add(new JMenuItem(RSyntaxTextArea.getAction(RSyntaxTextArea.UNDO_ACTION)));
		editMenu.add(new JMenuItem(RSyntaxTextArea.getAction(RSyntaxTextArea.REDO_ACTION)));
		editMenu.add(new JSeparator());
		editMenu.add(new JMenuItem(RSyntaxTextArea.getAction(RSyntaxTextArea.CUT_ACTION)));
		editMenu.add(new JMenuItem(RSyntaxTextArea.getAction(RSyntaxTextArea.COPY_ACTION)));
		editMenu.add(new JMenuItem(RSyntaxTextArea.getAction(RSyntaxTextArea.PASTE_ACTION)));
		editMenu.add(new JSeparator());
		editMenu.add(new JMenuItem(owner.findAction));
		editMenu.add(new JMenuItem(owner.findNextAction));
		editMenu.add(new JMenuItem(owner.replaceAction));
		editMenu.add(new JMenuItem(goToAction));		
		editMenu.add(new JSeparator());
		
		tabsMenu.add(tabSizeAction);
		tabsMenu.add(emulatedTabs.createJCheckBoxMenuItem());
		tabsMenu.add(convertTabsToSpaces);
		tabsMenu.add(convertSpacesToTabs);
		editMenu.add(tabsMenu);
		
		lineTerminationMenu.add(pcTerminationStyle);
		lineTerminationMenu.add(unixTerminationStyle);
		editMenu.add(lineTerminationMenu);

		editMenu.add(new JSeparator());
		editMenu.add(new JMenuItem(completeCodeAction));
		editMenu.add(new JMenuItem(RSyntaxTextArea.getAction(RSyntaxTextArea.SELECT_ALL_ACTION)));
		
		
		viewMenu.add(lineWrapAction.createJCheckBoxMenuItem());
		viewMenu.add(lineNumbersAction.createJCheckBoxMenuItem());		
		viewMenu.add(whiteSpaceAction.createJCheckBoxMenuItem());
		viewMenu.add(highlightCurrentLineAction.createJCheckBoxMenuItem());
		viewMenu.add(fontSizeAction);
		
		viewMenu.addSeparator();
		viewMenu.add(owner.previousDocumentAction);
		viewMenu.add(owner.nextDocumentAction);

		helpMenu.add(new JMenuItem(aboutAction));

		menuBar.add(fileMenu);
		menuBar.add(editMenu);
		menuBar.add(viewMenu);
		// The Help menu is left out only when Main.isMac() and Main.runsStandalone both hold.
		if (!(Main.isMac() && Main.runsStandalone)) {
			menuBar.add(helpMenu);
		}
	}

	private void updateTitle() {
		// Refreshes the tab title and then the owner's window title.
		tabComponent.setTitle(getTitle());
		owner.updateTitle();
	}

	
	private static String extensionOf(String name) {
		// Without a dot the index moves to the last character, so the substring starts past it and
		// no extension results; "a.tar.gz" gives "gz".
		int dotIndex = name.lastIndexOf('.');
		if (dotIndex == -1) dotIndex = name.length() - 1;
		return name.substring(dotIndex + 1);		
	}
	
	private static String extensionOf(File file) {
		return extensionOf(file.getName());
	}

	/**
	 * Walks up the parents comparing with dir; /a/b/c.txt against /a checks /a/b, then /a, and
	 * returns true. File.equals compares path names as given.
	 */
	private static boolean isSubdirectoryOf(File subdir, File dir) {
		File parent = subdir.getParentFile();
		if (parent == null) return false;
		if (parent.equals(dir)) return true;
		return isSubdirectoryOf(parent, dir);
	}
	
	// Runs a task on a daemon thread
	private static class BackgroundThread {
		/**
		 * A daemon thread does not keep the JVM running once all other threads end.
		 */
		public static Thread invoke(Runnable r) {
			Thread bgThread = new Thread(r, "Background thread");
			bgThread.setDaemon(true);
			bgThread.start();
			return bgThread;
		}
	}
}
