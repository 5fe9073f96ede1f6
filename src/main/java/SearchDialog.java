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
	
	private static String lastSearchText;
	private static boolean[] lastSelections = new boolean[12];
	private JTextField searchField = new ColumnTextField(25);
	private JCheckBox[] checkBoxes;

	public SearchDialog(JFrame jFrame, String title, boolean modal) {
		super(jFrame, title, modal);
		this.addField("Search text", this.searchField, "Enter the search text");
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
		for (int i = 0; i < this.checkBoxes.length; ++i) {
			this.checkBoxes[i].setSelected(true);
		}
		final JPanel panel;
		(panel = new JPanel()).setLayout(new BoxLayout(panel, 1));
		panel.setBorder(BorderFactory.createTitledBorder("Leader"));
		panel.add(this.checkBoxes[0]);
		panel.add(this.checkBoxes[1]);
		final JPanel panel2;
		(panel2 = new JPanel()).setLayout(new BoxLayout(panel2, 0));
		panel2.setBorder(BorderFactory.createTitledBorder("Session"));
		Box verticalBox = Box.createVerticalBox();
		Box verticalBox2 = Box.createVerticalBox();
		verticalBox.add(this.checkBoxes[2]);
		verticalBox.add(this.checkBoxes[3]);
		verticalBox.add(this.checkBoxes[4]);
		verticalBox2.add(this.checkBoxes[5]);
		verticalBox2.add(this.checkBoxes[6]);
		verticalBox2.add(Box.createVerticalGlue());
		panel2.add(verticalBox);
		panel2.add(verticalBox2);
		final JPanel panel3;
		(panel3 = new JPanel()).setLayout(new BoxLayout(panel3, 1));
		panel3.setBorder(BorderFactory.createTitledBorder("Musician"));
		panel3.add(this.checkBoxes[7]);
		panel3.add(this.checkBoxes[8]);
		final JPanel panel4;
		(panel4 = new JPanel()).setLayout(new BoxLayout(panel4, 1));
		panel4.setBorder(BorderFactory.createTitledBorder("Tune"));
		panel4.add(this.checkBoxes[9]);
		panel4.add(this.checkBoxes[10]);
		panel4.add(this.checkBoxes[11]);
		final JPanel panel5 = new JPanel(new GridLayout(2, 2));
		this.mainPanel.setLayout(new BoxLayout(this.mainPanel, 1));
		this.mainPanel.setBorder(BorderFactory.createTitledBorder("Limit search to"));
		panel5.add(panel);
		panel5.add(panel2);
		panel5.add(panel3);
		panel5.add(panel4);
		this.mainPanel.add(panel5);
		final JButton button;
		(button = new JButton("Set all")).setMnemonic('S');
		button.addActionListener(new ActionListener() {
			public final void actionPerformed(final ActionEvent actionEvent) {
				for (int i = 0; i < checkBoxes.length; ++i) {
					SearchDialog.this.checkBoxes[i].setSelected(true);
				}
			}
		});
		final JButton button2;
		(button2 = new JButton("Clear all")).setMnemonic('L');
		button2.addActionListener(new ActionListener() {
			public final void actionPerformed(final ActionEvent actionEvent) {
				for (int i = 0; i < checkBoxes.length; ++i) {
					SearchDialog.this.checkBoxes[i].setSelected(false);
				}
			}
		});
		final JPanel panel6;
		(panel6 = new JPanel()).add(button);
		panel6.add(button2);
		this.mainPanel.add(panel6);
		this.pack();
	}

	public final String getSearchText() {
		SearchDialog.lastSearchText = this.searchField.getText();
		return SearchDialog.lastSearchText;
	}

	public final boolean[] getSelections() {
		for (int i = 0; i < this.checkBoxes.length; ++i) {
			SearchDialog.lastSelections[i] = this.checkBoxes[i].isSelected();
		}
		return SearchDialog.lastSelections;
	}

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
