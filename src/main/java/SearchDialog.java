/*
 * Shows the word-search dialog: a search text field and twelve check boxes that limit the search
 * to fields of leaders, sessions, musicians and tunes. Callers read the text and the checked
 * fields through getSearchText and getSelections. Both store what they return in static fields
 * shared by every instance. onRecall can then refill a new dialog with the previous search. The
 * two buttons tick or untick all boxes at once.
 */
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

final class SearchDialog
	extends SearchDialog2 {
	
	/**
	 * Null until some dialog's getSearchText runs, so onRecall leaves the field empty before then.
	 */
	private static String lastSearchText;
	/**
	 * Starts all false and is overwritten only by getSelections. A recall before any search
	 * therefore unticks every box.
	 */
	private static boolean[] lastSelections = new boolean[12];
	private JTextField searchField = new ColumnTextField(25);
	private JCheckBox[] checkBoxes;

	public SearchDialog(JFrame jFrame, String title, boolean modal) {
		super(jFrame, title, modal);
		this.addField("Search text", this.searchField, "Enter the search text");
		// The array index is the meaning callers see in getSelections: 0–1 leader name and
		// nationality, 2–6 session title, group, location, date and note, 7–8 musician name and
		// instrument, 9–11 matrix, tune and label.
		this.checkBoxes = new JCheckBox[12];
		this.checkBoxes[0] = new JCheckBox("Name");
		this.checkBoxes[1] = new JCheckBox("Nationality");
		this.checkBoxes[3] = new JCheckBox("Group");
		this.checkBoxes[2] = new JCheckBox("Title");
		this.checkBoxes[4] = new JCheckBox("Location");
		this.checkBoxes[5] = new JCheckBox("Date");
		this.checkBoxes[6] = new JCheckBox("Note");
		this.checkBoxes[7] = new JCheckBox("Name");
		this.checkBoxes[8] = new JCheckBox("Instrument");
		this.checkBoxes[9] = new JCheckBox("Matrix");
		this.checkBoxes[10] = new JCheckBox("Tune");
		this.checkBoxes[11] = new JCheckBox("Label");
		// Every box starts ticked, so a fresh dialog searches all fields until the user clears
		// some or onRecall restores earlier choices.
		for (int i = 0; i < this.checkBoxes.length; ++i) {
			this.checkBoxes[i].setSelected(true);
		}
		final JPanel leaderPanel = new JPanel();
		leaderPanel.setLayout(new BoxLayout(leaderPanel, BoxLayout.Y_AXIS));
		leaderPanel.setBorder(BorderFactory.createTitledBorder("Leader"));
		leaderPanel.add(this.checkBoxes[0]);
		leaderPanel.add(this.checkBoxes[1]);
		final JPanel sessionPanel = new JPanel();
		sessionPanel.setLayout(new BoxLayout(sessionPanel, BoxLayout.X_AXIS));
		sessionPanel.setBorder(BorderFactory.createTitledBorder("Session"));
		// Two vertical columns inside the horizontal session panel hold its five boxes, three and
		// two. Glue keeps the shorter column's boxes at the top.
		Box verticalBox = Box.createVerticalBox();
		Box verticalBox2 = Box.createVerticalBox();
		verticalBox.add(this.checkBoxes[2]);
		verticalBox.add(this.checkBoxes[3]);
		verticalBox.add(this.checkBoxes[4]);
		verticalBox2.add(this.checkBoxes[5]);
		verticalBox2.add(this.checkBoxes[6]);
		verticalBox2.add(Box.createVerticalGlue());
		sessionPanel.add(verticalBox);
		sessionPanel.add(verticalBox2);
		final JPanel musicianPanel = new JPanel();
		musicianPanel.setLayout(new BoxLayout(musicianPanel, BoxLayout.Y_AXIS));
		musicianPanel.setBorder(BorderFactory.createTitledBorder("Musician"));
		musicianPanel.add(this.checkBoxes[7]);
		musicianPanel.add(this.checkBoxes[8]);
		final JPanel tunePanel = new JPanel();
		tunePanel.setLayout(new BoxLayout(tunePanel, BoxLayout.Y_AXIS));
		tunePanel.setBorder(BorderFactory.createTitledBorder("Tune"));
		tunePanel.add(this.checkBoxes[9]);
		tunePanel.add(this.checkBoxes[10]);
		tunePanel.add(this.checkBoxes[11]);
		// The 2x2 grid places leader and session on the top row, musician and tune below, in the
		// order they are added.
		final JPanel kindPanel = new JPanel(new GridLayout(2, 2));
		this.mainPanel.setLayout(new BoxLayout(this.mainPanel, BoxLayout.Y_AXIS));
		this.mainPanel.setBorder(BorderFactory.createTitledBorder("Limit search to"));
		kindPanel.add(leaderPanel);
		kindPanel.add(sessionPanel);
		kindPanel.add(musicianPanel);
		kindPanel.add(tunePanel);
		this.mainPanel.add(kindPanel);
		final JButton setAllButton = new JButton("Set all");
		setAllButton.setMnemonic('S');
		setAllButton.addActionListener(new ActionListener() {
			public final void actionPerformed(final ActionEvent actionEvent) {
				for (int i = 0; i < checkBoxes.length; ++i) {
					SearchDialog.this.checkBoxes[i].setSelected(true);
				}
			}
		});
		final JButton clearAllButton = new JButton("Clear all");
		// 'S' is already taken by "Set all", so 'L' from "Clear" is used.
		clearAllButton.setMnemonic('L');
		clearAllButton.addActionListener(new ActionListener() {
			public final void actionPerformed(final ActionEvent actionEvent) {
				for (int i = 0; i < checkBoxes.length; ++i) {
					SearchDialog.this.checkBoxes[i].setSelected(false);
				}
			}
		});
		final JPanel buttonPanel = new JPanel();
		buttonPanel.add(setAllButton);
		buttonPanel.add(clearAllButton);
		this.mainPanel.add(buttonPanel);
		this.pack();
	}

	public final String getSearchText() {
		SearchDialog.lastSearchText = this.searchField.getText();
		return SearchDialog.lastSearchText;
	}

	/**
	 * Returns the shared static array itself. A later getSelections from any instance overwrites
	 * the values a caller holds.
	 */
	public final boolean[] getSelections() {
		for (int i = 0; i < this.checkBoxes.length; ++i) {
			SearchDialog.lastSelections[i] = this.checkBoxes[i].isSelected();
		}
		return SearchDialog.lastSelections;
	}

	/**
	 * Copies the stored values back into the widgets; the indices match those written by
	 * getSelections.
	 */
	public final void onRecall() {
		if (SearchDialog.lastSearchText != null) {
			this.searchField.setText(SearchDialog.lastSearchText);
		}
		for (int i = 0; i < this.checkBoxes.length; ++i) {
			this.checkBoxes[i].setSelected(SearchDialog.lastSelections[i]);
		}
	}

	public final void onActivated() {
		this.searchField.requestFocus();
	}

	public final String getHelpId() {
		return "wordsearch";
	}
}
