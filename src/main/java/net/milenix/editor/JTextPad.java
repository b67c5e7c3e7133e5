/*
 * Hosts text documents as tabs in one Swing frame, with find and replace across them, word
 * completion from an XML resource, opening of dropped files, and window bounds kept in user
 * preferences. The static editors list tracks every open frame, most recently focused first, and
 * getInstance lazily builds a shared frame. The documents list and the tab pane are kept in step
 * by installDocument and closeDocument. Each document brings its own menu bar and status bar, and
 * a tab change listener swaps in the menu bar and title of the selected one. Closing the window or
 * the last document runs exitAction, which saves the bounds, closes every document and ends the
 * process only when standalone with no other frame left.
 */
package net.milenix.editor;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.fife.ui.autocomplete.Completion;
import org.fife.ui.autocomplete.CompletionProvider;
import org.fife.ui.autocomplete.DefaultCompletionProvider;
import org.fife.ui.rsyntaxtextarea.Theme;
import org.fife.ui.rtextarea.SearchContext;
import org.fife.ui.rtextarea.SearchEngine;
import org.fife.ui.rtextarea.SearchResult;

import se.datadosen.component.JStackLabel;
import se.datadosen.util.LaF;

/**
 * A simple text editor
 *
 */
public class JTextPad extends JFrame {

  public static final String APP_NAME = "mileNix Textpad";
  public static final String VERSION = "2.2";
  /**
   * The platform's menu shortcut modifier, OR-ed into the accelerators below so the shortcuts
   * follow the platform's usual key.
   */
  static final int menuShortcutKeyMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
  /**
   * Created on the first getInstance call and returned on every later call; the null check is not
   * synchronized.
   */
  private static JTextPad instance;
  /**
   * Ordered most recently focused first: the focus listener in init moves a visible frame to the
   * head, and exitAction removes it.
   */
  static LinkedList<JTextPad> editors = new LinkedList<>();
  /**
   * Holds the same documents as the tabs, in opening order; installDocument appends to both and
   * closeDocument removes from both.
   */
  private List<JTextPadDocument> documents = new ArrayList<>();
  private JTabbedPane tabs = new JTabbedPane();
  Theme darkTheme;
  public static JTextPad getInstance() {
    if (instance == null) {
      instance = new JTextPad();
    }
    return instance;
  }
  
  /**
   * Returns the visible frame that last gained focus, falling back to the shared instance when no
   * frame has focused yet or all have exited.
   */
  public static JTextPad getLastUsedInstance() {
    if (editors.isEmpty()) {
      return getInstance();
    }
    return editors.getFirst();
  }
  @SuppressWarnings("serial")
  private class ExtendedCompletionProvider extends DefaultCompletionProvider {
    // Colons count as part of a completable word
    @Override
    protected boolean isValidChar(char ch) {
      // Accepting ':' lets a word such as a prefixed tag name be completed as one token instead of
      // stopping at the colon.
      if (ch == ':') {
        return true;
      }
      return super.isValidChar(ch);
    }

    /**
     * Returns the provider's own completions field, not a copy.
     */
    public List<Completion> getAllCompletions() {
      return completions;
    }
  }
  
  /**
   * Filled from the milenix.xml resource during init.
   */
  private ExtendedCompletionProvider provider = new ExtendedCompletionProvider();

  CompletionProvider getCompletionProvider() {
    return provider;
  }

  /**
   * Keys are file extensions without the dot, values are type names; several extensions share a
   * type, for example htm, html and xhtml all give text/html.
   */
  public static Map<String, String> fileTypes = new HashMap<>();

  static {
    fileTypes.put("txt", "text/plain");
    fileTypes.put("jsp", "text/jsp");
    fileTypes.put("htt", "text/jsp");
    fileTypes.put("inc", "text/jsp");
    fileTypes.put("java", "text/java");
    fileTypes.put("bsh", "text/java");
    fileTypes.put("css", "text/css");
    fileTypes.put("xml", "text/xml");
    fileTypes.put("info", "text/xml");
    fileTypes.put("rss", "text/xml");
    fileTypes.put("html", "text/html");
    fileTypes.put("htm", "text/html");
    fileTypes.put("xhtml", "text/html");
    fileTypes.put("properties", "text/properties");
    fileTypes.put("jap", "text/properties");
    fileTypes.put("js", "text/javascript");
    fileTypes.put("groovy", "text/groovy");
    fileTypes.put("lua", "text/lua");
  }
  static KeyStroke ctrlPgUp = KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, menuShortcutKeyMask);
  static KeyStroke ctrlPgDown = KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, menuShortcutKeyMask);
  @SuppressWarnings("serial")
  Action previousDocumentAction = new AbstractAction("Previous document") {
    {
      putValue(ACCELERATOR_KEY, ctrlPgUp);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      int index = tabs.getSelectedIndex();
      // No wrap-around: on the first tab nothing happens, and with no tabs the index is -1 so the
      // test also fails.
      if (index > 0) {
        tabs.setSelectedIndex(index - 1);
      }
    }
  };
  @SuppressWarnings("serial")
  Action nextDocumentAction = new AbstractAction("Next document") {
    {
      putValue(ACCELERATOR_KEY, ctrlPgDown);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      int index = tabs.getSelectedIndex();
      // With three tabs and tab 2 selected, 2 < 2 fails and the selection stays; with no tabs -1 <
      // -1 also fails.
      if (index < tabs.getTabCount() -1) {
        tabs.setSelectedIndex(index + 1);
      }
    }
  };
  @SuppressWarnings("serial")
  Action saveAllAction = new AbstractAction("Save All") {
    {
      putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_S, menuShortcutKeyMask | KeyEvent.ALT_DOWN_MASK));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      // Only documents whose tab shows them as changed are saved, each through its own save action
      // with a null event.
      for (JTextPadDocument document : documents) {
        if (document.getTabComponent().isChanged()) {
          document.saveAction.actionPerformed(null);
        }
      }
    }
  };
  @SuppressWarnings("serial")
  Action findAction = new AbstractAction("Find...") {
    {
      putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F, menuShortcutKeyMask));
    }

    public void actionPerformed(ActionEvent e) {
      // Find and Replace share one dialog and differ only in the mode it is shown in.
      findDialog.setMode(JFindDialog.Mode.FIND);
      findDialog.setVisible(true);
    }
  };
  @SuppressWarnings("serial")
  Action replaceAction = new AbstractAction("Replace...") {
    {
      putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_R, menuShortcutKeyMask));
    }

    public void actionPerformed(ActionEvent e) {
      findDialog.setMode(JFindDialog.Mode.REPLACE);
      findDialog.setVisible(true);
    }
  };
  @SuppressWarnings("serial")
  Action findNextAction = new AbstractAction("Find Next") {
    {
      putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      // An empty search string opens the Find dialog rather than searching.
      if (findDialog.toFind.getText().length() == 0) {
        findAction.actionPerformed(e);
        return;
      }
      boolean found = false;
      // The up option picks which neighbouring tab is visited next; the search direction inside a
      // document comes from the down option.
      boolean up = findDialog.up.isSelected();
      JTextPadDocument document = getCurrentDocument();
      do {
        // Kept so that a document without a match gets its caret back where it was, including the
        // tab where the search began.
        int oldCaretPosition = document.getTextArea().getCaretPosition();
        if (document != getCurrentDocument()) {
          // A neighbouring document is searched from its end when going up and from offset 0
          // otherwise, so stepping down from tab 1 to tab 2 searches all of tab 2.
          document.getTextArea().setCaretPosition(up ? document.getTextArea().getDocument().getLength() : 0);
        }
        SearchContext sc = new SearchContext();
        sc.setSearchFor(findDialog.toFind.getText());
        sc.setMatchCase(findDialog.matchCase.isSelected());
        sc.setSearchForward(findDialog.down.isSelected());
        sc.setWholeWord(findDialog.wholeWords.isSelected());
        sc.setRegularExpression(findDialog.regExp.isSelected());
        SearchResult result = SearchEngine.find(document.getTextArea(), sc);
        if (result.wasFound()) {
          // The tab is switched only when the match lies in a document other than the one shown.
          if (document != getCurrentDocument()) {
            setCurrentDocument(document);
          }
          return;
        } else {
          document.getTextArea().setCaretPosition(oldCaretPosition);
        }
      } while (findDialog.allDocuments.isSelected()
        && ((document = getAdjacentDocument(document, up)) != null));
      if (!found) {
        // The message goes to the status bar of the current document, which is unchanged because
        // no match was found.
        Toolkit.getDefaultToolkit().beep();
        getStatusBar().setText("Search passed the end of file");
      }
    }
  };
  @SuppressWarnings("serial")
  Action replaceNextAction = new AbstractAction("Replace Next") {

    @Override
    public void actionPerformed(ActionEvent e) {
      // Same walk as Find Next, but SearchEngine.replace replaces the match found, using the
      // replacement text from the dialog.
      if (findDialog.toFind.getText().length() == 0) {
        findAction.actionPerformed(e);
        return;
      }
      boolean found = false;
      boolean up = findDialog.up.isSelected();
      JTextPadDocument document = getCurrentDocument();
      do {
        int oldCaretPosition = document.getTextArea().getCaretPosition();
        if (document != getCurrentDocument()) {
          document.getTextArea().setCaretPosition(up ? document.getTextArea().getDocument().getLength() : 0);
        }
        SearchContext sc = new SearchContext();
        sc.setSearchFor(findDialog.toFind.getText());
        sc.setReplaceWith(findDialog.replaceWith.getText());
        sc.setMatchCase(findDialog.matchCase.isSelected());
        sc.setSearchForward(findDialog.down.isSelected());
        sc.setWholeWord(findDialog.wholeWords.isSelected());
        sc.setRegularExpression(findDialog.regExp.isSelected());
        SearchResult result = SearchEngine.replace(document.getTextArea(), sc);
        if (result.wasFound()) {
          if (document != getCurrentDocument()) {
            setCurrentDocument(document);
          }
          return;
        } else {
          document.getTextArea().setCaretPosition(oldCaretPosition);
        }
      } while (findDialog.allDocuments.isSelected()
        && ((document = getAdjacentDocument(document, up)) != null));
      if (!found) {
        Toolkit.getDefaultToolkit().beep();
        getStatusBar().setText("Search passed the end of file");
      }
    }
  };
  @SuppressWarnings("serial")
  Action replaceAllAction = new AbstractAction("Replace All") {

    @Override
    public void actionPerformed(ActionEvent e) {
      // Unlike Find Next and Replace Next, an empty search string does nothing here.
      if (findDialog.toFind.getText().length() == 0) {
        return;
      }
      // Either every open document or only the current one, taken as a snapshot before replacing.
      List<JTextPadDocument> docs = new LinkedList<>();
      if (findDialog.allDocuments.isSelected()) {
        docs.addAll(documents);
      } else {
        docs.add(getCurrentDocument());
      }
      int total = 0;
      int nDocs = 0;
      for (JTextPadDocument document : docs) {
        // No search direction is set, since every match in the document is replaced.
        SearchContext sc = new SearchContext();
        sc.setSearchFor(findDialog.toFind.getText());
        sc.setReplaceWith(findDialog.replaceWith.getText());
        sc.setMatchCase(findDialog.matchCase.isSelected());
        sc.setWholeWord(findDialog.wholeWords.isSelected());
        sc.setRegularExpression(findDialog.regExp.isSelected());
        SearchResult result = SearchEngine.replaceAll(document.getTextArea(), sc);
        total += result.getCount();
        // Only documents with at least one replacement are counted, so 3 replacements in one file
        // and 2 in another, with a third file untouched, report 5 occurrences in 2 documents.
        if (result.getCount() > 0) {
          nDocs++;
        }
      }
      getStatusBar().setText(total
        + " occurences of "
        + findDialog.toFind.getText()
        + " in "
        + nDocs
        + " documents replaced");
    }
  };
  @SuppressWarnings("serial")
  Action exitAction = new AbstractAction("Exit") {
    {
      putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Q, menuShortcutKeyMask));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      // Bounds are saved before the window is hidden and the documents are closed.
      saveWindowLocation();
      setVisible(false);
      // Iterates over a copy because closeDocument removes each document from the documents list.
      List<JTextPadDocument> docsClone = new ArrayList<>(documents);
      for (JTextPadDocument document : docsClone) {
        // Passing true stops closeDocument from calling this action again when the list becomes
        // empty.
        closeDocument(document, true);
      }
      editors.remove(JTextPad.this);
      // The process ends only when running standalone and no other editor frame is left; otherwise
      // this frame is only hidden.
      if (Main.runsStandalone && editors.isEmpty()) {
        System.exit(0);
      } else {
        setVisible(false);
      }
    }
  };
  /**
   * Created with this frame as owner; the actions above only reach it inside actionPerformed,
   * after construction has finished.
   */
  private JFindDialog findDialog = new JFindDialog(this);

  public JTextPad() {
    init();
  }

  public JTextPad(File workingFile) {
    init();
    // The document is opened after init has built the tabs and the find dialog.
    openDocument(workingFile);
  }

  public File getCurrentFile() {
    JTextPadDocument doc = getCurrentDocument();
    // Null when no tab is selected or the selected document has no file.
    return doc != null ? doc.getFile() : null;
  }

  public JTextPadDocument getCurrentDocument() {
    // Null when there are no tabs.
    return (JTextPadDocument) tabs.getSelectedComponent();
  }

  List<JTextPadDocument> getDocuments() {
    return documents;
  }

  public void setCurrentDocument(JTextPadDocument document) {
    tabs.setSelectedComponent(document);
    // Moves keyboard focus into the text area so typing goes straight to the chosen document.
    document.getTextArea().requestFocusInWindow();
  }

  public JTextPadDocument getOpenDocumentFor(File f) {
    for (JTextPadDocument d : documents) {
      // Uses File.equals, which compares abstract pathnames, so the same file reached through a
      // differently written path is not matched.
      if (f.equals(d.getFile())) {
        return d;
      }
    }
    return null;
  }

  public JTextPadDocument openDocument(final File f) {
    try {
      if (f != null) {
        JTextPadDocument document = getOpenDocumentFor(f);
        // An already open file is returned as is, so dropping or opening it twice adds no second
        // tab; a null file always gives a new document.
        if (document != null) {
          return document;
        }
      }
      final JTextPadDocument document = new JTextPadDocument(this, f);
      if (SwingUtilities.isEventDispatchThread()) {
        installDocument(document);
      } else {
        // The document is built on the calling thread but added to the tabs on the event dispatch
        // thread, waiting until that is done.
        SwingUtilities.invokeAndWait(() -> installDocument(document));
      }
      return document;
    } catch (NoSuchMethodError ex) {
      JOptionPane.showMessageDialog(this,
        "Sorry, the editor requires at least Java 1.6",
        "Missing functionality",
        JOptionPane.ERROR_MESSAGE);
      // The error is shown to the user and then rethrown to the caller.
      throw ex;
    } catch (InterruptedException | InvocationTargetException ex) {
      // Interruption or a failure inside installDocument is wrapped in an unchecked exception.
      throw new RuntimeException(ex);
    }
  }

  private void installDocument(JTextPadDocument document) {
    // The title is null because the tab component set next shows the document's name.
    tabs.addTab(null, document);
    tabs.setTabComponentAt(tabs.getTabCount() - 1, document.getTabComponent());
    if (document.getFile() != null) {
      tabs.setToolTipTextAt(tabs.getTabCount() - 1, document.getFile().getAbsolutePath());
    }
    documents.add(document);
    // The first document makes the frame visible and focuses its text area; later ones only bring
    // the frame to the front.
    if (documents.size() == 1) {
      setVisible(true);
      document.getTextArea().requestFocusInWindow();
    } else {
      toFront();
    }
  }

  public void closeDocument(JTextPadDocument document) throws OperationCanceledException {
    // Not inside an exit, so closing the last document also exits.
    closeDocument(document, false);
  }

  private void saveWindowLocation() {
    // Bounds are stored in the user preferences node for this class's package and read back by
    // loadWindowLocation.
    Preferences prefs = Preferences.userNodeForPackage(JTextPad.class);
    Rectangle bounds = getBounds();
    prefs.putInt("windowX", bounds.x);
    prefs.putInt("windowY", bounds.y);
    prefs.putInt("windowWidth", bounds.width);
    prefs.putInt("windowHeight", bounds.height);
  }

  private void loadWindowLocation() {
    Preferences prefs = Preferences.userNodeForPackage(JTextPad.class);
    Dimension size = new Dimension(prefs.getInt("windowWidth", 800), prefs.getInt("windowHeight", 600));
    setSize(size);

    Point location = new Point(prefs.getInt("windowX", -1), prefs.getInt("windowY", -1));
    // The default of -1 centres the window on screen. Size defaults to 800 by 600.
    if (location.x >= 0) {
      setLocation(location);
    } else {
      setLocationRelativeTo(null);
    }
  }

  private JTextPadDocument getAdjacentDocument(JTextPadDocument document, boolean previous) {
    // Without wrap-around, the first tab has no previous and the last has no next, and null is
    // returned.
    int index = tabs.indexOfComponent(document);
    if (previous) {
      if (index > 0) {
        return (JTextPadDocument) tabs.getComponentAt(index - 1);
      }
    } else {
      if (index < tabs.getTabCount() - 1) {
        return (JTextPadDocument) tabs.getComponentAt(index + 1);
      }
    }
    return null;
  }

  /**
   * Closes the document after making sure no changes are lost.
   * Closing the last document outside of an exit also exits the editor.
   */
  void closeDocument(JTextPadDocument document, boolean inExit) throws OperationCanceledException {
    // If this throws OperationCanceledException the lines below do not run, so the tab and the
    // list entry stay.
    document.ensureNoLoss();
    tabs.removeTabAt(tabs.indexOfComponent(document));
    documents.remove(document);
    if (documents.isEmpty() && !inExit) {
      exitAction.actionPerformed(null);
    }
  }

  private JStackLabel getStatusBar() {
    // Messages go to the status bar of the selected document.
    return getCurrentDocument().getStatusBar();
  }

  private void init() {
    // Keeps this frame usable while an application-modal dialog is open.
    setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
    // If the dark theme fails to load, the error is printed and darkTheme stays null.
    if (LaF.isDark()) {
      try (InputStream in
        = getClass().getResourceAsStream("/org/fife/ui/rsyntaxtextarea/themes/dark.xml")) {
        darkTheme = Theme.load(in);
      } catch (IOException ioe) {
        ioe.printStackTrace(System.err);
      }
    }
    try {
      setDropTarget(new DropTarget(this, new DropTargetListener() {

        @Override
        public void dragEnter(DropTargetDragEvent e) {
          // Drags are offered as copies so that the drop handler below accepts them.
          e.acceptDrag(DnDConstants.ACTION_COPY);
        }

        @Override
        public void dragOver(DropTargetDragEvent e) {
          e.acceptDrag(DnDConstants.ACTION_COPY);
        }

        @Override
        public void dragExit(DropTargetEvent e) {
          // Nothing to do
        }

        @SuppressWarnings("unchecked")
        @Override
        public void drop(DropTargetDropEvent e) {
          // Only drops that offer a copy are taken; others are rejected.
          if ((e.getSourceActions() & DnDConstants.ACTION_COPY) != 0) {
            e.acceptDrop(DnDConstants.ACTION_COPY);
            try {
              List<File> files = (List<File>) e.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
              // The drop is reported complete before the files are opened.
              e.dropComplete(true);
              boolean first = true;
              for (File f : files) {
                JTextPadDocument document = openDocument(f);
                // Dropping a.txt and b.txt opens both and shows a.txt; an already open file is
                // only selected.
                if (first) {
                  setCurrentDocument(document);
                  first = false;
                }
              }
            } catch (IOException | UnsupportedFlavorException ex) {
              System.err.println(ex);
              e.dropComplete(false);
            }
          } else {
            e.rejectDrop();
          }

        }

        @Override
        public void dropActionChanged(DropTargetDragEvent e) {
          // Nothing to do
        }
      }));
    } catch (HeadlessException ex) {
      // Without a display the frame runs without a drop target.
      ex.printStackTrace(System.err);
    }
    try {
      provider.loadFromXML(JTextPad.class.getResourceAsStream("milenix.xml"));
    } catch (IOException ex) {
      // A failure reading the completions stops construction of the frame.
      throw new RuntimeException(ex);
    }
    addWindowFocusListener(new WindowFocusListener() {

      @Override
      public void windowGainedFocus(WindowEvent e) {
        // Only a visible frame is moved to the head of the editors list.
        if (isVisible()) {
          editors.remove(JTextPad.this);
          editors.addFirst(JTextPad.this);
        }
      }

      @Override
      public void windowLostFocus(WindowEvent e) {
      }
    });
    setTitle(APP_NAME);

    tabs.addChangeListener(e -> {
      JTextPadDocument document = getCurrentDocument();
      // No document is selected once the last tab is removed, so nothing is updated then.
      if (document != null) {
        setJMenuBar(document.getMenuBar());
        // Records the current file in the root pane's client properties under the window
        // document-file key.
        getRootPane().putClientProperty("Window.documentFile", document.getFile());
        updateTitle();
      }
    });
    Container c = getContentPane();
    c.setLayout(new BorderLayout());
    c.add(tabs, BorderLayout.CENTER);
    // pack lays out the content, then loadWindowLocation replaces the packed size with the saved
    // or default one.
    pack();
    loadWindowLocation();
    // The find dialog is placed over this frame once the frame's bounds are known.
    findDialog.setLocationRelativeTo(this);
  }


  @Override
  protected void processWindowEvent(WindowEvent e) {
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      // Closing the window runs the same steps as Exit instead of the default closing handling.
      exitAction.actionPerformed(null);
    } else {
      super.processWindowEvent(e);
    }
  }

  void updateTitle() {
    String name = "";
    JTextPadDocument document = getCurrentDocument();
    if (document != null) {
      File wf = document.getFile();
      if (wf != null) {
        // The title shows the parent folder and the file name, so /a/b/c.txt gives "mileNix Textpad
        // [b/c.txt]" on a system that uses "/" as separator. A document without a file shows only
        // APP_NAME.
        File parent = wf.getParentFile();
        // A file with no parent shows only its own name, as in "mileNix Textpad [c.txt]".
        if (parent != null) {
          name = parent.getName() + File.separatorChar;
        }
        name += wf.getName();
      }
    }
    setTitle(APP_NAME + ("".equals(name) ? "" : " [" + name + "]"));
  }

  public void actionPerformed(ActionEvent e) {
    throw new UnsupportedOperationException("Not supported yet.");
  }
}
