/*
 * Builds a Swing window for editing the current skin's properties, taking the skin folder, account
 * profile name and property store from the shared context. The form panel is filled from the store
 * before the window is packed and shown. Save copies the form back into the same map, drops blank
 * values, writes the store and closes the window. Cancel or the window's close box closes it
 * without writing. The panel also fills in defaults for title, both dates and username when an
 * imported variable map lacks them.
 */
package nl.lordebex.skinprops;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.text.DateFormatter;
import javax.swing.text.DefaultFormatterFactory;

import net.miginfocom.swing.MigLayout;

import se.datadosen.milenix.Frog;
import se.datadosen.milenix.Icons;
import se.datadosen.milenix.MileNixContext;
import se.datadosen.milenix.MileNixFrameIcons;
import se.datadosen.milenix.SkinProperties;
import se.datadosen.util.ContextHelp;
import se.datadosen.util.JComponentHolder;
import se.datadosen.util.ManagesImport;
import se.datadosen.util.Platform;
import se.datadosen.util.PropertyBinder;

public class SkinPropsEditor extends JFrame {

    final static String APP_NAME = "Skin Properties Editor";
    final static String VERSION = "2.0";
    final static String AUTHOR = "Alex and Sam";
    final String SIMPLE_NAME = getClass().getSimpleName();
    /**
     * These instance fields are read while the inner panel is built, so they must stay declared
     * above contentPanel, which is initialised in declaration order after them.
     */
    private MileNixContext context = MileNixContext.getInstance();
    private String skin = context.getSkinDir().getName();
    /**
     * The profile name is later used with isEmpty and lastIndexOf, so a null value here would fail
     * when a username default is needed.
     */
    private String accountProfileName = context.getEngine().getAccountProfileName();
    private SkinProperties skinProperties = context.getEngine().getSkinProperties();

    private Date currentDate = new Date();

    private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * One formatter factory is shared by both date fields, so they parse and show the same
     * year-month-day pattern as now.
     */
    private DefaultFormatterFactory dff = new DefaultFormatterFactory(new DateFormatter(formatter));
    /**
     * Computed once when the window is built, so the now button and default dates keep this day
     * for as long as the window stays open.
     */
    private String now = formatter.format(currentDate);


    /**
     * Each label carries the property key its component edits, and the components are public
     * fields.
     */
    public class JContentPanel extends JPanel implements JComponentHolder, ManagesImport {

        public JContentPanel() {
            // With two columns, each label and component pair fills one row, which the fixed cell
            // of the save button depends on.
            setLayout(new MigLayout("wrap 2"));

            add(new JLabel("title"));
            add(title);
            add(new JLabel("icon"));
            add(icon);
            add(new JLabel("skinFamily"));
            add(skinFamily);
            add(new JLabel("version"));
            add(version);
            add(new JLabel("author"));
            add(author);
            add(new JLabel("creationDate"));
            // The split lets the format hint share the second column with the date field, and
            // lastModifiedDate splits three ways to also fit the now button.
            add(creationDate, "split 2");
            add(new JLabel("(YYYY-MM-DD)"));
            add(new JLabel("lastModifiedDate"));
            add(lastModifiedDate, "split 3");
            add(new JLabel("(YYYY-MM-DD)"));
            add(nowButton);
            add(new JLabel("mainClass"));
            add(mainClass);
            add(new JLabel("autoWidgetInjection"));
            add(autoWidgetInjection);
            add(new JLabel("fullSiteSupport"));
            add(fullSiteSupport);
            add(new JLabel("fullVideoSupport"));
            add(fullVideoSupport);
            add(new JLabel("singleIndexPage"));
            add(singleIndexPage);
            add(new JLabel("makeWebLocationSlides"));
            add(makeWebLocationSlides);
            add(new JLabel("makeDeepJSONData"));
            add(makeDeepJSONData);
            add(new JLabel("separateDescription"));
            add(separateDescription);
            add(new JLabel("separateThemeImage"));
            add(separateThemeImage);
            add(new JLabel("editableThemeImageSize"));
            add(editableThemeImageSize);
            add(new JLabel("themeImageSizeName"));
            add(themeImageSizeName);
            add(new JLabel("requiredMilenixVersion"));
            add(requiredMilenixVersion);
            add(new JLabel("company"));
            add(company);
            add(new JLabel("username"));
            add(username);
            add(new JLabel("homePage"));
            add(homePage);
            add(new JLabel("supportForum"));
            add(supportForum);
            add(new JLabel("description"));
            add(spDescription);

            // The 24 pairs above use rows 0 to 23, so row 24 in column 1 puts the buttons directly
            // under the description. Adding or removing a pair means changing this row number.
            add(saveButton, "cell 1 24, split 2, align right");
            add(cancelButton);

        }
        // SkinProperties
        public JTextField title = new JTextField("", 40);
        public JTextField icon = new JTextField("", 40);
        public JTextField supportForum = new JTextField("", 40);
        public JTextField author = new JTextField("", 40);
        public JTextField skinFamily = new JTextField("", 40);
        public JTextField mainClass = new JTextField("", 40);
        public JCheckBox autoWidgetInjection = new JCheckBox();
        public JCheckBox fullSiteSupport = new JCheckBox();
        public JCheckBox fullVideoSupport = new JCheckBox();
        public JCheckBox makeWebLocationSlides = new JCheckBox();
        public JCheckBox makeDeepJSONData = new JCheckBox();
        public JCheckBox separateThemeImage = new JCheckBox();
        public JCheckBox editableThemeImageSize = new JCheckBox();
        public JCheckBox separateDescription = new JCheckBox();
        public JCheckBox singleIndexPage = new JCheckBox();
        public JTextField themeImageSizeName = new JTextField(20);
        public JTextField company = new JTextField("", 40);
        public JTextArea description = new JTextArea() {
            { // init-block
                setRows(5);
                setColumns(40);
                setLineWrap(true);
                setWrapStyleWord(true);
                setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 11));

            }
        };
        /**
         * The scroll pane wraps description, so the text area is placed in the layout through
         * spDescription rather than directly.
         */
        public JScrollPane spDescription = new JScrollPane() {
            {
                setViewportView(description);
            }
        };
        public JTextField homePage = new JTextField("", 40);
        public JTextField requiredMilenixVersion = new JTextField("", 40);
        public JTextField username = new JTextField("", 40);
        public JTextField version = new JTextField("", 40);
        public JFormattedTextField creationDate = new JFormattedTextField(dff);
        public JFormattedTextField lastModifiedDate = new JFormattedTextField(dff);
        // Buttons
        private JButton saveButton = new JButton("Save") {
            {
                // The window closes even when saving fails, because saveSkinProps reports an
                // IOException itself instead of passing it on.
                addActionListener(evt -> {
                    saveSkinProps();
                    dispose();
                });
            }
        };
        private JButton cancelButton = new JButton("Cancel") {
            {
                addActionListener(evt -> {
                    dispose();
                });
            }
        };
        /**
         * The button label shows the date while the pointer is over it and goes back to its normal
         * text when the pointer leaves.
         */
        private JButton nowButton = new JButton("now!") {
            {
                addActionListener(evt -> {
                    // This replaces only the last-modified date. The creation date is left as it
                    // is.
                    lastModifiedDate.setText(now);
                });
                addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseEntered(MouseEvent evt) {
                        setText(now);
                    }

                    @Override
                    public void mouseExited(MouseEvent evt) {
                        setText("now!");
                    }
                });
            }
        };

        @Override
        public void importVariables(Map<String, Object> skinVariables) {
            if (!skinVariables.containsKey("title")) {
                skinVariables.put("title", skin);
            }
            if (!skinVariables.containsKey("creationDate")) {
                skinVariables.put("creationDate", now);
            }
            if (!skinVariables.containsKey("lastModifiedDate")) {
                skinVariables.put("lastModifiedDate", now);
            }
            // An empty profile name gives no username default, so the key stays absent.
            if (!skinVariables.containsKey("username") && !accountProfileName.isEmpty()) {
                // Keeps the text after the last "- " in the profile name. A name without "- " is
                // kept whole.
                int dash = accountProfileName.lastIndexOf("- ");
                // For example, a profile named "Work - demo" has its last "- " at index 5, so
                // substring(7) gives "demo".
                skinVariables.put("username", dash < 0 ? accountProfileName : accountProfileName.substring(dash + 2));
            }

        }
    }

    /**
     * Built during field initialisation, before the constructor body runs, so buildMenu and
     * getSkinProps can already use it.
     */
    JContentPanel contentPanel = new JContentPanel();

    private JMenuBar buildMenu() {
        JMenuBar menubar = new JMenuBar();
        JMenuItem aboutMenuItem = new JMenuItem("About");
        aboutMenuItem.addActionListener(evt -> {
            new Frog().ribbit();
            String aboutText = "<html><b>" + APP_NAME + "<br>version: " + VERSION + "<br>author: " + AUTHOR + "</b></html>";
            JOptionPane.showMessageDialog(rootPane, aboutText, "About: " + SIMPLE_NAME, JOptionPane.INFORMATION_MESSAGE, Icons.get("dor-32-gradient", 64));
        });
        menubar.add(aboutMenuItem);
        return menubar;
    }

    private void getSkinProps() {
        // The panel's components receive the values from the store's live property map, the same
        // map saveSkinProps later writes into.
        PropertyBinder.syncUI(skinProperties.getProperties(), contentPanel);
    }

    private void saveSkinProps() {
        Map<String, String> props = skinProperties.getProperties();
        // The form values are written back into the store's own map, so a later save of that store
        // includes them.
        PropertyBinder.getProperties(contentPanel, props);
        // The key set is copied first because removing entries while iterating the live key set
        // would throw a ConcurrentModificationException.
        for (String key : new HashSet<>(props.keySet())) {
            // Blank fields are removed instead of being saved as empty values, so clearing a field
            // deletes its key. Keys whose value is null are kept.
            if ("".equals(props.get(key))) {
                props.remove(key);
            }
        }
        try {
            skinProperties.save();
            System.out.println(new Date() + " skin.properties saved succesfully.");
        } catch (IOException ex) {
            System.out.println(ex + " - failed to write skin.properties");
        }
    }

    public SkinPropsEditor() {
        // this will be different for every skin
        setTitle(skin + " - Skin Properties Editor");
        // Window icons are set only on platforms other than macOS.
        if (!Platform.isMac()) {
            setIconImages(MileNixFrameIcons.getInstance().getWindowIcons());
        }
        setLocationByPlatform(true);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setJMenuBar(buildMenu());
        // Loading happens before pack so the packed size reflects the loaded text.
        getSkinProps();
        getContentPane().add(contentPanel);
        pack();
        // context help
        ContextHelp help = ContextHelp.getInstance();
        help.installHelpButton(this, ContextHelp.Corner.TOP_RIGHT);
        help.add(contentPanel, "http://milenix.net/api/se/datadosen/milenix/SkinProperties.html");
        // The window is shown before the caret and focus calls below, because requestFocusInWindow
        // works only on a component in a visible window.
        setVisible(true);
        // Putting the caret at 0 scrolls long loaded descriptions back to their first line.
        contentPanel.description.setCaretPosition(0);
        // Initial focus goes to Cancel, so pressing a key at once does not trigger Save.
        contentPanel.cancelButton.requestFocusInWindow();
    }
}
